/*
 * Wraps a JComboBox in an MLayer, preferring a JMComboBox and falling back to a plain JComboBox if
 * building it throws anything. Most methods forward straight to the wrapped view. closePopup,
 * setItem and setPopupComponent act fully only on a JMComboBox, and setItem makes a plain
 * JComboBox hold just the newest item. The layer UI configures rendering hints before each paint.
 */
package com.daltevex.swing;

import com.daltevex.crossplatform.swing.MJComponent;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.LayerUI;

/**
 * A combo box component that presents a list of choices to the user.
 */
public class MComboBox<E> extends MLayer<JComboBox<E>> {
    public MComboBox() {
        // Catching Throwable makes even Errors raised while building JMComboBox fall back to a
        // plain JComboBox.
        try {
            setView(new JMComboBox<E>());
        } catch (Throwable e) {
            e.printStackTrace();
            setView(new JComboBox<E>());
        }

        setUI(new ComboBoxLayerUI<E>());
    }

    public MComboBox(E[] items) {
        try {
            setView(new JMComboBox<E>(items));
        } catch (Throwable e) {
            e.printStackTrace();
            setView(new JComboBox<E>(items));
        }

        setUI(new ComboBoxLayerUI<E>());
    }

    public void setModel(ComboBoxModel<E> model) {
        getView().setModel(model);
    }

    public void addItem(E item) {
        getView().addItem(item);
    }

    public Object getSelectedItem() {
        return getView().getSelectedItem();
    }

    public void addActionListener(ActionListener l) {
        getView().addActionListener(l);
    }

    @SuppressWarnings("unchecked")
    public ListCellRenderer<E> getRenderer() {
        return (ListCellRenderer<E>) getView().getRenderer();
    }

    public void closePopup() {
        // Does nothing on a plain JComboBox.
        if (getView() instanceof JMComboBox) {
            ((JMComboBox) getView()).closePopup();
        }
    }

    public void setItem(E item) {
        if (getView() instanceof JMComboBox) {
            ((JMComboBox) getView()).setItem(item);
        } else if (null != getView()) {
            // The fallback keeps only the newest item: a box holding Red becomes [Red, Blue] after
            // adding Blue, selects Blue, then drops Red at index 0.
            getView().addItem(item);
            getView().setSelectedItem(item);

            if (getView().getItemCount() > 1)
                getView().removeItemAt(0);
        }
    }

    public void setPopupComponent(JComponent colorPopup) {
        if (getView() instanceof JMComboBox) {
            ((JMComboBox) getView()).setPopupComponent(colorPopup);
        }
    }

    public void setRenderer(ListCellRenderer<E> renderer) {
        getView().setRenderer(renderer);
    }

    public ComboBoxEditor getEditor() {
        return getView().getEditor();
    }

    public void setEditable(Boolean b) {
        getView().setEditable(b);
    }

    public void setEditor(MColorComboBoxEditor mColorComboBoxEditor) {
        getView().setEditor(mColorComboBoxEditor);
    }

    public void removeActionListener(ActionListener delegate) {
        getView().removeActionListener(delegate);
    }

    public void setSelectedItem(Object value) {
        getView().setSelectedItem(value);
    }

    public boolean isEditable() {
        return getView().isEditable();
    }

    public void actionPerformed(ActionEvent actionEvent) {
        getView().actionPerformed(actionEvent);
    }

    private static class ComboBoxLayerUI<E> extends LayerUI<JComboBox<E>> {
        @Override
        public void paint(Graphics g, JComponent c) {
            // Hints are set before super.paint so the wrapped view is drawn with them.
            MJComponent.configureRenderingHints(g);
            super.paint(g, c);
        }
    }
}
