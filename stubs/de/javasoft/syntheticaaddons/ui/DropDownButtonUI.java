/*
 * Stand-in for the drop-down button UI of the Synthetica add-ons (commercial, not served here):
 * the button paints nothing itself; its main and arrow segments paint.
 */
package de.javasoft.syntheticaaddons.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;

public class DropDownButtonUI extends ButtonUI {

    public static ComponentUI createUI(JComponent c) {
        return new DropDownButtonUI();
    }
}
