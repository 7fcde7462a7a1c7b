/*
 * Checks the combo panels and wrappers end to end. Each test builds its component on the event
 * thread through edt, drives it either directly or with real mouse input after show, and asserts
 * on state read back through edt. The frame field holds whatever window a test showed, so close
 * can dispose it after each test.
 */
package com.daltevex.combobox;

import static com.daltevex.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.daltevex.swing.JMComboBox;
import com.daltevex.swing.MColorComboBoxEditor;
import com.daltevex.swing.MComboBox;

import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ComboPanelsTest {

    private JFrame frame;

    @AfterEach
    void close() {
        // Tests that never show a window leave frame null, which dispose skips before waiting for
        // idle.
        dispose(frame);
    }

    @Test
    void mainComboHasARestorableResizablePopupAndTakesNoFocus() {
        MainJYComboBox combo = edt(() -> {
            MainJYComboBox c = new MainJYComboBox();
            for (String item : new String[] {"North", "East", "South", "West"})
                c.addItem(item);
            return c;
        });
        JLabel other = edt(() -> new JLabel("other"));
        frame = show(other, combo);
        // The frame size is fixed and recorded first, so the test can later confirm that resizing
        // the popup leaves the window alone.
        run(() -> frame.setSize(500, 400));
        idle();
        Dimension frameSize = edt(frame::getSize);
        clickArrow(combo);
        MComponentPopup popup = popup(combo);
        JComponent handle = edt(() -> (JComponent) de.javasoft.plaf.synthetica.SyntheticaLookAndFeel
                .findComponent("JYComboBox.ResizeHandle", popup));
        assertTrue(edt(handle::isShowing), "the resize handle shows");
        Dimension before = edt(popup::getSize);
        int w = edt(handle::getWidth);
        // Dragging from 4 pixels inside the handle's right edge by 30 and 25 must grow the popup
        // by exactly that much; a 200 by 100 popup, for example, must become 230 by 125.
        drag(handle, w - 4, 3, 30, 25);
        Dimension dragged = edt(popup::getSize);
        assertEquals(new Dimension(before.width + 30, before.height + 25), dragged);
        assertEquals(frameSize, edt(frame::getSize), "the window keeps its size");
        // Clicking the other label closes the popup. Reopening it must keep the dragged size.
        click(other, 5, 5);
        assertFalse(edt(popup::isShowing));
        clickArrow(combo);
        assertEquals(dragged, edt(popup::getSize), "the dragged size is used again");
        assertNotSame(combo, edt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()));
        assertFalse(edt(combo::isFocusable));
    }

    @Test
    void listComboBoxForwardsToItsComboBox() {
        MListComboBox panel = edt(MListComboBox::new);
        JComboBox<?> inner = edt(() -> (JComboBox<?>) panel.getComponent(0));
        assertTrue(inner instanceof JMComboBox);
        List<String> events = new ArrayList<>();
        ItemListener itemListener = e -> {
            if (e.getStateChange() == ItemEvent.SELECTED)
                events.add("item " + e.getItem());
        };
        ActionListener actionListener = e -> events.add("action " + panel.getSelectedItem());
        run(() -> {
            panel.addItem("one");
            panel.addItem("two");
            panel.addItem("three");
            panel.addItemListener(itemListener);
            panel.addActionListener(actionListener);
            // Selecting index 2 fires the item listener and then the action listener for "three",
            // and selecting "two" does the same. The DESELECTED events are filtered out, which
            // leaves four entries.
            panel.setSelectedIndex(2);
            panel.setSelectedItem("two");
        });
        assertEquals(List.of("item three", "action three", "item two", "action two"), events);
        assertEquals("two", edt(panel::getSelectedItem));
        assertEquals(3, edt(() -> panel.getModel().getSize()));

        run(() -> {
            panel.removeItemListener(itemListener);
            panel.removeActionListener(actionListener);
            // With both listeners removed, selecting index 0 must add nothing, so the count stays
            // at 4.
            panel.setSelectedIndex(0);
        });
        assertEquals(4, events.size(), "removed listeners hear nothing");

        run(() -> panel.setEnabled(false));
        assertFalse(edt(inner::isEnabled));
        assertFalse(edt(panel::isEnabled));
        assertEquals(0, edt(panel::getMinimumSize).width);
        // With three items the valid indexes are 0 to 2, so 3 must fail. The exception reaches
        // assertThrows unwrapped because edt rethrows runtime exceptions as they are.
        assertThrows(IllegalArgumentException.class, () -> run(() -> panel.setSelectedIndex(3)),
                "an index past the last item fails as in JComboBox");
    }

    @Test
    void mComboBoxShowsAJMComboBoxThroughItsLayerAndForwards() {
        MComboBox<String> box = edt(() -> new MComboBox<>(new String[] {"a", "b"}));
        JComboBox<String> view = edt(box::getView);
        assertTrue(view instanceof JMComboBox);
        JLayer<?> layer = edt(() -> (JLayer<?>) box.getComponent(0));
        assertSame(view, edt(layer::getView));
        assertNotNull(edt(layer::getUI), "the combo paints through a layer UI");

        List<Object> actions = new ArrayList<>();
        ActionListener listener = e -> actions.add(box.getSelectedItem());
        JLabel popupComponent = edt(() -> new JLabel("popup"));
        ListCellRenderer<String> renderer = edt(() -> {
            // DefaultListCellRenderer is typed for Object values, so it is cast through the raw
            // type to the String renderer the box takes.
            ListCellRenderer<String> r = (ListCellRenderer) new DefaultListCellRenderer();
            return r;
        });
        run(() -> {
            box.addActionListener(listener);
            box.setSelectedItem("b");
            // setItem leaves "c" as the only item and selects it, as the later item count of 1
            // shows, and the listener records "c". The selection made after the listener is
            // removed records nothing, so exactly "b" and "c" are expected.
            box.setItem("c");
            box.removeActionListener(listener);
            box.setSelectedItem("c");
            box.setPopupComponent(popupComponent);
            box.setRenderer(renderer);
            box.setEditable(true);
        });
        assertEquals(List.of("b", "c"), actions);
        assertEquals(1, edt(view::getItemCount));
        assertEquals("c", edt(view::getSelectedItem));
        assertSame(popupComponent, edt(() -> ((JMComboBox<?>) view).getPopupComponent()));
        assertSame(renderer, edt(box::getRenderer));
        assertTrue(edt(box::isEditable));
        MColorComboBoxEditor editor = edt(() -> new MColorComboBoxEditor(new BasicComboBoxEditor(), null, false, true));
        run(() -> box.setEditor(editor));
        assertSame(editor, edt(box::getEditor));

        frame = show(box);
        clickArrow(box);
        // Clicking the arrow must show the given popup component, and closePopup must hide it once
        // events have settled.
        assertTrue(edt(popupComponent::isShowing));
        run(box::closePopup);
        idle();
        assertFalse(edt(popupComponent::isShowing));
    }

    @Test
    void helperCreatesAPlainComboBoxWithoutSynthetica() {
        JComboBox<String> combo = edt(() -> ComboBoxHelper.instance.<String>createComboBox());
        // Comparing the exact class rejects any subclass of JComboBox; the next line also asserts
        // that Synthetica is not active.
        assertEquals(JComboBox.class, combo.getClass());
        assertFalse(ComboBoxHelper.isSyntheticaActive());
    }
}
