/*
 * Mac button click: finds the window through WindowFinder, searches its element tree for an
 * element whose role is AXButton, ignoring case, and whose title compareString accepts, and clicks
 * it with the mouse. Both the window match and the button match follow the inherited
 * compareExactly flag.
 */
package deploy.sqe.drivers.command.na.mac;

import deploy.sqe.drivers.MsgPrinter;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.osx.AXUIElement;

public class ClickButtonCommand extends deploy.sqe.drivers.command.na.ClickButtonCommand {

    @Override
    public boolean clickButton(final String winTitle, final String buttonStr) throws Exception {
        MsgPrinter.printMsg("Going to click button " + buttonStr);
        final Wrap<? extends AXUIElement> app_window =  WindowFinder.getInstance().findWindow(winTitle, compareExactly);

        Wrap<? extends AXUIElement> button = app_window.as(Parent.class, AXUIElement.class).lookup(new LookupCriteria<AXUIElement>() {

            public boolean check(AXUIElement element) {
               String type = element.getRole();
               // Role is checked first, so a non-button with a matching title, such as a label, is
               // never chosen.
               if(type != null && type.equalsIgnoreCase(ComponentType.BUTTON)){
                   String button = element.getTitle();
                   return compareString(button, buttonStr);
               }
               return false;
            }
        }).wrap();
        
        
        MsgPrinter.printMsg("button is " + button);
        button.mouse().click();
        return true;

    }
    
    public static ClickButtonCommand getInstance() throws Exception {
        return new ClickButtonCommand();
    }

}
