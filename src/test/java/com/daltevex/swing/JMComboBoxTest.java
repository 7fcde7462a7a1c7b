/*
 * Exercises JMComboBox's component popup and its plain list popup through real mouse and key
 * input. The tests cover opening and sizing, the resize handle and restored sizes, and the many
 * ways a popup closes: the arrow, Escape, Enter, Tab, presses outside, window deactivation, a
 * moved or removed ancestor, and closePopup and cancelPopup. They also cover nested popups and
 * setItem. comboWithComponent and content build the usual fixture, a two-item combo whose popup
 * component is a 180 by 90 label. Each test stores its frame so that close can dispose it.
 */
package com.daltevex.swing;

import static com.daltevex.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.daltevex.combobox.MComponentPopup;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JMComboBoxTest {

    private JFrame frame;

    @AfterEach
    void close() {
        // The menu selection path is global, so it is cleared first; a path set by one test must
        // not carry into the next.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        dispose(frame);
    }

    /**
     * The first item, "one", is the selection that closePopupAndCancelPopupCloseIt expects to
     * survive.
     */
    private static JMComboBox<String> comboWithComponent(JComponent content) {
        return edt(() -> {
            JMComboBox<String> combo = new JMComboBox<>(new String[] {"one", "two"});
            combo.setPopupComponent(content);
            return combo;
        });
    }

    private static JLabel content() {
        return edt(() -> {
            JLabel label = new JLabel("popup content");
            // This preferred size is the lower bound that
            // popupIsSizedByItsComponentWhenNoSizeIsSet checks.
            label.setPreferredSize(new Dimension(180, 90));
            return label;
        });
    }

    @Test
    void arrowOpensThePopupComponentAtTheSetSize() {
        JLabel content = content();
        JMComboBox<String> combo = comboWithComponent(content);
        run(() -> {
            // An explicit width and height override the content's 180 by 90, so the popup must
            // measure exactly 260 by 140.
            combo.setPopupWidth(260);
            combo.setPopupHeight(140);
        });
        frame = show(combo);
        clickArrow(combo);
        assertTrue(showing(content));
        // The content must sit inside the very MComponentPopup that popup(combo) returns.
        assertSame(popup(combo), edt(() -> SwingUtilities.getAncestorOfClass(MComponentPopup.class, content)));
        assertEquals(new Dimension(260, 140), edt(() -> popup(combo).getSize()));
        clickArrow(combo);
        assertFalse(showing(content), "a second click on the arrow closes it");
    }

    @Test
    void popupIsSizedByItsComponentWhenNoSizeIsSet() {
        JLabel content = content();
        JMComboBox<String> combo = comboWithComponent(content);
        frame = show(combo);
        clickArrow(combo);
        Dimension size = edt(() -> popup(combo).getSize());
        // The check uses at least rather than equals, since the popup may add space around its 180
        // by 90 content.
        assertTrue(size.width >= 180 && size.height >= 90, size.toString());
    }

    @Test
    void draggingTheHandleResizesThePopupAndTheSizeIsRestored() {
        JLabel content = content();
        JMComboBox<String> combo = comboWithComponent(content);
        run(() -> {
            // Resizable makes the handle visible; restorable makes the next opening reuse the
            // dragged size, which the last assert checks.
            combo.setPopupResizable(true);
            combo.setPopupSizeRestorable(true);
        });
        frame = show(combo);
        // The frame is enlarged and its bounds recorded first, so the check further down can prove
        // that dragging the handle never resizes the window.
        run(() -> frame.setSize(500, 400));
        idle();
        Rectangle frameBounds = edt(frame::getBounds);
        clickArrow(combo);
        JComponent handle = edt(() -> (JComponent) de.javasoft.plaf.synthetica.SyntheticaLookAndFeel
                .findComponent("JYComboBox.ResizeHandle", popup(combo)));
        assertTrue(edt(handle::isShowing));
        Dimension before = edt(() -> popup(combo).getSize());

        // the middle of the handle resizes the height only
        drag(handle, 20, 3, 40, 30);
        Dimension middle = edt(() -> popup(combo).getSize());
        assertEquals(before.width, middle.width);
        assertEquals(before.height + 30, middle.height);

        // the right edge resizes both ways
        int w = edt(handle::getWidth);
        // Pressing 4 pixels in from the handle's right end applies both the 40 and the 20.
        drag(handle, w - 4, 3, 40, 20);
        Dimension corner = edt(() -> popup(combo).getSize());
        assertEquals(middle.width + 40, corner.width);
        assertEquals(middle.height + 20, corner.height);
        assertEquals(frameBounds, edt(frame::getBounds), "the window stays as it was");

        // Escape closes the popup so that the reopening can show the size kept from the last drag.
        key(KeyEvent.VK_ESCAPE);
        assertFalse(showing(content));
        clickArrow(combo);
        assertEquals(corner, edt(() -> popup(combo).getSize()), "the dragged size is used again");
    }

    @Test
    void handleIsHiddenUnlessResizable() {
        JLabel content = content();
        JMComboBox<String> combo = comboWithComponent(content);
        frame = show(combo);
        clickArrow(combo);
        // The handle exists even when the popup is not resizable and is only hidden; if
        // findComponent returned null here, isVisible would throw.
        assertFalse(edt(() -> de.javasoft.plaf.synthetica.SyntheticaLookAndFeel
                .findComponent("JYComboBox.ResizeHandle", popup(combo)).isVisible()));
    }

    @Test
    void escapeAndAPressOutsideCloseButAPressInsideKeepsItOpen() {
        JLabel content = content();
        JMComboBox<String> combo = comboWithComponent(content);
        JLabel outside = edt(() -> new JLabel("outside"));
        // The outside label gives a press target in the same window as the combo.
        frame = show(outside, combo);
        clickArrow(combo);
        // The point 10,10 lies inside the 180 by 90 content.
        click(content, 10, 10);
        assertTrue(showing(content), "a press inside keeps it open");
        key(KeyEvent.VK_ESCAPE);
        assertFalse(showing(content), "escape closes it");

        clickArrow(combo);
        assertTrue(showing(content));
        click(outside, 5, 5);
        assertFalse(showing(content), "a press outside closes it");
    }

    @Test
    void windowLosingActivationClosesIt() {
        JLabel content = content();
        JMComboBox<String> combo = comboWithComponent(content);
        frame = show(combo);
        clickArrow(combo);
        assertTrue(showing(content));
        // The second window is placed away from the first, so clicking it deactivates the combo's
        // window.
        JFrame other = edt(() -> {
            JFrame f = new JFrame("other");
            f.setBounds(600, 400, 200, 100);
            f.setVisible(true);
            return f;
        });
        idle();
        click(other.getContentPane());
        try {
            assertFalse(showing(content));
        } finally {
            // close disposes only frame, so this extra window is disposed here even when the
            // assert fails.
            dispose(other);
        }
    }

    @Test
    void nestedPopupClosesFirst() {
        // The inner combo has no popup component, so its list popup opens nested inside the outer
        // combo's component popup.
        JMComboBox<String> inner = edt(() -> new JMComboBox<>(new String[] {"x", "y", "z"}));
        JPanel content = edt(() -> {
            JPanel p = new JPanel();
            p.add(inner);
            p.setPreferredSize(new Dimension(200, 120));
            return p;
        });
        JMComboBox<String> outer = comboWithComponent(content);
        frame = show(outer);
        clickArrow(outer);
        clickArrow(inner);
        JComponent innerList = edt(() -> (JComponent) popup(inner).getList());
        assertTrue(showing(innerList));
        // The first Escape must reach only the innermost popup.
        key(KeyEvent.VK_ESCAPE);
        assertFalse(showing(innerList), "escape closes the nested popup");
        assertTrue(showing(content), "the outer popup stays");
        key(KeyEvent.VK_ESCAPE);
        assertFalse(showing(content));
    }

    @Test
    void listPopupSelectsThePressedItemAndCloses() {
        // Without a popup component the combo shows a plain list popup, reached through
        // popup(combo).getList().
        JMComboBox<String> combo = edt(() -> new JMComboBox<>(new String[] {"one", "two", "three"}));
        frame = show(combo);
        clickArrow(combo);
        JComponent list = edt(() -> (JComponent) popup(combo).getList());
        Rectangle third = edt(() -> popup(combo).getList().getCellBounds(2, 2));
        // Clicks 5 pixels into the middle of row 2, "three".
        click(list, third.x + 5, third.y + third.height / 2);
        assertFalse(showing(list));
        assertEquals("three", edt(combo::getSelectedItem));
    }

    @Test
    void enterAndTabCloseTheListPopup() {
        JMComboBox<String> combo = edt(() -> new JMComboBox<>(new String[] {"one", "two"}));
        frame = show(combo);
        // The list is fetched once before the loop, so the same popup is expected to open again
        // after each key closes it.
        JComponent list = edt(() -> (JComponent) popup(combo).getList());
        for (int key : new int[] {KeyEvent.VK_ENTER, KeyEvent.VK_TAB}) {
            clickArrow(combo);
            assertTrue(showing(list));
            key(key);
            assertFalse(showing(list), KeyEvent.getKeyText(key) + " closes it");
        }
    }

    @Test
    void movingAnAncestorClosesThePopupAndKeepsTheMenuPathWhenAsked() {
        JLabel content = content();
        JMComboBox<String> combo = comboWithComponent(content);
        // Null layouts with explicit bounds let setLocation really move holder, since no layout
        // manager puts it back.
        JPanel holder = edt(() -> {
            JPanel p = new JPanel(null);
            p.setPreferredSize(new Dimension(300, 60));
            combo.setBounds(10, 10, 150, 25);
            p.add(combo);
            return p;
        });
        JPanel inner = edt(() -> {
            JPanel p = new JPanel(null);
            p.setPreferredSize(new Dimension(400, 80));
            holder.setBounds(0, 0, 300, 60);
            p.add(holder);
            return p;
        });
        JMenuBar bar = edt(() -> {
            JMenuBar b = new JMenuBar();
            b.add(new JMenu("menu"));
            return b;
        });
        frame = show(inner);
        run(() -> frame.setJMenuBar(bar));
        idle();

        clickArrow(combo);
        assertTrue(showing(content));
        // holder is an ancestor of the combo, so moving it must close the popup.
        run(() -> holder.setLocation(5, 5));
        idle();
        assertFalse(showing(content), "an ancestor that moves closes it");

        // the path that is left while the popup closes, before Swing's own popup menu clears it
        java.util.List<Integer> pathWhileClosing = new java.util.ArrayList<>();
        run(() -> combo.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
                pathWhileClosing.add(MenuSelectionManager.defaultManager().getSelectedPath().length);
            }

            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
            }
        }));
        // A two-element path of the bar and its menu, so a recorded 2 means the path was kept and
        // 0 means it was cleared.
        MenuElement[] path = edt(() -> new MenuElement[] {bar, (JMenu) bar.getMenu(0)});
        // With the flag false, closing on an ancestor move must leave the path intact, giving [2].
        run(() -> combo.setClearMenuSelectionOnAncestorChange(false));
        clickArrow(combo);
        run(() -> MenuSelectionManager.defaultManager().setSelectedPath(path));
        run(() -> holder.setLocation(8, 8));
        idle();
        assertFalse(showing(content));
        assertEquals(java.util.List.of(2), pathWhileClosing, "the menu path is kept");

        run(() -> combo.setClearMenuSelectionOnAncestorChange(true));
        clickArrow(combo);
        run(() -> MenuSelectionManager.defaultManager().setSelectedPath(path));
        // With the flag true, removing holder closes the popup and clears the path, adding 0 to
        // give [2, 0].
        run(() -> inner.remove(holder));
        idle();
        assertFalse(showing(content), "removing the combo closes it");
        assertEquals(java.util.List.of(2, 0), pathWhileClosing, "the menu path is cleared");
    }

    @Test
    void setItemLeavesTheNewItemAsTheOnlyOneSelected() {
        JMComboBox<String> combo = edt(() -> new JMComboBox<>(new String[] {"one", "three"}));
        // "two" is not in the model, yet afterwards it is the only item.
        run(() -> combo.setItem("two"));
        assertEquals(1, edt(combo::getItemCount));
        assertEquals("two", edt(combo::getItem));
        // Setting the same item again must not add a duplicate, so the count stays 1.
        run(() -> combo.setItem("two"));
        assertEquals(1, edt(combo::getItemCount));
        assertEquals("two", edt(combo::getSelectedItem));
    }

    @Test
    void closePopupAndCancelPopupCloseIt() {
        JLabel content = content();
        JMComboBox<String> combo = comboWithComponent(content);
        frame = show(combo);
        clickArrow(combo);
        run(combo::closePopup);
        idle();
        assertFalse(showing(content));
        clickArrow(combo);
        assertTrue(showing(content));
        // After both closings the selection is still "one", so neither call changes it.
        run(combo::cancelPopup);
        idle();
        assertFalse(showing(content));
        assertEquals("one", edt(combo::getSelectedItem));
    }
}
