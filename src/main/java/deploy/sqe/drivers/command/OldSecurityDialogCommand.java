/*
 * Accepts the older security dialog. It finds the window by its single caption and pushes the run
 * button, or the yes button when the server-certificate parameter is true. It returns true once
 * the push has been issued, without checking the outcome.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;

import java.awt.Window;

import javax.swing.AbstractButton;

import org.netbeans.jemmy.operators.AbstractButtonOperator;

/**
 * Command for accepting the security dialog.
 */

public class OldSecurityDialogCommand extends SecurityDialogCommand {

    public static final String TITLE = Resources.getString("security.dialog.caption");

    public static OldSecurityDialogCommand getInstance(){
        return new OldSecurityDialogCommand();
    }

    @Override
    public boolean acceptToRun(){
        MsgPrinter.printMsg("about to find window " + TITLE);
        Window window = getSecurityWindow();
        String acceptButton = RUN_BUTTON_STR;
        if (Boolean.parseBoolean(getParameter(IS_SERVER_CERT))){
            acceptButton = YES_BUTTON_STR;
        }

        MsgPrinter.printMsg("about to find button " + acceptButton);
        AbstractButton runButton = AbstractButtonOperator.waitAbstractButton(window, acceptButton, compareExactly, compareExactly);
        MsgPrinter.printMsg("about to push button " + runButton);

        // The push does not block, so acceptToRun returns while the dialog is still handling the
        // press.
        new AbstractButtonOperator(runButton).pushNoBlock();
        return true;
    }

        @Override
        public Window getSecurityWindow(){
        return JavaUIUtils.findWindow(TITLE, "java.awt.Dialog", compareExactly, timeout);
    }

}
