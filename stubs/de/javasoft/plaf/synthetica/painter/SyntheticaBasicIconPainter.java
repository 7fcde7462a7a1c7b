/*
 * Stand-in for Synthetica's icon painter (commercial, not served here): an icon of a fixed size
 * whose paintIcon hands paint2D a Graphics2D moved to the icon's place, at scale 1.
 */
package de.javasoft.plaf.synthetica.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.plaf.synth.SynthContext;

public class SyntheticaBasicIconPainter implements Icon {

    private final int width;
    private final int height;

    public SyntheticaBasicIconPainter(Object painter, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void paint2D(SynthContext sc, Graphics2D g2, float x, float y, float w, float h) {
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.translate(x, y);
            paint2D(null, g2, x, y, getIconWidth(), getIconHeight());
        } finally {
            g2.dispose();
        }
    }

    public float getScale() {
        return 1f;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
