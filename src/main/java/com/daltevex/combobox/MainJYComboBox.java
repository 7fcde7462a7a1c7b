/*
 * A JMComboBox whose popup is resizable, keeps its dragged size and takes no focus; stretchToFit
 * is only stored.
 */
package com.daltevex.combobox;

import com.daltevex.swing.JMComboBox;

public class MainJYComboBox extends JMComboBox {
    private boolean stretchToFit;

    public MainJYComboBox() {
        setPopupResizable(true);
        setPopupSizeRestorable(true);
        setFocusable(false);
    }

    public void setStretchToFit(boolean stretchToFit) {
        this.stretchToFit = stretchToFit;
    }


}
