package com.daltevex.swing;

import com.daltevex.combobox.BasicJMComboBoxUI;
import com.daltevex.combobox.SyntheticaJMComboBoxUI;
import com.daltevex.crossplatform.swing.MJComponent;

import de.javasoft.combobox.JYComboBox;
import de.javasoft.combobox.ui.addons.JYComboBoxAddon;
import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.syntheticaaddons.SyntheticaAddons;
import de.javasoft.syntheticaaddons.SyntheticaAddonsUtilities;

import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ComboBoxUI;

/**
 * A combo box with a configurable popup component and popup size.
 *
 */
public class JMComboBox<T> extends JYComboBox<T> {

    private static final long serialVersionUID = 3382303522321212791L;

    private JComponent popupComponent;
    private boolean popupResizable;
    private boolean popupSizeRestorable;
    private int popupWidth;
    private int popupHeight;
    
    private boolean clearMenuSelectionOnAncestorChange = true;

    private static String ANCESTOR_CHANGED_KEY = "JYComboBox.ancestorChanged";

    static {
        // Runs once when the class loads, so the addon is registered before any instance is
        // created.
        SyntheticaAddons.contribute(new JYComboBoxAddon());
    }

    public JMComboBox() {
        init();
    }

    public JMComboBox(T[] items) {
        super(items);
        init();
    }

    /**
     * Initialises the combo box.
     */
    private void init() {
        putClientProperty("Synthetica.popupType", 2);
        // The popup resizes and focuses its own window, so it always gets one.
        setLightWeightPopupEnabled(false);
        getEditor().getEditorComponent().setName("ComboBox.textField");
        installAncestorListener();
    }


    @Override
    public void updateUI() {
        if (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel) {
            // JComboBox calls updateUI from its own constructor, before this class's fields are
            // set.
            setUI(new SyntheticaJMComboBoxUI());
        } else {
            setUI(new BasicJMComboBoxUI());
        }
        // popupComponent is null during construction and until one is set. Otherwise its UI is
        // refreshed so it follows a look-and-feel change.
        if (popupComponent != null)
            SyntheticaAddonsUtilities.updateChildrenUI(popupComponent);
    }

    /**
     * Sets the flag for {@linkplain #getClearMenuSelectionOnAncestorChange()}.
     *
     * @param b <code>true</code> if closure is desired on ancestor change event
     */
    public void setClearMenuSelectionOnAncestorChange(boolean b) {
        clearMenuSelectionOnAncestorChange = b;
    }

    /**
     * Checks if popup menu should be closed on ancestor change event.
     *
     * @return <code>true</code> if closure is desired on ancestor change event
     */
    public boolean getClearMenuSelectionOnAncestorChange() {
        return clearMenuSelectionOnAncestorChange;
    }

    /**
     * AncestorListener
     */
    protected void installAncestorListener() {
        // close the popup whenever an ancestor changes
        addAncestorListener(new AncestorListener() {

            public void ancestorAdded(AncestorEvent event) {
                // The flag is stored before the popup is hidden, so it is already set while the
                // popup closes.
                JMComboBox.this.putClientProperty(ANCESTOR_CHANGED_KEY, true);
                hidePopup();
            }

            public void ancestorRemoved(AncestorEvent event) {
                JMComboBox.this.putClientProperty(ANCESTOR_CHANGED_KEY, true);
                hidePopup();
            }

            public void ancestorMoved(AncestorEvent event) {
                // Moves of the combo box itself do not close the popup; only moves of an ancestor
                // do.
                if (event.getAncestor() == JMComboBox.this) {
                    return;
                }
                JMComboBox.this.putClientProperty(ANCESTOR_CHANGED_KEY, true);
                hidePopup();
            }
        });
    }

    /**
     * Sets the popup width.
     *
     * @param width the width
     */
    public void setPopupWidth(int width) {
        int oldValue = getPopupWidth();
        this.popupWidth = width;
        // Component.firePropertyChange sends no event when the old and new values are equal.
        firePropertyChange("popupWidth", oldValue, width);
    }

    /**
     * Retrieves the popup width.
     *
     * @return the current width of the popup
     */
    public int getPopupWidth() {
        return popupWidth;
    }

    /**
     * Sets the popup height.
     *
     * @param height the height
     */
    public void setPopupHeight(int height) {
        int oldValue = getPopupHeight();
        this.popupHeight = height;
        firePropertyChange("popupHeight", oldValue, height);
    }

    /**
     * Retrieves the popup height.
     *
     * @return the current popup height
     */
    public int getPopupHeight() {
        return popupHeight;
    }

    /**
     * Sets the flag if the popup is resizable.
     *
     * @param resizable new flag
     */
    public void setPopupResizable(boolean resizable) {
        boolean oldValue = isPopupResizable();
        this.popupResizable = resizable;
        firePropertyChange("popupResizable", oldValue, resizable);
    }

    /**
     * Checks if the popup is resizable.
     *
     * @return <code>true</code> if resizable
     */
    public boolean isPopupResizable() {
        return popupResizable;
    }

    /**
     * Sets the flag if the popup size needs to be restored.
     *
     * @param restorable new flag
     */
    public void setPopupSizeRestorable(boolean restorable) {
        boolean oldValue = isPopupSizeRestorable();
        this.popupSizeRestorable = restorable;
        firePropertyChange("popupSizeRestorable", oldValue, restorable);
    }

    /**
     * Checks if the popup size needs to be restored.
     *
     * @return <code>true</code> if restorable
     */
    public boolean isPopupSizeRestorable() {
        return popupSizeRestorable;
    }

    /**
     * Sets the popup component.
     *
     * @param c component to be installed as the popup component
     */
    public void setPopupComponent(JComponent c) {
        Object oldValue = getPopupComponent();
        this.popupComponent = c;
        firePropertyChange("popupComponent", oldValue, this.popupComponent);
    }

    /**
     * Retrieves the popup component.
     *
     * @return the current popup component
     */
    public JComponent getPopupComponent() {
        return popupComponent;
    }


    /**
     * Sets the item and selects it, keeping only the newest item in the list.
     *
     * @param item new item
     */
    public void setItem(T item) {
        // Requires a mutable model; addItem throws otherwise. The new item is selected before the
        // old ones are removed, so removing index 0 does not shift the selection. Exactly one item
        // remains, and adding a value equal to the current one still replaces it.
        addItem(item);
        setSelectedItem(item);
        while (getItemCount() > 1)
            removeItemAt(0);
    }

    /**
     * Returns the selected item.
     *
     * @return the currently selected item
     */
    public Object getItem() {
        return getSelectedItem();
    }

    public void closePopup() {
        setPopupVisible(false);
    }

    public void setPopupVisible(boolean visible) {
        if (visible) {
            super.setPopupVisible(true);
        } else {
            // Hides the UI popup directly instead of calling super. updateUI only installs these
            // two UI classes, so the cast below holds.
            ComboBoxUI ui = getUI();
            if (ui instanceof SyntheticaJMComboBoxUI)
                ((SyntheticaJMComboBoxUI) ui).getPopup().setVisible(false);
            else
                ((BasicJMComboBoxUI) ui).getPopup().setVisible(false);
        }
    }

    /**
     * Cancels the popup
     */
    public void cancelPopup() {
        // Goes through the "hidePopup" action in the action map instead of setPopupVisible.
        getActionMap().get("hidePopup").actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
    }

    public void paint(Graphics g) {
        // Rendering hints are configured before super.paint, so they apply to everything the combo
        // box paints.
        MJComponent.configureRenderingHints(g);
        super.paint(g);
    }

}
