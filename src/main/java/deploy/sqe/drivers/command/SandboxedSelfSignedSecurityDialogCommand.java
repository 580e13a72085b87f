/*
 * Answers a security dialog for self-signed code or a server certificate so that the application
 * runs. SecurityDialogCommand.execute invokes these methods by reflection. getSecurityWindow
 * derives the dialog title from a JRE version check and the isSelfSigned, isServerCert and
 * isValidCert parameters. acceptToRun finds that dialog, ticks the accept checkbox for self-signed
 * code, and presses Run, or Yes for a server certificate, without blocking.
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
public class SandboxedSelfSignedSecurityDialogCommand extends SecurityDialogCommand {
    /**
     * SELF_SIGNED_TITLE and SIGNED_TITLE come from the same resource key, so choosing either one
     * finds the same dialog.
     */
    public static final String SELF_SIGNED_TITLE = Resources.getString("security.dialog.caption");
    public static final String SIGNED_TITLE = Resources.getString("security.dialog.caption");
    public static final String VALID_CERT_TITLE = Resources.getString("security.dialog.valid.caption");
    public static String ACCEPT_TO_RUN_CHECKBOX_STR = Resources.getString("security.dialog.accept.text");
    public static String ALWAYS_CHECKBOX_PARAM = Resources.getString("sandbox.security.dialog.always");
    public static String SHOW_ALWAYS_OPTIONS = Resources.getString("security.dialog.show.options");
    public static String HIDE_ALWAYS_OPTIONS = Resources.getString("security.dialog.hide.options");


    public static SandboxedSelfSignedSecurityDialogCommand getInstance() {
        return new SandboxedSelfSignedSecurityDialogCommand();
    }

    @Override
    public boolean acceptToRun() {
        Window win = getSecurityWindow();
        // The accept checkbox is handled only for self-signed code. It is pushed only if it is
        // unselected, so repeating the call does not clear it.
        if (Boolean.parseBoolean(getParameter(IS_SELF_SIGNED_PARAM))) {

            // Its label is matched as a case-insensitive substring.
            JCheckBox cb = JCheckBoxOperator.waitJCheckBox(win, ACCEPT_TO_RUN_CHECKBOX_STR, false, false);
            if (cb != null && !cb.isSelected()){
            	MsgPrinter.printMsg("pushing checkbox");
                new JCheckBoxOperator(cb).push();
            }
        }
        String acceptButton = RUN_BUTTON_STR;
        // A server certificate uses the https Yes label instead of Run. isSelfSigned and
        // isServerCert are independent, so one dialog can get both the checkbox push and the Yes
        // press.
        if(Boolean.parseBoolean(getParameter(IS_SERVER_CERT))){
            acceptButton = YES_BUTTON_STR;
        }
        AbstractButton runButtonOp = AbstractButtonOperator.waitAbstractButton(win, acceptButton, compareExactly, compareExactly);
        if (runButtonOp != null) {
       		new AbstractButtonOperator(runButtonOp).pushNoBlock();
        } else {
            MsgPrinter.printMsg("can not get button");
        }
        return true;
    }

    @Override
    public Window getSecurityWindow() {
        String title = SIGNED_TITLE;
        // This version-based title survives only when none of the three flags below is true,
        // because each flag branch overwrites it.
        if(compareJreVersion("1.7.0_14") < 0){
            title = VALID_CERT_TITLE;
        }  

	// isSelfSigned or isServerCert takes precedence over isValidCert. For example,
	// isServerCert=true with isValidCert=true yields SELF_SIGNED_TITLE.
	if (Boolean.parseBoolean(getParameter(IS_SELF_SIGNED_PARAM))
		  || Boolean.parseBoolean(getParameter(IS_SERVER_CERT))) {
	      title = SELF_SIGNED_TITLE;
	  }else if(Boolean.parseBoolean(getParameter(IS_VALID_CERT))){
	  	title = VALID_CERT_TITLE;
		}
        return JavaUIUtils.findWindow(title, "java.awt.Dialog", compareExactly, timeout);
    }

}
