/*
 * Swing UI delegate that gives a combo box an MComponentPopup instead of the standard list popup,
 * and forwards popup-related property changes of the combo box to that popup. installListeners
 * registers the property listener after the base listeners, and uninstallListeners removes the
 * same instance. createPopup supplies the popup that the listener and getPopup cast.
 */
package com.daltevex.combobox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class BasicJMComboBoxUI extends BasicComboBoxUI {

    private PropertyChangeListener propertyChangeListener;

    public static ComponentUI createUI(JComponent c) {
        return new BasicJMComboBoxUI();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // Each known property name sends its new value to the popup, and other names are ignored.
        // The casts hold only while popup comes from createPopup and the fired values are a
        // JComponent, Integer or Boolean; any other type throws ClassCastException.
        propertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                final String name = evt.getPropertyName();
                if ("popupComponent".equals(name)) {
                    ((MComponentPopup) popup).setPopupComponent((JComponent) evt.getNewValue());
                } else if ("popupWidth".equals(name)) {
                    ((MComponentPopup) popup).setPreferredWidth((Integer) evt.getNewValue());
                } else if ("popupHeight".equals(name)) {
                    ((MComponentPopup) popup).setPreferredHeight((Integer) evt.getNewValue());
                } else if ("popupResizable".equals(name)) {
                    ((MComponentPopup) popup).setResizable((Boolean) evt.getNewValue());
                } else if ("popupSizeRestorable".equals(name)) {
                    ((MComponentPopup) popup).setSizeRestorable((Boolean) evt.getNewValue());
                }
            }
        };
        comboBox.addPropertyChangeListener(propertyChangeListener);
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();
        // Removes the instance saved by installListeners; a listener built anew here would not
        // match, and the old one would stay registered.
        comboBox.removePropertyChangeListener(propertyChangeListener);
    }

    /**
     * Returns null before installUI has created the popup.
     */
    public BasicComboPopup getPopup() {
        return (BasicComboPopup) popup;
    }

    @Override
    protected ComboPopup createPopup() {
        return new MComponentPopup(comboBox);
    }
}
