/*
 * Stand-in for the Jemmy 3 core (org.jemmy.control.Wrap), which no registry serves: one control
 * and the environment it is driven in. as() hands out the interfaces the wrap itself implements
 * (a Parent for lookups below it, ...). Its mouse clicks with the AWT Robot in the middle of the
 * control's screen bounds, once the control is on screen (waiting up to WAIT_STATE_TIMEOUT).
 */
package org.jemmy.control;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;

import org.jemmy.env.Environment;
import org.jemmy.interfaces.Mouse;
import org.jemmy.timing.Timeout;

public abstract class Wrap<CONTROL> {

    public static final Timeout WAIT_STATE_TIMEOUT = new Timeout("wait.state", 10000);

    private final Environment env;
    private final CONTROL control;

    public Wrap(Environment env, CONTROL control) {
        this.env = env;
        this.control = control;
    }

    public CONTROL getControl() {
        return control;
    }

    public Environment getEnvironment() {
        return env;
    }

    /** Where the control is on the screen now; null or empty while it is not shown. */
    public abstract Rectangle getScreenBounds();

    public <TYPE, INTERFACE> INTERFACE as(Class<INTERFACE> interfaceClass, Class<TYPE> type) {
        if (!interfaceClass.isInstance(this)) {
            throw new UnsupportedOperationException(this + " is no " + interfaceClass.getName()
                    + " of " + type.getName());
        }
        return interfaceClass.cast(this);
    }

    public Mouse mouse() {
        return new Mouse() {
            public void click() {
                Rectangle bounds = waitScreenBounds();
                try {
                    Robot robot = new Robot();
                    robot.mouseMove(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
                    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                } catch (AWTException e) {
                    throw new IllegalStateException("no robot to click " + Wrap.this, e);
                }
            }
        };
    }

    /** The screen bounds once the control is on screen, waiting up to WAIT_STATE_TIMEOUT. */
    protected Rectangle waitScreenBounds() {
        long timeout = env.getTimeout(WAIT_STATE_TIMEOUT).getValue();
        long end = System.currentTimeMillis() + timeout;
        Rectangle bounds;
        while ((bounds = getScreenBounds()) == null || bounds.isEmpty()) {
            if (System.currentTimeMillis() >= end) {
                throw new IllegalStateException(this + " not on screen in " + timeout + " ms");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException("wait interrupted", e);
            }
        }
        return bounds;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + control + "]";
    }
}
