package com.daltevex.helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComboBox;

/**
 * Makes action listeners that hold their delegate weakly, so that a combo box does not keep its
 * listeners alive. Each delegate is mapped to the listener made for it, so it can be removed again.
 */
public class WeakActionListeners {

    private final Map<ActionListener, ActionListener> listeners = new WeakHashMap<ActionListener, ActionListener>();

    /**
     * Returns a listener that forwards events to listener while it lives and removes itself from
     * source once listener is gone.
     */
    public ActionListener create(ActionListener listener, final JComboBox<?> source) {
        final WeakReference<ActionListener> reference = new WeakReference<ActionListener>(listener);
        ActionListener weakListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ActionListener delegate = reference.get();
                if (delegate != null) {
                    delegate.actionPerformed(evt);
                } else {
                    source.removeActionListener(this);
                }
            }
        };
        listeners.put(listener, weakListener);
        return weakListener;
    }

    /**
     * Returns the listener that create made for listener, or null, and forgets it.
     */
    public ActionListener remove(ActionListener listener) {
        return listeners.remove(listener);
    }
}
