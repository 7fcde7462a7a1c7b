/*
 * A combo box popup that shows either the combo's item list or a custom component from JMComboBox
 * in a scroll pane, with a draggable resize handle below it. configurePopup builds that layout and
 * copies the size and resize settings from the combo, and getPreferredSize then picks between
 * combo-given sizes, sizes kept from a drag and the view's own size. setVisible installs or
 * removes an application-wide mouse and key listener plus a window listener. A static list of open
 * popups lets only the most recently shown one react to keys, and lets presses in any open popup
 * count as inside. A mouse press outside every popup cancels and hides this one, and openLocked
 * blocks reopening until the next event-queue turn.
 */
package com.daltevex.combobox;

import com.daltevex.swing.JMComboBox;

import de.javasoft.combobox.JYComboBox;
import de.javasoft.combobox.controls.IPopupComponentInitializer;
import de.javasoft.combobox.ui.painter.JYComboBoxPainter;
import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.FocusManager;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthStyle;

public class MComponentPopup extends BasicComboPopup implements AWTEventListener, WindowListener {
    private static final long serialVersionUID = 7196620101607920884L;
    private int preferredWidth;
    private int preferredHeight;
    private boolean resizable;
    private boolean sizeRestorable;
    private int dragStartX;
    private int dragStartY;
    private Rectangle dragBounds;
    /**
     * Set while a mouse press closes the popup; installHandler refuses to show while it is true,
     * unless the combo sits in a JTable. By default it is cleared via invokeLater, so a show
     * requested while that same press is still being processed is ignored.
     */
    private boolean openLocked;
    /**
     * Shared by all instances: open popups in the order they were shown; the last entry is the
     * topmost one and the only one that handles key presses.
     */
    private static ArrayList<MComponentPopup> popupList = new ArrayList<MComponentPopup>();
    /**
     * Client property on the combo that uninstallHandler reads to decide whether to clear the menu
     * selection path.
     */
    private static String ANCESTOR_CHANGED_KEY = "JYComboBox.ancestorChanged";

    public MComponentPopup(JComboBox<Object> comboBox) {
        super(comboBox);
    }

    /**
     * True when the viewport holds the combo's own list rather than the custom component that
     * configureScroller may install.
     */
    private boolean isComboListPopup() {
        return scroller.getViewport().getView() == this.list;
    }

    /**
     * Only custom components get a focusable popup window; the list itself is made non-focusable
     * in configureList, so its keys are handled in eventDispatched.
     */
    private boolean isPopupFocusable() {
        return !isComboListPopup();
    }

    public void setPreferredWidth(int width) {
        preferredWidth = width;
    }

    public void setPreferredHeight(int height) {
        preferredHeight = height;
    }

    /**
     * Reloads the viewport from JMComboBox.getPopupComponent through configureScroller.
     */
    public void setPopupComponent(JComponent c) {
        configureScroller();
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
        // The handle is found by the name createResizeHandle gives it, so configurePopup must add
        // the handle before this is called.
        SyntheticaLookAndFeel.findComponent("JYComboBox.ResizeHandle", this).setVisible(resizable);
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setSizeRestorable(boolean restorable) {
        sizeRestorable = restorable;
    }

    public boolean isSizeRestorable() {
        return sizeRestorable;
    }

    @Override
    public Dimension getPreferredSize() {
        // w and h start at zero and become minus the popup insets, so the size shrinks by the same
        // insets by which show() shifts the location; this is skipped for table cell editors.
        int w = 0, h = 0;
        if (UIManager.getLookAndFeel() instanceof SynthLookAndFeel &&
                !(Boolean) SyntheticaLookAndFeel.getClientProperty("JComboBox.isTableCellEditor", comboBox, false)) {

            SynthStyle ss = SynthLookAndFeel.getStyle(comboBox, Region.COMBO_BOX);
            SynthContext sc = new SynthContext(comboBox, Region.COMBO_BOX, ss, 0);
            Insets insets = (Insets) ss.get(sc, "ComboBox.popupInsets");
            if (insets != null) {
                w -= insets.left + insets.right;
                h -= insets.top + insets.bottom;
            }
        }


        int popupWidth = ((JMComboBox) comboBox).getPopupWidth();

        // A positive combo popup width wins unless sizes are restorable; otherwise the stored
        // width is recomputed when unset or not restorable. Example: popupWidth 300 and not
        // restorable gives 300 on every call; restorable with a dragged width of 420 keeps 420.
        if (popupWidth > 0 && !sizeRestorable)
            preferredWidth = popupWidth;
        else if (preferredWidth <= 0 || !sizeRestorable)
            preferredWidth = w + (isComboListPopup() ? super.getPreferredSize().width : scroller.getViewport().getView().getPreferredSize().width + getInsets().left + getInsets().right);

        int popupHeight = ((JMComboBox) comboBox).getPopupHeight();

        if (popupHeight > 0 && !sizeRestorable)
            preferredHeight = popupHeight;
        else if (preferredHeight <= 0 || !sizeRestorable) {
            // The list uses the base popup's height; a custom component uses its own preferred
            // height plus this popup's top and bottom insets.
            preferredHeight = h + (isComboListPopup() ? super.getPreferredSize().height : scroller.getViewport().getView().getPreferredSize().height + getInsets().top + getInsets().bottom);

            // Custom components add the handle's height so the handle does not cover the view.
            if (resizable && !isComboListPopup())
                preferredHeight += SyntheticaLookAndFeel.findComponent("JYComboBox.ResizeHandle", this).getPreferredSize().height;
        }

        // The fields are updated as a side effect, so with sizes not restorable every call
        // recomputes them.
        return new Dimension(preferredWidth, preferredHeight);
    }

    @Override
    protected void configureList() {

        // this method is invoked before configurePopup(),
        // hence we must setup fonts, renderer, etc. directly
        list.setFont(comboBox.getFont());
        list.setCellRenderer(comboBox.getRenderer());
        list.setFocusable(false);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Mirror the combo's selection; -1 means nothing is selected, so the list selection is
        // cleared instead of being set to an invalid index.
        int selectedIndex = comboBox.getSelectedIndex();
        if (selectedIndex == -1) {
            list.clearSelection();
        } else {
            list.setSelectedIndex(selectedIndex);
            list.ensureIndexIsVisible(selectedIndex);
        }

        installListListeners();
    }

    @Override
    protected void configurePopup() {
        super.configurePopup();

        // Replace the base layout: the scroller fills the centre and the resize handle sits at the
        // bottom.
        removeAll();
        setLayout(new BorderLayout());
        add(scroller);

        add(createResizeHandle(), BorderLayout.SOUTH);

        // Settings are copied from the combo each time the popup is configured; setResizable
        // relies on the handle added just above.
        JMComboBox combo = ((JMComboBox) comboBox);
        setPreferredWidth(combo.getPopupWidth());
        setPreferredHeight(combo.getPopupHeight());
        setResizable(combo.isPopupResizable());
        setSizeRestorable(combo.isPopupSizeRestorable());
    }

    @Override
    public void show(Component invoker, int x, int y) {
        // Shift the popup by the style's popup insets, except for table cell editors;
        // getPreferredSize reduces the size by the same insets.
        if (UIManager.getLookAndFeel() instanceof SynthLookAndFeel &&
                !(Boolean) SyntheticaLookAndFeel.getClientProperty("JComboBox.isTableCellEditor", (JComponent) invoker, false)) {

            SynthStyle ss = SynthLookAndFeel.getStyle((JComponent) invoker, Region.COMBO_BOX);
            SynthContext sc = new SynthContext((JComponent) invoker, Region.COMBO_BOX, ss, 0);
            Insets insets = (Insets) ss.get(sc, "ComboBox.popupInsets");
            if (insets != null) {
                x += insets.left;
                y += insets.top;
            }
        }

        super.show(invoker, x, y);
    }

    protected JComponent createResizeHandle() {
        JPanel p = new JPanel(new BorderLayout()) {

            private static final long serialVersionUID = -6512380715333168624L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);

                if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
                    JYComboBoxPainter.getInstance().paintResizeHandle(comboBox, new SyntheticaState(0), g, 0, 0, getWidth(), getHeight());
                } else {
                    // Without Synthetica, two light gray lines two pixels apart are drawn, inset
                    // one pixel on each side: for width 100 they run from x=1 to x=98 at y=2 and
                    // y=4.
                    int x = 1, y = 2, w = getWidth();
                    g.setColor(Color.LIGHT_GRAY);
                    g.drawLine(x, y, x + w - 2 * x - 1, y);
                    g.drawLine(x, y + 2, x + w - 2 * x - 1, y + 2);
                }
            }
        };

        // Handle height comes from the theme key with a default of 7, else 7 pixels; the width of
        // 0 does not matter because BorderLayout stretches the south component.
        int size;
        if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
            size = SyntheticaLookAndFeel.getInt("JYComboBox.resizeHandle.size", comboBox, 7, true);
        } else {
            size = 7;
        }
        p.setPreferredSize(new Dimension(0, size));
        // This name is how setResizable and getPreferredSize find the handle.
        p.setName("JYComboBox.ResizeHandle");

        if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
            p.setOpaque(SyntheticaLookAndFeel.getBoolean("JYComboBox.resizeHandle.opaque", comboBox, true));
        } else {
            p.setOpaque(true);
        }

        MouseAdapter mouseListener = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                // Store the drag start in screen coordinates and the window bounds; mouseDragged
                // sizes relative to these, so the window growing under the mouse does not skew the
                // delta.
                Point mouseOnScreen = evt.getPoint();
                SwingUtilities.convertPointToScreen(mouseOnScreen, evt.getComponent());

                dragStartX = mouseOnScreen.x;
                dragStartY = mouseOnScreen.y;
                Window w = SwingUtilities.getWindowAncestor(evt.getComponent());
                dragBounds = w.getBounds();
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                evt.getComponent().setCursor(Cursor.getDefaultCursor());
            }
        };
        p.addMouseListener(mouseListener);

        MouseMotionListener mouseMotionListener = new MouseMotionListener() {

            @Override
            public void mouseMoved(MouseEvent evt) {
                Component c = evt.getComponent();
                Rectangle bounds = c.getBounds();
                bounds.x = 0;
                bounds.y = 0;
                // The rightmost edgeSize pixels (default 16) show a diagonal cursor, the rest a
                // vertical one. For a width of 200, x from 0 to 183 gives S_RESIZE and x from 184
                // gives SE_RESIZE.
                bounds.width -= SyntheticaLookAndFeel.getInt("JYComboBox.resizeHandle.edgeSize", comboBox, 16, true);
                boolean vResize = bounds.contains(evt.getPoint());
                c.setCursor(new Cursor(vResize ? Cursor.S_RESIZE_CURSOR : Cursor.SE_RESIZE_CURSOR));
            }

            @Override
            public void mouseDragged(MouseEvent evt) {
                Component c = evt.getComponent();
                // The cursor chosen in mouseMoved sets the mode, so a vertical-only drag keeps the
                // width.
                boolean vResize = c.getCursor().getType() == Cursor.S_RESIZE_CURSOR;

                Point mouseOnScreen = evt.getPoint();
                SwingUtilities.convertPointToScreen(mouseOnScreen, c);

                int dx = vResize ? 0 : mouseOnScreen.x - dragStartX;
                int dy = mouseOnScreen.y - dragStartY;

                Window w = SwingUtilities.getWindowAncestor(evt.getComponent());
                w.setBounds(dragBounds.x, dragBounds.y, dragBounds.width + dx, dragBounds.height + dy);
                // The dragged size is kept so getPreferredSize can reuse it on the next show when
                // sizes are restorable.
                preferredWidth = dragBounds.width + dx;
                preferredHeight = dragBounds.height + dy;
            }
        };
        p.addMouseMotionListener(mouseMotionListener);
        return p;
    }

    @Override
    protected JScrollPane createScroller() {
        return new JScrollPane();
    }

    @Override
    protected void configureScroller() {
        super.configureScroller();

        // setting the name is not strictly necessary but could allow the scrollbars
        // to be styled if required
        if (scroller.getName() == null)
            scroller.setName("ComboBox.scrollPane");

        // Use the combo's custom component if set, otherwise the list; the list never gets a
        // horizontal scrollbar.
        JComponent c = ((JMComboBox) comboBox).getPopupComponent();
        if (c == null)
            c = list;
        scroller.setHorizontalScrollBarPolicy(c == list ?
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER :
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setViewportView(c);

        if (c != list) {
            scroller.getHorizontalScrollBar().setFocusable(false);
        }
        scroller.setBorder(new EmptyBorder(0, 0, 0, 0));
        scroller.setViewportBorder(null);

        // Opacity is read from a client property of the view component, defaulting to true, and
        // applied to both scroll pane and viewport.
        boolean opaque = (Boolean) SyntheticaLookAndFeel.getClientProperty("JYComboBox.scrollPane.opaque", c, true);
        scroller.setOpaque(opaque);
        scroller.getViewport().setOpaque(opaque);
    }

    /**
     * Left empty so that changes in the menu selection do not hide the popup; closing goes through
     * eventDispatched and windowDeactivated.
     */
    @Override
    public void menuSelectionChanged(boolean isIncluded) {
    }

    /**
     * Shows or hides the <code>MComponentPopup</code>.
     *
     * @param b true to show the <code>MComponentPopup</code>, otherwise hides it
     */
    public void setVisible(boolean b) {
        if (b) {
            installHandler();
        } else {
            uninstallHandler();
        }
    }

    private boolean isPressedWithinPopup(MComponentPopup popup, MouseEvent me) {
        if (!popup.isShowing()) return false;
        // A window that the popup's window owns, such as the list of a combo box in the popup,
        // belongs to the popup.
        Window w = SwingUtilities.getWindowAncestor(me.getComponent());
        if (w != null && w.getOwner() == SwingUtilities.getWindowAncestor(popup)) return true;

        Point loc = popup.getLocationOnScreen();
        Rectangle screenBounds = new Rectangle(loc.x, loc.y, popup.getWidth(), popup.getHeight());
        Point p = me.getPoint();
        SwingUtilities.convertPointToScreen(p, me.getComponent());
        return screenBounds.contains(p);
    }

    /**
     * Order matters: initialise the custom view, register in popupList and as global listener,
     * show, then make the window focusable and request focus.
     */
    private void installHandler() {
        if (!openLocked || this.comboBox.getParent() instanceof JTable) {

            Component view = this.scroller.getViewport().getView();
            if (view instanceof IPopupComponentInitializer)
                ((IPopupComponentInitializer) view).initializePopupComponent((JYComboBox) comboBox);

            popupList.add(this);
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);

            // Only the first open popup registers on the combo's window, where windowDeactivated
            // hides it.
            if (popupList.size() == 1)
                SwingUtilities.getWindowAncestor(comboBox).addWindowListener(this);

            super.setVisible(true);

            if (isPopupFocusable()) {
                Window w = SwingUtilities.getWindowAncestor(this);
                // The popup window is made focusable so a custom component can take keyboard
                // focus.
                w.setName("###focusableSwingPopup###");
                w.setFocusableWindowState(true);
            }

            // Focus is requested on a later event-queue turn, after the window has been shown.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    Component defaultFocusComponent = FocusManager.getCurrentManager().getDefaultFocusTraversalPolicy().getDefaultComponent(MComponentPopup.this);
                    if (isPopupFocusable() && defaultFocusComponent != null)
                        defaultFocusComponent.requestFocus();
                }
            });
        }
    }

    private void uninstallHandler() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);

        Window w = SwingUtilities.getWindowAncestor(comboBox);
        if (w != null)
            w.removeWindowListener(this);

        // When the ancestor-changed flag is set, the menu selection is kept unless the combo asks
        // to clear it, and the flag is reset to false for the next close.
        boolean ancestorChanged = (Boolean) SyntheticaLookAndFeel.getClientProperty(ANCESTOR_CHANGED_KEY, comboBox, false);

        if (!ancestorChanged || ((JMComboBox) comboBox).getClearMenuSelectionOnAncestorChange())
            MenuSelectionManager.defaultManager().clearSelectedPath();
        else
            comboBox.putClientProperty(ANCESTOR_CHANGED_KEY, false);

        super.setVisible(false);
        popupList.remove(this);
    }

    /**
     * Receives every mouse and key event of the application while this popup is shown, because
     * installHandler registers it with the Toolkit.
     */
    public void eventDispatched(AWTEvent evt) {
        if (evt.getID() == KeyEvent.KEY_PRESSED) {

            KeyEvent ke = (KeyEvent) evt;
            // Only the topmost popup handles keys, so Escape closes one nesting level at a time.
            if (popupList.isEmpty() || popupList.get(popupList.size() - 1) != this) return;

            int code = ke.getKeyCode();
            // Escape closes any popup; Enter and Tab close only list popups. Escape and Tab fire a
            // cancel event, Enter closes without one.
            if (code == KeyEvent.VK_ESCAPE ||
                    !isPopupFocusable() && code == KeyEvent.VK_ENTER ||
                    !isPopupFocusable() && code == KeyEvent.VK_TAB) {

                if (code == KeyEvent.VK_ESCAPE || code == KeyEvent.VK_TAB)
                    firePopupMenuCanceled();

                // Hiding is deferred until the current key event has been dispatched.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        MComponentPopup.this.setVisible(false);
                    }
                });
            }
        }

        if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
            MouseEvent me = (MouseEvent) evt;
            Component c = me.getComponent();

            if (isShowing()) {
                boolean inAnyPopup = false;

                // Every open popup is checked, so a press in another popup or in a window owned by
                // one counts as inside.
                for (MComponentPopup popup : popupList) {
                    inAnyPopup |= isPressedWithinPopup(popup, me);
                }

                if (inAnyPopup) {
                    // A press inside some popup keeps this one open unless this is the topmost
                    // popup; a topmost custom popup also stays open for presses within itself.
                    if (popupList.isEmpty() || popupList.get(popupList.size() - 1) != this) return;

                    if (isPressedWithinPopup(this, me) && !isComboListPopup()) return;

                    if (isComboListPopup()) {
                        boolean popupComponent = SwingUtilities.isDescendingFrom(c, this);
                        if (popupComponent) {
                            if (c != this.list) return;
                            // A press on the list commits the list's selection to the combo and
                            // then falls through to close the popup.
                            comboBox.setSelectedIndex(list.getSelectedIndex());
                        }
                    }
                } else if ((c == comboBox || "ComboBox.arrowButton".equals(c.getName())) && comboBox.getParent() instanceof JTable) {
                    // trick so the mouse can go over the arrowButton and close the popup
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            MComponentPopup.this.setVisible(false);
                        }
                    });
                    // This path returns before openLocked is set, so the table can reopen the
                    // popup at once.
                    return;
                } else {
                    // A press outside every popup cancels this popup.
                    firePopupMenuCanceled();
                }
            }

            // Lock before hiding so the same press cannot reopen the popup; without the
            // arrow-button property the lock is cleared at once.
            openLocked = true;
            setVisible(false);
            boolean closeByArrowButton = (Boolean) SyntheticaLookAndFeel.getClientProperty(
                    "JYComboBox.closePopupByArrowButton", comboBox, true);
            if (closeByArrowButton) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        openLocked = false;
                    }
                });
            } else {
                openLocked = false;
            }
        }
    }

    public void windowOpened(WindowEvent evt) {
    }

    public void windowClosing(WindowEvent evt) {
    }

    public void windowClosed(WindowEvent evt) {
    }

    public void windowIconified(WindowEvent evt) {
    }

    public void windowDeiconified(WindowEvent evt) {
    }

    public void windowActivated(WindowEvent evt) {
    }

    /**
     * The popup is hidden when the combo's window loses activation.
     */
    public void windowDeactivated(WindowEvent evt) {
        setVisible(false);
    }

}
