import deploy.sqe.drivers.AbstractApplet;

/** Reports the verdict its "pass" parameter names. */
public class ResultApplet extends AbstractApplet {

    @Override
    public void start() {
        // A missing or non-"true" pass parameter reports a failure.
        setResult(Boolean.parseBoolean(getParameter("pass")));
    }
}
