/*
 * A colour-picking combo box. Its drop-down is a colour popup panel tied to this box, list cells
 * are drawn by a colour renderer on a plain white background, and editing goes through a colour
 * editor. Two flags shape the look: one decides whether cells show the colour's text, the other
 * whether the UI keeps its squareButton setting. The arrow button itself is always invisible.
 * Changing the button flag rebuilds the UI delegate, while changing the text flag only repaints.
 */
package com.daltevex.combobox;

import com.daltevex.crossplatform.swing.ColorComboBoxModel;
import com.daltevex.swing.JMColorPopupPanel;
import com.daltevex.swing.JMComboBox;

import com.daltevex.swing.MColorComboBoxEditor;
import com.daltevex.swing.MColorComboBoxRenderer;
import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;

public class SmallColorJYComboBox extends JMComboBox {

    /**
     * Read only by installDefaults of the installed UI, so a change takes effect only when
     * updateUI runs again.
     */
    private boolean buttonVisible = false;
    /**
     * Read by the renderer on every paint; when false the cell text is set to null.
     */
    private boolean colorValueVisible = false;

    private final JMColorPopupPanel colorPopup = new JMColorPopupPanel(this);

    public SmallColorJYComboBox() {
        super();
        setPopupComponent(colorPopup);
        MColorComboBoxRenderer renderer = new MColorComboBoxRenderer(getRenderer()) {

            public Component getListCellRendererComponent(JList <? extends Color> list, Color value, int index, boolean isSelected, boolean cellHasFocus) {
                final Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                ((JComponent)component).setOpaque(true);
                // Set after the wrapped renderer ran, so white replaces any selection background
                // it applied.
                component.setBackground(Color.white);
                // Assumes the wrapped renderer returns a JLabel; otherwise the cast throws.
                if (!colorValueVisible) {
                    ((JLabel) component).setText(null);
                }
                return component;
            }

        };
        setRenderer(renderer);
        // Passing false wraps the editor and hides the popup's non-colour button, so a new box
        // starts out rejecting null.
        setAcceptNullValue(false);

        // Reinstalls the UI after the popup component, renderer and editor are in place.
        updateUI();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The arrow button is replaced by an invisible, borderless one
        if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
            setUI(new SyntheticaJMComboBoxUI() {
                protected void installDefaults() {
                    super.installDefaults();
                    if (!buttonVisible) {
                        // Without a visible button, the squareButton value left by
                        // super.installDefaults is overridden to false.
                        squareButton = false;
                    }
                }

                // A real button is still returned, but it is hidden and has no border, so no arrow
                // is drawn.
                protected JButton createArrowButton() {
                    final JButton button = new JButton();
                    button.setVisible(false);
                    button.setBorder(BorderFactory.createEmptyBorder());
                    return button;
                }
            });
        } else {
            // Same overrides as the Synthetica branch, applied to the basic UI under any other
            // look and feel.
            setUI(new BasicJMComboBoxUI() {

                protected void installDefaults() {
                    super.installDefaults();
                    if (!buttonVisible) {
                        squareButton = false;
                    }
                }

                protected JButton createArrowButton() {
                    final JButton button = new JButton();
                    button.setVisible(false);
                    button.setBorder(BorderFactory.createEmptyBorder());
                    return button;
                }
            });
        }
    }

    public void setColorValueVisible(final boolean colorValueVisible) {
        this.colorValueVisible = colorValueVisible;
        repaint();
    }

    public void setModel(ColorComboBoxModel colorComboBoxModel) {
        super.setModel(colorComboBoxModel);
    }

    public void setButtonVisible(final boolean buttonVisible) {
        this.buttonVisible = buttonVisible;
        // A full UI reinstall is needed because the flag is read only in installDefaults.
        updateUI();
    }

    public void setAcceptNullValue(boolean acceptNullValue) {
        setEditor(new MColorComboBoxEditor(getEditor(), null, true, acceptNullValue));
        // The popup's non-colour button is shown only when null values are accepted.
        colorPopup.setNonColorButtonVisible(acceptNullValue);
    }
}
