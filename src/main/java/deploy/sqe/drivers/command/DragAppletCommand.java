package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.TestContext;

import java.applet.Applet;
import java.awt.Container;

import sun.plugin2.main.client.PluginEmbeddedFrame;

/**
 * drag applet to where it is not in a browser 
 * 
 * common parameter:
 * timeout($timeout)
 * 
 * input:
 * appletName:* // the applet's unique name given in MonitorAppletCommand
 * isDraggedOut: // if applet is dragged out finally. true or false
 * 
 *
 */
public class DragAppletCommand extends Command {
    
    public static final String APPLET_NAME_PARAM = "appletName";
    public static final String IS_DRAGGED_PARAM = "isDraggedOut";

    @Override
    public boolean execute() {
        try {
            Object appletObj = TestContext.getContextEnv(getParameter(APPLET_NAME_PARAM));
            if (appletObj == null) {
                // The applet is stored in the context under its AppName by MonitorAppletCommand,
                // so that command must have run first.
                MsgPrinter
                        .printErr("applet object can not be found in context. make sure a MonitorAppletCommand is configured before this command");
                result = false;
                return result;
            }

            Applet applet = (Applet) appletObj;
            JavaUIUtils.dragApplet(applet);
            // A missing isDraggedOut parameter parses as false, so the applet is then expected to
            // stay embedded.
            boolean expectedDraggedOut = Boolean.parseBoolean(getParameter(IS_DRAGGED_PARAM));
            result = isDraggedOut(applet) == expectedDraggedOut;

        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public void init() {

    }

    /**
     * check if applet is now a window, not an embedded panel. 
     * the logic to identify if it's an window is to see if its
     * top-level ancestor is a PluginEmbeddedFrame
     * 
     * @param applet
     * @return true if the applet is no longer embedded
     */
    private boolean isDraggedOut(Applet applet) {
        // Walks up to the root container; while the applet is embedded that root is the
        // PluginEmbeddedFrame.
        Container parent = applet;
        while (parent.getParent() != null) {
            parent = parent.getParent();
            MsgPrinter.printMsg("current parent is " + parent);
        }
        if (!(parent instanceof PluginEmbeddedFrame)) {
            return true;
        }

        return false;
    }

    public static DragAppletCommand getInstance() {
        return new DragAppletCommand();
    }

}
