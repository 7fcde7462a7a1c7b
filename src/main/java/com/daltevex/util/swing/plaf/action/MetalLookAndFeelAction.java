/*
 * Installs Metal with a chosen theme. installLookAndFeel first sets the theme from createTheme as
 * current and only then creates the look and feel, because Metal reads its current theme when it
 * is installed. Subclasses override createTheme to supply their own colours.
 */
package com.daltevex.util.swing.plaf.action;

import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.plaf.metal.OceanTheme;

/**
 * Installs Metal with a theme: "ocean" for the Ocean theme, otherwise the plain Metal theme.
 */
public class MetalLookAndFeelAction extends ClassnameLookAndFeelAction {

    private final String theme;

    public MetalLookAndFeelAction() {
        this("metal", "Metal", null);
    }

    public MetalLookAndFeelAction(String name, String label, String theme) {
        super(name, label, MetalLookAndFeel.class.getName());
        this.theme = theme;
    }

    protected MetalTheme createTheme() {
        // Any theme value other than "ocean", null included, gives plain Metal; calling equals on
        // the literal avoids failing on null.
        return "ocean".equals(theme) ? new OceanTheme() : new DefaultMetalTheme();
    }

    @Override
    protected void installLookAndFeel() throws Exception {
        MetalLookAndFeel.setCurrentTheme(createTheme());
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }
}
