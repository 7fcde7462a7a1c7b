package com.daltevex.util.swing.plaf.action;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Installs the look and feel of the given class and updates every root component.
 */
public class ClassnameLookAndFeelAction extends LookAndFeelAction {

    private final String classname;
    private final boolean notForApplet;

    public ClassnameLookAndFeelAction(String name, String label, String classname) {
        this(name, label, classname, false);
    }

    /**
     * @param notForApplet <code>true</code> if the look and feel is not offered to an applet
     */
    public ClassnameLookAndFeelAction(String name, String label, String classname, boolean notForApplet) {
        super(name, label);
        this.classname = classname;
        this.notForApplet = notForApplet;
    }

    @Override
    public String getClassname() {
        return classname;
    }

    /**
     * True when the look and feel class can be loaded here.
     */
    @Override
    public boolean exist() {
        if (notForApplet && isApplet())
            return false;
        try {
            Class.forName(classname, false, ClassnameLookAndFeelAction.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        try {
            installLookAndFeel();
        } catch (Exception e) {
            // the look and feel stays as it was
            System.err.println("Look and feel " + classname + " cannot be installed: " + e);
            return;
        }
        if (rootComponents != null && rootComponents.get() != null) {
            for (Component c : rootComponents.get()) {
                if (c != null)
                    SwingUtilities.updateComponentTreeUI(c);
            }
        }
    }

    protected void installLookAndFeel() throws Exception {
        UIManager.setLookAndFeel(classname);
    }
}
