/*
 * Mac window lookup: searches the elements reachable from the OSX root for one with window role
 * and a title matching winTitle, then returns it as a Wrap. Exact mode needs equality; otherwise
 * the title must contain winTitle, so "Settings" matches a window titled "App Settings". An
 * untitled window never matches.
 */
package deploy.sqe.drivers.command.na.mac;

import deploy.sqe.drivers.MsgPrinter;

import org.jemmy.control.Wrap;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.osx.AXUIElement;
import org.jemmy.osx.OSX;

public class WindowFinder extends deploy.sqe.drivers.command.na.WindowFinder<AXUIElement> {

    @Override
    public Wrap<AXUIElement> findWindow(final String winTitle, final boolean compareExactly)  {
        MsgPrinter.printMsg("Going to find window " + winTitle);
        Wrap<? extends AXUIElement> app_window = OSX.OSX.lookup(new LookupCriteria<AXUIElement>() {

            public boolean check(AXUIElement element) {
                String type = element.getRole();

                // Every visited element is logged with its title and role, so a failed search
                // leaves a trace of what was seen.
                MsgPrinter.printMsg("Got elemnt in WindowFinder " + element.getTitle() + " Type is " + element.getRole());
                if (type != null && type.equalsIgnoreCase(ComponentType.WINDOW)) {
                    MsgPrinter.printMsg("Got window " + element.getTitle());
                    String title = element.getTitle();
                    if(title == null){
                        return false;
                    }
                    if (compareExactly) {
                        return title.equals(winTitle);
                    } else {
                        return title.contains(winTitle);
                    }
                }
                return false;
            }
        }).wrap();

        MsgPrinter.printMsg("Got window " + app_window);
        return (Wrap<AXUIElement>) app_window;
    }
    
    public static WindowFinder getInstance(){
        return new WindowFinder();
    }

}
