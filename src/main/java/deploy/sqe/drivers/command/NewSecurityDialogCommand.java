/*
 * Accepts the newer security dialog by ticking whichever checkboxes the certificate parameters
 * call for and then pressing the run button, or the yes button for a server certificate.
 * getSecurityWindow chooses the dialog title from the certificate parameters and the running JRE
 * version. acceptToRun then works inside that window, so the title choice decides whether any
 * later lookup can succeed. Each step returns false when a needed window or button cannot be
 * found.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.UIDriver;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import org.netbeans.jemmy.operators.AbstractButtonOperator;
import org.netbeans.jemmy.operators.JCheckBoxOperator;

/**
 * Command for accepting the security dialog.
 */

public class NewSecurityDialogCommand extends SecurityDialogCommand {

    /**
     * Both titles come from the same resource key, so they are always equal.
     */
    public static final String SELF_SIGNED_TITLE = Resources.getString("security.dialog.caption");
    public static final String SIGNED_TITLE = Resources.getString("security.dialog.caption");
    public static final String VALID_CERT_TITLE = Resources.getString("security.dialog.valid.caption");
    public static String ACCEPT_TO_RUN_CHECKBOX_STR = Resources.getString("security.dialog.accept.text");
    public static String ALWAYS_CHECKBOX_PARAM = Resources.getString("security.dialog.always");
    public static String SHOW_ALWAYS_OPTIONS = Resources.getString("security.dialog.show.options");
    public static String HIDE_ALWAYS_OPTIONS = Resources.getString("security.dialog.hide.options");
    public static String ALWAYS_CHECKBOX_MULTI_LOC_PARAM = Resources.getString("security.dialog.multi.always");
    public static final String IS_UNKNOWN_LOC_PARAM = "isUnknownLoc";

    public static NewSecurityDialogCommand getInstance(){
        return new NewSecurityDialogCommand();
    }

    @Override
    public boolean acceptToRun(){
        Window win = getSecurityWindow();
        if (win == null){
            return false;
        }

        // The accept checkbox is only handled for self-signed or not-valid certificates. It is
        // pushed only when it is present and not already ticked, so running the step twice does
        // not untick it.
        if (Boolean.parseBoolean(getParameter(IS_SELF_SIGNED_PARAM)) ||
                !Boolean.parseBoolean(getParameter(IS_VALID_CERT))){
            JCheckBox cb = JCheckBoxOperator.waitJCheckBox(win, ACCEPT_TO_RUN_CHECKBOX_STR, false, false);
            if (cb != null && !cb.isSelected()){
                MsgPrinter.printMsg("pushing checkbox");
                new JCheckBoxOperator(cb).push();
            }
        }
        // The "always" options are never touched for self-signed certificates. For a certificate
        // that is not valid, the options are hidden and must be expanded first, or the checkbox
        // lookup below would not find it.
        if (Boolean.parseBoolean(getParameter(IS_ALWAYS_PARAM)) && !Boolean.parseBoolean(getParameter(IS_SELF_SIGNED_PARAM))){
            if (!Boolean.parseBoolean(getParameter(IS_VALID_CERT))){
                AbstractButton showOptionsButton = AbstractButtonOperator.waitAbstractButton(win, SHOW_ALWAYS_OPTIONS, compareExactly, compareExactly);
                if (showOptionsButton == null){
                    MsgPrinter.printMsg("can not get button");
                    return false;
                }

                MsgPrinter.printMsg("NewSecurityDialogCommand: buttonHandler = " + buttonHandler);
                // DO_CLICK clicks the button directly; any other handler value pushes it without
                // blocking the caller.
                if(buttonHandler == UIDriver.JemmyButtonHandler.DO_CLICK ){
                    new AbstractButtonOperator(showOptionsButton).doClick();
                }else{
                    new AbstractButtonOperator(showOptionsButton).pushNoBlock();
                }
            }
            String alwaysCheckboxStr = ALWAYS_CHECKBOX_PARAM;
            // With an unknown location the checkbox carries a different label, so a different text
            // is searched for.
            if (Boolean.parseBoolean(getParameter(IS_UNKNOWN_LOC_PARAM))){
                alwaysCheckboxStr = ALWAYS_CHECKBOX_MULTI_LOC_PARAM;
            }
            JCheckBox cb = JCheckBoxOperator.waitJCheckBox(win, alwaysCheckboxStr, false, false);
            if (cb != null && !cb.isSelected()){
                MsgPrinter.printMsg("pushing Always checkbox");
                new JCheckBoxOperator(cb).push();
            }
        }
        String acceptButton = RUN_BUTTON_STR;
        // A server certificate dialog is confirmed with the yes button instead of run.
        if (Boolean.parseBoolean(getParameter(IS_SERVER_CERT))){
            acceptButton = YES_BUTTON_STR;
        }
        AbstractButton runButtonOp = null;
        if(win != null){
            runButtonOp = AbstractButtonOperator.waitAbstractButton(win, acceptButton, compareExactly, compareExactly);
        }
        if (runButtonOp == null){
            MsgPrinter.printMsg("can not get button");
            return false;
        }
        MsgPrinter.printMsg("NewSecurityDialogCommand: buttonHandler = " + buttonHandler);
        if(buttonHandler == UIDriver.JemmyButtonHandler.DO_CLICK ){
            new AbstractButtonOperator(runButtonOp).doClick();
        }else{
            new AbstractButtonOperator(runButtonOp).pushNoBlock();
        }
        return true;
    }

    @Override
        public Window getSecurityWindow(){
        String title = SIGNED_TITLE;
        // A negative result from compareJreVersion against 1.7.0_21 makes the valid-certificate
        // caption the default. Only the branches below can change it.
        if (compareJreVersion("1.7.0_21") < 0){
            title = VALID_CERT_TITLE;
        }
        // Self-signed and server certificates take precedence over the valid flag. Example:
        // IS_VALID_CERT true with securityWarning "true" ends with SIGNED_TITLE, while the same
        // case with securityWarning absent ends with VALID_CERT_TITLE.
        if (Boolean.parseBoolean(getParameter(IS_SELF_SIGNED_PARAM)) ||
                Boolean.parseBoolean(getParameter(IS_SERVER_CERT))){
            title = SELF_SIGNED_TITLE;
        } else if (Boolean.parseBoolean(getParameter(IS_VALID_CERT))){
            title = VALID_CERT_TITLE;
            String swStr = getParameter("securityWarning");
            if (swStr != null && Boolean.parseBoolean(swStr)){
                title = SIGNED_TITLE;
            }
        }

        return JavaUIUtils.findWindow(title, "java.awt.Dialog", compareExactly, timeout);
    }


}
