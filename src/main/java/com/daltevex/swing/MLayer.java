package com.daltevex.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.plaf.LayerUI;

/**
 * A component that shows its view through a JLayer, so that a layer UI can paint over it.
 */
public class MLayer<V extends Component> extends JPanel {

    private final JLayer<V> layer = new JLayer<V>();

    public MLayer() {
        super(new BorderLayout());
        setOpaque(false);
        add(layer);
    }

    public void setView(V view) {
        layer.setView(view);
    }

    public V getView() {
        return layer.getView();
    }

    public void setUI(LayerUI<? super V> ui) {
        layer.setUI(ui);
    }
}
