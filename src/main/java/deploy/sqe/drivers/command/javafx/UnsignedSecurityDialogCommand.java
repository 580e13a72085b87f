/*
 * Answers the unsigned-application security dialog of a JavaFX window by optionally ticking its
 * agreement checkbox and then firing one of its buttons. The constructor fills a map from logical
 * button names to localized labels. execute reads the parameters and finds the dialog by its fixed
 * title, then makes each control change on the JavaFX application thread.
 */
package deploy.sqe.drivers.command.javafx;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.command.Command;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.ButtonBase;

import org.jemmy.fx.SceneDock;
import org.jemmy.fx.control.CheckBoxDock;
import org.jemmy.fx.control.LabeledDock;

public class UnsignedSecurityDialogCommand extends Command{
    public static final String TITLE = Resources.getString("security.dialog.caption");
    public static final String ACCEPT_TO_RUN_CHECKBOX_STR = Resources.getString("deployment.ssv.multi.text");
    public static final String IS_MULTI_CLICK_PARAM = "isMultiClick";
    public static final String BUTTON_TO_CLICK_PARAM = "button";

    private boolean isMultiClick = false;
    /**
     * Keys are the values accepted for the button parameter, "Run", "Cancel" and "Update"; each
     * maps to the label text looked up in the resources.
     */
    private Map<String, String> buttonMap = new HashMap<String, String>();

    public UnsignedSecurityDialogCommand() {
        buttonMap.put("Run", Resources.getString("deployment.ssv.run"));
        buttonMap.put("Cancel", Resources.getString("deployment.ssv.cancel"));
        buttonMap.put("Update", Resources.getString("deployment.ssv.update"));
    }
    
    @Override
    public boolean execute() {
        try{
            // Boolean.parseBoolean gives false for a missing value or any value other than "true",
            // so the checkbox step is skipped unless the parameter says true.
            isMultiClick = Boolean.parseBoolean(getParameter(IS_MULTI_CLICK_PARAM));
        }
        catch (Exception ex){
        }
        // The parameter is a map key such as "Cancel", not the label itself; the localized label
        // is what the button lookup below searches for.
        String button = buttonMap.get(getParameter(BUTTON_TO_CLICK_PARAM));
        SceneDock window = JavaFXUIUtils.findWindow(TITLE, compareExactly);
        if(isMultiClick){
            CheckBoxDock agreeCheckbox = new CheckBoxDock(window.asParent(), ACCEPT_TO_RUN_CHECKBOX_STR, JavaFXUIUtils.getComparePolicy(compareExactly));
            // The checkbox is selected on the JavaFX application thread, as in the other commands.
            if(!agreeCheckbox.control().isSelected())
                JavaFXUIUtils.runInApplicationThread(new Runnable() {
                    @Override
                    public void run() {
                        agreeCheckbox.control().setSelected(true);
                    }
                });
        }
        MsgPrinter.printMsg("going to find button " + button);

        final LabeledDock dock = new LabeledDock(window.asParent(), button, JavaFXUIUtils.getComparePolicy(compareExactly));
        JavaFXUIUtils.runInApplicationThread(new Runnable() {
            @Override
            public void run() {
                ((ButtonBase) dock.control()).fire();
            }
        });
        // Returns true once the button's fire request has been handed to the application thread;
        // the dialog's reaction is not checked.
        return true;
    }
    
    public static UnsignedSecurityDialogCommand getInstance() {
        return new UnsignedSecurityDialogCommand();
    }
}
