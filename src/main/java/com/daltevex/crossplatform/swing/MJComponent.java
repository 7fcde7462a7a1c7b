package com.daltevex.crossplatform.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Component base that holds the rendering hints shared by the library's components.
 */
public class MJComponent extends JComponent {

    /**
     * Turns on antialiasing for shapes and text. Graphics that are not a Graphics2D are left as
     * they are.
     */
    public static void configureRenderingHints(Graphics g) {
        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
    }
}
