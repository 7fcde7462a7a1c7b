/*
 * Stand-in for the combo box add-on of the Synthetica add-ons (commercial, not served here):
 * puts the texts of the colour and font popups into the UI defaults, in plain English.
 */
package de.javasoft.combobox.ui.addons;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.DefaultsList;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class JYComboBoxAddon extends AbstractComponentAddon {

    public JYComboBoxAddon() {
        super("JYComboBox");
    }

    @Override
    protected void addBasicDefaults(LookAndFeelAddons addon, DefaultsList defaults) {
        defaults.add("JYComboBox.colorPopup.noColor", "No color");
        defaults.add("JYComboBox.colorPopup.otherColor", "Other colors...");
        defaults.add("JYComboBox.fontPopup.family", "Family");
        defaults.add("JYComboBox.fontPopup.style", "Style");
        defaults.add("JYComboBox.fontPopup.size", "Size");
        defaults.add("JYComboBox.fontPopup.preview.text", "Preview");
        defaults.add("JYComboBox.fontPopup.preview.string", "AaBbCc 123");
        defaults.add("JYComboBox.fontPopup.approve.text", "OK");
        defaults.add("JYComboBox.fontPopup.approve.mnemonic", "O");
        defaults.add("JYComboBox.fontPopup.cancel.text", "Cancel");
        defaults.add("JYComboBox.fontPopup.cancel.mnemonic", "C");
        defaults.add("JYComboBox.fontPopup.style.plain", "Plain");
        defaults.add("JYComboBox.fontPopup.style.bold", "Bold");
        defaults.add("JYComboBox.fontPopup.style.italic", "Italic");
        defaults.add("JYComboBox.fontPopup.style.boldItalic", "Bold Italic");
    }
}
