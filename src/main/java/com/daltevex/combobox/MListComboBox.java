/*
 * A panel that wraps one combo box chosen at construction: a JMComboBox first, a JIDE ListComboBox
 * if that throws, and a plain JComboBox if that throws too. The overlay layout holds the single
 * child. Every forwarding method checks the fields in that same order and calls the first non-null
 * one, so when the constructor completes exactly one field is set. Action listeners for the non-JM
 * combos are wrapped and tracked by WeakActionListeners so that they can be removed later.
 */
package com.daltevex.combobox;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.converter.ObjectConverter;
import com.daltevex.crossplatform.swing.MJPanel;
import com.daltevex.helper.WeakActionListeners;
import com.daltevex.swing.JMComboBox;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;
import javax.swing.OverlayLayout;

public class MListComboBox extends MJPanel implements MAbstractComboBox {
    /**
     * Exactly one of these three is non-null after construction; each method tests them in the
     * order jyComboBox, jideComboBox, swingComboBox.
     */
    private ListComboBox jideComboBox;
    private JComboBox swingComboBox;
    private JMComboBox jyComboBox;
    private final WeakActionListeners actionListeners = new WeakActionListeners();

    public MListComboBox() {
        setLayout(new OverlayLayout(this));

        // Only an Exception triggers the fallback; any other Throwable escapes the constructor.
        try {
            jyComboBox = new JMComboBox();
            jyComboBox.setEditable(false);
        } catch (Exception e) {
            System.out.println("JYComboBox cannot be instanciated... falling back.");
        }

        if (jyComboBox == null) {
            try {
                jideComboBox = new ListComboBox();
                jideComboBox.setEditable(false);
                jideComboBox.setStretchToFit(true);    // Resize the popup window if the popup is smaller then the combobox
                // The prototype value sizes the combo from this string instead of measuring every
                // item.
                jideComboBox.setPrototypeDisplayValue("Dummy");

            } catch (Exception e) {
                swingComboBox = new JComboBox();
            }
        }

        if (jyComboBox != null) {
            add(jyComboBox);
        } else if (jideComboBox != null) {
            add(jideComboBox);
        } else {
            add(swingComboBox);
        }
    }

    public void setRenderer(ListCellRenderer listCellRenderer) {
        if (jyComboBox != null) {
            jyComboBox.setRenderer(listCellRenderer);
        } else if (jideComboBox != null) {
            jideComboBox.setRenderer(listCellRenderer);
        } else {
            swingComboBox.setRenderer(listCellRenderer);
        }
    }

    /**
     * JMComboBox has no stretch option, so for it the call turns popup resizing on; the plain
     * JComboBox gets no change.
     */
    public void setStretchToFit(boolean b) {
        if (jyComboBox != null) {
            jyComboBox.setPopupResizable(true);
        } else if (jideComboBox != null) {
            jideComboBox.setStretchToFit(b);
        }
    }

    public void setEditable(boolean b) {
        if (jyComboBox != null) {
            jyComboBox.setEditable(b);
        } else if (jideComboBox != null) {
            jideComboBox.setEditable(b);
        } else {
            swingComboBox.setEditable(b);
        }
    }

    public void addItemListener(ItemListener listener) {
        if (jyComboBox != null) {
            jyComboBox.addItemListener(listener);
        } else if (jideComboBox != null) {
            jideComboBox.addItemListener(listener);
        } else {
            swingComboBox.addItemListener(listener);
        }
    }

    public void removeItemListener(ItemListener listener) {
        if (jyComboBox != null) {
            jyComboBox.removeItemListener(listener);
        } else if (jideComboBox != null) {
            jideComboBox.removeItemListener(listener);
        } else {
            swingComboBox.removeItemListener(listener);
        }
    }

    public Object getSelectedItem() {
        if (jyComboBox != null) {
            return jyComboBox.getSelectedItem();
        } else if (jideComboBox != null) {
            return jideComboBox.getSelectedItem();
        } else {
            return swingComboBox.getSelectedItem();
        }
    }

    public void setModel(ComboBoxModel comboBoxModel) {
        if (jyComboBox != null) {
            jyComboBox.setModel(comboBoxModel);
        } else if (jideComboBox != null) {
            jideComboBox.setModel(comboBoxModel);
        } else {
            swingComboBox.setModel(comboBoxModel);
        }
    }

    public ComboBoxModel getModel() {
        if (jyComboBox != null) {
            return jyComboBox.getModel();
        } else if (jideComboBox != null) {
            return jideComboBox.getModel();
        } else {
            return swingComboBox.getModel();
        }
    }

    public void addItem(Object o) {
        if (jyComboBox != null) {
            jyComboBox.addItem(o);
        } else if (jideComboBox != null) {
            jideComboBox.addItem(o);
        } else {
            swingComboBox.addItem(o);
        }
    }

    public void setSelectedIndex(int i) {
        if (jyComboBox != null) {
            jyComboBox.setSelectedIndex(i);
        } else if (jideComboBox != null) {
            jideComboBox.setSelectedIndex(i);
        } else {
            swingComboBox.setSelectedIndex(i);
        }
    }

    public void setSelectedItem(Object item) {
        if (jyComboBox != null) {
            jyComboBox.setSelectedItem(item);
        } else if (jideComboBox != null) {
            jideComboBox.setSelectedItem(item);
        } else {
            swingComboBox.setSelectedItem(item);
        }
    }

    /**
     * JMComboBox takes the listener directly; the other combos get a wrapper created by
     * actionListeners for that combo.
     */
    public void addActionListener(ActionListener listener) {
        if (jyComboBox != null) {
            jyComboBox.addActionListener(listener);
        } else if (jideComboBox != null) {
            jideComboBox.addActionListener(actionListeners.create(listener, jideComboBox));
        } else {
            swingComboBox.addActionListener(actionListeners.create(listener, swingComboBox));
        }
    }

    public void removeActionListener(ActionListener listener) {
        if (jyComboBox != null) {
            jyComboBox.removeActionListener(listener);
        } else if (jideComboBox != null) {
            // Removal looks up the wrapper made in addActionListener, so the same listener
            // instance must be passed to both.
            jideComboBox.removeActionListener(actionListeners.remove(listener));
        } else {
            swingComboBox.removeActionListener(actionListeners.remove(listener));
        }
    }

    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        // A minimum width of 0 lets layouts shrink the combo horizontally; the height stays as the
        // panel computes it.
        size.width = 0;
        return size;
    }

    public void setConverter(ObjectConverter converter) {
        // only the JIDE combo box supports converters
        if (jyComboBox == null && jideComboBox != null) {
            jideComboBox.setConverter(converter);
        }
    }

    public void setEnabled(boolean enabled) {
        if (jyComboBox != null) {
            jyComboBox.setEnabled(enabled);
        } else if (jideComboBox != null) {
            jideComboBox.setEnabled(enabled);
        } else {
            swingComboBox.setEnabled(enabled);
        }
        // The panel's own enabled state is set after the child's.
        super.setEnabled(enabled);
    }
}
