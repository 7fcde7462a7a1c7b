/*
 * Stand-in for Synthetica's combo box UI (commercial, not served here): the basic combo box UI.
 */
package de.javasoft.syntheticaaddons.ui;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class SyntheticaComboBoxUI extends BasicComboBoxUI {
}
