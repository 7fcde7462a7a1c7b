package com.daltevex.combobox;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;

/**
 * The combo box calls that the combo panels (MColorComboBox, MListComboBox) forward to whichever
 * combo box they hold.
 */
public interface MAbstractComboBox {

    void addItemListener(ItemListener listener);

    void removeItemListener(ItemListener listener);

    Object getSelectedItem();

    void setSelectedItem(Object item);

    void setModel(ComboBoxModel comboBoxModel);

    ComboBoxModel getModel();

    void addActionListener(ActionListener listener);

    void removeActionListener(ActionListener listener);
}
