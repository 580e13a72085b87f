/*
 * Clicks a checkbox in a window found by title. WindowFinder locates the window using the
 * inherited compareExactly field; then the window's descendants are searched for a checkbox-type
 * element whose name passes compareString, and that element receives one mouse click.
 */
package deploy.sqe.drivers.command.na.windows;

import deploy.sqe.drivers.MsgPrinter;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.windows.UIAElement;

/**
 * Manage the command that clicks a checkbox in the specified window.
 */
public class ClickCheckBoxCommand extends deploy.sqe.drivers.command.na.ClickCheckBoxCommand
{       
        
    @Override
    public boolean clickCheckbox(final String winTitle,
                                 final String checkboxStr)
                                 throws Exception
    {
        // compareExactly is not declared here, so the superclass field sets how the title is
        // matched.
        Wrap<? extends UIAElement> app_window = WindowFinder.getInstance().findWindow(winTitle, compareExactly);
        Wrap<? extends UIAElement> checkbox = app_window.as(Parent.class, UIAElement.class).lookup((new LookupCriteria<UIAElement>() {
            @Override
            public boolean check(UIAElement control){
                // Every element visited is logged, not only the one that matches.
                MsgPrinter.printMsg("found component name: " + control.getName());
                if ((control.getControlType() == 50002 /* checkbox */) && (compareString(control.getName(), checkboxStr))) {
                    return true;
                }
                return false;
            }
        })).wrap();
        MsgPrinter.printMsg("checkbox is " + checkbox);
        // One click is made and true returned; the checkbox's new state is not read.
        checkbox.mouse().click();
        return true;
    }
    
    /**
     * Creates a new instance of this class.
     * 
     * @return a new instance of this class
     */ 
    public static ClickCheckBoxCommand getInstance() 
    {
        return new ClickCheckBoxCommand();
    }
    
}
