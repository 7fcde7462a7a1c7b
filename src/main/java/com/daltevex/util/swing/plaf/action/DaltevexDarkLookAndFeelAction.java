/*
 * Supplies a Metal theme whose primary, secondary, black and white colours are all replaced. The
 * inherited Metal action sets this theme as current before installing Metal, so the colours appear
 * when the action is performed.
 */
package com.daltevex.util.swing.plaf.action;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Installs Metal with a dark colour theme: dark surfaces and light text.
 */
public class DaltevexDarkLookAndFeelAction extends MetalLookAndFeelAction {

    public DaltevexDarkLookAndFeelAction() {
        // The theme name is null because createTheme is overridden here, so the base class's
        // choice between Ocean and plain Metal is never consulted.
        super("daltevex-dark", "Daltevex Dark", null);
    }

    @Override
    protected MetalTheme createTheme() {
        return new DefaultMetalTheme() {
            @Override
            public String getName() {
                return "Daltevex Dark";
            }

            @Override
            protected ColorUIResource getPrimary1() {
                return new ColorUIResource(0x8FB4E0);
            }

            @Override
            protected ColorUIResource getPrimary2() {
                return new ColorUIResource(0x4A6A90);
            }

            @Override
            protected ColorUIResource getPrimary3() {
                return new ColorUIResource(0x34506E);
            }

            @Override
            protected ColorUIResource getSecondary1() {
                return new ColorUIResource(0x7A7F86);
            }

            @Override
            protected ColorUIResource getSecondary2() {
                return new ColorUIResource(0x4B5058);
            }

            @Override
            protected ColorUIResource getSecondary3() {
                return new ColorUIResource(0x33373D);
            }

            // Metal derives text and control text colours from the theme's black and window
            // backgrounds from its white. Overriding these two as well is what gives light text on
            // dark surfaces; the light theme leaves both at Metal's defaults.
            @Override
            protected ColorUIResource getBlack() {
                return new ColorUIResource(0xE6E6E6);
            }

            @Override
            protected ColorUIResource getWhite() {
                return new ColorUIResource(0x24272B);
            }
        };
    }
}
