/*
 * Mac implementation of the window text check: it finds the window through the mac WindowFinder,
 * then searches the window's accessibility element tree once per expected string. An element
 * matches when compareString accepts either its title or its help text. The check fails at the
 * first string with no matching element, and succeeds when the window is found and the list is
 * null or empty.
 */
package deploy.sqe.drivers.command.na.mac;

import deploy.sqe.drivers.MsgPrinter;

import java.util.List;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.osx.AXUIElement;

public class CheckWindowCommand extends deploy.sqe.drivers.command.na.CheckWindowCommand {

    @Override
    public boolean checkStringInWindow(String winTitle, List<String> strList,
            boolean compareExactly) throws Exception {
        
        Wrap<? extends AXUIElement> app_window = WindowFinder.getInstance().findWindow(winTitle, compareExactly);
        if (app_window == null) {
            MsgPrinter.printErr("Can't find window " + winTitle);
            return false;
        }

        if (strList != null && strList.size() != 0){
            for (String expectedString : strList) {
                if(!checkStringInWindow(app_window.as(Parent.class, AXUIElement.class), expectedString, compareExactly)){
                    MsgPrinter.printErr("Can't find string " + expectedString + " in window " + winTitle);
                    return false;
                }
            }
        }
        return true;
    }

    public boolean checkStringInWindow(Parent container, final String expectedString, final boolean compareExactly) throws Exception {

        // Matching goes through compareString and so follows the inherited flag, which execute set
        // from the same parameter as this method's compareExactly argument.
        Wrap<? extends AXUIElement> element = container.lookup(new LookupCriteria<AXUIElement>() {

            public boolean check(AXUIElement element) {
                String elementStr = element.getTitle();
                String elementHelpStr = element.getHelp();
                MsgPrinter.printMsg("Found component name : " + elementStr);
                MsgPrinter.printMsg("Found component help string: " + elementHelpStr);
                
              return (compareString(elementStr, expectedString) || compareString(elementHelpStr, expectedString));

            }
        }).wrap();

        if (element != null) {
            return true;
        } else {
            return false;
        }

    }

    public static CheckWindowCommand getInstance(){
       return new CheckWindowCommand(); 
    }
}
