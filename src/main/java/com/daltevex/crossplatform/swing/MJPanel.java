package com.daltevex.crossplatform.swing;

import javax.swing.JPanel;

/**
 * The library's panel base.
 */
public class MJPanel extends JPanel {
}
