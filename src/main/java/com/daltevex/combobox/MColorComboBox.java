/*
 * Panel that shows a color-choosing combo box and forwards the MAbstractComboBox calls to it. The
 * constructor builds a non-editable JMComboBox with a JMColorPopupPanel as its popup and a
 * renderer that shortens the text of opaque colors, then adds it as the panel's only child. Each
 * delegating method checks the fields in the order jy, jide, swing and uses the first non-null
 * one. Action listeners pass through a shared WeakActionListeners, so adding and removing must use
 * the same listener object.
 */
package com.daltevex.combobox;

import com.jidesoft.combobox.ColorComboBox;
import com.daltevex.helper.WeakActionListeners;
import com.daltevex.swing.JMColorPopupPanel;
import com.daltevex.swing.JMComboBox;

import com.daltevex.swing.MColorComboBoxRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.OverlayLayout;

public class MColorComboBox extends JPanel implements MAbstractComboBox {

    private ColorComboBox jideComboBox;
    private JComboBox swingComboBox;
    private JMComboBox jyComboBox;
    /**
     * removeActionListener relies on remove(listener) returning the object that addActionListener
     * earlier registered for that listener.
     */
    private final WeakActionListeners actionListeners = new WeakActionListeners();

    public MColorComboBox() {
        // OverlayLayout lets the single child combo box cover the whole panel.
        setLayout(new OverlayLayout(this));
        jyComboBox = new JMComboBox<Color>();
        jyComboBox.setEditable(false);
        final JMColorPopupPanel colorPopup = new JMColorPopupPanel(jyComboBox);
        colorPopup.setNonColorButtonVisible(false);
        colorPopup.setOtherColorButtonVisible(true);
        jyComboBox.setPopupComponent(colorPopup);

        MColorComboBoxRenderer renderer = new MColorComboBoxRenderer(jyComboBox.getRenderer(),
                false, true) {
            @Override
            public Component getListCellRendererComponent(JList<? extends Color> list, Color value, int index, boolean isSelected, boolean cellHasFocus) {
                /* For fully opaque colors, show the text without the alpha value. */
                final Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Text is rewritten only when the base renderer includes alpha. For Color(255,
                // 128, 0) with alpha 255 the label becomes "255, 128, 0"; a translucent color
                // keeps the base text.
                if (value != null && isAlphaValueIncluded()) {
                    if (component instanceof JLabel) {
                        if (value.getAlpha() == 255) {
                            final JLabel label = (JLabel) component;
                            label.setText(colorAsText(value, false, false));
                        }
                    }
                }

                // Being enabled changes only opacity: enabled cells paint white, and disabled
                // cells are transparent so the parent shows through. The cast throws
                // ClassCastException if the base renderer returns a non-JComponent.
                if (jyComboBox.isEnabled()) {
                    ((JComponent)component).setOpaque(true);
                    component.setBackground(Color.white);
                } else {
                    ((JComponent)component).setOpaque(false);
                    component.setBackground(Color.white);

                }

                return component;
            }
        };
        jyComboBox.setRenderer(renderer);

        // jyComboBox was assigned above, so this branch always runs and the others apply only if
        // it were null.
        if (jyComboBox != null) {
            add(jyComboBox);
        } else if (jideComboBox != null) {
            add(jideComboBox);
        } else
            add(swingComboBox);
    }

    /**
     * Examples for Color(255, 128, 0): hexadecimal gives "FFFF8000" with alpha and "FF8000"
     * without, which leaves out the alpha digits. Decimal gives "255, 128, 0", or
     * "255, 128, 0, 255" with alpha.
     */
    static String colorAsText(Color color, boolean hexadecimal, boolean includeAlphaValue) {
        String delimiter = ",";
        String text = null;
        // Masking with 0xFFFFFF drops the alpha byte, and %06X keeps leading zeros, so Color(0, 0,
        // 255) gives "0000FF".
        if (hexadecimal)
            text = includeAlphaValue ? String.format("%08X", color.getRGB()) : String
                    .format("%06X", color.getRGB() & 0xFFFFFF);
        else {
            text = color.getRed() + delimiter + " " + color.getGreen() + delimiter + " "
                    + color.getBlue();
            if (includeAlphaValue)
                text += delimiter + " " + color.getAlpha();
        }
        return text;
    }


    /**
     * Replaces the constructor's renderer, which drops its alpha-text and background handling.
     */
    public void setRenderer(ListCellRenderer listCellRenderer) {
        if (jyComboBox != null) {
            jyComboBox.setRenderer(listCellRenderer);
        } else if (jideComboBox != null)
            jideComboBox.setRenderer(listCellRenderer);
        else
            swingComboBox.setRenderer(listCellRenderer);
    }

    /**
     * Only the JIDE combo supports this; with jyComboBox present, or with only the Swing combo,
     * the call does nothing.
     */
    public void setStretchToFit(boolean stretchToFit) {
        if (jyComboBox == null) {
            if (jideComboBox != null)
                jideComboBox.setStretchToFit(stretchToFit);
        }
    }

    /**
     * Ignored while jyComboBox exists, so that combo stays non-editable as the constructor set it.
     */
    public void setEditable(boolean editable) {
        if (jyComboBox == null) {
            if (jideComboBox != null)
                jideComboBox.setEditable(editable);
            else
                swingComboBox.setEditable(editable);
        }
    }

    @Override
    public void addItemListener(ItemListener listener) {
        if (jyComboBox != null) {
            jyComboBox.addItemListener(listener);
        } else if (jideComboBox != null)
            jideComboBox.addItemListener(listener);
        else
            swingComboBox.addItemListener(listener);
    }

    @Override
    public void removeItemListener(ItemListener listener) {
        if (jyComboBox != null) {
            jyComboBox.removeItemListener(listener);
        } else if (jideComboBox != null)
            jideComboBox.removeItemListener(listener);
        else
            swingComboBox.removeItemListener(listener);
    }

    @Override
    public Object getSelectedItem() {
        if (jyComboBox != null) {
            return jyComboBox.getSelectedItem();
        } else if (jideComboBox != null)
            return jideComboBox.getSelectedItem();
        else
            return swingComboBox.getSelectedItem();
    }

    /**
     * Throws ClassCastException if the selected item is not a Color, for example after
     * setSelectedItem or setModel supplied one.
     */
    public Color getSelectedColor() {
        if (jyComboBox != null) {
            return (Color) jyComboBox.getSelectedItem();
        } else if (jideComboBox != null)
            return jideComboBox.getSelectedColor();
        else
            return (Color) swingComboBox.getSelectedItem();
    }

    /**
     * Items should be Colors, or the casts in getSelectedColor and in the renderer fail.
     */
    @Override
    public void setModel(ComboBoxModel comboBoxModel) {
        if (jyComboBox != null) {
            jyComboBox.setModel(comboBoxModel);
        } else if (jideComboBox != null)
            jideComboBox.setModel(comboBoxModel);
        else
            swingComboBox.setModel(comboBoxModel);
    }

    @Override
    public ComboBoxModel getModel() {
        if (jyComboBox != null) {
            return jyComboBox.getModel();
        } else if (jideComboBox != null)
            return jideComboBox.getModel();
        else
            return swingComboBox.getModel();
    }

    @Override
    public void setSelectedItem(Object item) {
        if (jyComboBox != null) {
            jyComboBox.setSelectedItem(item);
        } else if (jideComboBox != null)
            jideComboBox.setSelectedItem(item);
        else
            swingComboBox.setSelectedItem(item);
    }

    public void setSelectedColor(Color item) {
        if (jyComboBox != null) {
            // Compares by reference, so an equal but distinct Color instance is still set.
            if (jyComboBox.getSelectedItem() != item) {
                // Temporarily make the combo box editable while setting the selection.
                boolean isEditable = jyComboBox.isEditable();
                // A non-editable JComboBox ignores an item that is not in its model, so this lets
                // any color be selected; the previous flag is restored right after.
                jyComboBox.setEditable(true);
                jyComboBox.setSelectedItem(item);
                jyComboBox.setEditable(isEditable);
            }
        } else if (jideComboBox != null) {
            if (jideComboBox.getSelectedColor() != item)
                jideComboBox.setSelectedColor(item);
        } else {
            // This branch does no toggling, so a color missing from the model is ignored while the
            // combo is non-editable.
            swingComboBox.setSelectedItem(item);
        }
    }

    @Override
    public void addActionListener(ActionListener listener) {
        if (jyComboBox != null) {
            // The combo box receives the wrapper from create, bound to this combo box, and not the
            // caller's listener itself.
            jyComboBox.addActionListener(actionListeners.create(listener, jyComboBox));
        } else if (jideComboBox != null)
            jideComboBox.addActionListener(actionListeners.create(listener, jideComboBox));
        else
            swingComboBox.addActionListener(actionListeners.create(listener, swingComboBox));
    }

    @Override
    public void removeActionListener(ActionListener listener) {
        if (jyComboBox != null) {
            // Removes whatever actionListeners.remove returns for this listener, which is why the
            // same object used for adding must be passed.
            jyComboBox.removeActionListener(actionListeners.remove(listener));
        } else if (jideComboBox != null)
            jideComboBox.removeActionListener(actionListeners.remove(listener));
        else
            swingComboBox.removeActionListener(actionListeners.remove(listener));
    }

    @Override
    public Dimension getMinimumSize() {
        // A zero minimum width lets layouts shrink the panel below the combo's natural width,
        // while the height stays as computed.
        Dimension size = super.getMinimumSize();
        size.width = 0;
        return size;
    }
}
