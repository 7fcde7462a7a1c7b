/*
 * Supplies a Metal theme that replaces the three primary and three secondary colours and keeps
 * Metal's default black and white. The inherited Metal action installs this theme as current
 * before installing Metal.
 */
package com.daltevex.util.swing.plaf.action;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Installs Metal with a light blue-grey colour theme.
 */
public class DaltevexLightLookAndFeelAction extends MetalLookAndFeelAction {

    public DaltevexLightLookAndFeelAction() {
        // The theme name is null because createTheme is overridden, so the base class's Ocean
        // check is never consulted.
        super("daltevex-light", "Daltevex Light", null);
    }

    @Override
    protected MetalTheme createTheme() {
        return new DefaultMetalTheme() {
            @Override
            public String getName() {
                return "Daltevex Light";
            }

            // Metal takes focus, selection and text highlight colours from the primary values, and
            // control faces and their shadows from the secondary values.
            @Override
            protected ColorUIResource getPrimary1() {
                return new ColorUIResource(0x5A7FA8);
            }

            @Override
            protected ColorUIResource getPrimary2() {
                return new ColorUIResource(0xA9C3E0);
            }

            @Override
            protected ColorUIResource getPrimary3() {
                return new ColorUIResource(0xD6E4F2);
            }

            @Override
            protected ColorUIResource getSecondary1() {
                return new ColorUIResource(0x9AA3AD);
            }

            @Override
            protected ColorUIResource getSecondary2() {
                return new ColorUIResource(0xD2D8DF);
            }

            @Override
            protected ColorUIResource getSecondary3() {
                return new ColorUIResource(0xF2F4F7);
            }
        };
    }
}
