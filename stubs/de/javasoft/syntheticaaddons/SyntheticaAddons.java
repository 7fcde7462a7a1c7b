/*
 * Stand-in for the registry of the Synthetica add-ons (commercial, not served here): hands each
 * add-on on to the swingx look-and-feel add-ons.
 */
package de.javasoft.syntheticaaddons;

import org.jdesktop.swingx.plaf.ComponentAddon;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class SyntheticaAddons {

    public static void contribute(ComponentAddon addon) {
        LookAndFeelAddons.contribute(addon);
    }
}
