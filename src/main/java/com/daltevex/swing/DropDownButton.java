package com.daltevex.swing;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.painter.SyntheticaBasicIconPainter;
import de.javasoft.syntheticaaddons.SyntheticaAddons;
import de.javasoft.syntheticaaddons.SyntheticaAddonsUtilities;
import de.javasoft.syntheticaaddons.ui.DropDownButtonUI;
import de.javasoft.syntheticaaddons.ui.addons.DropDownButtonAddon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.GeneralPath;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.synth.SynthContext;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

/**
 * A <code>JButton</code> made of a main button and an arrow button; pressing
 * the arrow button presents a popup menu.
 */
public class DropDownButton extends JButton implements PopupMenuListener, PropertyChangeListener {

    // Fields
    // ------
    /** serialVersionUID */
    private static final long serialVersionUID = 1285169006195587840L;
    /** the UI identifying string */
    public static final String uiClassID = "DropDownButtonUI";
    /** the "doNotCancelPopup" client property value as used by <code>JComboBox</code> */
    private static Object HIDE_POPUP_KEY = (new JComboBox<Object>()).getClientProperty("doNotCancelPopup");
    /** the left main button */
    private JButton mainButton;
    /** the right space taking arrow button */
    private JButton arrowButton;
    /** the popup menu */
    protected JPopupMenu popup;
    /** width defining space between the arrow icon and the button's borders. */
    private int arrowIconSpace;
    /** the indication flag for small or large arrow icons. */
    private boolean useLargeArrowIcon = false;
    /** user defined arrow icon. */
    private Icon arrowIcon = null;
    /** used position of the popup menu relative to button */
    private int horizontalPopupMenuPosition = SwingConstants.LEFT;
    /** used position of the popup menu relative to button */
    private int verticalPopupMenuPosition = SwingConstants.BOTTOM;
    /**
     * Created lazily and kept, so each updateUI removes and re-adds the same instance.
     */
    private MouseListener mainButtonMouseListener;
    private MouseListener arrowButtonMouseListener;
    /** set once init() has run; updateUI() is already called by super's constructor before that. */
    private boolean initDone;
    
    protected static AbstractComponentAddon addon = new DropDownButtonAddon();
	
	static {
		// Runs at class load, so the add-on is registered before any instance's constructor
		// reaches updateUI and asks for DropDownButtonUI.
		SyntheticaAddons.contribute(addon);
    }

    // Constructors
    // ------------
    /**
     * Constructs a new instance using given <code>Action</code>.
     * @param action the action
     */
    public DropDownButton(Action action) {
        super(action);
        init();
        // The main segment is the one painted and clicked; the action is already its listener.
        getMainButton().setAction(action);
    }
    
    /**
     * Constructs a new instance using given label text.
     * @param text the text
     */
    public DropDownButton(String text) {
        getMainButton().setText(text);
        init();
    }
    
    /**
     * Constructs a new instance using given label icon.
     * @param icon the icon
     */
    public DropDownButton(Icon icon) {
        getMainButton().setIcon(icon);
        init();
    }
    
    /**
     * Constructs a new instance using given label text and icon.
     * @param text the text
     * @param icon the icon
     */
    public DropDownButton(String text, Icon icon) {
        getMainButton().setText(text);
        getMainButton().setIcon(icon);
        init();
    }

    /**
     * Helper method for non-UI related initialization steps.
     * Pressing the arrow button toggles the popup menu, which is shown below
     * (or above) the button according to the preferred popup menu positions.
     * The arrow button receives the client property to keep an open popup.
     */
    private void init() {
        // arrow button add-on
        getArrowButton().addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                if (getPopupMenu().isVisible()) {
                    // toggle
                    popup.setVisible(false);
                } else {
                    // do not show the popup while the main button is pressed
                    if (getMainButton().getModel().isArmed() && getMainButton().getModel().isPressed()) {
                        return;
                    }
                    if(SyntheticaLookAndFeel.isToplevelPopupMenu(popup)) {
                        // the LnF could have changed, so let the popup refetch its UI
                        popup.updateUI();
                    }

                    // Added on every show and removed again in popupMenuWillBecomeInvisible, so
                    // listeners do not pile up across repeated openings.
                    popup.addPopupMenuListener(DropDownButton.this);
                    boolean leftAligned = (horizontalPopupMenuPosition == SwingConstants.LEFT);
                    
                    // get X Offset for RTL ComponentOrientation
                    boolean startAligned = !(getComponentOrientation().isLeftToRight() ^ leftAligned);
                    int x = startAligned ? 0 : getWidth() - popup.getPreferredSize().width;
                    if (horizontalPopupMenuPosition == SwingConstants.CENTER) {
                        // CENTER overrides the alignment above: width 100 and popup width 160 give
                        // x = 50 - 80 = -30.
                        x = getWidth()/2 - popup.getPreferredSize().width/2;
                    }
                    
                    // get Y Offset for top vertical popup menu position
                    int y = getHeight();
                    if (verticalPopupMenuPosition == SwingConstants.TOP) {
                        // With TOP the popup ends exactly at the button's top edge: height 24 and
                        // popup height 120 give y = 24 - (24 + 120) = -120.
                        y -= getHeight() + popup.getPreferredSize().height;
                    }
                    
	                // Read on every show, so look-and-feel changes take effect without a restart.
	                int xOffset = SyntheticaLookAndFeel.getInt("DropDownButton.popup.xOffset", DropDownButton.this, 0, true);
	                int yOffset = SyntheticaLookAndFeel.getInt("DropDownButton.popup.yOffset", DropDownButton.this, 0, true);
                    // The horizontal offset is mirrored whenever the popup is not start-aligned,
                    // which includes CENTER in left-to-right orientation.
                    popup.show(DropDownButton.this, x + (startAligned ? xOffset : -xOffset), y + yOffset);
                }
            }
        });
        // Uses JComboBox's value, so a press on the arrow while the popup is open does not
        // auto-close it first; the action listener above then does the toggling, instead of the
        // popup closing on press and reopening on release.
        getArrowButton().putClientProperty("doNotCancelPopup", HIDE_POPUP_KEY);
        // Registered after both segments exist, so forwarded properties always have a target.
        addPropertyChangeListener(this);
        initDone = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUIClassID() {
        return uiClassID;
    }
    
    @Override
    public void updateUI() {
        // This also runs from JButton's constructor, before init(); the initDone check keeps the
        // popup from being created and updated at that point.
        setUI((ButtonUI)LookAndFeelAddons.getUI(this, DropDownButtonUI.class));
        if (initDone) {
            SyntheticaAddonsUtilities.updateChildrenUI(getPopupMenu());
        }
    }
    
    /**
     * Adds given action listener to the main left button component.
     * @param l action listener
     */
    @Override
	public void addActionListener(ActionListener l) {
        // Only clicks on the main segment reach these listeners; the arrow segment opens the popup
        // instead.
        getMainButton().addActionListener(l);
    }
    
    /**
     * Removes given action listener from the main left button component.
     * @param l action listener
     */
    @Override
	public void removeActionListener(ActionListener l) {
        getMainButton().removeActionListener(l);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getMinimumSize() {
        // Keeps layouts from shrinking the button below what both segments need.
        return getPreferredSize();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        Dimension dim1 = getMainButton().getPreferredSize();
        Dimension dim2 = getArrowButton().getPreferredSize();
        // Widths add, heights take the larger: 80x24 and 14x22 give 94x24.
        return new Dimension(dim1.width + dim2.width, Math.max(dim1.height, dim2.height));
    }

    /**
     * Returns the left main button. The main button will allow user functions 
     * by a simple click.
     * @return the left main button
     */
    public JButton getMainButton() {
        if (mainButton == null) {
            mainButton = new JButton() {
                /** serialVersionUID */
                private static final long serialVersionUID = 1983457115217812336L;

                @Override
                public void updateUI() {
                    // Removing before and re-adding after the superclass update keeps exactly one
                    // registration across repeated look-and-feel changes; removing a listener that
                    // was never added has no effect.
                    removeMouseListener(getMainButtonMouseListener());
                    super.updateUI();
                    addMouseListener(getMainButtonMouseListener());
                }
            };
            // Client property that tells the look and feel to paint this as the first segment of a
            // joined pair.
            mainButton.putClientProperty("JButton.segmentPosition", "first");
        }
        return mainButton;
    }
    
    /**
     * Returns the right arrow button which will pop up the drop down menu.
     * @return the right arrow button
     */
    public JButton getArrowButton() {
        if (arrowButton == null) {
            arrowButton = new JButton() {
                /** serialVersionUID */
                private static final long serialVersionUID = -1258068774098394796L;

                @Override
                public void updateUI() {
                    removeMouseListener(getArrowButtonMouseListener());
                    super.updateUI();
                    addMouseListener(getArrowButtonMouseListener());
                    // The field is still null during the first call, made from JButton's own
                    // constructor before the assignment returns; getArrowButton installs the icon
                    // itself right after.
                    if (arrowButton != null) {
                        updateArrowButton(arrowButton);
                    }
                }
            };
            if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
                // Gap comes from the look and feel when it is Synthetica, with 4 as default.
                setArrowIconSpace(SyntheticaLookAndFeel.getInt("DropDownButton.arrowIconGap", this, 4, true));
            } else {
                setArrowIconSpace(4);
            }
            // Installs the icon here because the first updateUI ran before the field was set.
            installArrowIcon(arrowButton);
            arrowButton.putClientProperty("JButton.segmentPosition", "last");
        }
        return arrowButton;
    }
    
    /**
     * Returns the popup drop down menu which will be visible upon
     * user's arrow button press.
     * @return the menu
     */
    public JPopupMenu getPopupMenu() {
        if (popup == null) {
            popup = createPopupMenu();
        }
        return popup;
    }
    
    /**
     * Creates the popup drop down menu which will be visible upon
     * user's arrow button press.
     * @return the menu
     */
    protected JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }
    
    /**
     * Updates the Arrow Button icon, margin and size.
     * @param arrowButton the arrow button
     */
    private void updateArrowButton(final JButton arrowButton) {
        installArrowIcon(arrowButton);
        Insets insets = SyntheticaLookAndFeel.getInsets("DropDownButton.margin", this, false, true);
        if (!getComponentOrientation().isLeftToRight()) {
            // Left and right are swapped in right-to-left orientation, e.g. (2, 4, 2, 8) becomes
            // (2, 8, 2, 4).
            insets = new Insets(insets.top, insets.right, insets.bottom, insets.left);
        }
        arrowButton.setMargin(insets);
        // The height follows the main button, so both segments line up.
        arrowButton.setPreferredSize(new Dimension(getArrowIconWidth(), getMainButton().getPreferredSize().height));
        arrowButton.setMaximumSize(new Dimension(getArrowIconWidth(), getMainButton().getPreferredSize().height));
    }

	/**
     * Sets the Arrow Button icon.
     * @param arrowButton the arrow button
     */
    private void installArrowIcon(final JButton arrowButton) {
        Icon icon = getArrowIcon();
        // An icon set by the application (not a UIResource) is kept; only a missing or
        // look-and-feel icon is replaced.
        if ((icon == null || icon instanceof UIResource) && UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
            String key = "Synthetica.arrow.down";
            // Priority: toolbar arrow icon when inside a toolbar, then the arrow icon key, then
            // the 8x8 arrow if small icons are on and defined, else the default down arrow.
            if (getParent() instanceof JToolBar && SyntheticaLookAndFeel.get("DropDownButton.toolBarArrowIcon", this) != null) { 
                key = "DropDownButton.toolBarArrowIcon";
            } else if (SyntheticaLookAndFeel.get("DropDownButton.arrowIcon", this) != null) { 
                key = "DropDownButton.arrowIcon";
            } else if (getUseSmallArrowIcon()
                    && UIManager.getString("Synthetica.arrow.8x8.down") != null) {
                key = "Synthetica.arrow.8x8.down";
            }
            icon = SyntheticaLookAndFeel.loadIcon(key, this, true);
        } else if (icon == null || icon instanceof UIResource) {
            final Integer iconWidth = (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) ? SyntheticaLookAndFeel.getInstance().scaleInteger(9) : 9;
            final Integer iconHeight = (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) ? SyntheticaLookAndFeel.getInstance().scaleInteger(4) : 4;
            icon = new SyntheticaBasicIconPainter(null, iconWidth, iconHeight) {
                @Override
				public void paint2D(SynthContext sc, Graphics2D g2, float x, float y, float w, float h) {
                    // The colour follows the enabled state of the whole drop-down button, not of
                    // the arrow segment.
                    if (DropDownButton.this.isEnabled()) {
                        g2.setPaint(Color.BLACK);
                    } else {
                        g2.setPaint(Color.GRAY);
                    }
                    // The passed position is ignored and the triangle is drawn from the icon
                    // origin, pointing down: for 9x4 the corners are (0,0), (4.5,4) and (9,0).
                    x = y = 0;
                    GeneralPath path = new GeneralPath();
                    path.moveTo(x, y);
                    path.lineTo(x + w/2, y + h);
                    path.lineTo(x + w, y);
                    g2.fill(path);
                }
            };
        }
        arrowButton.setIcon(icon);
        
        Icon hoverIcon = getRolloverIcon();
        // State icons are looked up only when the arrow icon comes from the look and feel and no
        // application icon is set for that state on this button.
        if ((icon instanceof UIResource) && (hoverIcon == null || hoverIcon instanceof UIResource) 
                && UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
            if (getParent() instanceof JToolBar) {
                if (SyntheticaLookAndFeel.get("DropDownButton.hover.toolBarArrowIcon", this) != null) {
                    hoverIcon = SyntheticaLookAndFeel.loadIcon("DropDownButton.hover.toolBarArrowIcon", this, true);
                    arrowButton.setRolloverIcon(hoverIcon);
                }
            } else {
                if (SyntheticaLookAndFeel.get("DropDownButton.hover.arrowIcon", this) != null) { 
                    hoverIcon = SyntheticaLookAndFeel.loadIcon("DropDownButton.hover.arrowIcon", this, true);
                    arrowButton.setRolloverIcon(hoverIcon);
                }
            }
        } else if (hoverIcon == null || hoverIcon instanceof UIResource) {
            arrowButton.setRolloverIcon(null);
        }
        
        Icon pressedIcon = getPressedIcon();
        if ((icon instanceof UIResource) && (pressedIcon == null || pressedIcon instanceof UIResource) 
                && UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
            if (getParent() instanceof JToolBar) {
                if (SyntheticaLookAndFeel.get("DropDownButton.pressed.toolBarArrowIcon", this) != null) {
                    pressedIcon = SyntheticaLookAndFeel.loadIcon("DropDownButton.pressed.toolBarArrowIcon", this, true);
                    arrowButton.setPressedIcon(pressedIcon);
                }
            } else {
                if (SyntheticaLookAndFeel.get("DropDownButton.pressed.arrowIcon", this) != null) { 
                    pressedIcon = SyntheticaLookAndFeel.loadIcon("DropDownButton.pressed.arrowIcon", this, true);
                    arrowButton.setPressedIcon(pressedIcon);
                }
            }
        } else if (pressedIcon == null || pressedIcon instanceof UIResource) {
            arrowButton.setPressedIcon(null);
        }

        Icon disabledIcon = getDisabledIcon();
        if ((icon instanceof UIResource) && (disabledIcon == null || disabledIcon instanceof UIResource) 
                && UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
            if (getParent() instanceof JToolBar) {
                if (SyntheticaLookAndFeel.get("DropDownButton.disabled.toolBarArrowIcon", this) != null) {
                    disabledIcon = SyntheticaLookAndFeel.loadIcon("DropDownButton.disabled.toolBarArrowIcon", this, true);
                    arrowButton.setDisabledIcon(disabledIcon);
                }
            } else {
                if (SyntheticaLookAndFeel.get("DropDownButton.disabled.arrowIcon", this) != null) { 
                    disabledIcon = SyntheticaLookAndFeel.loadIcon("DropDownButton.disabled.arrowIcon", this, true);
                    arrowButton.setDisabledIcon(disabledIcon);
                }
            }
        } else if (disabledIcon == null || disabledIcon instanceof UIResource) {
            arrowButton.setDisabledIcon(null);
        }
    }
    
    // Public setters & getters
    // -------------------------
    /**
     * Sets the preferred horizontal popup menu position. You can set this to be aligned
     * to the left, right, or center.
     * <ul>
     * <li>SwingConstants.LEFT</li>
     * <li>SwingConstants.CENTER</li>
     * <li>SwingConstants.RIGHT</li>
     * </ul>
     * @param position the popup menu position
     */
    public void setPreferredHorizontalPopupMenuPosition(final int position) {
        horizontalPopupMenuPosition = position;
    }
    
    /**
     * Returns the preferred horizontal popup menu position. You can set this to be aligned
     * to the left, right, or center.
     * <ul>
     * <li>SwingConstants.LEFT</li>
     * <li>SwingConstants.CENTER</li>
     * <li>SwingConstants.RIGHT</li>
     * </ul>
     * @return the popup menu position
     */
    public int getPreferredHorizontalPopupMenuPosition() {
        return horizontalPopupMenuPosition;
    }
    
    /**
     * Sets the preferred vertical popup menu position. You can set this to be aligned
     * above or below the action button.
     * <ul>
     * <li>SwingConstants.TOP</li>
     * <li>SwingConstants.BOTTOM</li>
     * </ul>
     * @param position the popup menu position
     */
    public void setPreferredVerticalPopupMenuPosition(final int position) {
        verticalPopupMenuPosition = position;
    }
    
    /**
     * Returns the preferred vertical popup menu position. You can set this to be aligned
     * above or below the action button.
     * <ul>
     * <li>SwingConstants.TOP</li>
     * <li>SwingConstants.BOTTOM</li>
     * </ul>
     * @return the popup menu position
     */
    public int getPreferredVerticalPopupMenuPosition() {
        return verticalPopupMenuPosition;
    }
    
    // Private methods
    // ---------------
    /**
     * Returns the listener for the main button. 
     * @return the mouse listener
     */
    private MouseListener getMainButtonMouseListener() {
        if (mainButtonMouseListener == null) {
            mainButtonMouseListener = new MouseAdapter() {
                @Override
				public void mouseEntered(MouseEvent evt) {
                    getArrowButton().getModel().setRollover(true);
                }
                @Override
				public void mouseExited(MouseEvent evt) {
                    // While the popup is open both segments stay highlighted even after the mouse
                    // leaves.
                    if (getPopupMenu().isVisible()) {
                        getMainButton().getModel().setRollover(true);
                        getArrowButton().getModel().setRollover(true);
                    } else  {
                        getArrowButton().getModel().setArmed(false);
                        getArrowButton().getModel().setRollover(false);
                    }
                }
                @Override
				public void mousePressed(MouseEvent evt) {
                    // Pressing the main segment also shows the arrow segment pressed, so the pair
                    // looks like one button.
                    getArrowButton().getModel().setArmed(true);
                    getArrowButton().getModel().setPressed(true);
                }
                @Override
				public void mouseReleased(MouseEvent evt) {
                    // The arrow stays pressed while the popup is open.
                    if (!getPopupMenu().isVisible())  {
                        getArrowButton().getModel().setArmed(false);
                        getArrowButton().getModel().setPressed(false);
                    }
                }
            };
        }
        return mainButtonMouseListener;
    }
    
    /**
     * Returns the listener for the arrow button. 
     * @return the mouse listener
     */
    private MouseListener getArrowButtonMouseListener() {
        if (arrowButtonMouseListener == null) {
            arrowButtonMouseListener = new MouseAdapter() {
                @Override
				public void mouseEntered(MouseEvent evt) {
                    getMainButton().getModel().setRollover(true);
                }
                @Override
				public void mouseExited(MouseEvent evt) {
                    if (getPopupMenu().isVisible()) {
                        getMainButton().getModel().setRollover(true);
                        getArrowButton().getModel().setRollover(true);
                    } else  {
                        getMainButton().getModel().setRollover(false);
                    }
                }
                @Override
				public void mousePressed(MouseEvent evt) {
                    getMainButton().getModel().setRollover(true);
                }
                @Override
				public void mouseReleased(MouseEvent evt) {
                }
            };
        }
        return arrowButtonMouseListener;
    }
    
    // Options
    /**
     * Sets the usage of the smaller/larger arrow icons.
     * @param value whether the small arrow icon is used
     */
    public void setUseSmallArrowIcon(final boolean value) {
        // The flag is stored inverted, so the old value is negated back before the change; small
        // icons are on by default.
        boolean oldValue = !useLargeArrowIcon; 
        useLargeArrowIcon = !value;
        firePropertyChange("useSmallArrowIcon", oldValue, value);
    }
    
    /**
     * Returns whether the smaller/larger arrow icon is used.
     * @return the arrow icon is used small
     */
    public boolean getUseSmallArrowIcon() {
        return !useLargeArrowIcon;
    }
    
    /**
     * Set a custom arrow icon instead of the icon suggested by the LnF.
     * If you want to use the LfN defined icon, use <code>arrowIcon = null</code>.
     * @param icon the icon or <code>null</code>
     */
    public void setArrowIcon(final Icon icon) {
        Icon oldValue = arrowIcon; 
        arrowIcon = icon;
        firePropertyChange("arrowIcon", oldValue, icon);
    }
    
    /**
     * Returns the button's arrow icon. Notice that this icon might not be 
     * of the same size or icon as LfN defined icons, in particular if you
     * want to use small or large arrow icons.
     * @return the button's arrow icon
     */
    public Icon getArrowIcon() {
        return arrowIcon;
    }
    
    /**
     * Return the width of the button's arrow button plus some space.
     * @return icon width
     */
    public int getArrowIconWidth() {
        JButton b = getArrowButton();
        if (b.getIcon() == null) return 0;
        int w = b.getIcon().getIconWidth() + b.getMargin().left + b.getMargin().right;
        // Never narrower than 14 scaled pixels; an icon of width 9 with margins 2 and 2 and a
        // space of 4 gives max(14, 17) = 17 at scale 1. Without an icon the width is 0.
        return Math.max(SyntheticaLookAndFeel.getInstance().scaleInteger(14), w + arrowIconSpace);
    }
    
    /**
     * Set the width defining space between the arrow icon and the button's borders.
     * @param space the space
     */
    public void setArrowIconSpace(final int space) {
        arrowIconSpace = space;
    }
    
    /**
     * Returns the width defining space between the arrow icon and the button's borders.
     * @return the space
     */
    public int getArrowIconSpace() {
        return arrowIconSpace;
    }

    /**
     * {@inheritDoc}
     */
    public void popupMenuWillBecomeVisible(final PopupMenuEvent evt) {
        // Both segments stay highlighted while the popup is visible.
        getMainButton().getModel().setRollover(true);
        getArrowButton().getModel().setRollover(true);
    }
    
    /**
     * {@inheritDoc}
     */
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent evt) {
        // Ends the highlight and drops the listener that was added when the popup was shown.
        getMainButton().getModel().setRollover(false);
        getArrowButton().getModel().setRollover(false);
        ((JPopupMenu)evt.getSource()).removePopupMenuListener(this);
    }

    /**
     * {@inheritDoc}
     */
    public void popupMenuCanceled(final PopupMenuEvent evt) {
    }

    /**
     * {@inheritDoc}
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        // Only this button registers the listener, so the source is always this instance.
        DropDownButton dropDownButton = (DropDownButton) evt.getSource();
        JButton mainButton = getMainButton();
        JButton arrowButton = getArrowButton();
        // Rebuilds the layout whenever the button's ancestry changes, since a toolbar parent needs
        // a different arrangement.
        if (name.equals("ancestor")) {
            if (dropDownButton.getParent() instanceof JToolBar) {
                // Inside a toolbar, the two segments go into a nested non-opaque, non-floatable,
                // borderless toolbar named for style lookup, so they pick up toolbar styling.
                JToolBar tb = new JToolBar() {
                @Override
				public boolean isOpaque() { return false; }
                };
                tb.setName("DropDownButton.toolBar");
                tb.setFloatable(false);
                tb.setBorder(SyntheticaLookAndFeel.getInstance().createEmptyBorder(0, 0, 0, 0, true));
                tb.add(mainButton);
                tb.add(arrowButton);
                tb.putClientProperty("Synthetica.opaque", false);
                Component c = SyntheticaLookAndFeel.findComponent(JToolBar.class, dropDownButton);
                // A nested toolbar from an earlier ancestor event is removed first, so only one
                // remains.
                if (c != null) {
                    dropDownButton.remove(c);
                }
                dropDownButton.add(tb);
            } else {
                dropDownButton.setLayout(new BorderLayout() {
                    @Override
					public Dimension maximumLayoutSize(final Container target) {
                        // Maximum equals preferred, so the segments do not stretch when the
                        // container offers more room.
                        return preferredLayoutSize(target);
                    }
                });
                dropDownButton.add(mainButton);
                // AFTER_LINE_ENDS is the line end, so the arrow moves to the left in right-to-left
                // orientation.
                dropDownButton.add(arrowButton, BorderLayout.AFTER_LINE_ENDS);
            }
            updateArrowButton(arrowButton);
        } else if (name.equals("useSmallArrowIcon") || name.equals("arrowIcon")) {
            updateArrowButton(arrowButton);
        } else if (name.equals("componentOrientation")) {
            ComponentOrientation co = (ComponentOrientation) evt.getNewValue();
            getPopupMenu().applyComponentOrientation(co);
            mainButton.applyComponentOrientation(co);
            arrowButton.applyComponentOrientation(co);
            boolean rtl = !co.isLeftToRight();
            // Lets Synthetica mirror the segment painting in right-to-left orientation.
            mainButton.putClientProperty("Synthetica.flipHorizontal", rtl);
            arrowButton.putClientProperty("Synthetica.flipHorizontal", rtl);
            // Margins depend on orientation, so the arrow button is recomputed.
            updateArrowButton(arrowButton);
        } else if (name.equals("Synthetica.style") || name.equals("name")) {
            // copy all properties which might influence style
            mainButton.setName(""+evt.getNewValue());
            arrowButton.setName(""+evt.getNewValue());
        } else if (name.equals("JButton.segmentPosition")) {
        	// Each inner button keeps its own segment position ("first" and "last"), so this value
        	// set on the outer button is not copied to them.
        	return; //ignore these changes
        } else {
            Object value = evt.getNewValue();
            // Forwards any other property to the main button by setter name, e.g. "text" calls
            // setText; Boolean, Integer and Float map to primitive parameter types because
            // JButton's setters take primitives.
            String methodName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
            Class<?> clazz = Object.class;
            if (value instanceof String) {
                clazz = String.class;
            } else if (value instanceof Action) {
                clazz = Action.class;
            } else if (value instanceof ActionMap) {
                clazz = ActionMap.class;
            } else if (value instanceof Boolean) {
                clazz = Boolean.TYPE;
            } else if (value instanceof Integer) {
                clazz = Integer.TYPE;
            } else if (value instanceof Float) {
                clazz = Float.TYPE;
            } else if (value instanceof Icon) {
                clazz = Icon.class;
            } else if (value instanceof Color) {
                clazz = Color.class;
            } else {
                // Values of other types, e.g. Insets or borders, are not forwarded.
                return;
            }
            try {
                Method method = JButton.class.getMethod(methodName, clazz);
                method.invoke(mainButton, value);
                // Only these four properties also reach the arrow button; text, icons and the rest
                // stay on the main button.
                if (name.equals("borderPainted") || name.equals("contentAreaFilled")
                        || name.equals("focusable") || name.equals("enabled")) {
                    method.invoke(arrowButton, value);
                }
            } catch (NoSuchMethodException ex) {
                // Properties without a matching public JButton setter are skipped quietly; only
                // failures of an existing setter are printed.
                return; // ignore unsupported properties
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
