/*
 * Handles one or more consecutive security dialogs for unsigned applications by combining two
 * other commands. init sets up a window check with the expected title and body label, and a button
 * click with a localized label. For each of numOfDialogs dialogs, execute runs the check, ticks
 * the accept and optional Always checkboxes, and runs the click, stopping at the first failure.
 * init must run before execute, because init creates both helper commands. The button parameter is
 * a key (Run, Cancel or Update) that buttonMap translates.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;

import org.netbeans.jemmy.TimeoutExpiredException;
import org.netbeans.jemmy.operators.JCheckBoxOperator;

/**
 * This class is used to click run button on security dialog for
 * Unsigned Application, which is warning dialog appeared from
 * JRE 7u21. No need to verify the content of the dialog.
 * Clicking the specified button will cause the application
 * to run/cancel/update.
 */
public class UnsignedSecurityDialogCommand extends Command {

    /**
     * Resolved from Resources once, when the class loads. The LABEL strings are body texts that
     * the window check looks for. The two checkbox strings are matched as case-insensitive
     * substrings.
     */
    public static final String TITLE = Resources.getString("security.dialog.caption");
    // fall back to the generic label when the untrusted key has no translation
    public static final String REMOTE_APP_LABEL = "deployment.ssv.untrusted.main".equals(Resources.getString("deployment.ssv.untrusted.main"))?Resources.getString("deployment.ssv.main"):Resources.getString("deployment.ssv.untrusted.main");
    public static final String LOCAL_APP_LABEL = Resources.getString("deployment.ssv.localapp.main");
    public static final String INSECURE_APP_LABEL = Resources.getString("deployment.ssv.expired.main");
    public static final String INSECURE_APP_LOCAL_LABEL = Resources.getString("deployment.ssv.expired.localapp.main");
    public static final String RESOURCE_LABEL = Resources.getString("deployment.ssv.res");
    public static final String ACCEPT_TO_RUN_CHECKBOX_STR = Resources.getString("deployment.ssv.multi.text");
    public static final String ALWAYS_CHECKBOX_PARAM = Resources.getString("deployment.ssv.always");
    public static final String IS_LOCAL_APP_PARAM = "isLocalApp";
    public static final String IS_MULTI_CLICK_PARAM = "isMultiClick";
    public static final String NUM_OF_DIALOGS = "numOfDialogs";
    public static final String IS_ALWAYS_PARAM = "isAlways";
    public static final String IS_RESOURCE_PARAM = "isResource";
    public static final String BUTTON_TO_CLICK_PARAM = "button";
    private boolean isLocalApp = false;
    private int numOfDialogs = 1;
    private boolean isMultiClick = false;
    //Check if the app is a Warning popup or a resource popup
    private boolean isResource = false;
    private CheckWindowCommand checkWindow;
    private ClickSwingButtonCommand clickButton;
    /**
     * Maps the three fixed keys accepted by the button parameter to localized labels. Any other
     * key yields null.
     */
    private Map<String, String> buttonMap = new HashMap<String, String>();

    public UnsignedSecurityDialogCommand() {
        buttonMap.put("Run", Resources.getString("deployment.ssv.run"));
        buttonMap.put("Cancel", Resources.getString("deployment.ssv.cancel"));
        buttonMap.put("Update", Resources.getString("deployment.ssv.update"));
    }

    @Override
    public boolean execute() {
        // numOfDialogs and isMultiClick are logged as init parsed them.
        MsgPrinter.printErr("numOfDialogs : " + numOfDialogs);
        MsgPrinter.printErr("IS_MULTI_CLICK_PARAM: " + isMultiClick);
        MsgPrinter.printErr("ACCEPT_TO_RUN_CHECKBOX_STR: "+ACCEPT_TO_RUN_CHECKBOX_STR);
        MsgPrinter.printErr("IS_ALWAYS_PARAM: " + Boolean.parseBoolean(getParameter(IS_ALWAYS_PARAM)));
        MsgPrinter.printErr("ALWAYS_CHECKBOX_PARAM: " + ALWAYS_CHECKBOX_PARAM);

        // The count is 1-based to match the log messages. For example, numOfDialogs=3 handles
        // three dialogs and pauses twice, after the first and after the second.
        for (int i = 1; i <= numOfDialogs; i++) {
            MsgPrinter.printErr("Starting handling dialog[" + i + "] ...");
            // The same configured check runs for every dialog, so every dialog in the sequence
            // must show the same title and label.
            result = checkWindow.execute();
            if (!result) {
                MsgPrinter.printErr("Didn't find window[" + i + "]:" + checkWindow);
                return false;
            }
            //check required checkbox
            MsgPrinter.printErr("ACCEPT_TO_RUN_CHECKBOX_STR: "+ACCEPT_TO_RUN_CHECKBOX_STR);
            // The dialog is found here by TITLE with exact matching, even when init gave
            // checkWindow the Security Warning title.
            Window win = JavaUIUtils.findWindow(TITLE, "java.awt.Dialog", true, timeout);
				
            MsgPrinter.printMsg("handling security dialog for unsinged app for JRE for 7u21 and above");
            String isMediumUnsignedSettings = getParameter("isMediumUnsigned");
            if(isMediumUnsignedSettings == null){
		isMediumUnsignedSettings = "false";
            }
            // A missing isMediumUnsigned parameter is read as false.
            boolean isMediumUnsigned = Boolean.parseBoolean(isMediumUnsignedSettings);

            //Don't push checkbox for Medium unsigned Apps
            if(!isMediumUnsigned || (isMultiClick)){
                try {
                    // findJCheckBox does not wait; it returns null when no matching box exists,
                    // which the null check covers. Only an unselected box is pushed, so the box
                    // ends up checked.
                    JCheckBox cb =
                        JCheckBoxOperator.findJCheckBox(win, ACCEPT_TO_RUN_CHECKBOX_STR, false, false);
                    MsgPrinter.printMsg("JCheckBoxOperator: " + cb);
                    if (cb != null && !cb.isSelected()) {
			new JCheckBoxOperator(cb).push();
                    }
                } catch (TimeoutExpiredException tee) {
                    //this checkbox may not exist
                }
            }
            //tick the always checkbox when asked
            if (Boolean.parseBoolean(getParameter(IS_ALWAYS_PARAM))) {
                // Searched the same way as the accept checkbox, by a case-insensitive substring of
                // ALWAYS_CHECKBOX_PARAM.
                JCheckBox always = JCheckBoxOperator.findJCheckBox(win, ALWAYS_CHECKBOX_PARAM, false, false);
                if (always != null && !always.isSelected()) {
                    new JCheckBoxOperator(always).push();
                }
            }
            //click required button
            result = clickButton.execute();
            if (!result) {
                MsgPrinter.printErr("Can't click button on window[" + i + "]." + clickButton);
                return false;
            }
            MsgPrinter.printErr("Done handling dialog[" + i + "].");
            // There is no pause after the last dialog. An interrupt only prints its stack trace,
            // and handling continues.
            if (i < numOfDialogs) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

        }
        return true;
    }


    @Override
    public void init() {
        super.init();
        checkWindow = CheckWindowCommand.getInstance();
        String title = TITLE;
        String swStr = getParameter("securityWarning");
        // The literal English title is used only when securityWarning is true; otherwise the
        // localized TITLE is used.
        if (swStr != null && Boolean.parseBoolean(swStr)) {
            title = "Security Warning";
        }
        checkWindow.setParameter("windowTitle", title);
        // Label precedence, with later checks winning: remote by default, then the local-app
        // label, then the INSECURE labels when isMultiClick is set, then the resource label over
        // all of them. For example, isLocalApp=true with isMultiClick=true gives
        // INSECURE_APP_LOCAL_LABEL.
        String label = REMOTE_APP_LABEL;
        try {
            isLocalApp = Boolean.parseBoolean(getParameter(IS_LOCAL_APP_PARAM));
        } catch (Exception ex) {
        }
        if (isLocalApp) {
            label = LOCAL_APP_LABEL;
        }
        try {
            // A missing or non-numeric value leaves numOfDialogs at 1.
            numOfDialogs = Integer.parseInt(getParameter(NUM_OF_DIALOGS));
        } catch (Exception ex) {
        }
		
        try {
           isMultiClick =
               Boolean.parseBoolean(getParameter(IS_MULTI_CLICK_PARAM));
           if (isMultiClick) {
               label = isLocalApp ? INSECURE_APP_LOCAL_LABEL : INSECURE_APP_LABEL;
           }
            } catch (Exception ex) {
        }

	 try {
            isResource =
                Boolean.parseBoolean(getParameter(IS_RESOURCE_PARAM));
            if (isResource) {
                label = RESOURCE_LABEL;
            }
        } catch (Exception ex) {
        }
        checkWindow.setParameter("checkText", label);
        checkWindow.setParameter("timeout", String.valueOf(timeout));
        checkWindow.setParameter("modal", getParameter("modal"));

        clickButton = ClickSwingButtonCommand.getInstance();
        clickButton.setParameter("windowTitle", TITLE);
        // An unknown or missing button key maps to null, which is passed to the click command as
        // it is.
        String button = buttonMap.get(getParameter(BUTTON_TO_CLICK_PARAM));
        clickButton.setParameter("button", button);
        clickButton.setParameter("timeout", String.valueOf(timeout));
    }

    public static UnsignedSecurityDialogCommand getInstance() {
        return new UnsignedSecurityDialogCommand();
    }
	
}
