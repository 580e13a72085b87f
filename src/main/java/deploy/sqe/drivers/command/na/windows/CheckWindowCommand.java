/*
 * Checks that a window whose title matches the given text exists and that each expected string
 * appears in it. WindowFinder supplies the window; each string is then searched for among the
 * window's descendant elements using the second overload. That overload accepts an element when
 * its name, help text or UIA value matches the string. The first missing string stops the check
 * with an error message and a false result.
 */
package deploy.sqe.drivers.command.na.windows;

import deploy.sqe.drivers.MsgPrinter;

import java.util.List;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.windows.UIAElement;
import org.jemmy.windows.patterns.UIAValuePattern;

/**
 * Manage the command that checks the strings in the specified window.
 */
public class CheckWindowCommand extends deploy.sqe.drivers.command.na.CheckWindowCommand{
    
    @Override
    public boolean checkStringInWindow(final String winTitle,
                                        final List<String> strList,
                                        final boolean compareExactly)
                                        throws Exception
    {
        // A null result means no window matched, so false is returned before any string is
        // checked.
        Wrap<? extends UIAElement> app_window = WindowFinder.getInstance().findWindow(winTitle, compareExactly);
        if (app_window == null){
            MsgPrinter.printErr("Can't find window " + winTitle);
            return false;
        }
        MsgPrinter.printMsg("Found window " + app_window.getControl().getName());
        
        // With a null or empty list only the window's existence is tested, so finding it is enough
        // for true.
        if ((strList == null) || (strList.size() == 0)){
            return true;
        }
        
        // Strings are checked in list order; once one is missing, later strings are neither
        // searched for nor logged.
        for (String str : strList){
            MsgPrinter.printMsg("Going to find string " + str);
            // Each string gets a fresh search over the window's descendants, so different strings
            // may be found on different elements.
            if (!checkStringInWindow(app_window.as(Parent.class, UIAElement.class), str, compareExactly)){
                MsgPrinter.printErr("Can't find string " + str + " in window " + winTitle);
                return false;
            }
        }
        return true;
    }
    
    public boolean checkStringInWindow(final Parent container,
                                       final String expectedString,
                                       final boolean compareExactly)
                                       throws Exception
    {
        // One single element must carry the expected string in at least one of its three text
        // sources; matching itself is left to the inherited compareString.
        Wrap<? extends UIAElement> element = container.lookup(new LookupCriteria<UIAElement>() {
            @Override
            public boolean check(UIAElement control) {
                        // Matches the element's name, help text or value
                        String elementStr = control.getName();
                        String elementHelpStr = control.getHelpText();
                        // Elements without a value pattern keep this empty default, so the third
                        // comparison still gets a non-null string.
                        String elementValueStr = "";
                        UIAValuePattern vp = control.getValuePattern();
                        if (vp != null){
                            elementValueStr = vp.get();
                        }
                        return compareString(elementStr, expectedString) ||
                               compareString(elementHelpStr, expectedString) ||
                               compareString(elementValueStr, expectedString);
            }
        }).wrap();
        
        // Any wrapped match counts as found; which element matched is not reported.
        if (element != null){
            return true;
        }
        return false;
    }
    
    
    /**
     * Creates a new instance of this {@code CheckWindowCommand} class.
     * 
     * @return a new instance of this {@code CheckWindowCommand} class
     */ 
    public static CheckWindowCommand getInstance() 
    {
        // Each call returns a new instance that shares no state with others.
        return new CheckWindowCommand();
    }
    
}
