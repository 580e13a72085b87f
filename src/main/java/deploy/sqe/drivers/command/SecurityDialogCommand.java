/*
 * Base for commands that drive a Java security dialog from string parameters. execute reads the
 * action parameter, finds a public method of that name on SecurityDialogCommand and invokes it on
 * this instance. Subclasses therefore supply acceptToRun and getSecurityWindow, while clickCancel
 * is shared. The static compareExactly flag that execute stores is used for title and button
 * matching here and in subclasses, and all instances share it. getInstance returns one of two
 * other commands, chosen by platform and JRE version.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;

import org.netbeans.jemmy.operators.AbstractButtonOperator;

/**
 * This class is used to click run button on security dialog for Trusted Signed
 * Application. No need to verify the content of the dialog.Clicking Button will
 * cause the application to run.
 */
public abstract class SecurityDialogCommand extends Command {

    /**
     * action names the method that execute invokes. value, when present, is passed to that method
     * as its single String argument.
     */
    public static final String ACTION_PARAM = "action";
    public static final String VALUE_PARAM = "value";
    public static final String COMPARE_STR_EXACTLY = "compareExactly";
    public static final String IS_SELF_SIGNED_PARAM = "isSelfSigned";
    public static final String IS_SERVER_CERT = "isServerCert";
    public static final String IS_VALID_CERT = "isValidCert";
    public static final String IS_ALWAYS_PARAM = "isAlways";
    public static final String IS_SAND_BOX = "isSandBox"; 
    /**
     * Because it is static, a value stored by one command's execute stays in effect for every
     * later instance until the next execute.
     */
    static boolean compareExactly = true; //exactly match
    /**
     * Labels are resolved from Resources when the class loads. RUN and CANCEL are the
     * signed-dialog buttons; YES and NO are the https buttons, chosen by isServerCert.
     */
    public static final String RUN_BUTTON_STR = Resources.getString("security.dialog.signed.buttonContinue");
    public static final String CANCEL_BUTTON_STR = Resources.getString("security.dialog.signed.buttonCancel");
    public static final String YES_BUTTON_STR = Resources.getString("security.dialog.https.buttonContinue");
    public static final String NO_BUTTON_STR = Resources.getString("security.dialog.https.buttonCancel");

    @Override
    public boolean execute() {
        try {
            // Boolean.parseBoolean returns false for null, so an absent compareExactly parameter
            // turns exact matching off and replaces the default of true.
            compareExactly = Boolean.parseBoolean(getParameter(COMPARE_STR_EXACTLY));
        } catch (Exception ex) {
        }
                
        try {
            String action =getParameter(ACTION_PARAM);
            String value = getParameter(VALUE_PARAM);
            // With no value the lookup is for a no-argument method such as acceptToRun. With a
            // value the method must be public and take one String; otherwise getMethod throws and
            // execute returns false.
            Class[] paramType = new Class[0];
            Object[] paramValue = new Object[0];
            if(value!=null){
                paramType = new Class[]{String.class};
                paramValue = new Object[]{value};
            }
            
            // getMethod searches public methods, including inherited ones. invoke dispatches
            // virtually, so a subclass's override is the one that runs.
            Method method = SecurityDialogCommand.class.getMethod(action,paramType);
            MsgPrinter.printMsg("method to be invoked " + method.getName());
            boolean ret = true;
            try{
                 // The result is cast to Boolean and unboxed, so the invoked method must return
                 // boolean.
                 ret = (Boolean)method.invoke(this,paramValue);
            }catch (InvocationTargetException targetException) {
                Throwable cause = targetException.getCause();
                // To allow Automation check to fail instead of throwing an
                // exception, throw the Assertion error further up
                if (cause instanceof AssertionError) {
                    throw (AssertionError) cause;
                } else {
                    // Any other failure inside the action is logged and reported as false instead
                    // of propagating.
                    MsgPrinter.printErr("got exception: "+targetException);
                    targetException.printStackTrace();
                    return false;
                }
            }
            if (ret) {
                return true;
            }else{
                MsgPrinter.printErr("The return value of "+method.getName()+" is false, which is not expected");
                return false;
            }
        } catch (Exception ex) {
            // Reached for lookup failures, such as a missing action parameter (getMethod throws on
            // a null name) or an unknown method name. AssertionError is an Error, not an
            // Exception, so it passes through this catch.
            MsgPrinter.printErr("got exception: "+ex);
            ex.printStackTrace();
            return false;
        }
                
    }

    /**
     * if new security popup is showing, return NewSecurityDialogCommand instance
     * if old security popup is showing, return OldSecurityDialogCommand instance
     */
    public static SecurityDialogCommand getInstance() {
        if (usingNewSelfSignedCertsPopup()) {
            MsgPrinter.printMsg("new security dialog should show");
            return NewSecurityDialogCommand.getInstance();
        } else {
            MsgPrinter.printMsg("old security dialog should show");
            return OldSecurityDialogCommand.getInstance();
        }
    }

    private static boolean usingNewSelfSignedCertsPopup() {
        // Either condition is enough on its own. Any os.name containing Mac chooses the new dialog
        // whatever the JRE version.
        boolean isOnMac = System.getProperty("os.name").contains("Mac");
        boolean isJreVersionMatch = compareJreVersion("1.7.0_04") >= 0;

        return isOnMac || isJreVersionMatch;
    }

    public abstract boolean acceptToRun();

    public abstract Window getSecurityWindow();

    public boolean clickCancel() {
        // The window comes from the subclass's getSecurityWindow, so cancel uses the same title
        // rules as acceptToRun.
        Window window = getSecurityWindow();
        MsgPrinter.printMsg("about to find button " + CANCEL_BUTTON_STR);
        String cancelButton = CANCEL_BUTTON_STR;
        // A server-certificate prompt uses the https No label instead of Cancel.
        if(Boolean.parseBoolean(getParameter(IS_SERVER_CERT))){
            cancelButton = NO_BUTTON_STR;
        }
        AbstractButton button =
            AbstractButtonOperator.waitAbstractButton(window, cancelButton,
                                                      compareExactly,
                                                      compareExactly);
        MsgPrinter.printMsg("about to push button "+button);
       	// Presses without blocking, as acceptToRun does, so the caller is not held while the
       	// dialog closes.
       	new AbstractButtonOperator(button).pushNoBlock();
        return true;
    }
}
