package com.daltevex.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.ComboBoxEditor;

/**
 * Edits a colour as text such as "0, 0, 255". Wraps the combo box's own editor; text that does
 * not parse leaves the colour as it was.
 */
public class MColorComboBoxEditor implements ComboBoxEditor {

    private final ComboBoxEditor editor;
    private final String nullText;
    private final boolean includeAlphaValue;
    private final boolean acceptNullValue;
    private Color color;

    /**
     * @param editor            the editor to wrap
     * @param nullText          the text shown for no colour; null shows empty text
     * @param includeAlphaValue <code>true</code> if the alpha value is part of the text
     * @param acceptNullValue   <code>true</code> if empty text gives no colour (null)
     */
    public MColorComboBoxEditor(ComboBoxEditor editor, String nullText, boolean includeAlphaValue,
                                boolean acceptNullValue) {
        this.editor = editor;
        this.nullText = nullText == null ? "" : nullText;
        this.includeAlphaValue = includeAlphaValue;
        this.acceptNullValue = acceptNullValue;
    }

    @Override
    public Component getEditorComponent() {
        return editor.getEditorComponent();
    }

    @Override
    public void setItem(Object item) {
        color = item instanceof Color ? (Color) item : null;
        editor.setItem(color == null ? nullText : MColorPopupPanel.colorAsText(color, false, includeAlphaValue));
    }

    @Override
    public Object getItem() {
        Object item = editor.getItem();
        String text = item == null ? "" : item.toString().trim();
        if (text.isEmpty() || text.equals(nullText)) {
            if (acceptNullValue)
                color = null;
        } else {
            try {
                color = MColorPopupPanel.parseColor(text, includeAlphaValue);
            } catch (ParseException e) {
                // the colour stays as it was
            }
        }
        setItem(color);
        return color;
    }

    @Override
    public void selectAll() {
        editor.selectAll();
    }

    @Override
    public void addActionListener(ActionListener l) {
        editor.addActionListener(l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
        editor.removeActionListener(l);
    }
}
