/*
 * Checks LookAndFeelAction's predefined actions. The tests cover how findLookAndFeelAction maps
 * names to actions, how performing an action installs its look and feel or Metal theme and updates
 * the root components it was given, and how a component popup is sized after a switch. They also
 * check that an action whose class is absent leaves the current look and feel in place, and how
 * the MetabolicInsight action mirrors its base action. restore reinstalls Metal with the Ocean
 * theme after every test, because each action changes global UIManager state that later tests
 * read.
 */
package com.daltevex.util.swing.plaf.action;

import static com.daltevex.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.daltevex.swing.DropDownButton;
import com.daltevex.swing.JMComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LookAndFeelActionTest {

    @AfterEach
    void restore() throws Exception {
        run(() -> {
            // Metal reads the current theme when it is installed, so the theme is set first.
            MetalLookAndFeel.setCurrentTheme(new OceanTheme());
            try {
                UIManager.setLookAndFeel(new MetalLookAndFeel());
            } catch (Exception e) {
                // The checked exception is rethrown unchecked, so a failed restore still fails the
                // run.
                throw new IllegalStateException(e);
            }
        });
    }

    private static void perform(LookAndFeelAction action) {
        // Calls actionPerformed directly, with the action as source and a null command, instead of
        // going through a button.
        run(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
    }

    private static LookAndFeel current() {
        return UIManager.getLookAndFeel();
    }

    @Test
    void findsTheFirstExistingActionOfAName() {
        // "metal" yields DALTEVEX rather than METAL, so when several actions share a name the
        // first existing one is returned.
        assertSame(LookAndFeelAction.DALTEVEX, LookAndFeelAction.findLookAndFeelAction("metal", false));
        assertSame(LookAndFeelAction.OCEAN, LookAndFeelAction.findLookAndFeelAction("ocean", false));
        assertSame(LookAndFeelAction.MOTIF, LookAndFeelAction.findLookAndFeelAction("motif", true));
        assertSame(LookAndFeelAction.NIMBUS, LookAndFeelAction.findLookAndFeelAction("nimbus", false));
        assertNull(LookAndFeelAction.findLookAndFeelAction("no-such-look", false));
        // A name whose action has no class on the classpath gives null, just like an unknown name.
        assertNull(LookAndFeelAction.findLookAndFeelAction("synthetica", false), "its class is missing here");
        assertNull(LookAndFeelAction.findLookAndFeelAction("flat-light", false));
        assertFalse(LookAndFeelAction.SYNTHETICA_STANDARD.exist());
    }

    @Test
    void performingInstallsTheLookAndFeelAndUpdatesTheRootComponents() {
        JButton supplied = edt(JButton::new);
        JButton iterated = edt(JButton::new);
        JPanel given = edt(() -> {
            JPanel p = new JPanel();
            p.add(new JLabel("label"));
            return p;
        });
        JMComboBox<String> combo = edt(() -> new JMComboBox<>(new String[] {"a"}));
        DropDownButton dropDown = edt(() -> new DropDownButton("drop"));
        run(() -> {
            given.add(combo);
            given.add(dropDown);
        });

        // setRootComponents is tried with a single component, a supplier, a list and, in a later
        // test, a frame; each must be updated by the matching action.
        LookAndFeelAction.MOTIF.setRootComponents(given);
        perform(LookAndFeelAction.MOTIF);
        assertEquals("com.sun.java.swing.plaf.motif.MotifLookAndFeel", current().getClass().getName());
        assertEquals("motif", LookAndFeelAction.getCurrentLookAndFeelName());
        assertTrue(edt(() -> ((JLabel) given.getComponent(0)).getUI().getClass().getName()).contains("Motif"),
                "the given component follows");
        // Under Motif the combo keeps its BasicJMComboBoxUI, and the popup texts and
        // DropDownButtonUI stay in the UI defaults after the switch.
        assertTrue(edt(() -> combo.getUI().getClass().getSimpleName()).startsWith("BasicJMComboBoxUI"));
        assertEquals("No color", UIManager.getString("JYComboBox.colorPopup.noColor"), "the popups keep their texts");
        assertNotNull(UIManager.get("DropDownButtonUI"));

        LookAndFeelAction.OCEAN.setRootComponents(() -> List.<Component>of(supplied));
        perform(LookAndFeelAction.OCEAN);
        // OCEAN installs Metal with the Ocean theme and reports its name as "metal".
        assertTrue(current() instanceof MetalLookAndFeel);
        assertTrue(MetalLookAndFeel.getCurrentTheme() instanceof OceanTheme);
        assertTrue(edt(() -> supplied.getUI().getClass().getName()).contains("Metal"), "the supplied component follows");
        assertEquals("metal", LookAndFeelAction.getCurrentLookAndFeelName());

        LookAndFeelAction.METAL.setRootComponents(List.<Component>of(iterated));
        perform(LookAndFeelAction.METAL);
        // METAL installs Metal with the default theme instead of Ocean.
        assertEquals(DefaultMetalTheme.class, MetalLookAndFeel.getCurrentTheme().getClass());
        assertTrue(edt(() -> iterated.getUI().getClass().getName()).contains("Metal"), "the iterated component follows");

        LookAndFeelAction.NIMBUS.setRootComponents(supplied);
        perform(LookAndFeelAction.NIMBUS);
        assertEquals("nimbus", LookAndFeelAction.getCurrentLookAndFeelName());
        assertTrue(edt(() -> supplied.getUI().getClass().getName()).contains("Synth"), "the component follows Nimbus");

        // The dark and light actions are told apart by the red channel of Panel.background: below
        // 100 counts as dark, above 200 as light.
        perform(LookAndFeelAction.DALTEVEX_DARK);
        assertTrue(MetalLookAndFeel.getCurrentTheme().getName().contains("Dark"));
        assertTrue(UIManager.getColor("Panel.background").getRed() < 100, "dark surfaces");
        perform(LookAndFeelAction.DALTEVEX_LIGHT);
        assertTrue(MetalLookAndFeel.getCurrentTheme().getName().contains("Light"));
        assertTrue(UIManager.getColor("Panel.background").getRed() > 200, "light surfaces");
        // DALTEVEX puts the default Metal theme back.
        perform(LookAndFeelAction.DALTEVEX);
        assertEquals(DefaultMetalTheme.class, MetalLookAndFeel.getCurrentTheme().getClass());
    }

    @Test
    void popupsKeepTheirSizeUnderTheNewLookAndFeel() {
        JLabel content = edt(() -> {
            JLabel label = new JLabel("content");
            label.setPreferredSize(new java.awt.Dimension(150, 80));
            return label;
        });
        JMComboBox<String> combo = edt(() -> new JMComboBox<>(new String[] {"a"}));
        run(() -> combo.setPopupComponent(content));
        javax.swing.JFrame frame = show(combo);
        try {
            // The frame is passed as the root, so the combo is updated before its popup first
            // opens under Motif.
            LookAndFeelAction.MOTIF.setRootComponents(frame);
            perform(LookAndFeelAction.MOTIF);
            idle();
            java.awt.Dimension size = edt(combo::getSize);
            click(combo, size.width - 6, size.height / 2);
            assertTrue(edt(content::isShowing));
            // An extent equal to the content's preferred 150 by 80 means the viewport clips
            // nothing.
            assertEquals(new java.awt.Dimension(150, 80),
                    edt(() -> ((javax.swing.JViewport) content.getParent()).getExtentSize()), "the whole content shows");
        } finally {
            dispose(frame);
        }
    }

    @Test
    void anActionWhoseClassIsMissingLeavesTheLookAndFeel() {
        LookAndFeel before = current();
        assertFalse(LookAndFeelAction.FLAT_LIGHT.exist());
        perform(LookAndFeelAction.FLAT_LIGHT);
        // The very same LookAndFeel instance must remain, so the action does not even reinstall
        // the current one.
        assertSame(before, current());
    }

    @Test
    void metabolicInsightFollowsItsBaseAction() {
        LookAndFeelAction action = LookAndFeelAction.METABOLICINSIGHT;
        assertEquals("metabolicinsight", action.getName());
        // The action's existence and class name follow SYNTHETICA_SILVERMOON, yet
        // findLookAndFeelAction does not return it for its own name.
        assertEquals(LookAndFeelAction.SYNTHETICA_SILVERMOON.exist(), action.exist());
        assertEquals(LookAndFeelAction.SYNTHETICA_SILVERMOON.getClassname(), action.getClassname());
        assertNull(LookAndFeelAction.findLookAndFeelAction("metabolicinsight", false));

        // Built on MOTIF, the action installs Motif's class and updates its own root label.
        MetabolicInsightLookAndFeelAction onMotif = new MetabolicInsightLookAndFeelAction(LookAndFeelAction.MOTIF);
        JLabel label = edt(JLabel::new);
        onMotif.setRootComponents(label);
        perform(onMotif);
        assertEquals(LookAndFeelAction.MOTIF.getClassname(), current().getClass().getName());
        assertTrue(edt(() -> label.getUI().getClass().getName()).contains("Motif"), "its own root components follow");
    }
}
