/*
 * Waits for a window of a given type and title, then searches its component tree depth-first. It
 * looks for a component of an exact class whose named no-argument getter returns text containing
 * an expected value. execute reads the parameters and finds the window; verifyDialog does the
 * recursive search. With checkNoExist the search result is inverted, but a window that is not
 * found fails either way.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CheckComponentCommand extends Command {

    public static CheckComponentCommand getInstance() {
        return new CheckComponentCommand();
    }

    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String CHECK_COMMPONENT_TYPE = "checkComponentType";
    public static final String WIN_TYPE_PARAM = "winType";
    public String winType = Dialog.class.getName();
    public boolean strFromBundle = false;

    public static final String STR_FROM_BOUNDLE="strFromBundle";
    public boolean checkNoExist = false;
    public static final String CHECK_NO_EXIST = "checkNoExist";
    public static final String COMPONENT_TYPE = "componentType";
    public static final String COMPONENT_FIELD = "componentField";
    public static final String COMPONENT_VALUE = "componentValue";
    public static final String _TYPE = "componentType";
    
    
    public boolean execute() {
    	System.out.println(">>>>>Runing CheckWindowCommand");
        try {
            String strFromBundleValue = getParameter(STR_FROM_BOUNDLE);
            if (strFromBundleValue != null)
                strFromBundle = Boolean.parseBoolean(strFromBundleValue);
            String checkNoExistValue = getParameter(CHECK_NO_EXIST);
            if (checkNoExistValue != null)
                checkNoExist = Boolean.parseBoolean(checkNoExistValue);

            try {

                // A missing or unknown winType makes Class.forName throw. The exception is
                // swallowed and the field keeps its previous value, which is java.awt.Dialog on a
                // fresh instance.
                winType = Class.forName(getParameter(WIN_TYPE_PARAM)).getName();
            } catch (final Exception ex) {

            }
            String winTitle = getParameter(WIN_TITLE_PARAM);
            String componentType = getParameter(COMPONENT_TYPE);
            String componentField = getParameter(COMPONENT_FIELD);
            String componentValue = getParameter(COMPONENT_VALUE);
            
            // With strFromBundle set, the title parameter is a resource key and is translated
            // before the search.
            if (strFromBundle)
                winTitle = Resources.getString(winTitle);

            System.out.println(">>>>>Windows to find:"+winTitle);
			
            // false asks findWindow for a title match that need not be exact; timeout is the
            // inherited command timeout.
            Window win = JavaUIUtils.findWindow(winTitle, winType, false, timeout);
			
            if (win == null) {
            	System.out.println("Cannot find window with title:"+winTitle);
                result = false;
            } else {
            
                result = verifyDialog(win, componentType, componentField, componentValue);
                if (checkNoExist) {
                    result = !result;
                }
            }
            
        } catch (final Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    public CheckComponentCommand() {
    }
    
    
	public boolean verifyDialog(Container container, String componentType, String componentField, String componentValue)
			throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		
		boolean result=false;
		Component[] components = container.getComponents();
		
		for (int i = 0; i < components.length; i++) {
			MsgPrinter.printMsg("[DEBUG]" + components[i].toString());
			// The class name must match exactly, so a subclass of componentType does not count.
			if (components[i].getClass().getName().equals(componentType)) {
				// componentField names a public getter with no arguments, such as "getText". Its
				// result is cast to String, so a getter returning another type throws and execute
				// reports failure.
				Method method = components[i].getClass().getMethod(componentField, null);
				String value = (String) method.invoke(components[i], null);
				
				// This is a substring test: the value "Fatal Error" matches the componentValue
				// "Error".
				if (value.contains(componentValue)) {
					
					MsgPrinter.printMsg("Find the expected component [" + componentType + "] with value:" + value);
					return true;
				}
			}
			
			// Recurses into every child that is a container, including one whose type matched but
			// whose value did not, and returns at the first hit.
			if (components[i] instanceof Container) {
				result=verifyDialog((Container) components[i], componentType, componentField, componentValue);
				if(result)
					return true;
			}
			
		}
		return result;
	    
	    
	}
}
