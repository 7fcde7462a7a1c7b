package com.daltevex.swing;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.painter.SyntheticaBasicIconPainter;
import de.javasoft.syntheticaaddons.SyntheticaAddonsUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.GeneralPath;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.synth.SynthContext;

/**
 * This drop-down button contains a simple popup menu that appears when the button is pressed.
 * If <code>openPopupByArrow</code> is true, the popup only appears when the arrow area is clicked.
 *
 * @see #setPopupMenu
 * @see #getPopupMenu
 */
@SuppressWarnings("unused")
public class SimpleDropDownButton extends JButton implements PropertyChangeListener, PopupMenuListener, ChangeListener {

    private static final long serialVersionUID = 9122091784625141251L;


    public static final String uiClassID = "SimpleDropDownButtonUI";



    /**
     * A press on a component carrying this JComboBox key is not taken as a click outside an open
     * popup, so the popup is not closed before the action below can toggle it.
     */
    private static Object HIDE_POPUP_KEY = new JComboBox<>().getClientProperty("doNotCancelPopup");
    /**
     * The popup menu that appears when the user presses the button.
     */
    protected JPopupMenu popup;


    private int arrowIconSpace;
    private boolean useLargeArrowIcon = false;
    private Icon arrowIcon = null;
    private Border originalBorder;
    private int horizontalArrowPosition = SwingConstants.RIGHT;
    private int verticalArrowPosition = SwingConstants.CENTER;

    private boolean openPopupByArrow = false;
    private boolean arrowVisible = true;
    private int horizontalPopupMenuPosition = SwingConstants.LEFT, verticalPopupMenuPosition = SwingConstants.BOTTOM;
    private boolean initDone;
    private boolean rolloverEnabled;



    public SimpleDropDownButton() {
        super();
        init();
    }

    public SimpleDropDownButton(Action a) {
        super(a);
        init();
    }

    public SimpleDropDownButton(String text) {
        super(text);
        init();
    }

    public SimpleDropDownButton(Icon icon) {
        super(icon);
        init();
    }

    public SimpleDropDownButton(String text, Icon icon) {
        super(text, icon);
        init();
    }

    private void init() {
        // The field initializers run only after the super constructor's updateUI(), so arrowIcon
        // has been reset to null by the time init() runs and must be built again here.
        updateArrowIcon();
        int gap;
        if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
            // The gap defaults to 4px when the theme gives no value, and it is added to the icon
            // size in the arrow insets.
            gap = SyntheticaLookAndFeel.getInt("SimpleDropDownButton.arrowIconGap", this, 4, true);
        } else {
            gap = 4;
        }
        setArrowIconSpace(gap);
        putClientProperty("doNotCancelPopup", HIDE_POPUP_KEY);

        addPropertyChangeListener(this);
        getModel().addChangeListener(this);
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), "openPopup");
        getActionMap().put("openPopup", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (getPopupMenu().isVisible()) {
                    popup.setVisible(false);
                } else {
                    // The pointer is read from the screen when this runs, for a click and for
                    // Alt+Down alike.
                    if (!getOpenPopupByArrow() || (getOpenPopupByArrow() && isMouseInArrowArea())) {
                        JComponent c = (JComponent) e.getSource();
                        MenuSelectionManager.defaultManager().clearSelectedPath();
                        c.requestFocusInWindow();
                        if (SyntheticaLookAndFeel.isToplevelPopupMenu(popup))
                            popup.updateUI();
                        // Added on every show and removed again in popupMenuWillBecomeInvisible(),
                        // so at most one registration is active per open popup.
                        popup.addPopupMenuListener(SimpleDropDownButton.this);
                        boolean isLeft = horizontalPopupMenuPosition == SwingConstants.LEFT;
                        // Alignment flips with orientation: LEFT in a right-to-left button aligns
                        // to the right edge.
                        boolean isLeftAligned = c.getComponentOrientation().isLeftToRight() == isLeft;
                        // For example, with a button 80 wide and a popup 120 wide, right alignment
                        // gives x = -40, so the popup grows leftward past the button.
                        int x = isLeftAligned ? 0 : getWidth() - popup.getPreferredSize().width;
                        if (horizontalPopupMenuPosition == SwingConstants.CENTER) {
                            // CENTER overrides both alignments. With the same sizes, x = 40 - 60 =
                            // -20.
                            x = getWidth() / 2 - popup.getPreferredSize().width / 2;
                        }
                        int y = SwingUtilities.convertPoint(c, 0, c.getHeight(), SimpleDropDownButton.this).y;
                        if (verticalPopupMenuPosition == SwingConstants.TOP) {
                            // For example, with a height of 24 and a popup 100 high, y = 24 - 124
                            // = -100, so the popup's bottom meets the button's top.
                            y -= c.getHeight() + popup.getPreferredSize().height;
                        }
                        int xOffset = SyntheticaLookAndFeel.getInt("DropDownButton.popup.xOffset", SimpleDropDownButton.this, 0, true);
                        int yOffset = SyntheticaLookAndFeel.getInt("DropDownButton.popup.yOffset", SimpleDropDownButton.this, 0, true);
                        // The x offset is mirrored for right alignment, so a positive value always
                        // moves the popup inward.
                        popup.show(SimpleDropDownButton.this, x + (isLeftAligned ? xOffset : -xOffset), y + yOffset);
                    }
                }
            }
        });
        // A plain click goes through the same action as Alt+Down, so both toggle the popup the
        // same way.
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getActionMap().get("openPopup").actionPerformed(e);
            }
        });
        // JButton's constructor calls updateUI() before init() runs; until this flag is set,
        // updateUI() does not touch the popup, so createPopupMenu() is not called on a half-built
        // object.
        initDone = true;
    }

    /**
     * Sets the preferred horizontal popup menu position.
     *
     * @param position one of the values <code>SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT</code>
     */
    public void setPreferredHorizontalPopupMenuPosition(int position) {
        horizontalPopupMenuPosition = position;
    }

    /**
     * Returns one of the values <code>SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT</code>
     * that describes the preferred popup menu position. The default is <code>SwingConstants.LEFT</code>.
     *
     * @return the preferred popup menu position
     */
    public int getPreferredHorizontalPopupMenuPosition() {
        return horizontalPopupMenuPosition;
    }

    /**
     * Sets the preferred vertical popup menu position to <code>bottom</code> for <code>SwingConstants.BOTTOM</code> and
     * <code>top</code> for <code>SwingConstants.TOP</code>. The default is <code>SwingConstants.BOTTOM</code>.
     *
     * @param position <code>SwingConstants.BOTTOM</code> or <code>SwingConstants.TOP</code>
     */
    public void setPreferredVerticalPopupMenuPosition(int position) {
        verticalPopupMenuPosition = position;
    }

    /**
     * Returns the preferred vertical popup menu position, <code>SwingConstants.BOTTOM</code> or
     * <code>SwingConstants.TOP</code>. The default is <code>SwingConstants.BOTTOM</code>,
     * i.e., the popup menu opens below the button.
     *
     * @return the preferred popup menu position
     */
    public int getPreferredVerticalPopupMenuPosition() {
        return verticalPopupMenuPosition;
    }

    /**
     * Checks if the mouse is in the arrow area, i.e. outside the inner area
     * of the button but within the insets of the arrow border.
     * Returns false if no arrow border is installed.
     *
     * @return true, if the mouse is in the arrow area
     */
    public boolean isMouseInArrowArea() {
        Point p = MouseInfo.getPointerInfo().getLocation();
        SwingUtilities.convertPointFromScreen(p, this);

        return isMouseInArrowArea(p);
    }

    /**
     * The arrow area is the strip between the inner area and the inner area grown by the arrow
     * border's insets.
     */
    private boolean isMouseInArrowArea(Point mousePosition) {
        Rectangle r = new Rectangle(0, 0, getWidth(), getHeight());
        r = SwingUtilities.calculateInnerArea(this, r);

        if (r.contains(mousePosition))
            return false;

        // For example, on a 100x24 button with 2px outer insets and a right arrow inset of 13 (9 +
        // 4), the inner width is 83, and the grown width of 96 adds the strip at x 85..97.
        Border b = getArrowBorder();
        if (b != null) {
            Insets i = b.getBorderInsets(this);
            r.x -= i.left;
            r.y -= i.top;
            r.width += i.left + i.right;
            r.height += i.top + i.bottom;

            return r.contains(mousePosition);
        }

        return false;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (initDone) {
            // The popup is not in the component tree while hidden, so a tree-wide UI update does
            // not reach it.
            SyntheticaAddonsUtilities.updateChildrenUI(getPopupMenu());
        }
        // originalBorder is recaptured from the freshly installed UI border before the arrow
        // border wraps it.
        updateArrowIcon();
        originalBorder = getBorder();
        if (isArrowVisible()) {
            installBorder(isToolBarButton());
        }
    }

    private boolean isToolBarButton() {
        return getParent() != null && getParent() instanceof JToolBar;
    }


    private void installBorder(boolean isToolBarButton) {
        Border b = originalBorder;
        Border borderToSet;

        // For Metal toolbar buttons only the outer part of the compound border is kept, and the
        // inner part becomes a 3px empty border.
        if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel && isToolBarButton && b instanceof CompoundBorder) {
            //special handling for Metal toolbar buttons
            b = ((CompoundBorder) b).getOutsideBorder();
            CompoundBorder cb = new CompoundBorder(b, SyntheticaLookAndFeel.getInstance().createEmptyBorder(3, 3, 3, 3, true));
            borderToSet = new CompoundArrowBorder(cb, new ArrowBorder());

        } else if ("Windows".equals(UIManager.getLookAndFeel().getID()) && isToolBarButton) {
            //special handling for Windows toolbar buttons: only an empty border
            b = SyntheticaLookAndFeel.getInstance().createEmptyBorder(3, 3, 3, 3, true);
            borderToSet = new CompoundArrowBorder(b, new ArrowBorder());

        } else {
            borderToSet = new CompoundArrowBorder(b, new ArrowBorder());
        }

        Insets margin = SyntheticaLookAndFeel.getInsets("SimpleDropDownButton.margin", this, true);
        if (margin != null) {
            setMargin(new InsetsUIResource(margin.top, margin.left, margin.bottom, margin.right));
        }

        setBorder(borderToSet);
    }

    private Border getArrowBorder() {
        Border border = getBorder();
        if (border instanceof CompoundArrowBorder) {
            CompoundArrowBorder arrowBorder = (CompoundArrowBorder) border;
            return arrowBorder.getInsideBorder();
        }

        return null;
    }

    private void updateArrowIcon() {
        Icon icon = getArrowIcon();
        // This reads as (custom icon) || (not Synthetica). A custom, non-UIResource icon is always
        // kept, a null or UIResource icon is painted outside Synthetica, and under Synthetica it
        // is loaded by key.
        if (icon != null && !(icon instanceof UIResource) || !(UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel)) {
            // a custom icon is kept; otherwise a painted arrow is used outside of Synthetica
            if (icon == null || icon instanceof UIResource) {

                Integer height, width;

                if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
                    width = SyntheticaLookAndFeel.getInstance().scaleInteger(9);
                } else {
                    width = 9;
                }
                if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
                    height = SyntheticaLookAndFeel.getInstance().scaleInteger(4);
                } else {
                    height = 4;
                }


                icon = new SyntheticaBasicIconPainter(null, width, height) {
                    @Override
                    public void paint2D(SynthContext sc, Graphics2D g2, float x, float y, float w, float h) {
                        if (SimpleDropDownButton.this.isEnabled()) {
                            g2.setPaint(Color.BLACK);
                        } else {
                            g2.setPaint(Color.GRAY);
                        }

                        // The triangle is drawn from the graphics origin, and the passed x and y
                        // are ignored.
                        x = y = 0;

                        GeneralPath path = new GeneralPath();
                        path.moveTo(x, y);
                        // This gives a downward triangle: (0,0), (w/2,h), (w,0).
                        path.lineTo(x + w / 2, y + h);
                        path.lineTo(x + w, y);
                        g2.fill(path);
                    }

                    @Override
                    public int getIconHeight() {
                        if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
                            return (int)(height * getScale());
                        } else {
                            return height;
                        }
                    }

                    @Override
                    public int getIconWidth() {
                        if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
                            return (int)(width * getScale());
                        } else {
                            return width;
                        }
                    }
                };
            }

        } else {
            String key;

            boolean isToolBarChild = getParent() instanceof JToolBar;

            key = "Synthetica.arrow.down";
            // Priority is disabled, then pressed, then hover, with separate toolbar keys, then the
            // plain toolbar and general keys, then the 8x8 arrow when small, and finally
            // Synthetica.arrow.down.
            if (!isToolBarChild && !getModel().isEnabled() && SyntheticaLookAndFeel.get("DropDownButton.disabled.arrowIcon", this) != null) {
                key = "DropDownButton.disabled.arrowIcon";
            } else if (!isToolBarChild && getModel().isPressed() && SyntheticaLookAndFeel.get("DropDownButton.pressed.arrowIcon", this) != null) {
                key = "DropDownButton.pressed.arrowIcon";
            } else if (!isToolBarChild && getModel().isRollover() && SyntheticaLookAndFeel.get("DropDownButton.hover.arrowIcon", this) != null) {
                key = "DropDownButton.hover.arrowIcon";
            } else if (isToolBarChild && !getModel().isEnabled() && SyntheticaLookAndFeel.get("DropDownButton.disabled.toolBarArrowIcon", this) != null) {
                key = "DropDownButton.disabled.toolBarArrowIcon";
            } else if (isToolBarChild && getModel().isPressed() && SyntheticaLookAndFeel.get("DropDownButton.pressed.toolBarArrowIcon", this) != null) {
                key = "DropDownButton.pressed.toolBarArrowIcon";
            } else if (isToolBarChild && getModel().isRollover() && SyntheticaLookAndFeel.get("DropDownButton.hover.toolBarArrowIcon", this) != null) {
                key = "DropDownButton.hover.toolBarArrowIcon";
            } else if (isToolBarChild && SyntheticaLookAndFeel.get("DropDownButton.toolBarArrowIcon", this) != null) {
                key = "DropDownButton.toolBarArrowIcon";
            } else if (SyntheticaLookAndFeel.get("DropDownButton.arrowIcon", this) != null) {
                key = "DropDownButton.arrowIcon";
            } else {
                if (getUseSmallArrowIcon() && UIManager.getString("Synthetica.arrow.8x8.down") != null) {
                    key = "Synthetica.arrow.8x8.down";
                }
            }

            icon = SyntheticaLookAndFeel.loadIcon(key, this, true);
        }
        arrowIcon = icon;
    }

    /**
     * Returns the popup menu that appears when the user presses the button.
     *
     * @return the <code>popup</code> menu, created on first access if none was set
     */
    public JPopupMenu getPopupMenu() {
        // A null popup, including after setPopupMenu(null), is created on the next access.
        if (popup == null) {
            popup = createPopupMenu();
        }
        return popup;
    }

    /**
     * Sets the popup menu that appears when the user presses the button.
     *
     * @param p the new popup menu
     */
    public void setPopupMenu(JPopupMenu p) {
        popup = p;
    }

    /**
     * Factory method for creating popup menus just-in-time.
     *
     * @return the menu to set
     */
    protected JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }


    /**
     * Defines if the arrow should be drawn
     *
     * @param arrowVisible true, when the arrow should be drawn
     */
    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
        if (arrowVisible) {
            installBorder(isToolBarButton());
        } else {
            // The border restored here is the one captured at the last updateUI().
            setBorder(originalBorder);
        }
    }

    /**
     * Returns information if the arrow is drawn
     *
     * @return true, if the arrow will be drawn
     */
    public boolean isArrowVisible() {
        return arrowVisible;
    }

    /**
     * Defines if the popup menu can only be opened by clicking on the arrow.
     *
     * @param value true, if the popup menu can only be opened by clicking on the arrow
     */
    public void setOpenPopupByArrow(boolean value) {
        openPopupByArrow = value;
    }

    /**
     * Returns if the menu can only be opened by pressing the arrow.
     *
     * @return true, if the popup menu can only be opened by pressing the arrow.
     */
    public boolean getOpenPopupByArrow() {
        return openPopupByArrow;
    }

    /**
     * Defines if a small arrow icon should be used
     *
     * @param value true, if the small icon should be used
     */
    public void setUseSmallArrowIcon(boolean value) {
        // Stored inverted, so the default false in useLargeArrowIcon means small arrows by
        // default.
        boolean old = !useLargeArrowIcon;
        useLargeArrowIcon = !value;
        firePropertyChange("useSmallArrowIcon", old, value);
    }

    /**
     * Returns information if a small arrow icon should be used
     *
     * @return true, if a small arrow icon should be used
     */
    public boolean getUseSmallArrowIcon() {
        return !useLargeArrowIcon;
    }

    public void setArrowIcon(Icon arrowIcon) {
        Icon old = this.arrowIcon;
        this.arrowIcon = arrowIcon;
        // The resulting property change calls updateArrowIcon(), so a null or UIResource icon set
        // here is replaced right away.
        firePropertyChange("arrowIcon", old, arrowIcon);
    }

    public Icon getArrowIcon() {
        return arrowIcon;
    }

    public void setArrowIconSpace(int space) {
        this.arrowIconSpace = space;
    }

    public int getArrowIconSpace() {
        return arrowIconSpace;
    }

    /**
     * Modify the arrow's position
     *
     * @param pos the new horizontal position, accepts values: SwingConstants.LEFT, SwingConstants.CENTER and SwingConstants.RIGHT
     */
    public void setHorizontalArrowPosition(int pos) {
        int old = horizontalArrowPosition;
        horizontalArrowPosition = pos;
        // propertyChange() does nothing for this, because the insets and placement are read on
        // every paint and layout.
        firePropertyChange("arrowPosition", old, pos);
    }

    /**
     * Returns the horizontal arrow position
     *
     * @return SwingConstants.LEFT, SwingConstants.CENTER or SwingConstants.RIGHT
     */
    public int getHorizontalArrowPosition() {
        return horizontalArrowPosition;
    }

    /**
     * Modify the arrow's position
     *
     * @param pos the new vertical position, accepts values: SwingConstants.TOP, SwingConstants.CENTER and SwingConstants.BOTTOM
     */
    public void setVerticalArrowPosition(int pos) {
        int old = verticalArrowPosition;
        verticalArrowPosition = pos;
        firePropertyChange("arrowPosition", old, pos);
    }

    /**
     * Returns the vertical arrow position
     *
     * @return SwingConstants.TOP, SwingConstants.CENTER or SwingConstants.BOTTOM
     */
    public int getVerticalArrowPosition() {
        return verticalArrowPosition;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String key = evt.getPropertyName();
        if (key.equals("useSmallArrowIcon") || key.equals("arrowIcon")) {
            updateArrowIcon();
        } else if (key.equals("arrowPosition")) {
            //nothing to do
        } else if (key.equals("ancestor")) {
            updateArrowIcon();
            if (isArrowVisible()) {
                // The source is this button, since the listener is registered on itself.
                boolean isToolBarButton = ((Component) evt.getSource()).getParent() instanceof JToolBar;
                installBorder(isToolBarButton);
            }
        } else if (key.equals("componentOrientation")) {
            // For the same reason, the orientation is pushed to the popup explicitly.
            getPopupMenu().applyComponentOrientation((ComponentOrientation) evt.getNewValue());
        } else if (key.equals("name")) {
            // Clearing a UIResource border lets updateUI() install the look and feel's border for
            // the new name, which is then captured again as originalBorder.
            if (getBorder() instanceof UIResource) {
                setBorder(null);
                updateUI();
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        updateArrowIcon();
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Rollover is switched off while the popup is open, so the button keeps its rollover look
        // after the mouse moves into the popup.
        rolloverEnabled = isRolloverEnabled();
        setRolloverEnabled(false);
        if (rolloverEnabled) {
            getModel().setRollover(true);
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        setRolloverEnabled(true);
        if (rolloverEnabled) {
            getModel().setRollover(false);
        }
        ((JPopupMenu) e.getSource()).removePopupMenuListener(this);
        // The saved setting is restored last, after the rollover state has been cleared.
        setRolloverEnabled(rolloverEnabled);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }


    private class ArrowBorder implements Border {
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            paintArrow(g, x, y, w, h);
        }

        private void paintArrow(Graphics g, int x, int y, int w, int h) {
            int arrowX = 0, arrowY = 0;

            // The arrow is placed inside the area left after the outer border's insets. For
            // example, RIGHT with w = 96 and a 9-wide icon gives arrowX = x + 87.
            switch (getHorizontalArrowPosition()) {
                case RIGHT:
                    arrowX = x + w - getArrowIcon().getIconWidth();
                    break;
                case CENTER:
                    arrowX = x + (w - getArrowIcon().getIconWidth()) / 2;
                    break;
                default:
                    arrowX = x;
            }

            switch (getVerticalArrowPosition()) {
                case BOTTOM:
                    arrowY = y + h - getArrowIcon().getIconHeight();
                    break;
                case CENTER:
                    arrowY = y + (h - getArrowIcon().getIconHeight()) / 2;
                    break;
                default:
                    arrowY = y;
            }

            int off = SyntheticaLookAndFeel.getInt("Button.textShiftOffset", SimpleDropDownButton.this);
            // The arrow shifts only while the button is both armed and pressed, in step with the
            // text.
            if (!getModel().isArmed() || !getModel().isPressed()) {
                off = 0;
            }

            getArrowIcon().paintIcon(SimpleDropDownButton.this, g, arrowX + off, arrowY + off);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            // The horizontal position wins, and the vertical one is used only when the horizontal
            // one is CENTER. When both are centered the insets are zero and the arrow overlaps the
            // content.
            if (horizontalArrowPosition == SwingConstants.LEFT) {
                return new Insets(0, getArrowIcon().getIconWidth() + getArrowIconSpace(), 0, 0);
            } else if (horizontalArrowPosition == SwingConstants.RIGHT) {
                return new Insets(0, 0, 0, getArrowIcon().getIconWidth() + getArrowIconSpace());
            } else if (verticalArrowPosition == SwingConstants.TOP) {
                return new Insets(getArrowIcon().getIconHeight() + getArrowIconSpace(), 0, 0, 0);
            } else if (verticalArrowPosition == SwingConstants.BOTTOM) {
                return new Insets(0, 0, getArrowIcon().getIconHeight() + getArrowIconSpace(), 0);
            }

            return new Insets(0, 0, 0, 0);
        }

        @Override
        public boolean isBorderOpaque() {
            return false;
        }
    }

    /**
     * Being a UIResource lets a later updateUI() or a name change replace this wrapper with the
     * look and feel's border, instead of keeping it as a user border and wrapping it again.
     */
    private static class CompoundArrowBorder extends CompoundBorder implements UIResource {

        private static final long serialVersionUID = -7456112460542420750L;

        public CompoundArrowBorder(Border outsideBorder, Border insideBorder) {
            super(outsideBorder, insideBorder);
        }
    }

}
