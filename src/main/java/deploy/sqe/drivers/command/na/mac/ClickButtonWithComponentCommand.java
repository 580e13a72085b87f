/*
 * Mac click on a button in whichever window holds a named component. Starting from the OSX root,
 * the outer criteria reject every element not of window role, wrap each window and count its
 * descendants whose title matches compName; a window with a nonzero count is taken. A second
 * lookup in that window then picks a button by title, and it is clicked. Both matches use the
 * compareExactly argument rather than compareString.
 */
package deploy.sqe.drivers.command.na.mac;

import deploy.sqe.drivers.MsgPrinter;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.osx.AXUIElement;
import org.jemmy.osx.AXUIElementWrap;
import org.jemmy.osx.OSX;

public class ClickButtonWithComponentCommand extends deploy.sqe.drivers.command.na.ClickButtonWithComponentCommand {

    @Override
    public boolean clickButton(final String compName, final String buttonStr, final boolean compareExactly) throws Exception {

        Wrap<? extends AXUIElement> root = OSX.OSX.lookup().wrap();
        Wrap<? extends AXUIElement> app_window = root.as(Parent.class, AXUIElement.class).lookup(new LookupCriteria<AXUIElement>() {
            
            public boolean check(AXUIElement element) {
                String type = element.getRole();
                // Comparing from the constant keeps a null role from throwing; it simply counts as
                // not a window.
                if (!ComponentType.WINDOW.equalsIgnoreCase(type)) {                    
                    MsgPrinter.printMsg("Got element " + element.getTitle() + "  With type: " + type);
                    return false;
                }
                // The candidate is wrapped with the root's environment so the nested lookup can
                // search inside it.
                Wrap<? extends AXUIElement> windowWrap = new AXUIElementWrap(root.getEnvironment(), element);
                
                int size = windowWrap.as(Parent.class, AXUIElement.class).lookup(new LookupCriteria<AXUIElement>() {  
                    public boolean check(AXUIElement element) {
                        // Exact mode needs the title to equal compName; otherwise it must contain
                        // compName. An untitled element never matches.
                        if(compareExactly){
                            // Calling equals on compName means a null title simply fails in exact
                            // mode.
                            return compName.equals(element.getTitle());
                        }else {
                            return element.getTitle() != null && element.getTitle().contains(compName);
                        }
                    }
                }).size();
                
                // size counts matches rather than wrapping one, so a window with several
                // components of that title still qualifies.
                if(size > 0){
                    MsgPrinter.printMsg("found on window " + element.getTitle());
                    return true;
                }else{
                    MsgPrinter.printMsg("NOT found on window " + element.getTitle());
                    return false;
                }
            }
        }).wrap();

        MsgPrinter.printMsg("found component on window " + app_window.getControl().getTitle());
        
        Wrap<? extends AXUIElement> button = app_window.as(Parent.class, AXUIElement.class).lookup(new LookupCriteria<AXUIElement>() {

            public boolean check(AXUIElement element) {
               String type = element.getRole();
               if(type != null && type.equalsIgnoreCase(ComponentType.BUTTON)){
                   String button = element.getTitle();
                   // In exact mode the label must equal the title; in the other mode below, a
                   // label such as "OK button" also accepts a button titled "button", since any
                   // non-empty title inside the label counts.
                   if(compareExactly){
                      return buttonStr.equals(button);
                   }else{
                      // The order here is reversed: the given label must contain the button's
                      // title, so "OK button" matches a button titled "OK"; an untitled button
                      // never matches.
                      return button != null && !button.isEmpty() && buttonStr.contains(button);
                   }
               }
               return false;
            }
        }).wrap();
        

        MsgPrinter.printMsg("button is " + button);
        button.mouse().click();
        return true;
    }

    public static ClickButtonWithComponentCommand getInstance() throws Exception {
        return new ClickButtonWithComponentCommand();
    }
}
