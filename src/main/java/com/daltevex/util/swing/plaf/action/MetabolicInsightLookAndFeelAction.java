package com.daltevex.util.swing.plaf.action;

import java.awt.event.ActionEvent;

/**
 * Offers a base look-and-feel action under its own name and label; everything else comes from the
 * base action.
 */
public class MetabolicInsightLookAndFeelAction extends LookAndFeelAction {

    private final LookAndFeelAction base;

    public MetabolicInsightLookAndFeelAction(LookAndFeelAction base) {
        super("metabolicinsight", "Metabolic Insight");
        this.base = base;
    }

    @Override
    public boolean exist() {
        return base.exist();
    }

    @Override
    public String getClassname() {
        return base.getClassname();
    }

    /**
     * Performs the base action on this action's root components.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        base.setRootComponents(rootComponents);
        base.actionPerformed(evt);
    }
}
