/*
 * Stand-in for JIDE's commercial ColorComboBox (not in jide-oss, not served here): a combo box
 * of colours with the members that MColorComboBox calls.
 */
package com.jidesoft.combobox;

import java.awt.Color;

import javax.swing.JComboBox;

public class ColorComboBox extends JComboBox<Color> {

    /** The stand-in's popup always takes the box's width. */
    public void setStretchToFit(boolean stretchToFit) {
    }

    public Color getSelectedColor() {
        return (Color) getSelectedItem();
    }

    public void setSelectedColor(Color color) {
        setSelectedItem(color);
    }
}
