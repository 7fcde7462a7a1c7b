/*
 * A Synthetica combo UI delegate whose popup is an MComponentPopup and whose popup settings are
 * driven by the combo box's own bound properties. createPopup supplies that popup. A listener
 * added in installListeners forwards later changes of popupComponent, popupWidth, popupHeight,
 * popupResizable and popupSizeRestorable to it, and uninstallListeners removes that listener
 * again.
 */
package com.daltevex.combobox;

import de.javasoft.syntheticaaddons.ui.SyntheticaComboBoxUI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class SyntheticaJMComboBoxUI extends SyntheticaComboBoxUI {

    protected PropertyChangeListener propertyChangeListener;

    /**
     * Factory used by the look and feel's UI lookup; it returns a new delegate for each component,
     * so no state is shared between combo boxes.
     */
    public static ComponentUI createUI(JComponent c) {
        return new SyntheticaJMComboBoxUI();
    }

    protected void installListeners() {
        super.installListeners();
        propertyChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String name = evt.getPropertyName();
                // Each branch casts popup to MComponentPopup, which holds while createPopup is not
                // overridden. The new value must be the JComponent, Integer or Boolean matching
                // the property, or the cast throws.
                if ("popupComponent".equals(name)) {
                    ((MComponentPopup)popup).setPopupComponent((JComponent) evt.getNewValue());
                } else if ("popupWidth".equals(name)) {
                    ((MComponentPopup)popup).setPreferredWidth((Integer) evt.getNewValue());
                } else if ("popupHeight".equals(name)) {
                    ((MComponentPopup)popup).setPreferredHeight((Integer) evt.getNewValue());
                } else if ("popupResizable".equals(name)) {
                    ((MComponentPopup)popup).setResizable((Boolean) evt.getNewValue());
                } else if ("popupSizeRestorable".equals(name)) {
                    ((MComponentPopup)popup).setSizeRestorable((Boolean) evt.getNewValue());
                }
            }
        };
        comboBox.addPropertyChangeListener(propertyChangeListener);
    }

    protected void uninstallListeners() {
        super.uninstallListeners();
        // Removes the listener created in installListeners, so a replaced delegate no longer
        // updates its popup.
        comboBox.removePropertyChangeListener(propertyChangeListener);
    }

    public BasicComboPopup getPopup() {
        // Works only while the popup built by createPopup is a BasicComboPopup.
        return (BasicComboPopup) popup;
    }

    protected ComboPopup createPopup() {
        return new MComponentPopup(comboBox);
    }


}
