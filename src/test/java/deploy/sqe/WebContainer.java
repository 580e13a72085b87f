package deploy.sqe;

import org.eclipse.jetty.runner.Runner;
import org.eclipse.jetty.server.ServerConnector;

/** jetty-runner serving one web app of testenv/ on loopback at /suite, on a free port. */
public class WebContainer extends Runner {
    private final String suite;

    public WebContainer(String comp, String suite) throws Exception {
        this.suite = suite;
        // Port 0 lets the system choose a free port; url() reads the one actually bound.
        configure(new String[] {"--host", "127.0.0.1", "--port", "0", "--path", "/" + suite,
                "testenv/" + comp + "/" + suite});
        // The server is started here, so url() is valid as soon as the constructor returns.
        _server.start();
    }

    public String url() {
        // This assumes the first connector is a ServerConnector.
        return "http://127.0.0.1:" + ((ServerConnector) _server.getConnectors()[0]).getLocalPort() + "/" + suite;
    }

    public void stop() throws Exception {
        _server.stop();
    }
}
