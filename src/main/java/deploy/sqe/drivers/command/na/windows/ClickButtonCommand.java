package deploy.sqe.drivers.command.na.windows;

import deploy.sqe.drivers.MsgPrinter;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.windows.UIAElement;

/**
 * Manage the command that clicks a button in the specified window.
 */
public class ClickButtonCommand extends deploy.sqe.drivers.command.na.ClickButtonCommand{
    
    /**
     * Clicks the first button in the window whose name matches; always returns true when it gets
     * that far.
     */
    @Override
    public boolean clickButton(final String winTitle,
                               final String buttonStr)
                               throws Exception
    {
        // The result is used without a null check, so a missing window fails on the next line, not
        // with a false return.
        Wrap<? extends UIAElement> app_window = WindowFinder.getInstance().findWindow(winTitle, compareExactly);
        Wrap<? extends UIAElement> button = app_window.as(Parent.class, UIAElement.class).lookup((new LookupCriteria<UIAElement>() {
            @Override
            public boolean check(UIAElement control){
                // Logs every element the lookup visits, not only buttons.
                MsgPrinter.printMsg("found component name: " + control.getName());
                // 50000 is the UI Automation control type id for a button.
                if ((control.getControlType() == 50000 /* button */) && (compareString(control.getName(), buttonStr))) {
                    return true;
                }
                return false;
            }
        })).wrap();
        MsgPrinter.printMsg("button is " + button);
        button.mouse().click();
        return true;
    }
    
    /**
     * Creates a new instance of this {@code ClickButtonCommand} class.
     * 
     * @return a new instance of this {@code ClickButtonCommand} class
     */ 
    public static ClickButtonCommand getInstance() throws Exception
    {
        return new ClickButtonCommand();
    }
    
}
