/*
 * Answers a signed-application security dialog so that the application runs.
 * SecurityDialogCommand.execute invokes these methods by reflection. getSecurityWindow chooses the
 * dialog title from the isExpired parameter and finds that dialog. acceptToRun calls
 * getSecurityWindow, may tick the Always checkbox when isAlways is set, and then presses Run
 * without blocking. Title and button matching both use the static compareExactly flag inherited
 * from SecurityDialogCommand, so they follow whatever value execute last stored.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import org.netbeans.jemmy.operators.AbstractButtonOperator;
import org.netbeans.jemmy.operators.JCheckBoxOperator;

/**
 * This class is used to click run button on security dialog for Trusted Signed
 * Application. No need to verify the content of the dialog.Clicking Button will
 * cause the application to run.
 */
public class SandboxedCASignedSecurityDialogCommand extends SecurityDialogCommand {
    /**
     * Titles and checkbox labels are read from Resources once, when the class loads. The checkbox
     * labels are matched as case-insensitive substrings. The titles go to findWindow together with
     * compareExactly.
     */
    public static final String SIGNED_TITLE = Resources.getString("security.dialog.caption");
    public static final String VALID_CERT_TITLE = Resources.getString("security.dialog.valid.caption");
    public static String ACCEPT_TO_RUN_CHECKBOX_STR = Resources.getString("security.dialog.accept.text");
    public static String ALWAYS_CHECKBOX_PARAM = Resources.getString("sandbox.security.dialog.always");
    public static String SHOW_ALWAYS_OPTIONS = Resources.getString("security.dialog.show.options");
    public static String HIDE_ALWAYS_OPTIONS = Resources.getString("security.dialog.hide.options");
    /**
     * This is a parameter name, not a label. When its value parses as true, getSecurityWindow
     * expects SIGNED_TITLE instead of VALID_CERT_TITLE.
     */
    public static final String IS_EXPIRED = "isExpired";

	
    /**
     * Returns a new instance on each call. Because it is static, it hides
     * SecurityDialogCommand.getInstance instead of overriding it, so callers get this class only
     * by naming it.
     */
    public static SandboxedCASignedSecurityDialogCommand getInstance() {
        return new SandboxedCASignedSecurityDialogCommand();
    }
	
	@Override
    public boolean acceptToRun() {
		// The dialog is located first so that the checkbox search and the button search both look
		// only inside that window.
		Window win = getSecurityWindow();
        //check or uncheck always checkbox
        if (Boolean.parseBoolean(getParameter(IS_EXPIRED))){
            if(Boolean.parseBoolean(getParameter(IS_ALWAYS_PARAM))){
            	// Both comparison flags are false, so the label only needs to contain
            	// ALWAYS_CHECKBOX_PARAM, ignoring case.
            	JCheckBox cb = JCheckBoxOperator.waitJCheckBox(win, ALWAYS_CHECKBOX_PARAM, false, false);
                if (cb != null && !cb.isSelected()){
                	MsgPrinter.printMsg("pushing Always checkbox");
                    new JCheckBoxOperator(cb).push();
                }
            }
        } else {
        	if (Boolean.parseBoolean(getParameter(IS_ALWAYS_PARAM))) {
                JCheckBox cb = JCheckBoxOperator.waitJCheckBox(win, ALWAYS_CHECKBOX_PARAM, false, false);
                if (cb != null && !cb.isSelected()){
                	MsgPrinter.printMsg("De-select Always checkbox");
                    new JCheckBoxOperator(cb).push();
                }
            }
        }
        String acceptButton = RUN_BUTTON_STR;
        // The same flag is passed for both comparisons, so the Run label is matched exactly and
        // case-sensitively only when compareExactly is true.
        AbstractButton runButtonOp = AbstractButtonOperator.waitAbstractButton(win, acceptButton, compareExactly, compareExactly);
        if (runButtonOp != null) {
        	// pushNoBlock returns without waiting for the press to be processed, so this thread is
        	// not held while the dialog closes and the application starts.
        	new AbstractButtonOperator(runButtonOp).pushNoBlock();
        } else {
            MsgPrinter.printMsg("can not get button");
        }
        return true;
    }

    @Override
    public Window getSecurityWindow() {
    	// The initial value is always replaced below. isExpired true gives SIGNED_TITLE; anything
    	// else, including a missing parameter, gives VALID_CERT_TITLE.
    	String title = SIGNED_TITLE;
    	if (Boolean.parseBoolean(getParameter(IS_EXPIRED))){
            // The titles come from the resources, so they match the dialog in any locale.
            title = SIGNED_TITLE;
         }
         else {
        	 title = VALID_CERT_TITLE;
         }
        // Only java.awt.Dialog windows are searched, using the inherited timeout.
        return JavaUIUtils.findWindow(title, "java.awt.Dialog", compareExactly, timeout);
    }

}
