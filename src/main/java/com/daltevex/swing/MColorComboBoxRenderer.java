package com.daltevex.swing;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Decorates the look-and-feel default renderer, adding a color swatch icon and color text while
 * keeping the default styling.
 */
public class MColorComboBoxRenderer implements ListCellRenderer<Color> {

    private ListCellRenderer<? super Color> defaultRenderer;
    private boolean hexadecimal;
    private boolean includeAlphaValue;

    /**
     * Creates a new MColorComboBoxRenderer.
     *
     * @param defaultRenderer The user interface's default list cell renderer
     */
    public MColorComboBoxRenderer(ListCellRenderer<? super Color> defaultRenderer) {
        // Defaults to non-hexadecimal text without the alpha value.
        this(defaultRenderer, false, false);
    }

    /**
     * Creates a new MColorComboBoxRenderer.
     *
     * @param defaultRenderer    The user interface's default list cell renderer
     * @param hexadecimal        <code>true</code> if hexadecimal text should be shown; otherwise <code>false</code>
     * @param includeAlphaValue  <code>true</code> if the alpha value should be part of the text; otherwise
     *                           <code>false</code>
     */
    public MColorComboBoxRenderer(ListCellRenderer<? super Color> defaultRenderer, boolean hexadecimal,
                                  boolean includeAlphaValue) {
        this.defaultRenderer = defaultRenderer;
        this.hexadecimal = hexadecimal;
        this.includeAlphaValue = includeAlphaValue;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Color> list, Color value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // The default renderer may return the same label on every call, so the icon and text are
        // reset each time.
        JLabel l = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A swatch is set even for a null value, so every row keeps the same icon width.
        l.setIcon(new JMColorPopupPanel.ColorIcon(value, SyntheticaLookAndFeel.getInstance().scaleInteger(16), SyntheticaLookAndFeel.getInstance().scaleInteger(12)));
        // A null value is the "no color" entry and shows localized text.
        if (value == null) {
            l.setText(UIManager.getString("JYComboBox.colorPopup.noColor"));
        } else {
            l.setText(MColorPopupPanel.colorAsText(value, hexadecimal, includeAlphaValue));
        }
        return l;
    }

    public boolean isAlphaValueIncluded() {
        return includeAlphaValue;
    }
}
