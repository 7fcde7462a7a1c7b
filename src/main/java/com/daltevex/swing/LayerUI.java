package com.daltevex.swing;

import java.awt.Component;

/**
 * The layer UI of the library's MLayer components.
 */
public class LayerUI<V extends Component> extends javax.swing.plaf.LayerUI<V> {
}
