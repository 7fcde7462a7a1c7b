/*
 * Picks the combo box class by the installed look and feel through one shared instance: a
 * JMComboBox under Synthetica, a plain JComboBox otherwise.
 */
package com.daltevex.combobox;

import com.daltevex.swing.JMComboBox;

import javax.swing.JComboBox;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 *  Creates a combobox from JY or from Swing depending on whether Synthetica is used.
 */
public class ComboBoxHelper {

    public static ComboBoxHelper instance = new ComboBoxHelper();

    private ComboBoxHelper() {
    }

    public <E> JComboBox<E> createComboBox() {
        if (isSyntheticaActive())
            return new JMComboBox<E>();
        else
            return new JComboBox<>();

    }

    public static boolean isSyntheticaActive() {
        final LookAndFeel laf = UIManager.getLookAndFeel();
        // Any class in the Synthetica package counts, and no look and feel at all counts as
        // inactive.
        return laf != null && laf.getClass().getName().startsWith("de.javasoft.plaf.synthetica");
    }
}
