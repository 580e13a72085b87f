/*
 * Waits for the applet error panel to appear and, when asked, clicks it and waits for an error
 * dialog. init registers the command as an AWT component-event listener. eventDispatched stores
 * the resized component whose class is AWTErrorPanel and releases the latch that execute waits on.
 * If the panel does not appear within the timeout, execute looks instead for a dialog with one of
 * the given titles, so the command can still pass.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.netbeans.jemmy.operators.ComponentOperator;

/**
 * handle applet error
 * common parameter:
 * timeout($timeout)
 * 
 * input:
 * clickErrorArea: true or false  will the error area be clicked
 * DialogTitle: titles of the dialog to be found, separated by "|"
 * 
 * output:
 */
public class HandleAppletErrorCommand extends Command implements AWTEventListener {
    public static final String CLICK_PARAM = "clickErrorArea";

    // dialog to be verified after clicking
    public static final String DIALOG_TITLE = "DialogTitle";

    private boolean clickErrorArea = false;

    /**
     * Count of one, released by the first panel resize; later resizes only replace errorComponent.
     */
    private CountDownLatch errorDialogCount = new CountDownLatch(1);

    private Component errorComponent;

    private String dialogTitle = Resources.getString("error.default.title");

    @Override
    public boolean execute() {
        try {
            try {
                result = errorDialogCount.await(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                result = false;
            }

            if (!result) {
                MsgPrinter.printErr("Didn't find applet error area");
                // Each title search gets timeout/10, e.g. 1000 ms of a 10000 ms timeout. The outer
                // loop keeps cycling through the titles until one is found or stopTime passes.
                long stopTime = System.currentTimeMillis() + timeout;
                while (!result && System.currentTimeMillis() < stopTime) {
                    // The bar is escaped because split takes a regular expression, in which a bare
                    // | would split between every character.
                    for (String s : dialogTitle.split("\\|")) {
                        Window win = JavaUIUtils.findWindow(s, "java.awt.Dialog", true, timeout / 10);
                        if (null != win) {
                            result = true;
                        }
                    }
                }
                return result;
            }

            if (clickErrorArea) {
                MsgPrinter.printMsg("going to click error area");
                // The click runs on its own thread, so a modal dialog that it opens cannot hold up
                // the search below.
                new Thread() {
                    public void run() {
                        new ComponentOperator(errorComponent).clickMouse();
                    }
                }.start();

                MsgPrinter.printMsg("Dialog Title: " + dialogTitle);
                // final dialog can be expected to be found
                result = false;
                long stopTime = System.currentTimeMillis() + timeout;
                while (!result && System.currentTimeMillis() < stopTime) {
                    for (String s : dialogTitle.split("\\|")) {
                        Window win = JavaUIUtils.findWindow(s, "java.awt.Dialog", true, timeout / 10);
                        if (null != win) {
                            result = true;
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public void init() {
        super.init();
        // Registering in init means events are caught from this point on, before execute starts
        // waiting.
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.COMPONENT_EVENT_MASK);
        try {
            // Boolean.parseBoolean returns false for null or for any value other than "true".
            clickErrorArea = Boolean.parseBoolean(getParameter(CLICK_PARAM));
        } catch (Exception e) {
            // ignore, false by default
        }
        try {
            dialogTitle = getParameter(DIALOG_TITLE);
            if (null == dialogTitle) {
                dialogTitle = Resources.getString("error.default.title");
            }
        } catch (Exception e) {
            // ignore
        }

    }

    @Override
    public void eventDispatched(AWTEvent event) {
        Component comp = (Component) event.getSource();
        // The class is matched by name, and only a resize event counts as the panel appearing.
        if ("com.sun.deploy.uitoolkit.impl.awt.AWTErrorPanel".equals(comp.getClass().getName())) {
            if (event.getID() == ComponentEvent.COMPONENT_RESIZED) {
                errorComponent = comp;
                errorDialogCount.countDown();
            }

        }
    }

    public static HandleAppletErrorCommand getInstance() {
        return new HandleAppletErrorCommand();
    }

}
