/*
 * Wraps a JButton in an MLayer, preferring a DropDownButton and falling back to a plain JButton
 * with the same Action if building it throws. getPopupMenu creates the menu on its first call
 * through the overridable createPopupMenu and, only for a DropDownButton, also stores it in the
 * view's popup field.
 */
package com.daltevex.swing;

import com.daltevex.crossplatform.swing.MJComponent;


import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.plaf.LayerUI;

public class MDropDownButton extends MLayer<JButton> {
    protected JPopupMenu popup;

    public MDropDownButton(Action a) {
        try {
            setView(new DropDownButton(a));
        } catch (Throwable e) {
            setView(new JButton(a));
        }

        setUI(new DropDownButtonLayerUI());
    }

    public void setText(String text) {
        getView().setText(text);
    }

    public JPopupMenu getPopupMenu() {
        if (popup == null) {
            popup = createPopupMenu();
            if (getView() instanceof DropDownButton)
                ((DropDownButton) getView()).popup = popup;
        }
        return popup;
    }

    protected JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }

    private static class DropDownButtonLayerUI extends LayerUI<JButton> {
        @Override
        public void paint(Graphics g, JComponent c) {
            // Hints are set before the button is drawn.
            MJComponent.configureRenderingHints(g);
            super.paint(g, c);
        }
    }
}
