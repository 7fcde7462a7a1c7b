/*
 * Stand-in for the drop-down button add-on of the Synthetica add-ons (commercial, not served
 * here): maps the "DropDownButtonUI" class ID to DropDownButtonUI in the UI defaults.
 */
package de.javasoft.syntheticaaddons.ui.addons;

import de.javasoft.syntheticaaddons.ui.DropDownButtonUI;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.DefaultsList;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class DropDownButtonAddon extends AbstractComponentAddon {

    public DropDownButtonAddon() {
        super("DropDownButton");
    }

    @Override
    protected void addBasicDefaults(LookAndFeelAddons addon, DefaultsList defaults) {
        defaults.add("DropDownButtonUI", DropDownButtonUI.class.getName());
    }
}
