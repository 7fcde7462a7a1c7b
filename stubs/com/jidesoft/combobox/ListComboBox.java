/*
 * Stand-in for JIDE's commercial ListComboBox (not in jide-oss, not served here): a list combo
 * box with the members that MListComboBox calls; items are shown through the converter.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverter;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class ListComboBox extends JComboBox<Object> {

    /** The stand-in's popup always takes the box's width. */
    public void setStretchToFit(boolean stretchToFit) {
    }

    public void setConverter(ObjectConverter converter) {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, converter.toString(value, null), index,
                        isSelected, cellHasFocus);
            }
        });
    }
}
