/*
 * Exposes redirect flag, signing, origin URL and redirect host to testers.
 */
import java.net.URL;

public interface AccessOriginalSiteInterface {
    
    public boolean isRedirected();
    
    public boolean isSigned();
    
    public URL getOriginalUrl();
    
    public String getRedirectedHost();
}
