/*
 * Finds the top-level window that holds a component with a given name and clicks a named button in
 * that window. Candidate windows come from the desktop root; for each one a nested search counts
 * descendants whose name equals or contains the component name. The first window with at least one
 * such descendant is chosen. A second search in that window finds a button by exact name and
 * clicks it with the mouse; true is returned once the click is made.
 */
package deploy.sqe.drivers.command.na.windows;

import deploy.sqe.drivers.MsgPrinter;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.windows.ByProperty;
import org.jemmy.windows.UIAElement;
import org.jemmy.windows.UIAElementWrap;
import org.jemmy.windows.Windows;

/**
 * Manage the command that clicks a button in the window containing the
 * specified component.
 */
public class ClickButtonWithComponentCommand extends deploy.sqe.drivers.command.na.ClickButtonWithComponentCommand{
    @Override
    public boolean clickButton(final String compName,
                               final String buttonStr,
                               final boolean compareExactly)
                               throws Exception
    {
        // The desktop root; its environment is reused below to wrap each candidate window.
        Wrap<? extends UIAElement> root = Windows.WINDOWS.lookup().wrap();
        Wrap<? extends UIAElement> app_window = root.as(Parent.class, UIAElement.class).lookup(
            new ByProperty(30003 /* control type property */, new Object[]{50032 /* window */}) {
                @Override
                public boolean check(UIAElement control){
                    // Each candidate is wrapped anew so that it can be searched as a Parent.
                    UIAElementWrap windowWrap = new UIAElementWrap(root.getEnvironment(), control);
                    
                    // All matching descendants are counted, but one is enough to accept the
                    // window.
                    int size = (windowWrap.as(Parent.class, UIAElement.class).lookup(
                            new LookupCriteria<UIAElement>() {
                                @Override
                                public boolean check(UIAElement control){
                                    // For example, with compName "Next", an element named "Next >"
                                    // matches only when compareExactly is false.
                                    if (compareExactly) {
                                        return compName.equals(control.getName());
                                    } else {
                                        return control.getName().contains(compName);
                                    }
                                }
                            })).size();
                    
                    // Both outcomes are logged, so the output records every window visited.
                    if (size > 0){
                        MsgPrinter.printMsg("found on window " + control.getName());
                        return true;
                    } else {
                        MsgPrinter.printMsg("NOT found on window " + control.getName());
                        return false;
                    }
                }
            }).wrap();
        MsgPrinter.printMsg("found component on window " + app_window.getControl().getName());
        Wrap<? extends UIAElement> button = app_window.as(Parent.class, UIAElement.class).lookup((new LookupCriteria<UIAElement>() {
            @Override
            public boolean check(UIAElement control){
                // The button name uses plain equals whatever compareExactly says, so "OK" does not
                // match "OK ".
                if ((control.getControlType() == 50000 /* button */) && (control.getName().equals(buttonStr))) {
                    return true;
                }
                return false;
            }
        })).wrap();
        MsgPrinter.printMsg("button is " + button);
        // A single mouse click; true is returned without checking the button's resulting state.
        button.mouse().click();
        return true;
    }
    
    /**
     * Creates a new instance of this {@code ClickButtonWithComponentCommand} class.
     * 
     * @return a new instance of this {@code ClickButtonWithComponentCommand} class
     */ 
    public static ClickButtonWithComponentCommand getInstance() throws Exception
    {
        return new ClickButtonWithComponentCommand();
    }
}
