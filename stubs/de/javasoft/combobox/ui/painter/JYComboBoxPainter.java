/*
 * Stand-in for the combo box painter of the Synthetica add-ons (commercial, not served here):
 * paints the popup's resize handle as two grey lines.
 */
package de.javasoft.combobox.ui.painter;

import de.javasoft.plaf.synthetica.SyntheticaState;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class JYComboBoxPainter {

    private static final JYComboBoxPainter INSTANCE = new JYComboBoxPainter();

    public static JYComboBoxPainter getInstance() {
        return INSTANCE;
    }

    public void paintResizeHandle(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
        g.setColor(Color.GRAY);
        g.drawLine(x + 1, y + h / 2 - 1, x + w - 2, y + h / 2 - 1);
        g.drawLine(x + 1, y + h / 2 + 1, x + w - 2, y + h / 2 + 1);
    }
}
