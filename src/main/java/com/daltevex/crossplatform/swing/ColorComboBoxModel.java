package com.daltevex.crossplatform.swing;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;

/**
 * A mutable combo box model of colours.
 */
public class ColorComboBoxModel extends DefaultComboBoxModel<Color> {
}
