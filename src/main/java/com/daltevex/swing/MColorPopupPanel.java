/*
 * Builds a popup panel for an MComboBox, stacked in one GridBagLayout column: a horizontally
 * wrapping list of color swatches, a separator, and two buttons. One button clears the combo box's
 * color and the other opens JColorChooser. Hovering over the list moves its selection, and
 * releasing the mouse or pressing Enter writes the selected color into the owning combo box
 * through setItem and closes the popup. The palette generators that use getColorRows size their
 * arrays from the current row count, so the row count must be set before them. ColorIcon paints
 * each swatch, and the static parseColor and colorAsText convert colors to and from
 * comma-separated or hex text.
 */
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A color chooser panel for a popup containing a selection of colors and optional functions.
 */
public class MColorPopupPanel extends JPanel implements MouseListener, MouseMotionListener, ListSelectionListener {
	/**
	 * Owning combo box: the renderer reads its renderer to choose the tooltip format, and chosen
	 * colors are written back through its setItem and closePopup.
	 */
	private MComboBox comboBox;
	private JList<Color> list;
	private JSeparator separator;
	private AbstractButton nonColorButton, otherColorButton;
	/**
	 * Swatch size, read each time a cell is rendered, so a new value applies to cells painted
	 * afterwards.
	 */
	private Dimension colorCellDimension;
	
	public MColorPopupPanel(MComboBox comboBox) {
		this.comboBox = comboBox;
		// WHEN_IN_FOCUSED_WINDOW makes Enter fire while this panel is in the focused window, even
		// if the list itself does not hold focus.
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
		getActionMap().put("enterPressed", new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				setSelectedListItemAsComboBoxItem();
			}
		});
		
		setLayout(new GridBagLayout());
		list = new JList<Color>();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With HORIZONTAL_WRAP and a visible row count of 7, JList fills rows left to right; 98
		// colors give 14 columns, so each row shows one variant row of createColorVariants.
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.addListSelectionListener(this);
		list.addMouseListener(this);
		list.addMouseMotionListener(this);
		// Both settings must come before setColors, because createColorVariants sizes its output
		// from getColorRows; 14 base colors times 7 rows gives 98 colors.
		setColorCellDimension(new Dimension(14, 14));
		setColorRows(7);
		
		setColors(createNaturalColorPalette());
		
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// The super call applies the selection background and border; the icon then
				// replaces the text.
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				Color color = (Color) value;
				setIcon(new ColorIcon(color, colorCellDimension.width, colorCellDimension.height));
				setText("");
				
				// The tooltip shows alpha only when the combo box uses an MColorComboBoxRenderer
				// that includes alpha.
				ListCellRenderer<?> r = MColorPopupPanel.this.comboBox.getRenderer();
				if (r instanceof MColorComboBoxRenderer
						&& ((MColorComboBoxRenderer) r).isAlphaValueIncluded()) {
					// getRGB() is AARRGGBB, so opaque red gives "FFFF0000". Without the alpha byte
					// it gives "FF0000".
					setToolTipText(color == null ? null : String.format("%08X", color.getRGB()));
				} else {
					setToolTipText(color == null ? null : String.format("%06X", color.getRGB() & 0xFFFFFF));
				}
				return this;
			}
		});
		
		// Under Synthetica, insets pass through scaleInsets so spacing follows the look and feel's
		// scaling; otherwise they are used as given.
		if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
			add(list, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SyntheticaLookAndFeel.getInstance().scaleInsets(0, 0, 0, 0), 0, 0));
		} else {
			add(list, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		// The separator sits in row 1 between the list and the buttons, and
		// updateSeparatorVisibility hides it when no button is shown.
		separator = new JSeparator(SwingConstants.HORIZONTAL);
		if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
			add(separator, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SyntheticaLookAndFeel.getInstance().scaleInsets(4, 0, 4, 0), 0, 0));
		} else {
			add(separator, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0));
		}
		
		// add non-color button
		nonColorButton = new JButton(new AbstractAction(UIManager.getString("JYComboBox.colorPopup.noColor")) {
			public void actionPerformed(ActionEvent evt) {
				MColorPopupPanel.this.comboBox.closePopup();
				setSelectedComboBoxItem(null);
			}
		});
		nonColorButton.setName("ColorPopupPanel.NonColorButton");
		// Rows 0 and 1 hold the list and separator, so this button takes row 2 and the chooser
		// button row 3.
		insertComponentAt(nonColorButton, 2);
		
		// add color-chooser button
		otherColorButton = new JButton(new AbstractAction(UIManager.getString("JYComboBox.colorPopup.otherColor")) {
			private static final long serialVersionUID = -5960946612368469089L;

			public void actionPerformed(ActionEvent evt) {
				// The popup is closed before the modal dialog opens so it does not stay open
				// behind it.
				MColorPopupPanel.this.comboBox.closePopup();
				Color selectedColor = (Color) MColorPopupPanel.this.comboBox.getSelectedItem();
				Window w = SwingUtilities.getWindowAncestor(MColorPopupPanel.this.comboBox);
				// showDialog returns null on cancel, so cancelling leaves the combo box unchanged.
				Color color = JColorChooser.showDialog(w, "Select a color...", selectedColor);
				if (color != null) {
					setSelectedComboBoxItem(color);
				}
			}
		});
		otherColorButton.setName("ColorPopupPanel.OtherColorButton");
		insertComponentAt(otherColorButton, 3);
		
		// These calls must follow the creation of both buttons, because updateSeparatorVisibility
		// reads both fields.
		setNonColorButtonVisible(true);
		setOtherColorButtonVisible(true);
	}
	
	/**
	 * Puts the component at grid row index and moves every child whose container position is at or
	 * after index one row down. For example, inserting at 2 while the list, separator and two
	 * buttons are present pushes the buttons to rows 3 and 4. Only row 0 gets a top inset of 4;
	 * other rows get 4 on the left, right and bottom.
	 */
	public void insertComponentAt(Component component, int index) {
		GridBagConstraints gbc;
		if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
			gbc = new GridBagConstraints(0, index, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SyntheticaLookAndFeel.getInstance().scaleInsets(index == 0 ? 4 : 0, 4, 4, 4), 0, 0);
		} else {
			gbc = new GridBagConstraints(0, index, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(index == 0 ? 4 : 0, 4, 4, 4), 0, 0);
		}
		
		GridBagLayout layout = (GridBagLayout) getLayout();
		for (int i = gbc.gridy; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			GridBagConstraints constraints = layout.getConstraints(c);
			constraints.gridy++;
			layout.setConstraints(c, constraints);
		}
		add(component, gbc);
	}
	
	/**
	 * updates the visibility of the separator, depending on whether the buttons
	 * are visible or not.
	 */
	private void updateSeparatorVisibility() {
		// The separator is hidden only when both buttons are hidden.
		separator.setVisible (otherColorButton.isVisible () || nonColorButton.isVisible());
	}
	
	/**
	 * Also sets the row count the palette generators use, but it does not rebuild a palette that
	 * is already set.
	 */
	public void setColorRows(int rows) {
		list.setVisibleRowCount(rows);
	}
	
	public int getColorRows() {
		return list.getVisibleRowCount();
	}
	
	public void setColorCellDimension(Dimension d) {
		colorCellDimension = d;
	}
	
	public Dimension getColorCellDimension() {
		return colorCellDimension;
	}
	
	/**
	 * sets the visibility of the button that contains a null-color.
	 */
	public void setNonColorButtonVisible(boolean b) {
		nonColorButton.setVisible (b);
		updateSeparatorVisibility();
	}
	
	/**
	 * returns true, iff the non-color button is visible.
	 */
	public boolean isNonColorButtonVisible() {
		return nonColorButton.isVisible();
	}
	
	/**
	 * sets the visibility of the button that pops up the default color chooser
	 * dialog.
	 */
	public void setOtherColorButtonVisible(boolean b) {
		otherColorButton.setVisible (b);
		updateSeparatorVisibility();
	}
	
	/**
	 * returns true, iff the "other"-color button is visible.
	 */
	public boolean isOtherColorButtonVisible() {
		return otherColorButton.isVisible();
	}
	
	/**
	 * sets the selectable colors.
	 */
	public void setColors(Color[] colors) {
		// A fresh DefaultListModel keeps the cast in getColors valid. An empty array gives an
		// empty list; null elements render as crossed-out swatches without a tooltip.
		DefaultListModel<Color> model = new DefaultListModel<Color>();
		for (Color color : colors) {
			model.addElement(color);
		}
		list.setModel(model);
	}
	
	/**
	 * returns the selectable colors.
	 */
	public Color[] getColors() {
		// The cast holds because setColors is the only shown code that sets the list model.
		DefaultListModel<Color> model = (DefaultListModel<Color>) list.getModel();
		Color[] colors = new Color[model.getSize()];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = model.get(i);
		}
		return colors;
	}
	
	/**
	 * creates a linear color palette with a given distance between grade values.
	 */
	public Color[] createLinearColorPalette(int distance) {
		// Builds one row per color row and one column per step value. With distance 64 the steps
		// are 0, 64, 128, 192 and 256, and the last is lowered to 255 so it stays within one
		// channel byte; 7 rows give 35 colors. A distance of 0 throws ArithmeticException.
		int rows = getColorRows();
		int[] values = new int[256/distance + 1];
		for(int i=0;i<values.length;i++) values[i] = i*distance;
		values[values.length-1] --;
		Color[] colors = new Color[values.length*rows];
		for(int row=0;row<rows;row++) {
			for(int j=0;j<values.length;j++) {			
				// rows-row picks the channels: bit 4 enables red, bit 2 green and bit 1 blue. With
				// 7 rows, row 0 (mask 7) is a gray ramp, row 1 (mask 6) yellows and row 6 (mask 1)
				// blues; a mask of 8 enables no channel and gives all black.
				int r = (((rows-row)&4)==0) ? 0 : (values[j]<<16);
				int g = (((rows-row)&2)==0) ? 0 : (values[j]<<8);
				int b = (((rows-row)&1)==0) ? 0 : values[j];
				colors[row*values.length+j] = new Color(r|g|b);
			}
		}
		return colors;
	}
	
	/**
	 * creates a web color palette, i.e. all Internet colors of the format #XX0000,
	 * #0000XX, #00XX00, #XX00XX, #00XXXX, #XXXX00, #XXXX-gray and
	 * #XXXXXX.
	 */
	public Color[] createWebColorPalette() {
		// Makes 6^3 = 216 colors with red outermost and blue innermost, independent of the row
		// count; for example, (51, 0, 255) lands at 1*36 + 0*6 + 5 = 41.
		int[] vals = {0, 51, 102, 153, 204, 255};
		Color[] colors = new Color[vals.length * vals.length * vals.length];
		for (int i = 0; i < vals.length; i++) {
			for (int j = 0; j < vals.length; j++) {
				for (int k = 0; k < vals.length; k++) {
					int rgb = (vals[i] << 16) | (vals[j] << 8) | vals[k];
					colors[i * vals.length * vals.length + j * vals.length + k] = new Color(rgb);
				}
			}
		}
		return colors;
	}
	
	/**
	 * creates a natural color palette.
	 */
	public Color[] createNaturalColorPalette() {
		// Fourteen base colors: white, black, and twelve hues around the color wheel, expanded
		// into rows of variants below them.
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
	 * creates variants of given base colors, one row per variant, with
	 * increasing saturation and decreasing brightness.
	 */
	public Color[] createColorVariants(Color[] baseColors) {
		// Output is row-major at index i + row*baseColors.length: row 0 holds the base colors
		// unchanged, and row r scales saturation by (r+1)/(rows+1) and sets brightness to 1 -
		// ((r-1)/rows)^1.4. For red with 7 rows, row 1 is HSB(0, 0.25, 1), about RGB(255, 191,
		// 191), and row 6 has saturation 0.875 and brightness about 0.38. With zero rows the array
		// is empty and the first store throws ArrayIndexOutOfBoundsException.
		float bPower = 1.4f;
		int rows = getColorRows();
		Color[] colors = new Color[baseColors.length * rows];
		
		for(int i=0;i<baseColors.length;i++) {
			Color color = baseColors[i];
			float[] hsb = new float[3];
			Color.RGBtoHSB (color.getRed(), color.getGreen(), color.getBlue(), hsb);
			
			colors[i] = baseColors[i];
			for (int row = 1; row < rows; row++) {
				float bFactor = (row - 1) / (float) rows;
				bFactor = (float) Math.pow(bFactor, bPower);
				float brightness = 1 - bFactor;
				
				// A gray base has no hue to saturate, so brightness falls linearly from 0.5 + 0.5
				// times its brightness instead. White gives 7/7 = 1 at row 1 down to 2/7 at row 6;
				// black starts at 0.5.
				if (hsb[1] == 0) {
					float max = 0.5F + 0.5F * hsb[2];
					brightness = max * (rows - row + 1) / rows;
				}
				colors[i + row * baseColors.length] = new Color(Color.HSBtoRGB(hsb[0], hsb[1] * (row + 1) / (rows + 1), brightness));
			}
		}
		return colors;
	}
	
	// private methods
	
	/**
	 * loads a color from the graphical color list into the combo box.
	 */
	private void setSelectedListItemAsComboBoxItem()  {
		// Does nothing while the list has no selection, for example when Enter is pressed before
		// the mouse has moved over the list.
		if (list.getSelectedIndex() >= 0) {
			setSelectedComboBoxItem(list.getModel().getElementAt(list.getSelectedIndex()));
		}
	}
	
	/**
	 * sets a new color for the combo box and closes the popup.
	 */
	private void setSelectedComboBoxItem(Object item) {
		// The item is stored before the popup closes.
		comboBox.setItem(item);
		comboBox.closePopup();
	}
	
	public void valueChanged(ListSelectionEvent evt) {
	}
	
	public void mouseDragged(MouseEvent evt) {}
	
	public void mouseMoved(MouseEvent evt) {
		// locationToIndex returns the nearest cell, not only the cell under the pointer, so the
		// pointer always leaves some swatch highlighted on a non-empty list.
		list.setSelectedIndex (list.locationToIndex (evt.getPoint()));
	}
	
	public void mouseClicked(MouseEvent evt) {}
	
	public void mousePressed(MouseEvent evt) {}
	
	public void mouseReleased(MouseEvent evt) {
		// The highlighted color is written back when the mouse button is released.
		setSelectedListItemAsComboBoxItem();
	}
	
	public void mouseEntered(MouseEvent evt) {}
	
	public void mouseExited(MouseEvent evt) {}
	
	/**
	 * Extends Color so paint can set the icon itself as the drawing color. A null color is stored
	 * as packed value 0 with the alpha flag set, which is fully transparent black, and marked with
	 * nullColor.
	 */
	public static class ColorIcon extends Color implements Icon {
		private boolean nullColor;
		private int width, height;
		
		public ColorIcon(Color color, int width, int height) {
			super (color == null ? 0x000000 : color.getRGB(), true);
			this.nullColor = color == null;
			this.width = width;
			this.height = height;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			paint(c, g, x, y, getIconWidth(), getIconHeight());
		}
		
		private void paint (Component c, Graphics g, int x, int y, int w, int h) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor (this);
			if (!nullColor) {
				// A translucent color is drawn over a white box whose top-left and bottom-right
				// quarters are gray, so its transparency shows.
				if (getAlpha() < 255) {
					g2.setColor (Color.WHITE);
					g2.fillRect(x, y, w, h);
					g2.setColor (Color.GRAY);
					g2.fillRect(x, y, w/2, h/2);
					g2.fillRect(x+w/2, y+h/2, w/2, h/2);
					g2.setColor (this);
				}
				g2.fillRect (x, y, w, h);
			}
			
			if (nullColor) {
				Object hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				
				Color foreground = null;
				// Requires the component to have a parent and a grandparent; the grandparent's
				// focus chooses which UIManager text color draws the cross.
				if (c.getParent().getParent().hasFocus()) {
					foreground = UIManager.getColor("Synthetica.comboBox.focused.textColor");
				} else {
					foreground = UIManager.getColor("Synthetica.comboBox.locked.textColor");
				}
				if (foreground == null) {
					foreground = c.getForeground();
				}
				// The cross uses the foreground color at alpha 0xC0, and the antialiasing hint
				// read above is restored afterwards.
				foreground = new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), 0xC0);
				g2.setColor (foreground);
				g2.drawLine(x, y, x+w-1, y+h-1);
				g2.drawLine(x, y+h-1, x+w-1, y);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
			} else {
				// Real colors get an outline of black at alpha 0x40, about 25 percent; w-1 and h-1
				// keep the one-pixel outline inside the icon.
				g2.setColor (new Color(0x40000000, true));
			}
			g2.drawRect (x, y, w-1, h-1);
		}
		
		public int getIconWidth() {
			return width;
		}
		
		public int getIconHeight() {
			return height;
		}
	}
	
	/**
	 * Shared by parseColor and colorAsText, so formatted text splits back into the same parts;
	 * split treats it as a regex, in which a comma has no special meaning.
	 */
	private static String delimiter = ",";
	
	/**
	 * Needs exactly 3 parts, or 4 with alpha; each part is trimmed and must be 0 to 255. "255, 0,
	 * 0" gives red, and "255,0" fails with "Required number: 3". split drops trailing empty parts,
	 * so "1,2,3," parses as three numbers. Every failure becomes a ParseException with offset -1.
	 */
	static Color parseColor(String text, boolean includeAlphaValue) throws ParseException {
		int numberOfNumbers = includeAlphaValue ? 4 : 3;
		String[] numbers = text.split(delimiter);
		
		int[] vals = new int[numberOfNumbers];
		if (numbers.length != numberOfNumbers) {
			throw new ParseException ("Required number: " + numberOfNumbers, -1);
		}
		for (int i = 0; i < vals.length; i++) {
			try {
				vals[i] = Integer.parseInt (numbers[i].trim());
			} catch (NumberFormatException e) {
				throw new ParseException (e.getMessage(), -1);
			}
		}
		
		Color color = null;
		try {
			if (vals.length == 3) {
				color = new Color (vals[0], vals[1], vals[2]);
			} else {
				color = new Color (vals[0], vals[1], vals[2], vals[3]);
			}
		} catch (IllegalArgumentException e) {
			throw new ParseException (e.getMessage(), -1);
		}
		
		return color;
	}
	
	/**
	 * The RGB form joins parts with ", ", so "255, 0, 0" round-trips through parseColor. Hex with
	 * alpha puts alpha first, so blue at alpha 0x80 gives "800000FF".
	 */
	static String colorAsText(Color color, boolean hexadecimal, boolean includeAlphaValue) {
		String s = null;
		// if color format is hex
		if (hexadecimal) {
			s = includeAlphaValue ? 
					String.format("%08X", color.getRGB())
					: String.format("%06X", color.getRGB() & 0xFFFFFF);
		} else { // color format is rgb(a)
			s = color.getRed() + delimiter + " " + color.getGreen() + delimiter + " " + color.getBlue();
			if (includeAlphaValue) {
				s += delimiter + " " + color.getAlpha();
			}
		}
		return s;
	}
}
