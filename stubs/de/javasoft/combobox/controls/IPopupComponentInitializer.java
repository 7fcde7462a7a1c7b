/*
 * Stand-in for the popup initializer type of the Synthetica add-ons (commercial, not served
 * here): a popup component that is set up from its combo box each time the popup opens.
 */
package de.javasoft.combobox.controls;

import de.javasoft.combobox.JYComboBox;

public interface IPopupComponentInitializer {

    void initializePopupComponent(JYComboBox comboBox);
}
