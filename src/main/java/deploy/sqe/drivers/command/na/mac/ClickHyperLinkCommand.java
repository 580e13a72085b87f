/*
 * Mac hyperlink click: finds the window through WindowFinder, searches its elements for an AXLink
 * whose title compareString accepts, and clicks it with the mouse. With exact matching off, the
 * link text "Download" would select a link titled "Download now", because the title only has to
 * contain it.
 */
package deploy.sqe.drivers.command.na.mac;

import deploy.sqe.drivers.MsgPrinter;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.osx.AXUIElement;

public class ClickHyperLinkCommand extends deploy.sqe.drivers.command.na.ClickHyperLinkCommand {

    @Override
    public boolean clickLink(final String winTitle, final String linkStr) throws Exception {
        Wrap<? extends AXUIElement> app_window = WindowFinder.getInstance().findWindow(winTitle, compareExactly);
        Wrap<? extends AXUIElement> link = app_window.as(Parent.class, AXUIElement.class).lookup(new LookupCriteria<AXUIElement>() {

            public boolean check(AXUIElement element) {
                String type = element.getRole();


                // Each candidate link's title is printed before comparison, so the log shows which
                // links were available when none matches.
                if (type != null && type.equalsIgnoreCase(ComponentType.HYPERLINK)) {
                    MsgPrinter.printMsg("found component: " + element.getTitle());
                    return compareString(element.getTitle(), linkStr);
                } else {
                    return false;
                }

            }
        }).wrap();

        MsgPrinter.printMsg("found link " + link);
        link.mouse().click();
        return true;
    }

    public static ClickHyperLinkCommand getInstance() throws Exception {
        return new ClickHyperLinkCommand();
    }
}
