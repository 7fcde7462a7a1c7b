package com.daltevex.swing;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel used to select a color from a list of colors. Intended to be used as 
 * a popup panel.
 * 
 */
public class JMColorPopupPanel extends JPanel implements MouseListener,
        MouseMotionListener, ListSelectionListener {
    private JMComboBox comboBox;
    private JList<Color> list;
    private JSeparator separator;
    private AbstractButton nonColorButton;
    private AbstractButton otherColorButton;
    private Dimension colorCellDimension;
    private static String delimiter = ",";

    /**
     * Creates a color popup panel.
     * 
     * @param comboBox a combo box
     */
    public JMColorPopupPanel(JMComboBox comboBox) {
        this.comboBox = comboBox;
        // Bound for the whole focused window, so Enter commits the highlighted color even when the
        // list itself lacks focus.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
        getActionMap().put("enterPressed", new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                setSelectedListItemAsComboBoxItem();
            }
        });
        setLayout(new GridBagLayout());
        // setup color list
        list = new JList<Color>();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.addListSelectionListener(this);
        list.addMouseListener(this);
        list.addMouseMotionListener(this);
        // default settings
        setColorCellDimension(new Dimension(14, 14));
        // Rows must be set before the palette is built, because createColorVariants sizes its
        // array from getColorRows(); 14 base colors times 7 rows gives 98 cells.
        setColorRows(7);
        setColors(createNaturalColorPalette());
        // install list cell renderer
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value,
                    int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index,
                        isSelected, cellHasFocus);
                Color color = (Color) value;
                setIcon(new ColorIcon(color, colorCellDimension.width,
                        colorCellDimension.height));
                setText("");

                // The combo box renderer decides whether tooltips show the alpha byte, so list
                // tooltips match the text shown in the box.
                ListCellRenderer<?> r = JMColorPopupPanel.this.comboBox.getRenderer();

                if (r instanceof MColorComboBoxRenderer) {
                	if (((MColorComboBoxRenderer) r).isAlphaValueIncluded()) {
                        // getRGB() is ARGB, so opaque red gives "FFFF0000" here with alpha kept;
                        // below, without the alpha byte, it gives "FF0000".
                        setToolTipText(color == null ? null : String.format("%08X",
                                color.getRGB()));

                	} else {
                        setToolTipText(color == null ? null : String.format("%06X",
                                color.getRGB() & 0xFFFFFF));
                	}
                } else {
                    setToolTipText(color == null ? null : String.format("%06X",
                            color.getRGB() & 0xFFFFFF));
                }

                return this;
            }
        });
        // color list
        // add at index 0
        if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel)
            add(list, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, SyntheticaLookAndFeel.getInstance()
                            .scaleInsets(0, 0, 0, 0), 0, 0));
        else
            add(list, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
        // separator
        separator = new JSeparator(JSeparator.HORIZONTAL);
        // add at index 1
        if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel)
            add(separator, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, SyntheticaLookAndFeel
                            .getInstance().scaleInsets(4, 0, 4, 0), 0, 0));
        else
            add(separator, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0));
        // create non color button
        String s = UIManager.getString("JYComboBox.colorPopup.noColor");
        nonColorButton = new JButton(new AbstractAction(s) {
            public void actionPerformed(ActionEvent evt) {
                // Choosing "no color" stores null as the combo box item.
                JMColorPopupPanel.this.comboBox.closePopup();
                setSelectedComboBoxItem(null);
            }
        });
        nonColorButton.setName("ColorPopupPanel.NonColorButton");
        // Row 2 follows the list in row 0 and the separator in row 1.
        insertComponentAt(nonColorButton, 2);
        // create other color button
        s = UIManager.getString("JYComboBox.colorPopup.otherColor");
        otherColorButton = new JButton(new AbstractAction(s) {
            private static final long serialVersionUID = -5960946612368469089L;

            public void actionPerformed(ActionEvent evt) {
                JMColorPopupPanel.this.comboBox.closePopup();
                // The current selection seeds the chooser; showDialog returns null on cancel, and
                // the selection is then left unchanged.
                Color selectedColor = (Color) JMColorPopupPanel.this.comboBox
                        .getSelectedItem();
                Window w = SwingUtilities.getWindowAncestor(JMColorPopupPanel.this
                        .comboBox);
                Color color = JColorChooser.showDialog(w,
                        "Select a color...", selectedColor);

                if (color != null) {
                    setSelectedComboBoxItem(color);
                }
            }
        });
        otherColorButton.setName("ColorPopupPanel.OtherColorButton");
        insertComponentAt(otherColorButton, 3);
        // setup initial visibility
        setNonColorButtonVisible(true);
        setOtherColorButtonVisible(true);
    }

    /**
     * Inserts a new component at the index
     * 
     * @param component a component
     * @param index the row index
     */
    public void insertComponentAt(Component component, int index) {
        // Only a component placed in row 0 gets a top inset of 4; every other row relies on the
        // inset below the row above it.
        GridBagConstraints gbc = null;
        if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel)
            gbc = new GridBagConstraints(0, index, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, SyntheticaLookAndFeel
                            .getInstance().scaleInsets((index == 0 ? 4 : 0), 4, 4, 4), 0, 0);
        else
            gbc = new GridBagConstraints(0, index, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets((index == 0 ? 4 : 0), 4, 4, 4),
                    0, 0);
        GridBagLayout l = (GridBagLayout) getLayout();
        // Every child from the target row on is pushed one row down. This takes the child index as
        // the row. getConstraints returns a copy, so the change only takes effect through
        // setConstraints.
        for (int i = gbc.gridy; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            GridBagConstraints constraints = l.getConstraints(c);
            constraints.gridy++;
            l.setConstraints(c, constraints);
        }
        add(component, gbc);
    }

    /**
     * Updates the visibility of separator depending on buttons visibility.
     */
    private void updateSeparatorVisibility() {
        // The separator only divides the list from buttons, so it is hidden when neither button is
        // shown.
        separator.setVisible(otherColorButton.isVisible()
                || nonColorButton.isVisible());
    }

    /**
     * Sets the number of rows of the color list.
     * 
     * @param rows the number of rows
     */
    public void setColorRows(int rows) {
        // Existing colors are not regenerated; palettes built after this call use the new row
        // count.
        list.setVisibleRowCount(rows);
    }

    /**
     * Retrieves the number of rows of the color list.
     * 
     * @return the number of rows
     */
    public int getColorRows() {
        return list.getVisibleRowCount();
    }

    /**
     * Sets the size of a color cell.
     * 
     * @param d the dimension
     */
    public void setColorCellDimension(Dimension d) {
        // Read by the cell renderer on every paint and kept by reference, so mutating the
        // Dimension later also resizes the cells.
        this.colorCellDimension = d;
    }

    /**
     * Retrieves the size of a color cell.
     * 
     * @return the dimension
     */
    public Dimension getColorCellDimension() {
        return colorCellDimension;
    }

    /**
     * Sets the visibility of the no color button.
     * 
     * @param b <code>true</code> if the button is visible
     */
    public void setNonColorButtonVisible(boolean b) {
        nonColorButton.setVisible(b);
        updateSeparatorVisibility();
    }

    /**
     * Checks if no color button is visible.
     * 
     * @return <code>true</code> if the button is visible
     */
    public boolean isNonColorButtonVisible() {
        return nonColorButton.isVisible();
    }

    /**
     * Sets the visibility of the other color button.
     * 
     * @param b <code>true</code> if the button is visible
     */
    public void setOtherColorButtonVisible(boolean b) {
        otherColorButton.setVisible(b);
        updateSeparatorVisibility();
    }

    /**
     * Checks if other color button is visible.
     * 
     * @return <code>true</code> if the button is visible
     */
    public boolean isOtherColorButtonVisible() {
        return otherColorButton.isVisible();
    }

    /**
     * Sets the colors of the list.
     * 
     * @param colors list of colors
     */
    public void setColors(Color[] colors) {
        // The model is replaced, not updated, so any previous selection is lost; a null array
        // throws.
        DefaultListModel<Color> model = new DefaultListModel<Color>();
        for (Color color : colors) {
            model.addElement(color);
        }
        list.setModel(model);
    }

    /**
     * Retrieves the colors of the list.
     * 
     * @return array of colors
     */
    public Color[] getColors() {
        // Assumes the model was installed by setColors.
        DefaultListModel<Color> model = (DefaultListModel<Color>) list.getModel();
        Color[] colors = new Color[model.getSize()];

        for (int i = 0; i < colors.length; i++) {
            colors[i] = model.get(i);
        }

        return colors;
    }

    /**
     * Creates a linear color palette.
     * 
     * @param distance distance
     * @return array of colors
     */
    public Color[] createLinearColorPalette(int distance) {
        int rows = getColorRows();
        // Levels are multiples of distance, e.g. distance 64 gives 0, 64, 128, 192, 256. distance
        // 0 throws ArithmeticException.
        int[] values = new int[256 / distance + 1];

        for (int i = 0; i < values.length; i++) {
            values[i] = i * distance;
        }

        // Clamps the top level into 0..255, e.g. 256 becomes 255. When distance does not divide
        // 256, the top level is lowered instead, e.g. 100 gives 0, 100, 199.
        values[values.length - 1]--;

        Color[] colors = new Color[values.length * rows];

        for (int row = 0; row < rows; row++) {
            for (int j = 0; j < values.length; j++) {
                // Subtraction binds tighter than &, so the low three bits of (rows - row) choose
                // red, green and blue. With 7 rows, row 0 (7) is a gray ramp, row 3 (4) is red
                // only and row 6 (1) is blue only.
                int r = (rows - row & 0x4) == 0 ? 0 : values[j] << 16;
                int g = (rows - row & 0x2) == 0 ? 0 : values[j] << 8;
                int b = (rows - row & 0x1) == 0 ? 0 : values[j];
                colors[(row * values.length + j)] = new Color(r | g | b);
            }
        }

        return colors;
    }

    /**
     * Creates a web color palette.
     * 
     * @return array of colors
     */
    public Color[] createWebColorPalette() {
        // Six levels per channel give 216 colors, with red varying slowest.
        int[] vals = {
            0, 51, 102, 153, 204, 255
        };
        int len = vals.length;
        Color[] colors = new Color[len * len * len];

        for (int i = 0; i < vals.length; i++) {
            for (int j = 0; j < vals.length; j++) {
                for (int k = 0; k < vals.length; k++) {
                    int rgb = vals[i] << 16 | vals[j] << 8 | vals[k];
                    colors[(i * len * len + j * len + k)] = new Color(rgb);
                }
            }
        }

        return colors;
    }

    /**
     * Creates a natural color palette.
     * 
     * @return array of colors
     */
    public Color[] createNaturalColorPalette() {
        Color[] colors = {
            new Color(0xFFFFFF),
            new Color(0x000000),
            new Color(0xFF0000),
            new Color(0xFF0099),
            new Color(0xFF00FF),
            new Color(0x9900FF),
            new Color(0x0000FF),
            new Color(0x0099FF),
            new Color(0x00FFFF),
            new Color(0x00FF99),
            new Color(0x00FF00),
            new Color(0x99FF00),
            new Color(0xFFFF00),
            new Color(0xFF9900)
        };

        return createColorVariants(colors);
    }

    /**
     * Creates color variants of the base colors.
     * 
     * @param baseColors array of base colors
     * @return array of colors
     */
    public Color[] createColorVariants(Color[] baseColors) {
        float bPower = 1.4f;
        int rows = getColorRows();
        // Colors are stored row by row: index i + row * baseColors.length. With HORIZONTAL_WRAP
        // and the visible row count set to rows, the list shows baseColors.length columns, so each
        // column holds the variants of one base color. rows must be at least 1.
        Color[] colors = new Color[baseColors.length * rows];

        for (int i = 0; i < baseColors.length; i++) {
            Color color = baseColors[i];
            float[] hsb = new float[3];
            Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(),
                    hsb);
            // Row 0 keeps the base color unchanged.
            colors[i] = baseColors[i];

            for (int row = 1; row < rows; row++) {
                // calculate brightness and saturation
                float bFactor = (row - 1) / (float) rows;
                // With 7 rows, row 1 gives factor 0 and brightness 1. Row 4 gives (3/7)^1.4 ≈
                // 0.31, so brightness is about 0.69. Row 6 gives brightness about 0.38.
                bFactor = (float) Math.pow(bFactor, bPower);

                // turn brighter or darker
                float brightness = 1 - bFactor;
                // gray tones (no saturation) use a linear brightness ramp
                if (hsb[1] == 0.0f) {
                    // White (brightness 1) runs from 1 down to 2/7 across rows 1..6. Black
                    // (brightness 0) runs from 0.5 down to about 0.14, so its variants are visible
                    // grays.
                    float max = 0.5f + 0.5f * hsb[2];
                    brightness = max * (rows - row + 1) / (float) rows;
                }
                // Saturation rises with the row as (row + 1) / (rows + 1), from 0.25 to 0.875 of
                // the base saturation with 7 rows.
                colors[(i + row * baseColors.length)] = new Color(Color
                        .HSBtoRGB(hsb[0], hsb[1] * (row + 1) / (rows + 1),
                                brightness));
            }
        }

        return colors;
    }

    /**
     * Implements ListSelectionListener.
     */
    public void valueChanged(ListSelectionEvent evt) {
    }

    /**
     * Implements MouseMotionListener.
     */
    public void mouseDragged(MouseEvent evt) {
    }

    /**
     * Implements MouseMotionListener.
     */
    public void mouseMoved(MouseEvent evt) {
        // Hover moves the selection, so the cell under the mouse is what a release or Enter
        // commits. On an empty list this clears the selection with index -1.
        list.setSelectedIndex(list.locationToIndex(evt.getPoint()));
    }

    /**
     * Implements MouseListener.
     */
    public void mouseClicked(MouseEvent evt) {
    }

    /**
     * Implements MouseListener.
     */
    public void mousePressed(MouseEvent evt) {
    }

    /**
     * Implements MouseListener.
     */
    public void mouseReleased(MouseEvent evt) {
        setSelectedListItemAsComboBoxItem();
    }

    /**
     * Implements MouseListener.
     */
    public void mouseEntered(MouseEvent evt) {
    }

    /**
     * Implements MouseListener.
     */
    public void mouseExited(MouseEvent evt) {
    }

    private void setSelectedListItemAsComboBoxItem() {
        // With no highlighted cell, nothing is committed and the popup stays open.
        if (list.getSelectedIndex() < 0)
            return;
        setSelectedComboBoxItem(list.getModel().getElementAt(
                list.getSelectedIndex()));
    }

    /**
     * Sets the selected item.
     * 
     * @param item the item
     */
    private void setSelectedComboBoxItem(Object item) {
        // setItem keeps the new value as the only item in the box.
        comboBox.setItem(item);
        comboBox.closePopup();
    }

    /**
     * Extends Color so the icon can serve as a paint color. A null color is stored as transparent
     * 0 and tracked by nullColor, so it stays distinct from a real transparent black.
     */
    public static class ColorIcon extends Color implements Icon {
        private boolean nullColor;
        private int width;
        private int height;

        /**
         * Constructs the color icon.
         * 
         * @param c color of icon
         * @param width the width 
         * @param height the height
         */
        public ColorIcon(Color c, int width, int height) {
            super(c == null ? 0x00000000 : c.getRGB(), true);
            this.nullColor = c == null;
            this.width = width;
            this.height = height;
        }

        /**
         * Implements Icon.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            paint(c, g, x, y, getIconWidth(), getIconHeight());
        }

        private void paint(Component c, Graphics g, int x, int y, int w, int h) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(this);

            if (!nullColor) {
                // Translucent colors are drawn over a white and gray checkerboard so the alpha is
                // visible.
                if (getAlpha() < 255) {
                    g2.setColor(Color.WHITE);
                    g2.fillRect(x, y, w, h);
                    g2.setColor(Color.GRAY);
                    g2.fillRect(x, y, w / 2, h / 2);
                    g2.fillRect(x + w / 2, y + h / 2, w / 2, h / 2);
                    g2.setColor(this);
                }

                g2.fillRect(x, y, w, h);
            }

            if (nullColor) {
                // draw cross
                Object hint = g2
                        .getRenderingHint(RenderingHints.KEY_ANTIALIASING);
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                // Needs two ancestors above the renderer component. When the look-and-feel keys
                // are absent, the component foreground is used instead.
                Color foreground = c.getParent().getParent().hasFocus() ? UIManager
                        .getColor("Synthetica.comboBox.focused.textColor")
                        : UIManager
                                .getColor("Synthetica.comboBox.locked.textColor");
                if (foreground == null)
                    foreground = c.getForeground();
                // Alpha 0xC0 draws the cross at about 75 percent opacity.
                foreground = new Color(foreground.getRed(), foreground
                        .getGreen(), foreground.getBlue(), 0xC0);
                g2.setColor(foreground);
                g2.drawLine(x, y, x + w - 1, y + h - 1);
                g2.drawLine(x, y + h - 1, x + w - 1, y);
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);

            } else {
                // Colored cells get a border of 25 percent black (alpha 0x40).
                g2.setColor(new Color(0x40000000, true));
            }

            // The border uses w - 1 and h - 1 so it stays inside the icon bounds.
            g2.drawRect(x, y, w - 1, h - 1);
        }

        /**
         * Implements Icon.
         */
        public int getIconWidth() {
            return width;
        }

        /**
         * Implements Icon.
         */
        public int getIconHeight() {
            return height;
        }
    }

    /**
     * Parses a comma separated list of rgb or rgba values like "0, 0, 255" or "0, 0, 255, 127".
     * 
     * @param text list of values
     * @param includeAlphaValue <code>true</code> if alpha value is included
     * @return corresponding color
     * @throws ParseException if text could not be parsed
     */
    static Color parseColor(String text, boolean includeAlphaValue) throws ParseException {
    	int numberOfNumbers = includeAlphaValue ? 4 : 3;
    	
        // String.split drops trailing empty parts, so "1,2,3," is still accepted as three values.
        // Null text throws NullPointerException.
        String[] numbers = text.split(delimiter);
        int[] vals = new int[numberOfNumbers];
        // The count must match exactly: three values, or four when alpha is included.
        if (numbers.length != numberOfNumbers)
            throw new ParseException("Required number: " + numberOfNumbers, -1);
        for (int i = 0; i < vals.length; i++) {
            try {
                vals[i] = Integer.parseInt(numbers[i].trim());
            } catch (NumberFormatException e) {
                throw new ParseException(e.getMessage(), -1);
            }
        }
        Color color = null;
        try {
        	if (vals.length == 3) {
                color = new Color(vals[0], vals[1], vals[2]);	
        	} else {
                color = new Color(vals[0], vals[1], vals[2], vals[3]);
        	}
        	
        } catch (IllegalArgumentException e) {
            // Values outside 0..255 are rejected by Color and reported with offset -1.
            throw new ParseException(e.getMessage(), -1);
        }

        return color;
    }
    
    /**
     * Converts a color to text, hexadecimal or a comma separated list of rgba values.
     * 
     * @param color the color
     * @param hexadecimal <code>true</code> if color is converted to a hexadecimal value
     * @param includeAlphaValue <code>true</code> if the alpha value should be included
     * @return a text representing the color
     */
    static String colorAsText(Color color, boolean hexadecimal, boolean includeAlphaValue) {
    	String s = null;
    	if (hexadecimal) {
            s = includeAlphaValue ?
            		String.format("%08X", color.getRGB()) :
            		String.format("%06X", color.getRGB() & 0xFFFFFF);
    		
    	} else {
            // Produces "255, 0, 0" or "255, 0, 0, 128", which parseColor reads back.
            s = color.getRed() + delimiter + " " +
			    color.getGreen() + delimiter + " " +
			    color.getBlue();
            if (includeAlphaValue) {
                s += delimiter + " " + color.getAlpha();
            }
    	}	
		
    	return s;
	}
}
