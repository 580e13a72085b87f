package deploy.sqe.drivers;

import java.applet.Applet;

/**
 * Base of the test applets: setResult reports the verdict to the result server on port 51135 of
 * the host the applet's code base names, through ResultSender.
 */
public class AbstractApplet extends Applet {

    public void setResult(boolean pass) {
        // The port must match the ResultServer port that AbstractTestCase.setUp opens.
        new ResultSender(getCodeBase().getHost(), 51135).setResult(pass);
    }
}
