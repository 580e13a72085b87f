package deploy.sqe.drivers;

import java.applet.Applet;

/** The applet DeploymentDialogsTest runs in the stand-in browser; AppletMethodInvokeCommand calls read. */
@SuppressWarnings("removal")
public class CommandApplet extends Applet {

    public String read(String property) {
        return System.getProperty(property);
    }
}
