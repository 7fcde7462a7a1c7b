/*
 * Stand-in for the Synthetica look and feel (commercial, not served by any registry here).
 * Nothing installs it; only the static helpers that the library calls under every look and
 * feel are written, reading components, client properties and the UI defaults at scale 1.
 */
package de.javasoft.plaf.synthetica;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.synth.SynthLookAndFeel;

public abstract class SyntheticaLookAndFeel extends SynthLookAndFeel {

    private static final SyntheticaLookAndFeel INSTANCE = new SyntheticaLookAndFeel() {
    };

    public static SyntheticaLookAndFeel getInstance() {
        return INSTANCE;
    }

    /** First descendant of parent with the given name, or null. */
    public static Component findComponent(String name, Container parent) {
        return find(parent, c -> name.equals(c.getName()));
    }

    /** First descendant of parent that is an instance of the given class, or null. */
    public static Component findComponent(Class<?> clazz, Container parent) {
        return find(parent, clazz::isInstance);
    }

    private static Component find(Container parent, Predicate<Component> test) {
        for (Component c : parent.getComponents()) {
            Component found = test.test(c) ? c : c instanceof Container ? find((Container) c, test) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    public static Object getClientProperty(String key, JComponent c, Object defaultValue) {
        Object value = c.getClientProperty(key);
        return value == null ? defaultValue : value;
    }

    public static Object get(String key, Component c) {
        return UIManager.get(key);
    }

    public static int getInt(String key, Component c) {
        return getInt(key, c, 0, false);
    }

    public static int getInt(String key, Component c, int defaultValue, boolean scale) {
        Object value = UIManager.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static boolean getBoolean(String key, Component c, boolean defaultValue) {
        Object value = UIManager.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static Icon loadIcon(String key, Component c, boolean scale) {
        return UIManager.getIcon(key);
    }

    /** The insets of the UI defaults, or empty insets when unset. */
    public static Insets getInsets(String key, Component c, boolean scale, boolean copy) {
        Insets insets = getInsets(key, c, scale);
        return insets == null ? new Insets(0, 0, 0, 0) : (Insets) insets.clone();
    }

    /** The insets of the UI defaults, or null when unset. */
    public static Insets getInsets(String key, Component c, boolean scale) {
        return UIManager.getInsets(key);
    }

    /** True when the popup menu is not a submenu of another menu. */
    public static boolean isToplevelPopupMenu(JPopupMenu popup) {
        return popup != null && !(popup.getInvoker() instanceof javax.swing.JMenu);
    }

    public int scaleInteger(int value) {
        return value;
    }

    public Insets scaleInsets(int top, int left, int bottom, int right) {
        return new Insets(top, left, bottom, right);
    }

    public Dimension scaleDimension(int width, int height) {
        return new Dimension(width, height);
    }

    public Border createEmptyBorder(int top, int left, int bottom, int right, boolean scale) {
        return new EmptyBorder(top, left, bottom, right);
    }
}
