/*
 * Helpers for interactive Swing tests. Every read or change of a component goes through edt, which
 * runs it on the event dispatch thread and hands back its result or exception, while a shared
 * Robot moves the real mouse and presses real keys. After each input step idle lets the queued
 * events settle. Tests call show first, then input helpers such as click, drag and key, then read
 * state through edt, and finally dispose.
 */
package com.daltevex;

import com.daltevex.combobox.BasicJMComboBoxUI;
import com.daltevex.combobox.MComponentPopup;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Drives Swing as a user would: real windows, mouse and keys through a Robot, work on the event
 * dispatch thread.
 */
public final class Gui {

    /**
     * Created on first use by robot and shared by every caller after that.
     */
    private static Robot robot;

    private Gui() {
    }

    public static Robot robot() {
        if (robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException e) {
                throw new IllegalStateException(e);
            }
            // Each robot event is followed by a 20 ms pause so the system can deliver it before
            // the next one.
            robot.setAutoDelay(20);
        }
        return robot;
    }

    /**
     * On the event thread the task runs directly, because invokeAndWait cannot be called there;
     * elsewhere it runs through invokeAndWait. Runtime exceptions reach the caller unchanged, so
     * assertThrows sees their own type, and checked exceptions are wrapped in
     * IllegalStateException.
     */
    public static <T> T edt(Callable<T> task) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return task.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // A lambda cannot assign local variables, so the result and any exception cross threads in
        // atomic references.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(task.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            });
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        if (failure.get() instanceof RuntimeException)
            throw (RuntimeException) failure.get();
        if (failure.get() != null)
            throw new IllegalStateException(failure.get());
        return result.get();
    }

    public static void run(Runnable task) {
        edt(() -> {
            task.run();
            return null;
        });
    }

    /** Waits until the events queued so far, and those they queue, are handled. */
    public static void idle() {
        // Each round waits 40 ms and then blocks until an empty task has run, which means every
        // event queued before it has been handled. Three rounds also drain events that those
        // handlers queued in turn.
        for (int i = 0; i < 3; i++) {
            robot().delay(40);
            run(() -> { });
        }
    }

    /** Shows the components, one below the other, in a new frame at the screen's top left. */
    public static JFrame show(JComponent... components) {
        JFrame frame = edt(() -> {
            JFrame f = new JFrame("test");
            f.getContentPane().setLayout(new javax.swing.BoxLayout(f.getContentPane(), javax.swing.BoxLayout.Y_AXIS));
            for (JComponent c : components)
                f.getContentPane().add(c);
            f.getContentPane().add(javax.swing.Box.createVerticalGlue());
            f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            f.pack();
            f.setSize(Math.max(f.getWidth(), 420), Math.max(f.getHeight(), 120));
            f.setLocation(40, 40);
            f.setVisible(true);
            f.toFront();
            return f;
        });
        idle();
        // The extra 200 ms gives the window system time to map the frame before focus is
        // requested.
        robot().delay(200);
        run(frame::requestFocus);
        idle();
        return frame;
    }

    public static void dispose(Window window) {
        if (window != null)
            run(window::dispose);
        idle();
    }

    public static Point onScreen(Component c, int x, int y) {
        return edt(() -> {
            Point p = new Point(x, y);
            SwingUtilities.convertPointToScreen(p, c);
            return p;
        });
    }

    public static void move(Component c, int x, int y) {
        Point p = onScreen(c, x, y);
        robot().mouseMove(p.x, p.y);
        idle();
    }

    public static void click(Component c, int x, int y) {
        move(c, x, y);
        robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        idle();
    }

    /** Clicks the middle of the component. */
    public static void click(Component c) {
        Point size = edt(() -> new Point(c.getWidth(), c.getHeight()));
        click(c, size.x / 2, size.y / 2);
    }

    /** Drags with the left button from one point of c to a point moved by dx, dy. */
    public static void drag(Component c, int x, int y, int dx, int dy) {
        move(c, x, y);
        Point p = onScreen(c, x, y);
        robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // The pointer moves in five equal steps so drag handlers receive motion events. With dx of
        // 30 the x offsets are 6, 12, 18, 24 and 30, and the integer division makes the last step
        // land exactly on the target.
        for (int i = 1; i <= 5; i++)
            robot().mouseMove(p.x + dx * i / 5, p.y + dy * i / 5);
        robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        idle();
    }

    /** Clicks a combo box near its right edge, on its arrow. */
    public static void clickArrow(Component combo) {
        Dimension size = edt(combo::getSize);
        // The click lands six pixels in from the right edge, half way down: on a combo box 120
        // pixels wide it falls at x 114.
        click(combo, size.width - 6, size.height / 2);
    }

    public static boolean showing(Component c) {
        return edt(c::isShowing);
    }

    /** The popup of a combo box with the library's basic UI. */
    public static MComponentPopup popup(JComboBox<?> combo) {
        // Throws ClassCastException unless the combo box uses BasicJMComboBoxUI.
        return (MComponentPopup) edt(() -> ((BasicJMComboBoxUI) combo.getUI()).getPopup());
    }

    public static void key(int... keyCodes) {
        for (int code : keyCodes)
            robot().keyPress(code);
        // Keys are released in reverse order so that earlier keys act as held modifiers.
        // key(VK_CONTROL, VK_A) presses Control, then A, then releases A before Control.
        for (int i = keyCodes.length - 1; i >= 0; i--)
            robot().keyRelease(keyCodes[i]);
        idle();
    }
}
