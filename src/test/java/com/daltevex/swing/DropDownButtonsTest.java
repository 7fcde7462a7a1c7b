/*
 * Tests three drop-down buttons by showing them and clicking: the split DropDownButton with its
 * main and arrow segments, SimpleDropDownButton, and the MDropDownButton wrapper. For
 * DropDownButton the tests check which segment fires the action and which opens the menu, where
 * the menu lands, which properties reach the segments, and the layout inside a toolbar and in
 * right-to-left order. The SimpleDropDownButton tests cover toggling by click and Alt+Down,
 * opening only from the arrow, and how the arrow's position changes the insets. The shared helpers
 * build a two-item menu that records choices, measure screen bounds and make blank icons.
 */
package com.daltevex.swing;

import static com.daltevex.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DropDownButtonsTest {

    /**
     * Set by each test that shows a window; close disposes whichever frame it holds last.
     */
    private JFrame frame;

    @AfterEach
    void close() {
        dispose(frame);
    }

    /**
     * Adds "first" and "second", each recording its own text when chosen, and returns the same
     * menu so it can be used inline; when tests pass their events list, button actions and menu
     * picks land in one ordered list.
     */
    private static JPopupMenu twoItemMenu(JPopupMenu menu, List<String> chosen) {
        for (String text : new String[] {"first", "second"}) {
            JMenuItem item = new JMenuItem(text);
            item.addActionListener(e -> chosen.add(text));
            menu.add(item);
        }
        return menu;
    }

    /**
     * Uses screen coordinates so that the segments and a popup menu in another window can be
     * compared on one scale.
     */
    private static Rectangle screenBounds(JComponent c) {
        return edt(() -> new Rectangle(c.getLocationOnScreen(), c.getSize()));
    }

    /**
     * A blank 16 × 16 image; each call makes a new instance, which the assertSame checks rely on.
     */
    private static Icon icon() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
    }

    @Test
    void dropDownButtonFiresFromItsMainSegmentAndOpensItsMenuFromTheArrow() {
        List<String> events = new ArrayList<>();
        DropDownButton button = edt(() -> new DropDownButton("Drop"));
        run(() -> {
            button.addActionListener(e -> events.add("action"));
            twoItemMenu(button.getPopupMenu(), events);
        });
        frame = show(button);
        JButton main = edt(button::getMainButton);
        JButton arrow = edt(button::getArrowButton);
        assertEquals("Drop", edt(main::getText));
        // In left-to-right order the arrow lies to the right of the main segment.
        assertTrue(screenBounds(arrow).x > screenBounds(main).x, "the arrow follows the main segment");

        click(main);
        assertEquals(List.of("action"), events);
        JPopupMenu menu = edt(button::getPopupMenu);
        // The arrow only opens the menu; the events list must still hold just the main segment's
        // action.
        click(arrow);
        assertTrue(showing(menu));
        assertEquals(List.of("action"), events, "the arrow fires no action");
        // The arrow toggles, so a second click closes the open menu.
        click(arrow);
        assertFalse(showing(menu), "a second click closes the menu");

        click(arrow);
        // Component 1 of the menu is the "second" item.
        click((JComponent) edt(() -> menu.getComponent(1)));
        assertEquals(List.of("action", "second"), events);
        assertFalse(showing(menu));
    }

    @Test
    void dropDownButtonPlacesItsMenu() {
        DropDownButton button = edt(() -> new DropDownButton("A wide drop-down button"));
        JPopupMenu menu = edt(() -> twoItemMenu(button.getPopupMenu(), new ArrayList<>()));
        JComponent spacer = edt(() -> {
            JComponent c = new javax.swing.JLabel(" ");
            c.setPreferredSize(new Dimension(300, 150));
            return c;
        });
        frame = show(spacer, button);
        JButton arrow = edt(button::getArrowButton);
        Rectangle b = screenBounds(button);
        // Each pair is a horizontal and a vertical preference, and the expected menu bounds are
        // measured against the whole button, not the arrow alone.
        int[][] cases = {
            {SwingConstants.LEFT, SwingConstants.BOTTOM},
            {SwingConstants.RIGHT, SwingConstants.BOTTOM},
            {SwingConstants.CENTER, SwingConstants.TOP},
        };
        for (int[] position : cases) {
            run(() -> {
                button.setPreferredHorizontalPopupMenuPosition(position[0]);
                button.setPreferredVerticalPopupMenuPosition(position[1]);
            });
            click(arrow);
            Rectangle m = screenBounds(menu);
            // LEFT lines up the left edges, RIGHT the right edges, and CENTER centres the menu:
            // with the button at x 100 and width 200 and a menu 80 wide, RIGHT gives 220 and
            // CENTER gives 160.
            int x = position[0] == SwingConstants.LEFT ? b.x
                    : position[0] == SwingConstants.RIGHT ? b.x + b.width - m.width : b.x + b.width / 2 - m.width / 2;
            assertEquals(x, m.x, "x for " + position[0]);
            // BOTTOM puts the menu's top at the button's bottom edge, and TOP puts its bottom at
            // the button's top edge.
            assertEquals(position[1] == SwingConstants.BOTTOM ? b.y + b.height : b.y - m.height, m.y);
            // A second arrow click closes the menu before the next case.
            click(arrow);
        }
    }

    @Test
    void dropDownButtonHandsItsPropertiesToItsSegments() {
        DropDownButton button = edt(() -> new DropDownButton(icon()));
        JButton main = edt(button::getMainButton);
        JButton arrow = edt(button::getArrowButton);
        Icon other = icon();
        run(() -> {
            button.setText("text");
            button.setIcon(other);
            button.setForeground(Color.RED);
            button.setEnabled(false);
            button.setFocusable(false);
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
        });
        // Text, icon and foreground set on the whole button reach the main segment.
        assertEquals("text", edt(main::getText));
        assertSame(other, edt(main::getIcon));
        assertEquals(Color.RED, edt(main::getForeground));
        // The arrow segment does not take on the text.
        assertNotEquals("text", edt(arrow::getText));
        // Enabled, focusable, border and content-area settings must reach both segments.
        for (JButton segment : new JButton[] {main, arrow}) {
            assertFalse(edt(segment::isEnabled));
            assertFalse(edt(segment::isFocusable));
            assertFalse(edt(segment::isBorderPainted));
            assertFalse(edt(segment::isContentAreaFilled));
        }
        // The two-argument constructor puts both the text and the icon on the main segment.
        DropDownButton both = edt(() -> new DropDownButton("both", other));
        assertEquals("both", edt(both.getMainButton()::getText));
        assertSame(other, edt(both.getMainButton()::getIcon));
    }

    @Test
    void dropDownButtonBuiltFromAnActionShowsAndFiresIt() {
        List<String> events = new ArrayList<>();
        Icon icon = icon();
        Action action = new AbstractAction("Act", icon) {
            @Override
            public void actionPerformed(ActionEvent e) {
                events.add("performed");
            }
        };
        DropDownButton button = edt(() -> new DropDownButton(action));
        frame = show(button);
        JButton main = edt(button::getMainButton);
        assertEquals("Act", edt(main::getText));
        assertSame(icon, edt(main::getIcon));
        click(main);
        // A single click must perform the action exactly once.
        assertEquals(List.of("performed"), events, "one click performs the action once");
    }

    @Test
    void dropDownButtonInAToolBarAndRightToLeft() {
        DropDownButton button = edt(() -> new DropDownButton("Tool"));
        JToolBar bar = edt(() -> {
            JToolBar b = new JToolBar();
            b.add(button);
            return b;
        });
        frame = show(bar);
        JButton main = edt(button::getMainButton);
        // Both segments sit in one nested toolbar with this name.
        JToolBar nested = edt(() -> (JToolBar) main.getParent());
        assertEquals("DropDownButton.toolBar", edt(nested::getName));
        assertSame(nested, edt(() -> button.getArrowButton().getParent()));
        assertTrue(showing(main));
        assertTrue(edt(main::getWidth) > 0);
        // The first frame is disposed here because close only disposes the frame the field holds
        // at the end.
        dispose(frame);

        DropDownButton rtl = edt(() -> new DropDownButton("Mirrored"));
        frame = show(rtl);
        // The orientation is applied to the button and its layout is redone; idle is called before
        // any bounds are read.
        run(() -> {
            rtl.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            rtl.revalidate();
        });
        idle();
        assertTrue(screenBounds(rtl.getArrowButton()).x < screenBounds(rtl.getMainButton()).x, "the arrow comes first");
        // The right-to-left orientation also reaches the popup menu.
        assertFalse(edt(() -> rtl.getPopupMenu().getComponentOrientation().isLeftToRight()));
    }

    @Test
    void simpleDropDownButtonTogglesItsMenuByClickAndAltDown() {
        List<String> chosen = new ArrayList<>();
        SimpleDropDownButton button = edt(() -> new SimpleDropDownButton("Simple"));
        JPopupMenu menu = edt(() -> twoItemMenu(button.getPopupMenu(), chosen));
        frame = show(button);
        click(button);
        assertTrue(showing(menu));
        click(button);
        assertFalse(showing(menu));

        // Focus is requested first so that the Alt+Down key press reaches the button.
        run(button::requestFocusInWindow);
        idle();
        key(KeyEvent.VK_ALT, KeyEvent.VK_DOWN);
        assertTrue(showing(menu), "Alt+Down opens it");
        // Component 0 is the "first" item.
        click((JComponent) edt(() -> menu.getComponent(0)));
        assertEquals(List.of("first"), chosen);

        // After setPopupMenu, clicks show the new menu and never the old one; the last click
        // closes it again.
        JPopupMenu other = edt(() -> twoItemMenu(new JPopupMenu(), chosen));
        run(() -> button.setPopupMenu(other));
        click(button);
        assertTrue(showing(other), "the new menu replaces the old one");
        assertFalse(showing(menu));
        click(button);
    }

    @Test
    void simpleDropDownButtonOpensOnlyFromItsArrowWhenAsked() {
        SimpleDropDownButton button = edt(() -> new SimpleDropDownButton("Only the arrow"));
        JPopupMenu menu = edt(() -> twoItemMenu(button.getPopupMenu(), new ArrayList<>()));
        // With this set, only clicks on the arrow inside the right inset open the menu.
        run(() -> button.setOpenPopupByArrow(true));
        frame = show(button);
        Dimension size = edt(button::getSize);
        Insets insets = edt(button::getInsets);
        click(button, size.width / 2, size.height / 2);
        assertFalse(showing(menu), "a click beside the arrow opens nothing");
        // This lands 4 pixels into the right inset, where the arrow is; with width 120 and a right
        // inset of 20 it clicks at x 104.
        click(button, size.width - insets.right + 4, size.height / 2);
        assertTrue(showing(menu), "a click on the arrow opens the menu");
    }

    @Test
    void simpleDropDownButtonMovesAndHidesItsArrow() {
        SimpleDropDownButton button = edt(() -> new SimpleDropDownButton("Arrow"));
        SimpleDropDownButton plain = edt(() -> new SimpleDropDownButton("Arrow"));
        frame = show(button, plain);
        run(() -> plain.setArrowVisible(false));
        // The button with its arrow hidden gives the plain insets the other button is measured
        // against.
        Insets none = edt(plain::getInsets);
        Insets right = edt(button::getInsets);
        // On the right, the arrow adds 9 plus a gap of 4, that is 13 pixels.
        assertEquals(none.right + 9 + 4, right.right, "the arrow and its gap take room on the right");
        // Moving the arrow to the left moves the same 13 pixels to the left inset and brings the
        // right inset back to plain.
        run(() -> button.setHorizontalArrowPosition(SwingConstants.LEFT));
        Insets left = edt(button::getInsets);
        assertEquals(none.left + 13, left.left);
        assertEquals(none.right, left.right);
        run(() -> {
            button.setHorizontalArrowPosition(SwingConstants.CENTER);
            button.setVerticalArrowPosition(SwingConstants.BOTTOM);
        });
        // Centred at the bottom, the arrow adds 4 plus 4 pixels to the bottom inset.
        assertEquals(none.bottom + 4 + 4, edt(button::getInsets).bottom);
        run(() -> button.setArrowVisible(false));
        // Hiding the arrow brings every inset back to its plain value.
        assertEquals(none, edt(button::getInsets), "the plain border is back");
    }

    @Test
    void mDropDownButtonShowsTheMenuOfGetPopupMenu() {
        List<String> events = new ArrayList<>();
        MDropDownButton button = edt(() -> new MDropDownButton(new AbstractAction("M") {
            @Override
            public void actionPerformed(ActionEvent e) {
                events.add("action");
            }
        }));
        JPopupMenu menu = edt(() -> twoItemMenu(button.getPopupMenu(), events));
        // The text is set on the wrapper before it is shown, and must appear on its view's main
        // segment.
        run(() -> button.setText("Changed"));
        frame = show(button);
        // The wrapper's view is a DropDownButton, and clicks go to that view's segments.
        DropDownButton view = (DropDownButton) edt(button::getView);
        assertEquals("Changed", edt(view.getMainButton()::getText));
        click(view.getMainButton());
        assertEquals(List.of("action"), events);
        // The arrow opens the menu returned by the wrapper's getPopupMenu, and picking "first"
        // adds to the same ordered list as the action.
        click(view.getArrowButton());
        assertTrue(showing(menu), "the arrow opens the menu of getPopupMenu");
        click((JComponent) edt(() -> menu.getComponent(0)));
        assertEquals(List.of("action", "first"), events);
    }
}
