/*
 * Stand-in for the JYComboBox of the Synthetica add-ons (commercial, not served here): a
 * JComboBox whose item is its selected item.
 */
package de.javasoft.combobox;

import javax.swing.JComboBox;

public class JYComboBox<E> extends JComboBox<E> {

    public JYComboBox() {
    }

    public JYComboBox(E[] items) {
        super(items);
    }

    public Object getItem() {
        return getSelectedItem();
    }
}
