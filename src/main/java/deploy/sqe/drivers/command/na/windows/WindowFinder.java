/*
 * Finds a top-level window under the desktop root whose title either equals or contains the given
 * text and returns its wrap. The click and check commands in this package obtain their target
 * window through it.
 */
package deploy.sqe.drivers.command.na.windows;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.windows.ByProperty;
import org.jemmy.windows.UIAElement;
import org.jemmy.windows.Windows;

public class WindowFinder extends deploy.sqe.drivers.command.na.WindowFinder<UIAElement>
{     
    @Override
    public Wrap<UIAElement> findWindow(final String winTitle, final boolean compareExactly){
        final Wrap<? extends UIAElement> root = Windows.WINDOWS.lookup().wrap();
        Wrap<UIAElement> app_window = root.as(Parent.class, UIAElement.class).lookup(
                new ByProperty(30003 /* control type property */, new Object[]{50032 /* window */}) {
            @Override
            public boolean check(UIAElement control){
                // For example, winTitle "Setup" matches a window titled "Java Setup" only when
                // compareExactly is false.
                String title = control.getName();
                if (compareExactly) {
                    return title.equals(winTitle);
                } else {
                    return title.contains(winTitle);
                }
            }
        }).wrap();
        return app_window;
    }
    
    public static WindowFinder getInstance()
    {
        // Returns a new finder on every call; it has no fields of its own.
        return new WindowFinder();
    }
}
