/*
 * Exercises the colour-choosing combo boxes and their palette popups from end to end:
 * MColorComboBox, SmallColorJYComboBox, a hand-built editable MComboBox with a colour editor, and
 * the two popup panels JMColorPopupPanel and MColorPopupPanel. The tests build widgets with the
 * statically imported Gui helpers, show some of them in a frame, drive them with mouse and keys,
 * and read state back through edt. The private helpers at the top find the palette list, named
 * buttons, the chooser dialog and its buttons, and render a value the way the box would, so
 * assertions compare what the user sees. The last tests check palette contents, tooltips and the
 * text form of colours without showing any window.
 */
package com.daltevex.swing;

import static com.daltevex.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.daltevex.combobox.MColorComboBox;
import com.daltevex.combobox.SmallColorJYComboBox;
import com.daltevex.crossplatform.swing.ColorComboBoxModel;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ColorChoosingTest {

    /**
     * Every channel of this colour is distinct and non-trivial, so the text forms "255, 128, 0"
     * and "FF8000" show each channel in its own place.
     */
    private static final Color ORANGE = new Color(255, 128, 0);

    /**
     * Set only by tests that call show, and stays null in the palette, text and weak-listener
     * tests, which never open a window.
     */
    private JFrame frame;

    /**
     * Runs after every test, also after a failed assertion, so no window is left over for the next
     * test.
     */
    @AfterEach
    void close() {
        dispose(frame);
    }

    /**
     * Returns the first JList found inside the panel, which is the palette; the cast to a list of
     * Color is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static JList<Color> list(Container panel) {
        return edt(() -> (JList<Color>) SyntheticaLookAndFeel.findComponent(JList.class, panel));
    }

    /**
     * Finds a component by its name, such as "ColorPopupPanel.OtherColorButton", and casts it to a
     * button.
     */
    private static AbstractButton button(Container panel, String name) {
        return edt(() -> (AbstractButton) SyntheticaLookAndFeel.findComponent(name, panel));
    }

    /** Moves the mouse over a cell, then clicks it: the hover highlights, the release commits. */
    private static Color clickCell(JList<Color> list, int index) {
        // Cell bounds are in the list's coordinates, so the move and the click both take the list
        // as their reference.
        Rectangle cell = edt(() -> list.getCellBounds(index, index));
        // The pointer first rests 2 pixels inside the cell's top-left corner, then the click lands
        // in the middle of the same cell.
        move(list, cell.x + 2, cell.y + 2);
        click(list, cell.x + cell.width / 2, cell.y + cell.height / 2);
        // The model value at the index is returned so the caller can compare it with the box's new
        // selection.
        return edt(() -> list.getModel().getElementAt(index));
    }

    /**
     * Asks the combo's own renderer for the display slot, using the Swing index -1 and a throwaway
     * JList, then reads the label text; ORANGE, for example, comes out as "255, 128, 0".
     */
    private static String text(JMComboBox<?> combo, Object value) {
        return edt(() -> {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Component c = ((javax.swing.ListCellRenderer) combo.getRenderer())
                    .getListCellRendererComponent(new JList<>(), value, -1, false, false);
            return ((JLabel) c).getText();
        });
    }

    /**
     * Polls up to 50 times with 100 ms pauses, about five seconds in all, for the first JDialog
     * that is showing, and fails the test if none turns up.
     */
    private static JDialog chooserDialog() {
        for (int i = 0; i < 50; i++) {
            JDialog dialog = edt(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing())
                        return (JDialog) w;
                return null;
            });
            if (dialog != null)
                return dialog;
            robot().delay(100);
        }
        throw new AssertionError("no colour chooser dialog");
    }

    /**
     * Searches the dialog's whole tree for a JButton whose text matches exactly, such as "OK" or
     * "Cancel", and returns null if there is none.
     */
    private static JButton dialogButton(JDialog dialog, String text) {
        return edt(() -> {
            List<Component> all = new ArrayList<>();
            collect(dialog, all);
            for (Component c : all)
                if (c instanceof JButton && text.equals(((JButton) c).getText()))
                    return (JButton) c;
            return null;
        });
    }

    /**
     * Collects depth first, so each component is added before its own children; every Container
     * found, including each JComponent, is searched in turn.
     */
    private static void collect(Container parent, List<Component> all) {
        for (Component c : parent.getComponents()) {
            all.add(c);
            if (c instanceof Container)
                collect((Container) c, all);
        }
    }

    @Test
    void colorComboBoxChoosesFromItsPaletteAndTheColorChooser() {
        // Each action event records the colour selected at that moment, so the list shows the
        // commits in order.
        MColorComboBox box = edt(MColorComboBox::new);
        List<Color> actions = new ArrayList<>();
        ActionListener listener = e -> actions.add(box.getSelectedColor());
        // ORANGE is set before the listener is added, so that first change is never recorded.
        run(() -> {
            box.setSelectedColor(ORANGE);
            box.addActionListener(listener);
        });
        // The box's first child is the inner combo that holds the renderer and the popup.
        JMComboBox<?> inner = edt(() -> (JMComboBox<?>) box.getComponent(0));
        assertEquals("255, 128, 0", text(inner, ORANGE));
        // A colour that is not opaque gets its alpha as a fourth number, here 100.
        assertEquals("255, 128, 0, 100", text(inner, new Color(255, 128, 0, 100)));
        // Even null renders with a ColorIcon swatch.
        assertTrue(edt(() -> ((JLabel) inner.getRenderer().getListCellRendererComponent(new JList<>(), null, -1,
                false, false)).getIcon()) instanceof JMColorPopupPanel.ColorIcon, "the box shows a swatch");

        JMColorPopupPanel panel = edt(() -> (JMColorPopupPanel) inner.getPopupComponent());
        JList<Color> list = list(panel);
        assertEquals(98, edt(() -> list.getModel().getSize()));
        assertEquals(7, edt(panel::getColorRows));
        frame = show(box);

        // Opening the popup and clicking cell 16 must both select the colour and close the popup.
        clickArrow(inner);
        assertTrue(edt(panel::isShowing));
        Color chosen = clickCell(list, 16);
        assertEquals(chosen, edt(box::getSelectedColor));
        assertFalse(edt(panel::isShowing), "choosing a colour closes the popup");

        // This time the pointer only hovers over cell 30 and Enter commits it, with no click on
        // the list.
        clickArrow(inner);
        Rectangle cell = edt(() -> list.getCellBounds(30, 30));
        move(list, cell.x + 3, cell.y + 3);
        key(KeyEvent.VK_ENTER);
        assertEquals(edt(() -> list.getModel().getElementAt(30)), edt(box::getSelectedColor));
        assertFalse(edt(panel::isShowing));
        // The list holds exactly the two commits in order; opening the popup added nothing.
        assertEquals(List.of(chosen, edt(box::getSelectedColor)), actions);

        // The colour is kept so the test can check that the chooser opens on it.
        Color before = edt(box::getSelectedColor);
        clickArrow(inner);
        click(button(panel, "ColorPopupPanel.OtherColorButton"));
        JDialog dialog = chooserDialog();
        JColorChooser chooser = edt(() -> (JColorChooser) SyntheticaLookAndFeel.findComponent(JColorChooser.class, dialog));
        assertEquals(before, edt(chooser::getColor), "the chooser starts from the current colour");
        // The chooser's colour is set directly, and OK then carries MAGENTA into the box.
        run(() -> chooser.setColor(Color.MAGENTA));
        click(dialogButton(dialog, "OK"));
        assertEquals(Color.MAGENTA, edt(box::getSelectedColor));

        // A second chooser is opened and set to CYAN, but Cancel must leave MAGENTA in place.
        clickArrow(inner);
        click(button(panel, "ColorPopupPanel.OtherColorButton"));
        JDialog second = chooserDialog();
        JColorChooser secondChooser = edt(() -> (JColorChooser) SyntheticaLookAndFeel.findComponent(JColorChooser.class, second));
        run(() -> secondChooser.setColor(Color.CYAN));
        click(dialogButton(second, "Cancel"));
        assertEquals(Color.MAGENTA, edt(box::getSelectedColor), "cancel leaves the colour");

        // The listener is removed before RED is set, so the last recorded entry must still be
        // MAGENTA; that also shows the chooser's OK fired an action.
        run(() -> {
            box.removeActionListener(listener);
            box.setSelectedColor(Color.RED);
        });
        assertEquals(Color.RED, edt(box::getSelectedColor));
        assertEquals(Color.MAGENTA, actions.get(actions.size() - 1), "a removed listener hears nothing");
    }

    /**
     * The lambda exists only inside this method and captures just the counter, so once the method
     * returns only the box can keep it reachable; the caller gets back a weak reference alone.
     */
    private static WeakReference<ActionListener> addCountingListener(MColorComboBox box, AtomicInteger count) {
        ActionListener listener = e -> count.incrementAndGet();
        run(() -> box.addActionListener(listener));
        return new WeakReference<>(listener);
    }

    @Test
    void colorComboBoxHoldsItsActionListenersWeakly() {
        MColorComboBox box = edt(MColorComboBox::new);
        JMComboBox<?> inner = edt(() -> (JMComboBox<?>) box.getComponent(0));
        // The inner combo's listener count before the test listener is added is the baseline it
        // must return to.
        int listenersBefore = edt(() -> inner.getActionListeners().length);
        AtomicInteger count = new AtomicInteger();
        WeakReference<ActionListener> listener = addCountingListener(box, count);
        run(() -> box.setSelectedColor(Color.RED));
        assertEquals(1, count.get());
        // Up to 50 rounds of System.gc with 20 ms pauses, ending early once the reference is
        // cleared.
        for (int i = 0; i < 50 && listener.get() != null; i++) {
            System.gc();
            robot().delay(20);
        }
        assertNull(listener.get(), "the combo box does not keep its listener alive");
        // After collection BLUE must reach no listener, so the count stays 1 and the inner combo's
        // listener array shrinks back to its baseline.
        run(() -> box.setSelectedColor(Color.BLUE));
        assertEquals(1, count.get());
        assertEquals(listenersBefore, edt(() -> inner.getActionListeners().length), "the gone listener left");
    }

    @Test
    void smallColorComboBoxHasNoArrowAndAnOptionalNoColorButton() {
        SmallColorJYComboBox combo = edt(SmallColorJYComboBox::new);
        JMColorPopupPanel panel = edt(() -> (JMColorPopupPanel) combo.getPopupComponent());
        ColorComboBoxModel model = edt(ColorComboBoxModel::new);
        run(() -> {
            // The model is swapped in before setItem, so BLUE is stored in the new model.
            combo.setModel(model);
            combo.setItem(Color.BLUE);
        });
        assertSame(model, edt(combo::getModel));
        assertFalse(edt(panel::isNonColorButtonVisible), "null is refused by default");
        // The first JButton inside the combo, its arrow, is hidden by default.
        assertFalse(edt(() -> SyntheticaLookAndFeel.findComponent(JButton.class, combo).isVisible()));
        // No text is shown for the colour until setColorValueVisible(true).
        assertNull(text(combo, Color.BLUE), "the colour value is hidden by default");
        run(() -> combo.setColorValueVisible(true));
        assertEquals("0, 0, 255", text(combo, Color.BLUE));

        // The minimum width is taken while the button is hidden; showing the button must widen it.
        int narrow = edt(combo::getMinimumSize).width;
        run(() -> combo.setButtonVisible(true));
        assertTrue(edt(combo::getMinimumSize).width > narrow, "the button takes room again");

        // Null is allowed before the popup is first opened, so the no-colour button is shown.
        run(() -> combo.setAcceptNullValue(true));
        frame = show(combo);
        // With no arrow, a click anywhere on the box opens the palette.
        click(combo);
        assertTrue(edt(panel::isShowing), "a click on the box opens the palette");
        AbstractButton noColor = button(panel, "ColorPopupPanel.NonColorButton");
        assertTrue(edt(noColor::isShowing));
        assertEquals("No color", edt(noColor::getText));
        // The no-colour button selects null and closes the popup, and null then renders as "No
        // color".
        click(noColor);
        assertNull(edt(combo::getSelectedItem));
        assertFalse(edt(panel::isShowing));
        assertEquals("No color", text(combo, null));

        run(() -> combo.setAcceptNullValue(false));
        assertFalse(edt(panel::isNonColorButtonVisible));
    }

    /**
     * Builds an editable MComboBox by hand: the colour popup, a colour renderer wrapped around the
     * existing renderer, and MColorComboBoxEditor wrapped around the default editor, with
     * acceptNullValue as its last flag. GREEN is the starting item, so a refused entry has a known
     * colour to fall back to.
     */
    private static MComboBox<Color> editableColorBox(boolean acceptNullValue) {
        return edt(() -> {
            MComboBox<Color> box = new MComboBox<>();
            box.setPopupComponent(new MColorPopupPanel(box));
            box.setRenderer(new MColorComboBoxRenderer(box.getRenderer()));
            box.setEditable(true);
            box.setEditor(new MColorComboBoxEditor(box.getEditor(), null, false, acceptNullValue));
            box.setItem(Color.GREEN);
            return box;
        });
    }

    /**
     * Clicks to focus the field, replaces its whole text at once instead of typing key by key, and
     * commits with Enter.
     */
    private static void type(JTextField field, String text) {
        click(field);
        run(() -> field.setText(text));
        key(KeyEvent.VK_ENTER);
    }

    @Test
    void editableColorBoxReadsTypedColorsAndChoosesFromItsPopup() {
        // The two boxes differ only in whether they accept null.
        MComboBox<Color> box = editableColorBox(true);
        MComboBox<Color> strict = editableColorBox(false);
        frame = show(box, strict);
        JTextField field = edt(() -> (JTextField) box.getEditor().getEditorComponent());
        assertEquals("0, 255, 0", edt(field::getText));

        type(field, "0, 0, 255");
        assertEquals(Color.BLUE, edt(box::getSelectedItem));
        // A channel above 255, a colour name and only two numbers are each refused, and the
        // selection stays BLUE.
        for (String wrong : new String[] {"300, 0, 0", "red", "1, 2"}) {
            type(field, wrong);
            assertEquals(Color.BLUE, edt(box::getSelectedItem), wrong + " leaves the colour");
        }
        // Empty text gives null in the box that accepts null.
        type(field, "");
        assertNull(edt(box::getSelectedItem), "empty text gives no colour where null is accepted");

        JTextField strictField = edt(() -> (JTextField) strict.getEditor().getEditorComponent());
        // The strict box refuses empty text and keeps its starting GREEN.
        type(strictField, "");
        assertEquals(Color.GREEN, edt(strict::getSelectedItem), "empty text is refused where null is not accepted");

        // The popup is reached through the box's view, cast to JMComboBox, while clickArrow is
        // given the box itself.
        MColorPopupPanel panel = edt(() -> (MColorPopupPanel) ((JMComboBox<?>) box.getView()).getPopupComponent());
        clickArrow(box);
        assertTrue(edt(panel::isShowing));
        Color chosen = clickCell(list(panel), 5);
        assertEquals(chosen, edt(box::getSelectedItem));
        assertFalse(edt(panel::isShowing));
    }

    @Test
    void jmColorPopupPanelPalettes() {
        JMComboBox<Color> combo = edt(JMComboBox::new);
        JMColorPopupPanel panel = edt(() -> new JMColorPopupPanel(combo));
        Color[] natural = edt(panel::createNaturalColorPalette);
        assertEquals(98, natural.length);
        assertEquals(Color.RED, natural[2]);
        // A new panel starts with the natural palette.
        assertArrayEquals(natural, edt(panel::getColors));

        Color[] web = edt(panel::createWebColorPalette);
        assertEquals(216, web.length);
        // Set.of throws IllegalArgumentException on duplicate elements, so building the set also
        // proves that all 216 colours are distinct.
        assertEquals(216, java.util.Set.of(web).size());
        assertEquals(new Color(0x330000), web[36]);
        assertEquals(Color.WHITE, web[215]);

        Color[] linear = edt(() -> panel.createLinearColorPalette(64));
        assertEquals(35, linear.length);
        assertEquals(new Color(255, 255, 255), linear[4], "row 0 is grey up to 255");
        assertEquals(new Color(128, 0, 0), linear[17], "row 3 is red only");
        run(() -> panel.setColorRows(3));
        assertEquals(3, edt(panel::getColorRows));
        // With three rows set, two base colours give 2 × 3 = 6 variants, and index 1 holds BLUE
        // unchanged.
        Color[] variants = edt(() -> panel.createColorVariants(new Color[] {Color.RED, Color.BLUE}));
        assertEquals(6, variants.length);
        assertEquals(Color.BLUE, variants[1]);
        // setColors replaces the palette, and getColors returns exactly what was set.
        run(() -> panel.setColors(web));
        assertArrayEquals(web, edt(panel::getColors));

        JLabel extra = edt(() -> new JLabel("extra"));
        // The label goes into grid row 2, and the no-colour and other-colour buttons then sit in
        // rows 3 and 4 below it.
        run(() -> panel.insertComponentAt(extra, 2));
        GridBagLayout layout = (GridBagLayout) edt(panel::getLayout);
        assertEquals(2, edt(() -> layout.getConstraints(extra).gridy));
        assertEquals(3, edt(() -> layout.getConstraints(button(panel, "ColorPopupPanel.NonColorButton")).gridy));
        assertEquals(4, edt(() -> layout.getConstraints(button(panel, "ColorPopupPanel.OtherColorButton")).gridy));

        JList<Color> list = list(panel);
        // The default renderer gives six hex digits with no alpha.
        assertEquals("FF0000", tooltip(list, Color.RED));
        // A renderer built with the flags false and true puts the alpha byte first, so RED becomes
        // "FFFF0000".
        run(() -> combo.setRenderer(new MColorComboBoxRenderer(combo.getRenderer(), false, true)));
        assertEquals("FFFF0000", tooltip(list, Color.RED), "the alpha shows where the renderer includes it");
        assertEquals("00000000", tooltip(list, new Color(0, 0, 0, 0)), "leading zeros stay");
        // Wrapping a plain JComboBox renderer with both flags false brings back the six-digit
        // form.
        run(() -> combo.setRenderer(new MColorComboBoxRenderer(new javax.swing.JComboBox<Color>().getRenderer(), false, false)));
        assertEquals("FF0000", tooltip(list, Color.RED));
    }

    @Test
    void mColorPopupPanelPalettes() {
        MComboBox<Color> box = edt(MComboBox<Color>::new);
        MColorPopupPanel panel = edt(() -> new MColorPopupPanel(box));
        // Repeats the palette checks for MColorPopupPanel, the MComboBox counterpart.
        Color[] natural = edt(panel::createNaturalColorPalette);
        assertEquals(98, natural.length);
        assertEquals(Color.RED, natural[2]);
        assertArrayEquals(natural, edt(panel::getColors));
        Color[] web = edt(panel::createWebColorPalette);
        assertEquals(216, java.util.Set.of(web).size());
        assertEquals(new Color(0x330000), web[36]);

        Color[] linear = edt(() -> panel.createLinearColorPalette(64));
        assertEquals(35, linear.length);
        assertEquals(new Color(128, 0, 0), linear[17]);
        run(() -> panel.setColorRows(3));
        assertEquals(3, edt(panel::getColorRows));
        assertEquals(6, edt(() -> panel.createColorVariants(new Color[] {Color.RED, Color.BLUE})).length);
        run(() -> panel.setColors(web));
        assertArrayEquals(web, edt(panel::getColors));

        JLabel extra = edt(() -> new JLabel("extra"));
        run(() -> panel.insertComponentAt(extra, 2));
        GridBagLayout layout = (GridBagLayout) edt(panel::getLayout);
        assertEquals(2, edt(() -> layout.getConstraints(extra).gridy));
        assertEquals(3, edt(() -> layout.getConstraints(button(panel, "ColorPopupPanel.NonColorButton")).gridy));

        JList<Color> list = list(panel);
        assertEquals("FF0000", tooltip(list, Color.RED));
        // Without alpha, transparent black still shows all six zeros.
        assertEquals("000000", tooltip(list, new Color(0, 0, 0, 0)), "leading zeros stay");
        run(() -> box.setRenderer(new MColorComboBoxRenderer(box.getRenderer(), false, true)));
        assertEquals("FFFF0000", tooltip(list, Color.RED));
        // The alpha byte leads: 0x0A, then red 12, green 34, blue 56.
        assertEquals("0A123456", tooltip(list, new Color(0x12, 0x34, 0x56, 0x0A)));
    }

    /**
     * Renders the colour as list row 0 through the palette list's cell renderer and reads its
     * tooltip; the tests read it again after changing the combo's renderer.
     */
    private static String tooltip(JList<Color> list, Color color) {
        return edt(() -> ((JComponent) list.getCellRenderer().getListCellRendererComponent(list, color, 0, false,
                false)).getToolTipText());
    }

    @Test
    void colorTextRoundTripsAndBadTextIsRefused() throws ParseException {
        // Colour to text and back, with the alpha flag true, must give an equal colour, including
        // the alpha 4 of the second colour.
        for (Color color : new Color[] {ORANGE, new Color(1, 2, 3, 4)}) {
            assertEquals(color, MColorPopupPanel.parseColor(MColorPopupPanel.colorAsText(color, false, true), true));
            assertEquals(color, JMColorPopupPanel.parseColor(JMColorPopupPanel.colorAsText(color, false, true), true));
        }
        // In these calls the second flag picks hex over decimal and the third adds the alpha.
        assertEquals("255, 128, 0", MColorPopupPanel.colorAsText(ORANGE, false, false));
        assertEquals("FF8000", MColorPopupPanel.colorAsText(ORANGE, true, false));
        assertEquals("FFFF8000", JMColorPopupPanel.colorAsText(ORANGE, true, true));
        Color clear = new Color(0, 0, 0, 0);
        Color faint = new Color(0x12, 0x34, 0x56, 0x0A);
        // Transparent black keeps every zero, with six digits without alpha and eight with it.
        for (boolean alpha : new boolean[] {false, true}) {
            assertEquals(alpha ? "00000000" : "000000", MColorPopupPanel.colorAsText(clear, true, alpha), "leading zeros stay");
            assertEquals(alpha ? "00000000" : "000000", JMColorPopupPanel.colorAsText(clear, true, alpha));
        }
        assertEquals("0A123456", MColorPopupPanel.colorAsText(faint, true, true));
        assertEquals("0A123456", JMColorPopupPanel.colorAsText(faint, true, true));
        // Spaces around and between the numbers are allowed.
        assertEquals(ORANGE, MColorPopupPanel.parseColor(" 255 ,128, 0 ", false));
        // A wrong count of numbers, a value outside 0 to 255, or non-numeric text each throw
        // ParseException; without the alpha flag, four numbers are also refused.
        for (String bad : new String[] {"1, 2", "1, 2, 3, 4", "256, 0, 0", "-1, 0, 0", "a, b, c"}) {
            assertThrows(ParseException.class, () -> MColorPopupPanel.parseColor(bad, false), bad);
            assertThrows(ParseException.class, () -> JMColorPopupPanel.parseColor(bad, false), bad);
        }
        // With the alpha flag on, three numbers are too few.
        assertThrows(ParseException.class, () -> MColorPopupPanel.parseColor("1, 2, 3", true));
    }
}
