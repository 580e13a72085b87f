package deploy.sqe.drivers;

import java.applet.Applet;

/**
 * The applet DeploymentDialogsTest runs in the stand-in browser; AppletMethodInvokeCommand calls
 * read; start prints a line for the Java Console.
 */
@SuppressWarnings("removal")
public class CommandApplet extends Applet {

    @Override
    public void start() {
        System.out.println("CommandApplet " + getParameter("AppName") + " started");
    }

    /**
     * AppletMethodInvokeCommand calls this method by name. Under the sandbox, reading user.home
     * throws AccessControlException, which the test expects.
     */
    public String read(String property) {
        return System.getProperty(property);
    }
}
