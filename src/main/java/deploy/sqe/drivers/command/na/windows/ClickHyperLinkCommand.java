package deploy.sqe.drivers.command.na.windows;

import deploy.sqe.drivers.MsgPrinter;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.windows.UIAElement;

/**
 * Manage the command that clicks a hyperlink in the specified window.
 */
public class ClickHyperLinkCommand extends deploy.sqe.drivers.command.na.ClickHyperLinkCommand
{       
    /**
     * Clicks the first hyperlink in the window whose name matches and returns true.
     */
    @Override
    public boolean clickLink(final String winTitle,
                             final String linkStr)
                             throws Exception
    {
        Wrap<? extends UIAElement> app_window = WindowFinder.getInstance().findWindow(winTitle, compareExactly);
        Wrap<? extends UIAElement> link = app_window.as(Parent.class, UIAElement.class).lookup((new LookupCriteria<UIAElement>() {
            @Override
            public boolean check(UIAElement control){
                MsgPrinter.printMsg("found component name: " + control.getName());
                // 50005 is the UI Automation control type id for a hyperlink.
                if ((control.getControlType() == 50005 /* hyperlink */) && (compareString(control.getName(), linkStr))) {
                    return true;
                }
                return false;
            }
        })).wrap();
        MsgPrinter.printMsg("found link " + link);
        link.mouse().click();
        return true;
    }
    
    /**
     * Creates a new instance of this {@code ClickHyperLinkCommand} class.
     * 
     * @return a new instance of this {@code ClickHyperLinkCommand} class
     */ 
    public static ClickHyperLinkCommand getInstance() throws Exception
    {
        return new ClickHyperLinkCommand();
    }
    
}
