/*
 * Builds one demonstration window on the Swing event thread: show creates each control, configures
 * it, attaches a listener that prints to standard output, and passes it to add, which places it in
 * the next row of a two-column grid under its label. The three drop-down buttons get the same two
 * menu items from addMenu. The Look and Feel menu lists every look-and-feel action whose class can
 * be loaded, and each is tied to this frame. Item listeners go through selected, so each change
 * prints once, for the newly chosen item.
 */
package example;

import com.daltevex.combobox.ComboBoxHelper;
import com.daltevex.combobox.MColorComboBox;
import com.daltevex.combobox.MListComboBox;
import com.daltevex.combobox.MainJYComboBox;
import com.daltevex.combobox.SmallColorJYComboBox;
import com.daltevex.swing.DropDownButton;
import com.daltevex.swing.JMComboBox;
import com.daltevex.swing.JMFontPopupPanel;
import com.daltevex.swing.MColorComboBoxEditor;
import com.daltevex.swing.MColorComboBoxRenderer;
import com.daltevex.swing.MColorPopupPanel;
import com.daltevex.swing.MComboBox;
import com.daltevex.swing.MDropDownButton;
import com.daltevex.swing.SimpleDropDownButton;
import com.daltevex.util.swing.plaf.action.LookAndFeelAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * Puts every control of the library into one window. Each selection, button action and menu item
 * prints one line to standard output.
 */
public class Example {

    public static void main(String[] args) {
        // Swing components are meant to be created and changed on the event dispatch thread, so
        // the whole window is built there rather than on the main thread.
        SwingUtilities.invokeLater(Example::show);
    }

    private static void show() {
        JFrame frame = new JFrame("Daltevex Swing controls");
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        MColorComboBox colorComboBox = new MColorComboBox();
        colorComboBox.setSelectedColor(new Color(255, 128, 0));
        colorComboBox.addItemListener(e -> selected("MColorComboBox", e));
        add(panel, "MColorComboBox", colorComboBox);

        SmallColorJYComboBox smallColorComboBox = new SmallColorJYComboBox();
        smallColorComboBox.setAcceptNullValue(true);
        smallColorComboBox.setColorValueVisible(true);
        smallColorComboBox.setItem(Color.BLUE);
        smallColorComboBox.addItemListener(e -> selected("SmallColorJYComboBox", e));
        add(panel, "SmallColorJYComboBox", smallColorComboBox);

        MComboBox<Color> editableColorComboBox = new MComboBox<>();
        editableColorComboBox.setPopupComponent(new MColorPopupPanel(editableColorComboBox));
        editableColorComboBox.setRenderer(new MColorComboBoxRenderer(editableColorComboBox.getRenderer()));
        editableColorComboBox.setEditable(true);
        // The colour editor is given no null text, so no colour shows as empty text. It leaves out
        // alpha, so green is edited as text like "0, 255, 0". It accepts null, so clearing the
        // text selects no colour, while text that does not parse keeps the previous colour. It
        // wraps the combo box's current editor, so the editing component is still the one that
        // editor supplies.
        editableColorComboBox.setEditor(new MColorComboBoxEditor(editableColorComboBox.getEditor(), null, false, true));
        editableColorComboBox.setItem(Color.GREEN);
        // The listener reads the selection back instead of using the event, so it prints what the
        // combo box holds, which can be null because the editor accepts empty text.
        editableColorComboBox.addActionListener(e -> System.out.println("MComboBox colour: " + editableColorComboBox.getSelectedItem()));
        add(panel, "MComboBox (colour, editable)", editableColorComboBox);

        MListComboBox listComboBox = new MListComboBox();
        for (String item : new String[] {"Apple", "Banana", "Cherry"})
            listComboBox.addItem(item);
        listComboBox.addItemListener(e -> selected("MListComboBox", e));
        add(panel, "MListComboBox", listComboBox);

        MainJYComboBox mainComboBox = new MainJYComboBox();
        for (String item : new String[] {"North", "East", "South", "West"})
            mainComboBox.addItem(item);
        mainComboBox.addItemListener(e -> selected("MainJYComboBox", e));
        add(panel, "MainJYComboBox", mainComboBox);

        JComboBox<String> helperComboBox = ComboBoxHelper.instance.createComboBox();
        for (String item : new String[] {"Small", "Medium", "Large"})
            helperComboBox.addItem(item);
        helperComboBox.addItemListener(e -> selected("ComboBoxHelper combo", e));
        add(panel, "ComboBoxHelper combo", helperComboBox);

        JMComboBox<Font> fontComboBox = new JMComboBox<>();
        fontComboBox.setPopupComponent(new JMFontPopupPanel(fontComboBox));
        fontComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // The list can be asked to render a null value, so null becomes empty text instead
                // of failing when the font is read.
                Font font = (Font) value;
                // The array is indexed by Font.getStyle, whose values are PLAIN 0, BOLD 1, ITALIC
                // 2 and 3 for bold italic. A bold 14-point Serif font therefore renders as "Serif,
                // Bold, 14".
                String[] styles = {"Plain", "Bold", "Italic", "Bold Italic"};
                return super.getListCellRendererComponent(list, font == null ? "" : font.getFamily() + ", "
                        + styles[font.getStyle()] + ", " + font.getSize(), index, isSelected, cellHasFocus);
            }
        });
        fontComboBox.setItem(new Font(Font.DIALOG, Font.PLAIN, 12));
        fontComboBox.addItemListener(e -> selected("JMComboBox font", e));
        add(panel, "JMComboBox (font)", fontComboBox);

        DropDownButton dropDownButton = new DropDownButton("DropDownButton");
        dropDownButton.addActionListener(e -> System.out.println("DropDownButton: action"));
        addMenu(dropDownButton.getPopupMenu(), "DropDownButton");
        add(panel, "DropDownButton", dropDownButton);

        SimpleDropDownButton simpleDropDownButton = new SimpleDropDownButton("SimpleDropDownButton");
        simpleDropDownButton.addActionListener(e -> System.out.println("SimpleDropDownButton: action"));
        addMenu(simpleDropDownButton.getPopupMenu(), "SimpleDropDownButton");
        add(panel, "SimpleDropDownButton", simpleDropDownButton);

        MDropDownButton mDropDownButton = new MDropDownButton(new AbstractAction("MDropDownButton") {
            @Override
            public void actionPerformed(ActionEvent e) {
                System.out.println("MDropDownButton: action");
            }
        });
        addMenu(mDropDownButton.getPopupMenu(), "MDropDownButton");
        add(panel, "MDropDownButton", mDropDownButton);

        JMenu lookAndFeelMenu = new JMenu("Look and Feel");
        ButtonGroup group = new ButtonGroup();
        // Only actions whose look and feel exists here become menu items. Each gets the frame as
        // its root component, so switching updates the frame's whole component tree, and the
        // ButtonGroup keeps a single item selected.
        for (LookAndFeelAction action : LookAndFeelAction.LOOK_AND_FEEL_ACTIONS) {
            if (action.exist()) {
                action.setRootComponents(frame);
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
                item.addActionListener(e -> {
                    System.out.println("Look and feel: " + action.getName());
                    // Packing is queued rather than done now, so it runs after this event
                    // whichever listener of the item is notified first. By then the new look and
                    // feel's sizes are in place and the frame is resized to fit them.
                    SwingUtilities.invokeLater(frame::pack);
                });
                group.add(item);
                lookAndFeelMenu.add(item);
            }
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(lookAndFeelMenu);
        frame.setJMenuBar(menuBar);

        // Closing the window ends the program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(panel);
        frame.pack();
        // A null reference component centres the window on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private static void add(JPanel panel, String label, JComponent control) {
        // Each earlier call added exactly two components, a label and its control, so half the
        // count is the next free row. With two controls placed the count is 4, and the third
        // control goes in row 2.
        int row = panel.getComponentCount() / 2;
        panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 4, 4, 8), 0, 0));
        // Only the control column has horizontal weight and fill, so extra window width stretches
        // the controls while the labels keep their preferred width at the left.
        panel.add(control, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    }

    private static void addMenu(JPopupMenu menu, String owner) {
        for (String text : new String[] {"First item", "Second item"}) {
            JMenuItem item = new JMenuItem(text);
            item.addActionListener(e -> System.out.println(owner + ": " + text));
            menu.add(item);
        }
    }

    private static void selected(String control, ItemEvent e) {
        // Changing the selection fires a DESELECTED event for the old item as well as a SELECTED
        // one for the new item. Printing only SELECTED gives one line per change.
        if (e.getStateChange() == ItemEvent.SELECTED)
            System.out.println(control + ": selected " + e.getItem());
    }
}
