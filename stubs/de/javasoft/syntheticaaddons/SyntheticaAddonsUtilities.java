/*
 * Stand-in for the utilities of the Synthetica add-ons (commercial, not served here): updates the
 * UI of a component and all its children.
 */
package de.javasoft.syntheticaaddons;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class SyntheticaAddonsUtilities {

    public static void updateChildrenUI(Component c) {
        SwingUtilities.updateComponentTreeUI(c);
    }
}
