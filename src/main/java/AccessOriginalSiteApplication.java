import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Application side of the redirect test, for the JNLP application cases: the same setup as the
 * applet's page parameters, read from the JNLP arguments REDIRECTING=..., SIGNED=...,
 * REDIRECT_HOST=... and ORIGINAL_URL=... (the site the application was launched from).
 */
public class AccessOriginalSiteApplication implements AccessOriginalSiteInterface {

    private final Map<String, String> params = new HashMap<>();

    public static void main(String[] args) {
        AccessOriginalSiteApplication app = new AccessOriginalSiteApplication();
        for (String arg : args) {
            // The limit of 2 keeps any later "=" in the value, so "A=b=c" maps A to "b=c". An
            // argument without "=" maps to "", and a repeated key keeps its last value.
            String[] pair = arg.split("=", 2);
            app.params.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        // The tester is built outside the try so the catch can report failure through it, but a
        // failure while building it is not caught here.
        AccessOriginalSiteTester tester = new AccessOriginalSiteTester(app);
        try {
            tester.showTestEnv();
            tester.connectBack();
        } catch (Exception ex) {
            ex.printStackTrace();
            tester.setResult(false);
        }
    }

    @Override
    public boolean isRedirected() {
        // Calling equalsIgnoreCase on the constant lets a missing argument give false with no null
        // check.
        return "true".equalsIgnoreCase(params.get("REDIRECTING"));
    }

    @Override
    public boolean isSigned() {
        return "true".equalsIgnoreCase(params.get("SIGNED"));
    }

    @Override
    public URL getOriginalUrl() {
        try {
            // A malformed or missing ORIGINAL_URL surfaces as an unchecked
            // IllegalArgumentException that carries the original cause.
            return new URL(params.get("ORIGINAL_URL"));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getRedirectedHost() {
        // Same contract as the applet: an absent REDIRECT_HOST gives "".
        return params.getOrDefault("REDIRECT_HOST", "");
    }
}
