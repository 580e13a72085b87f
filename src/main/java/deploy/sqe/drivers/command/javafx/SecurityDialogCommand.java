package deploy.sqe.drivers.command.javafx;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.command.Command;

import java.lang.reflect.Method;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;

import org.jemmy.env.Environment;
import org.jemmy.fx.SceneDock;
import org.jemmy.fx.control.CheckBoxDock;
import org.jemmy.fx.control.LabeledDock;
import org.jemmy.lookup.Lookup;

/**
 * The class will handle the Java Security dialog
 * All its operation will be
 * 1) accept to execute
 * 2) press cancel button
 */
public class SecurityDialogCommand extends Command {

    public static final String ACTION_PARAM = "action";
    public static final String VALUE_PARAM  = "value";
    public static final String TIMEOUT_PARAM  = "timeout";
    public static final String IS_SELF_SIGNED_PARAM  = "isSelfSigned";   // Is it using self-signed certificate
    public static final String IS_SERVER_CERT = "isServerCert";  // a server certificate
    public static final String IS_VALID_CERT  = "isValidCert";   // a valid signed certificate
    public static final String IS_ALWAYS_PARAM  = "isAlways";
    public static final String IS_SAND_BOX  = "isSandBox";

    public static final String RUN_BUTTON_STR     = Resources.getString("security.dialog.signed.buttonContinue");
    public static final String CANCEL_BUTTON_STR  = Resources.getString("security.dialog.signed.buttonCancel" );
    public static final String YES_BUTTON_STR     = Resources.getString("security.dialog.https.buttonContinue");
    public static final String NO_BUTTON_STR      = Resources.getString("security.dialog.https.buttonCancel"  );
    public static final String SELF_SIGNED_TITLE  = Resources.getString("security.dialog.caption"     );
    public static final String SIGNED_TITLE       = Resources.getString("security.dialog.caption"     );
    public static final String VALID_CERT_TITLE   = Resources.getString("security.dialog.valid.caption" );
    public static String ACCEPT_TO_RUN_CHECKBOX_STR           = Resources.getString("security.dialog.accept.text"  );
    public static String ALWAYS_CHECKBOX_PARAM                = Resources.getString("security.dialog.always");
    public static String SHOW_ALWAYS_OPTIONS                  = Resources.getString("security.dialog.show.options");
    public static String HIDE_ALWAYS_OPTIONS                  = Resources.getString("security.dialog.hide.options");

    /**
     * The method will execute different actions firs initialize and print out some println.
     * Then it will try to parse the external parameter and set value
     * then invoke the internal method for handle securing dialog action
     *
     * @return true means successfully get the expecting result
     */
    @Override
    public boolean execute() {
        MsgPrinter.printMsg("In execute method");
        try{
            // A missing or non-numeric timeout leaves the inherited timeout value unchanged; the
            // parse failure is deliberately ignored.
            timeout = Long.parseLong(getParameter(TIMEOUT_PARAM));
        }catch(Exception ex){

        }
        try{
            String action = getParameter(ACTION_PARAM);
            String value = getParameter(VALUE_PARAM);
            // With no value parameter the action is looked up as a no-argument method; with one it
            // must take a single String, so the action name and argument count must match a public
            // method of this class.
            Class[] paramType = new Class[0];
            Object[] paramValue = new Object[0];
            if(value!=null){
                paramType = new Class[1];
                paramType[0] = String.class;
                paramValue = new Object[1];
                paramValue[0] = value;
            }
            // getMethod finds only public methods, so the private getSecurityWindow cannot be
            // chosen as an action.
            Method method = SecurityDialogCommand.class.getMethod(action, paramType);
            MsgPrinter.printMsg("method to be invoked " + method.getName());
            // Every invokable action must return boolean; any other return type fails the cast and
            // is reported through the catch below as a false result.
            boolean ret = ((Boolean) method.invoke(this, paramValue)).booleanValue();

            if(ret){
                return true;
            }
            MsgPrinter.printErr("The return value of " + method.getName() + " is false, which is not expected");

            return false;
        }catch(Exception ex){
            MsgPrinter.printErr("got exception: " + ex);
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * Handle clicking cancel button process
     * Find security dialog, then find the if it is https navigation page or signed certificate page
     */
    public boolean clickCancel() {
        SceneDock window = getSecurityWindow();

        MsgPrinter.printMsg("about to find button " + CANCEL_BUTTON_STR);
        String cancelButton = CANCEL_BUTTON_STR;
        // Server certificate dialogs label their cancel button differently from signed-code
        // dialogs.
        if(Boolean.parseBoolean(getParameter(IS_SERVER_CERT))){
            cancelButton = NO_BUTTON_STR;
        }
        final LabeledDock dock = new LabeledDock(window.asParent(), cancelButton, JavaFXUIUtils.getComparePolicy(compareExactly));

        // The button is fired on the JavaFX application thread, because controls must be touched
        // only there.
        JavaFXUIUtils.runInApplicationThread(new Runnable() {
            @Override
            public void run() {
                ((ButtonBase) dock.control()).fire();
            }
        });

        // Returns true once the fire is scheduled; it does not confirm that the dialog closed.
        return true;
    }

    /**
     * Finds the security dialog; its title depends on the JRE version and the certificate type
     * @return the security dialog scene
     */
    private SceneDock getSecurityWindow(){
        String title = SIGNED_TITLE;
        // On JREs older than 1.7.0_21 the default title is the valid-certificate caption; the
        // flags below override it in either case.
        if(compareJreVersion("1.7.0_21")<0) title = VALID_CERT_TITLE;

        // Self-signed, server and sandbox dialogs all share one caption, and this check takes
        // precedence over isValidCert when both are set.
        if(Boolean.parseBoolean(getParameter(IS_SELF_SIGNED_PARAM))
            || Boolean.parseBoolean(getParameter(IS_SERVER_CERT))
            || Boolean.parseBoolean(getParameter(IS_SAND_BOX))){
            title = SELF_SIGNED_TITLE;
        } else if (Boolean.parseBoolean(getParameter(IS_VALID_CERT))) {
            title = VALID_CERT_TITLE;
        }

        MsgPrinter.printMsg("Looking for windows:" + title);

        MsgPrinter.printMsg("lookup timeout is " + Environment.getEnvironment().getTimeout(Lookup.WAIT_CONTROL_TIMEOUT));

        SceneDock scene = JavaFXUIUtils.findWindow(title, compareExactly);
        
        MsgPrinter.printMsg("got scene: " + scene);

        return scene;
    }

    /**
     * When accessing the HTML page, security dialog will monitor to ask if agree or
     * not to execute the applet. The purpose is to handle that security dialog. It will
     * try to handle all kind of security dialog
     *
     * It will do following steps:
     * 1.Try to find the accept to run checkbox
     * 2.Try to find always trust checkbox
     * 3.Try to find the "Run" button
     *
     * @return true once the run button has been clicked
     */
    public boolean acceptToRun() throws Exception {
        MsgPrinter.printMsg("Going to handle securing dialog");
        SceneDock win = getSecurityWindow();

        MsgPrinter.printMsg("Get windows" + win.toString());

        // Check the accept to run agreement first
        if (Boolean.parseBoolean(getParameter(IS_SELF_SIGNED_PARAM)) || !Boolean.parseBoolean(getParameter(IS_VALID_CERT))) {

            MsgPrinter.printMsg("going to click checkbox: " + ACCEPT_TO_RUN_CHECKBOX_STR);
            MsgPrinter.printMsg("compare exactly is : " + compareExactly);
            CheckBoxDock runCheckbox = new CheckBoxDock(win.asParent(), ACCEPT_TO_RUN_CHECKBOX_STR, JavaFXUIUtils.getComparePolicy(compareExactly));
            MsgPrinter.printMsg("Got checkbox " + ((CheckBox)runCheckbox.wrap().getControl()).getText());
            // Firing toggles the box, so it is fired only when unselected; otherwise an already
            // checked box would be cleared.
            if (!((CheckBox) runCheckbox.wrap().getControl()).isSelected()) {
                JavaFXUIUtils.runInApplicationThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ButtonBase) runCheckbox.control()).fire();
                    }
                });
            }
        }

        // Check the always trust agreement
        if (Boolean.parseBoolean(getParameter(IS_ALWAYS_PARAM))) {
            // For these dialogs the always-trust checkbox stays hidden until the show-options
            // control is fired, so the checkbox lookup below would fail without this step.
            if (Boolean.parseBoolean(getParameter(IS_SELF_SIGNED_PARAM)) || !Boolean.parseBoolean(getParameter(IS_VALID_CERT))) {
                // Show the always trust option
                final LabeledDock dock = new LabeledDock(win.asParent(), SHOW_ALWAYS_OPTIONS, JavaFXUIUtils.getComparePolicy(compareExactly));
                JavaFXUIUtils.runInApplicationThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ButtonBase) dock.control()).fire();
                    }
                });
            }

            CheckBoxDock alwaysCheckbox = new CheckBoxDock(win.asParent(), ALWAYS_CHECKBOX_PARAM, JavaFXUIUtils.getComparePolicy(compareExactly));

            if(!((CheckBox)alwaysCheckbox.wrap().getControl()).isSelected()){
                // The pause gives the dialog time to enable the run button after the box is
                // checked; if interrupted, the code goes on and may find the button still
                // disabled.
                JavaFXUIUtils.runInApplicationThread(new Runnable() {
                    @Override
                    public void run() {
                        alwaysCheckbox.control().setSelected(true);
                    }
                });
                
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    MsgPrinter.printErr("failed to wait until the run button become \"able\" status, driver may be not able to click the run button");
                } 
            }            
        }

        String acceptButton = RUN_BUTTON_STR;
        if(Boolean.parseBoolean(getParameter(IS_SERVER_CERT))){
            acceptButton = YES_BUTTON_STR;
        }

        MsgPrinter.printMsg("going to click button: " + acceptButton);

        // The run button label is always matched exactly, unlike the other lookups, which follow
        // compareExactly.
        final LabeledDock runButton = new LabeledDock(win.asParent(), acceptButton, JavaFXUIUtils.getComparePolicy(true));

        MsgPrinter.printMsg("got button: " + runButton.getText());

        JavaFXUIUtils.runInApplicationThread(new Runnable() {
            @Override
            public void run() {
                ((ButtonBase) runButton.control()).fire();
            }
        });

        MsgPrinter.printMsg("Got run button " + runButton.getText());

        return true;
    }

    public static SecurityDialogCommand getInstance() {
        return new SecurityDialogCommand();
    }
}
