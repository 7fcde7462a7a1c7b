package com.daltevex.util.swing.plaf.action;

/**
 * Installs a Synthetica look and feel by its class name, where its library is present.
 */
public class SyntheticaLookAndFeelAction extends ClassnameLookAndFeelAction {

    public SyntheticaLookAndFeelAction(String name, String label, String classname) {
        super(name, label, classname);
    }
}
