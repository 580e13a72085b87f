import deploy.sqe.drivers.AbstractApplet;

/** Reports pass from start, from an unsigned jar: each one on a page gets a prompt of its own. */
public class UnsignedResultApplet extends AbstractApplet {

    @Override
    public void start() {
        // Reaching start is the whole check: the applet passes once it runs.
        setResult(true);
    }
}
