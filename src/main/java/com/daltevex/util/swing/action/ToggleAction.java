package com.daltevex.util.swing.action;

import javax.swing.AbstractAction;

/**
 * An action with a selected state, shown by toggle buttons and check or radio menu items.
 */
public abstract class ToggleAction extends AbstractAction {

    public ToggleAction(String label) {
        super(label);
        putValue(SELECTED_KEY, Boolean.FALSE);
    }
}
