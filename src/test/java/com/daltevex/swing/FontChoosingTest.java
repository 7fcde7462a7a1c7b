/*
 * Drives a JMComboBox whose popup component is a JMFontPopupPanel through real clicks, keys and
 * drags. The tests check the panel's preview font, its family and style combos, its size spinner,
 * its OK and Cancel mnemonics, the preview's share of a resized popup, and the static text
 * conversions of fonts. Each test builds a fresh combo and frame through showFontCombo, and close
 * disposes that frame after each test. Swing state is read and changed only inside edt and run
 * calls. open needs the combo and panel that showFontCombo stored, so it must come after it.
 */
package com.daltevex.swing;

import static com.daltevex.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.daltevex.combobox.MComponentPopup;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboPopup;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FontChoosingTest {

    /**
     * Held so that close can dispose it; a test that shows a second frame disposes the first
     * itself before this field is overwritten.
     */
    private JFrame frame;
    private JMComboBox<Font> combo;
    private JMFontPopupPanel panel;

    @AfterEach
    void close() {
        dispose(frame);
    }

    /**
     * Sets the item only when one is given, so passing null leaves the combo without an item; the
     * test that does so expects the preview to start from Label.font.
     */
    private void showFontCombo(Font item) {
        combo = edt(JMComboBox::new);
        panel = edt(() -> new JMFontPopupPanel(combo));
        run(() -> {
            combo.setPopupComponent(panel);
            if (item != null)
                combo.setItem(item);
        });
        frame = show(combo);
    }

    /**
     * Clicks 6 pixels in from the right edge at mid height, e.g. x=94, y=12 on a 100 by 25 combo.
     * The assert stops the test at once if the popup did not open, so later steps never run
     * against a closed panel.
     */
    private void open() {
        Dimension size = edt(combo::getSize);
        click(combo, size.width - 6, size.height / 2);
        assertTrue(edt(panel::isShowing));
    }

    /**
     * Reads the panel's preview rather than the combo's item, so it shows edits that OK has not
     * yet applied.
     */
    private Font preview() {
        return edt(() -> panel.previewPanel.getPreviewFont());
    }

    private static void assertFont(String family, int style, int size, Font font) {
        assertEquals(family, font.getFamily());
        assertEquals(style, font.getStyle());
        assertEquals(size, font.getSize());
    }

    /**
     * Scans only the panel's direct children in component order; the tests take index 0 as the
     * family combo and 1 as the style combo, so that order must match the order in which the panel
     * adds them.
     */
    private List<JComboBox<?>> combos() {
        return edt(() -> {
            List<JComboBox<?>> combos = new ArrayList<>();
            for (Component c : panel.getComponents())
                if (c instanceof JComboBox)
                    combos.add((JComboBox<?>) c);
            return combos;
        });
    }

    @Test
    void openingStartsThePreviewFromTheItemOrTheLabelFont() {
        showFontCombo(new Font(Font.SERIF, Font.BOLD, 10));
        assertTrue(edt(combo::isPopupResizable), "the panel makes the popup resizable");
        open();
        assertFont(Font.SERIF, Font.BOLD, 10, preview());
        // Escape closes the first popup before its frame is disposed; the next showFontCombo
        // replaces frame, so close disposes only the second one.
        key(KeyEvent.VK_ESCAPE);
        dispose(frame);

        showFontCombo(null);
        open();
        Font label = UIManager.getFont("Label.font");
        assertFont(label.getFamily(), label.getStyle(), label.getSize(), preview());
    }

    @Test
    void familyStyleAndSizeEachChangeThePreviewAndKeepTheOthers() {
        showFontCombo(new Font(Font.SERIF, Font.PLAIN, 14));
        open();
        JComboBox<?> family = combos().get(0);
        JComboBox<?> style = combos().get(1);

        // the family list drops below the popup; choosing from it keeps the popup open
        Dimension familySize = edt(family::getSize);
        click(family, familySize.width - 6, familySize.height / 2);
        // BasicComboBoxUI exposes its popup as accessible child 0, which is how the family list is
        // reached; the cast fails under a UI that puts anything else there.
        BasicComboPopup familyPopup = edt(() -> (BasicComboPopup) family.getUI().getAccessibleChild(family, 0));
        JList<?> familyList = edt(familyPopup::getList);
        // The last visible row needs no scrolling, and chosen is read back from the same index, so
        // the test does not depend on which font families are installed.
        int index = edt(() -> familyList.getLastVisibleIndex());
        Rectangle cell = edt(() -> familyList.getCellBounds(index, index));
        // The pointer reaches the cell before the press, as a real user's would.
        move(familyList, cell.x + 5, cell.y + 2);
        click(familyList, cell.x + 5, cell.y + cell.height / 2);
        String chosen = (String) edt(() -> family.getItemAt(index));
        assertTrue(edt(panel::isShowing), "choosing a family keeps the font popup open");
        assertFont(chosen, Font.PLAIN, 14, preview());

        // Style items are the Font style constants, so BOLD | ITALIC is 1 | 2 = 3.
        run(() -> style.setSelectedItem(Font.BOLD | Font.ITALIC));
        assertFont(chosen, Font.BOLD | Font.ITALIC, 14, preview());
        // Asks the style renderer directly, with a fresh JList and index 0, which text it shows
        // for value 3, independently of any open popup.
        assertEquals("Bold Italic", edt(() -> ((javax.swing.JLabel) ((javax.swing.ListCellRenderer) style.getRenderer())
                .getListCellRendererComponent(new JList<>(), Font.BOLD | Font.ITALIC, 0, false, false)).getText()));

        // findComponent walks the descendants depth first, so this is the first JSpinner inside
        // the panel, the size spinner.
        JSpinner size = edt(() -> (JSpinner) SyntheticaLookAndFeel.findComponent(JSpinner.class, panel));
        run(() -> size.setValue(30));
        assertFont(chosen, Font.BOLD | Font.ITALIC, 30, preview());
        run(() -> size.setValue(256));
        // A null next value means the spinner's model has nothing past 256; the same check at 4
        // below marks the lower bound.
        assertNull(edt(size::getNextValue), "sizes stop at 256");
        run(() -> size.setValue(4));
        assertNull(edt(size::getPreviousValue), "sizes start at 4");
    }

    @Test
    void okPutsThePreviewIntoTheComboAndCancelLeavesIt() {
        showFontCombo(new Font(Font.SERIF, Font.PLAIN, 14));
        open();
        JSpinner size = edt(() -> (JSpinner) SyntheticaLookAndFeel.findComponent(JSpinner.class, panel));
        run(() -> size.setValue(20));
        // Alt+C and Alt+O use the Cancel and OK mnemonics from the JYComboBox.fontPopup defaults.
        key(KeyEvent.VK_ALT, KeyEvent.VK_C);
        assertFalse(edt(panel::isShowing), "Cancel closes the popup");
        assertFont(Font.SERIF, Font.PLAIN, 14, (Font) edt(combo::getItem));

        open();
        // Reopening starts again from the combo's item, 14, not from the 20 that the cancelled
        // edit left in the spinner.
        assertFont(Font.SERIF, Font.PLAIN, 14, preview());
        run(() -> size.setValue(22));
        key(KeyEvent.VK_ALT, KeyEvent.VK_O);
        assertFalse(edt(panel::isShowing), "OK closes the popup");
        // OK replaces the combo's item instead of adding one, so the count stays 1.
        assertEquals(1, edt(combo::getItemCount));
        assertFont(Font.SERIF, Font.PLAIN, 22, (Font) edt(combo::getItem));
    }

    @Test
    void thePreviewTakesTheRoomOfAResizedPopup() {
        showFontCombo(null);
        open();
        // The resize handle belongs to the popup rather than to the panel, so it is looked up by
        // name under the panel's MComponentPopup ancestor.
        JComponent handle = edt(() -> (JComponent) SyntheticaLookAndFeel.findComponent("JYComboBox.ResizeHandle",
                (java.awt.Container) SwingUtilities.getAncestorOfClass(MComponentPopup.class, panel)));
        int before = edt(() -> panel.previewPanel.getHeight());
        // A 40 pixel drag downwards must grow the preview by exactly 40, so the panel's layout
        // gives all extra height to the preview.
        drag(handle, 30, 3, 0, 40);
        assertEquals(before + 40, edt(() -> panel.previewPanel.getHeight()));
    }

    @Test
    void fontTextRoundTripsAndBadTextIsRefused() throws ParseException {
        Font font = new Font(Font.SERIF, Font.BOLD | Font.ITALIC, 12);
        // Text takes the form family, style name, size.
        assertEquals("Serif, Bold Italic, 12", JMFontPopupPanel.fontAsText(font));
        assertEquals(font, JMFontPopupPanel.parseFont(JMFontPopupPanel.fontAsText(font)));
        assertEquals("", JMFontPopupPanel.fontAsText(null));
        // Styles 0 to 3 are PLAIN, BOLD, ITALIC and BOLD | ITALIC, and each must survive the round
        // trip.
        for (int style = 0; style < 4; style++)
            assertEquals(style, JMFontPopupPanel.parseFontStyle(JMFontPopupPanel.fontStyleAsText(style)));
        assertEquals(Font.BOLD, JMFontPopupPanel.parseFontStyle("BOLD"));
        // An unknown style name falls back to PLAIN instead of throwing.
        assertEquals(Font.PLAIN, JMFontPopupPanel.parseFontStyle("heavy"));
        // These are, in order, a size below 4, a size above 256, a missing size, an extra field
        // and a size that is not a number; the bad text doubles as the failure message.
        for (String bad : new String[] {"Serif, Bold, 3", "Serif, Bold, 257", "Serif, Bold", "Serif, Bold, 12, 1",
                "Serif, Bold, big"})
            assertThrows(ParseException.class, () -> JMFontPopupPanel.parseFont(bad), bad);
    }
}
