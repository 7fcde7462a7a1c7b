/*
 * A font chooser shown as a combo box popup, with a preview label, family, style and size
 * controls, and approve and cancel buttons. When the popup opens, initializePopupComponent loads
 * the combo box's font, or Label.font when it holds none, into the preview and the controls. Each
 * control's listener builds the next preview font from the current one, so the preview label's
 * font is the only place the chosen font is kept. Approve writes that font back to the combo box
 * and closes the popup; cancel leaves the combo box's item unchanged. Static helpers turn a font
 * into "family, style, size" text and parse such text back.
 */
package com.daltevex.swing;

import de.javasoft.combobox.JYComboBox;
import de.javasoft.combobox.controls.IPopupComponentInitializer;
import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JMFontPopupPanel extends JPanel implements IPopupComponentInitializer {

    // User interface reference
    private JMComboBox comboBox;
    /**
     * Its label's font is the font being edited; the approve action reads it from here.
     */
    protected PreviewPanel previewPanel;

    // Components
    private JComboBox<?> familyCombo;
    private JComboBox<?> styleCombo;
    private JSpinner sizeSpinner;

    /**
     * Used both to build and to split font text. String.split reads it as a regular expression,
     * which a comma matches literally. A family name containing a comma therefore splits into more
     * than three parts, and parseFont rejects it.
     */
    private static String delimiter = ",";

    /**
     * A null combo box is accepted here; only setPopupResizable is skipped for it.
     */
    public JMFontPopupPanel(JMComboBox comboBox) {
        this.comboBox = comboBox;

        if (comboBox != null) {
            this.comboBox.setPopupResizable(true);
        }

        // Initialize user interface
        setLayout(new GridBagLayout());

        // 1. Add preview panel
        previewPanel = new PreviewPanel();

        // The preview spans all three columns and has weighty 1, so it takes any extra height when
        // the popup is resized.
        add(previewPanel, new GridBagConstraints(0, 0, 3, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SyntheticaLookAndFeel.getInstance().scaleInsets(0, 0, 4, 0), 0, 0));

        // 2. Add labels
        JLabel l = new JLabel(UIManager.getString("JYComboBox.fontPopup.family"));
        add(l, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SyntheticaLookAndFeel.getInstance().scaleInsets(0, 0, 4, 5), 0, 0));

        l = new JLabel(UIManager.getString("JYComboBox.fontPopup.style"));
        add(l, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SyntheticaLookAndFeel.getInstance().scaleInsets(0, 5, 4, 5), 0, 0));

        l = new JLabel(UIManager.getString("JYComboBox.fontPopup.size"));
        add(l, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SyntheticaLookAndFeel.getInstance().scaleInsets(0, 5, 4, 0), 0, 0));

        // 3. Add family combo box
        familyCombo = createFamilyCombo();
        // Family has weightx 1.0 against 0.05 for style and size, so nearly all extra width goes
        // to the family list.
        add(familyCombo, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SyntheticaLookAndFeel.getInstance().scaleInsets(0, 0, 0, 5), 0, 0));

        // 4. Add style combo box
        styleCombo = createStyleCombo();
        add(styleCombo, new GridBagConstraints(1, 2, 1, 1, 0.05, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SyntheticaLookAndFeel.getInstance().scaleInsets(0, 5, 0, 5), 0, 0));

        // 5. Add size spinner
        sizeSpinner = createSizeSpinner();
        // Fill BOTH stretches the spinner to the row height set by the two combo boxes beside it.
        add(sizeSpinner, new GridBagConstraints(2, 2, 1, 1, 0.05, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SyntheticaLookAndFeel.getInstance().scaleInsets(0, 5, 0, 0), 0, 0));

        // 6. Add separator
        add(new JSeparator(), new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SyntheticaLookAndFeel.getInstance().scaleInsets(10, 0, 0, 0), 0, 0));

        // 7. Add buttons
        add(createButtonPanel(), new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SyntheticaLookAndFeel.getInstance().scaleInsets(10, 0, 0, 0), 0, 0));

        // 8. Set border
        setBorder(SyntheticaLookAndFeel.getInstance().createEmptyBorder(10, 10, 5, 10, true));
    }

    @Override
    public void initializePopupComponent(JYComboBox comboBox) {
        // 1. Update font preview from combo box
        Object item = comboBox.getItem();
        // A non-null item is cast to Font, so the combo box must hold Font items or nothing.
        setPreviewFont(item == null ? UIManager.getFont("Label.font") : (Font) item);
    }

    /**
     * The preview takes the font first, so a control that already shows its part of the font, and
     * fires no change, leaves it right. Family, style and size are then applied in that order.
     * Each control's listener derives the next preview font from the current one, so each step
     * keeps the attributes already set.
     */
    public void setPreviewFont(Font font) {
        previewPanel.setPreviewFont(font);
        familyCombo.setSelectedItem(font.getFamily());
        // getStyle is boxed to an Integer, which equals one of the Integer items in the style
        // combo when the style is one of the four offered.
        styleCombo.setSelectedItem(font.getStyle());
        sizeSpinner.setValue(font.getSize());
    }

    private JComboBox<?> createFamilyCombo() {
        // The family choices are the font families installed on the running machine.
        JYComboBox c = new JYComboBox(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        c.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                // Item listeners are also told of the DESELECTED item. Acting only on SELECTED
                // makes each change update the preview once.
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    String family = (String) evt.getItem();
                    Font f = previewPanel.getPreviewFont();
                    // The style and size of the current preview font are carried over, so changing
                    // the family keeps the other two attributes.
                    previewPanel.setPreviewFont(new Font(family, f.getStyle(), f.getSize()));
                }
            }
        });
        return c;
    }

    private JComboBox<?> createStyleCombo() {
        JYComboBox c = new JYComboBox();
        // Each item is a Font style value.
        c.addItem(Font.PLAIN);
        c.addItem(Font.BOLD);
        c.addItem(Font.ITALIC);
        c.addItem(Font.BOLD | Font.ITALIC);

        // The default renderer is kept and wrapped so it still supplies colors and borders; only
        // the text is replaced. The cast assumes it returns a JLabel.
        final ListCellRenderer<Object> defaultRenderer = c.getRenderer();
        c.setRenderer(new ListCellRenderer<Object>() {
            @Override
            public Component getListCellRendererComponent(JList<?> list,
                                                          Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel l = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);
                int style = (Integer) value;
                l.setText(fontStyleAsText(style));
                return l;
            }

        });

        c.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    int style = (Integer) evt.getItem();
                    // The int overload of deriveFont replaces only the style and keeps the family
                    // and size.
                    previewPanel.setPreviewFont(previewPanel.getPreviewFont().deriveFont(style));
                }
            }
        });
        return c;
    }

    private JSpinner createSizeSpinner() {
        JSpinner spinner = new JSpinner();
        // Starts at 10 and steps by 1 within 4 to 256. These are the same bounds parseFont
        // enforces.
        spinner.setModel(new SpinnerNumberModel(10, 4, 256, 1));
        spinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                JSpinner spinner = (JSpinner) evt.getSource();
                // A number model built from int arguments holds Integer values, so this cast
                // matches it.
                int size = (Integer) spinner.getValue();
                // The float cast selects the size overload of deriveFont. Without it,
                // deriveFont(int) would treat 12 as a style instead of setting size 12.
                previewPanel.setPreviewFont(previewPanel.getPreviewFont().deriveFont((float) size));
            }
        });
        return spinner;
    }

    private JPanel createButtonPanel() {
        JButton approveButton;
        JButton cancelButton;

        // Actions
        approveButton = new JButton(createApproveAction());
        cancelButton = new JButton(createCancelAction());

        // Layout
        int xGap = 10;
        // The preferred size is only the first button's, so the panel's height is one button's
        // height. The panel is placed with horizontal fill, so its width comes from the grid, not
        // from here.
        final SpringLayout layout = new SpringLayout() {
            @Override
            public Dimension preferredLayoutSize(Container parent) {
                return parent.getComponent(0).getPreferredSize();
            }
        };

        // Add buttons to panel
        JPanel p = new JPanel(layout);
        p.setOpaque(false);
        p.add(approveButton);
        p.add(cancelButton);

        // Set layout constraints
        layout.putConstraint(SpringLayout.EAST, cancelButton, 0, SpringLayout.EAST, p);
        // Cancel is pinned to the right edge and approve sits 10 to its left, so both buttons are
        // right-aligned.
        layout.putConstraint(SpringLayout.EAST, approveButton, -xGap, SpringLayout.WEST, cancelButton);

        // Force buttons to the same width
        Spring maxWidth = Spring.constant(0);
        for (Component c : p.getComponents()) {
            maxWidth = Spring.max(maxWidth, layout.getConstraints(c).getWidth());
        }

        for (Component c : p.getComponents()) {
            SpringLayout.Constraints constraints = layout.getConstraints(c);
            constraints.setWidth(maxWidth);
        }

        return p;
    }

    protected Action createApproveAction() {
        return new AbstractAction() {
            {
                putValue(Action.NAME, UIManager.getString("JYComboBox.fontPopup.approve.text"));
                String mm = UIManager.getString("JYComboBox.fontPopup.approve.mnemonic");
                // The first character of the localized string becomes the key code, so a mnemonic
                // written "O" gives the same code as VK_O. When there is no string, VK_O is used.
                putValue(Action.MNEMONIC_KEY, mm == null ? KeyEvent.VK_O : Integer.valueOf(mm.charAt(0)));
            }

            @Override
            public void actionPerformed(ActionEvent evt) {
                // The preview font already holds all three attribute changes, so copying it
                // applies the whole choice at once.
                comboBox.setItem(previewPanel.getPreviewFont());
                comboBox.closePopup();
            }
        };
    }

    protected Action createCancelAction() {
        return new AbstractAction() {
            {
                putValue(Action.NAME, UIManager.getString("JYComboBox.fontPopup.cancel.text"));
                String mm = UIManager.getString("JYComboBox.fontPopup.cancel.mnemonic");
                // As with approve, the first character of the localized string is the key code,
                // and VK_C is used when there is no string.
                putValue(Action.MNEMONIC_KEY, mm == null ? KeyEvent.VK_C : Integer.valueOf(mm.charAt(0)));
            }

            @Override
            public void actionPerformed(ActionEvent evt) {
                comboBox.cancelPopup();
            }
        };
    }

    /** Converts font style to localized text. */
    static String fontStyleAsText(int style) {
        // A style other than the four combinations returns null.
        String s = null;
        if (style == Font.PLAIN) {
            s = UIManager.getString("JYComboBox.fontPopup.style.plain");
        } else if (style == Font.BOLD) {
            s = UIManager.getString("JYComboBox.fontPopup.style.bold");
        } else if (style == Font.ITALIC) {
            s = UIManager.getString("JYComboBox.fontPopup.style.italic");
        } else if (style == (Font.ITALIC | Font.BOLD)) {
            s = UIManager.getString("JYComboBox.fontPopup.style.boldItalic");
        }
        return s;
    }

    /** Parses localized font style text and returns the corresponding integer value. */
    static int parseFontStyle(String text) {
        // Text matching none of the four names falls back to PLAIN. Matching ignores case.
        int style = Font.PLAIN;
        text = text.toLowerCase();
        if (text.equals(UIManager.getString("JYComboBox.fontPopup.style.plain").toLowerCase())) {
            style = Font.PLAIN;
        } else if (text.equals(UIManager.getString("JYComboBox.fontPopup.style.bold").toLowerCase())) {
            style = Font.BOLD;
        } else if (text.equals(UIManager.getString("JYComboBox.fontPopup.style.italic").toLowerCase())) {
            style = Font.ITALIC;
        } else if (text.equals(UIManager.getString("JYComboBox.fontPopup.style.boldItalic").toLowerCase())) {
            style = Font.ITALIC | Font.BOLD;
        }
        return style;
    }

    /** Converts font to a human-readable text. */
    static String fontAsText(Font f) {
        // For a bold 12-point Dialog font this gives "Dialog, " + the localized bold name + ",
        // 12". A null font gives an empty string.
        return f == null ? "" : f.getFamily() + delimiter + " " + fontStyleAsText(f.getStyle()) + delimiter + " "
                + f.getSize();
    }

    /** Parses human-readable text to Font. */
    static Font parseFont(String text) throws ParseException {
        int numberOfValues = 3;
        // Splitting "Dialog, Bold, 12" gives "Dialog", " Bold" and " 12". Each part is trimmed
        // below before it is decoded.
        String[] fss = text.split(delimiter);
        Object[] vals = new Object[numberOfValues];
        if (fss.length != numberOfValues) {
            throw new ParseException("Required number: " + numberOfValues, -1);
        }

        // Decode single values
        for (int i = 0; i < vals.length; i++) {
            // The three parts are decoded by position: family, then style, then size.
            if (i == 0) {
                // Family
                vals[i] = fss[i].trim();
            } else if (i == 1) {
                // Font style
                vals[i] = parseFontStyle(fss[i].trim());
            } else if (i == 2) {
                // Size
                try {
                    int val = Integer.parseInt(fss[i].trim());
                    // A range error is thrown as a NumberFormatException so that the same catch
                    // turns it, and non-numeric text, into a ParseException.
                    if (val < 4 || val > 256) {
                        throw new NumberFormatException("Size has to be between 4 and 256");
                    }

                    vals[i] = val;
                } catch (NumberFormatException e) {
                    throw new ParseException(e.getMessage(), -1);
                }
            }
        }

        Font f = null;
        try {
            // The Font constructor's unchecked exceptions are turned into ParseException too, so
            // callers only handle ParseException.
            f = new Font((String) vals[0], (Integer) vals[1], (Integer) vals[2]);
        } catch (RuntimeException e) {
            throw new ParseException(e.getMessage(), -1);
        }

        return f;
    }

    /**
     * A panel to show a font preview.
     */
    protected static class PreviewPanel extends JPanel {

        /**
         * The label's font is the preview state; the panel keeps no separate font field.
         */
        JLabel previewText;

        public PreviewPanel() {
            setLayout(new BorderLayout());
            setBorder(new TitledBorder(UIManager.getString("JYComboBox.fontPopup.preview.text")));
            previewText = new JLabel(UIManager.getString("JYComboBox.fontPopup.preview.string"));
            previewText.setHorizontalAlignment(JLabel.CENTER);
            setPreferredSize(SyntheticaLookAndFeel.getInstance().scaleDimension(200, 80));
            // A zero minimum lets GridBagLayout shrink the preview when the popup is smaller than
            // its preferred size.
            setMinimumSize(SyntheticaLookAndFeel.getInstance().scaleDimension(0, 0));
            add(previewText);
        }

        public void setPreviewFont(Font font) {
            previewText.setFont(font);
        }

        public Font getPreviewFont() {
            // Until setPreviewFont is called, this returns whatever default font the look and feel
            // gave the label.
            return previewText.getFont();
        }
    }
}
