/*
 * Watches the open AWT windows and pushes a button on each dialog whose title, text area and check
 * box match a row of a table of resource keys. init turns the table's four columns (title, button,
 * check box label, text area text) into parallel arrays of localized strings and loads an optional
 * profile. execute then runs findWindow, which polls until the timeout or until enough buttons
 * have been pushed. For each window whose title matches a row, followAction runs
 * checkDialogContent and then pushes that row's button. The shared counter buttonPushed ends the
 * polling and, in profile mode, also picks the row expected next.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.TestContext;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.netbeans.jemmy.operators.AbstractButtonOperator;
import org.netbeans.jemmy.operators.JCheckBoxOperator;
import org.netbeans.jemmy.operators.JTextAreaOperator;

/**
 * dialog handler, providing generic way to push a dialog button
 * when a dialog matches a dialog title from the resource table.
 * if a check box or textbody is specified, the dialog body will be checked;
 * if the dialog content doesn't meet the requirement, the dialog won't be handled
 *
 * in profile mode, the push sequence is read from the profile: a string of
 * dialog serial numbers (indexes into the resource table), e.g "100"
 *
 * without a profile, loop until at least one button has been pushed.
 * for the profile mode, loop until all the dialogs in the profile have been handled.
 *
 * common parameter:
 * timeout($timeout)
 *
 * input:
 * compareExactly:true
 * profile: //profile name; if missing or "auto", it is chosen by the JRE version
 *
 * @session_param TestcaseName //this will be used as the key for loading the profile
 * @session_param ProfileBase //path prefix of the profile files
 */
public class DialogButtonRobot extends Command {
    public static final String WIN_TITLE_PARAM = "windowTitle";

    public static final String BUTTON_NAME_PARAM = "button";

    public static final String WIN_TYPE_PARAM = "winType";

    public static final String COMPARE_STR_EXACTLY = "compareExactly";

    public static final String STR_FROM_BOUNDLE="strFromBundle";

    /**
     * Class name that findWindow loads; the default admits every AWT window, since all windows are
     * instances of java.awt.Window.
     */
    public String winType="java.awt.Window";

    /**
     * execute overwrites this from the compareExactly parameter, and Boolean.parseBoolean turns
     * any value other than "true" (case ignored) into false.
     */
    public boolean compareExactly=true;
    public int maxButton=4;
    /**
     * Rows of resource keys: column 0 is the window title, 1 the button text, 2 the check box
     * label and 3 the text area text; a null in column 2 or 3 skips that check. With the
     * no-argument constructor, initializeResource replaces this table on each init, so these rows
     * are not the ones used.
     */
    String[][] resourceTocheck=
    {{"security.dialog.caption",
      "security.dialog.signed.buttonContinue",
      "security.dialog.accept.text",
      null},
     {"security.dialog.mixcode.title",
      "security.dialog.mixcode.buttonNo",
      null,
      "security.dialog.mixcode.header"},
     {"security.dialog.caption",
      "security.dialog.https.buttonContinue",
      null,
      null},
     {"security.dialog.valid.caption",
      "security.dialog.signed.buttonContinue",
      null,
      null},

     {"security.dialog.caption",
      "security.dialog.signed.buttonContinue",
      null,
      null},
     {"security.dialog.mixcode.title",
      "common.ok_btn",
      null,
      null},
     {"security.dialog.valid.caption",
      "security.dialog.https.buttonContinue",
      "security.dialog.invalid.time.https.caption",
      null},
     {"security.dialog.caption",
      "common.ok_btn",
      "rsa.general_error",
      null}
    };

    /**
     * Parallel arrays that init builds from the table's columns with the keys resolved through
     * Resources; one row index means the same dialog in all four arrays.
     */
    String[] winTitle;
    String[] buttonStr;
    String[] checkboxStr;
    String[] textStr;
    /**
     * Buttons pushed so far. findWindow stops once this reaches 1 without a profile, or the
     * profile length with one, and in profile mode it indexes the next expected row.
     */
    int buttonPushed = 0;
    /**
     * Row indexes as digit characters, e.g. "100" means row 1, then row 0 twice; null selects the
     * non-profile mode.
     */
    char[] profile = null;
    /**
     * Set only by the table constructor, so that initializeResource keeps the caller's table.
     */
    boolean ownTable = false;
    public DialogButtonRobot() {
    }
    /**
     * Each row of res needs at least four entries, because init reads columns 0 to 3 of every row.
     */
    public DialogButtonRobot(String[][] res){
        resourceTocheck=res;
        ownTable=true;
    }
    /**
     * Replaces the table on every init, unless one was passed to the String[][] constructor.
     */
    void initializeResource() {
        if (ownTable)
            return;
        resourceTocheck=
        new String[][]{{"security.dialog.caption",
                          "security.dialog.signed.buttonContinue",
                          "security.dialog.accept.text",
                          null},
                         {"security.dialog.mixcode.title",
                          "security.dialog.mixcode.buttonNo",
                          null,
                          "security.dialog.mixcode.header"},
                         {"security.dialog.caption",
                          "security.dialog.https.buttonContinue",
                          null,
                          null},
                         {"security.dialog.caption",
                          "security.dialog.signed.buttonContinue",
                          null,
                          null},

                         {"security.dialog.valid.caption",
                          "security.dialog.signed.buttonContinue",
                          null,
                          null},
                         {"security.dialog.mixcode.title",
                          "common.ok_btn",
                          null,
                          null},
                         {"security.dialog.valid.caption",
                          "security.dialog.https.buttonContinue",
                          "security.dialog.invalid.time.https.caption",
                          null},
                         {"security.dialog.caption",
                          "common.ok_btn",
                          "rsa.general_error",
                          null}
        
        };
        
    }
    @Override
    public void init() {
        super.init();
        initializeResource();
        MsgPrinter.printMsg("initing command robot");
        // Splits the table by column so that extractResource can resolve each column in one pass.
        String[] winTitleRes=new String[resourceTocheck.length];
        String[] buttonStrRes = new String[resourceTocheck.length];
        String[] checkboxStrRes = new String[resourceTocheck.length];
        String[] textStrRes=new String[resourceTocheck.length];
        for(int i=0;i<resourceTocheck.length;i++){
            winTitleRes[i]=resourceTocheck[i][0];
            buttonStrRes[i]=resourceTocheck[i][1];
            checkboxStrRes[i]=resourceTocheck[i][2];
            textStrRes[i]=resourceTocheck[i][3];
        }
        winTitle=extractResource(winTitleRes);
        buttonStr=extractResource(buttonStrRes);
        checkboxStr=extractResource(checkboxStrRes);
        textStr=extractResource(textStrRes);
        try{
            // If the profile has no entry for the test case, getProperty returns null, toCharArray
            // throws, and the catch below prints the error while profile keeps its old value.
            Properties profileProps=getProfile();
            if (!profileProps.isEmpty()) {
                String TestcaseName = (String) TestContext.getContextEnv("TestcaseName");
                // Without a TestcaseName no profile is applied, and the robot runs in the
                // non-profile mode.
                if(TestcaseName==null)
                    return;
                profile = profileProps.getProperty(TestcaseName).toCharArray();

                MsgPrinter.printMsg("profile is:" + String.valueOf(profile));
            } else {
                MsgPrinter.printMsg("no profile found");

            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    Properties getProfile() {
        String profileBase = (String) TestContext.getContextEnv("ProfileBase");
        String profileOpt = getParameter("profile");
        String profilePath = null;
        if (profileOpt == null)
            profileOpt = new String("auto");
        // An explicit profile name maps to ProfileBase + name + ".txt", e.g. base "/p/" and name
        // "x" give "/p/x.txt". If that file is absent, the automatic choice below is used instead.
        if (!profileOpt.equals("auto")) {
            profilePath = profileBase + profileOpt + ".txt";
            File profileFile = new File(profilePath);
            // check if profile exist
            if (profileFile.exists()) {
                return readFile(profilePath);
            } else {
                MsgPrinter.printMsg("optoinal profile doesn exist:" + profilePath);
            }
        }
        // The automatic choice takes "8.txt" when popupNew is true and "7.txt" otherwise. A
        // missing file yields an empty Properties, which init reports as no profile.
        if (popupNew()) {
            profilePath = profileBase + "8.txt";
        }else{
            profilePath = profileBase +"7.txt";
        }
        MsgPrinter.printMsg("profile path is " + profilePath);

        return readFile(profilePath);

    }
    private static boolean popupNew(){
        System.getProperty("os.name").contains("Mac");
        // True when compareJreVersion for "1.7.0_12" returns zero or more.
        return compareJreVersion("1.7.0_12")>=0;
    }
    /**
     * A file that cannot be opened gives an empty Properties; a load failure is printed and
     * whatever was read is returned.
     */
    public Properties readFile(String fileName) {
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
        } catch (Exception e) {
            return props;
        }
        if (fis != null) {
            try {
                props.load(fis);
                fis.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return props;
    }
    /**
     * Resolves each key with Resources.getString and keeps null entries null, so an absent column
     * remains a skipped check.
     */
    String[] extractResource(String[] inlist){
        String[] res=new String[inlist.length];
        for(int i=0;i<inlist.length;i++){
            if(inlist[i]!=null){
                res[i]=Resources.getString(inlist[i]);
            }
            else{
                res[i]=null;
            }
        }
        return res;
    }
    @Override
    public boolean execute() {
        try {
            String comExactValue=getParameter(COMPARE_STR_EXACTLY);
            if(comExactValue!=null){
                compareExactly=Boolean.parseBoolean(comExactValue);
            }
            // init runs on every execute, after compareExactly has been read, so the table and the
            // profile are rebuilt each time. execute returns true whatever findWindow did.
            init();
            findWindow(winTitle, winType, compareExactly, timeout, maxButton);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    //returns true if pass check
    boolean checkDialogContent(Window win,int foundIndex){
        //check textarea
        if(textStr[foundIndex]!=null){
            // The text area must match exactly and case-sensitively (the two true flags in Jemmy).
            // If none does, the dialog is left alone.
            JTextArea textArea=JTextAreaOperator.findJTextArea(win, textStr[foundIndex], true, true);
            if(textArea==null)
                return false;
            MsgPrinter.printMsg("got textarea:"+textArea.getText());
        }
        if(checkboxStr[foundIndex]!=null){
            // The check box label is matched as a case-insensitive substring. An unchecked box is
            // ticked without blocking, and a missing box does not stop the dialog from being
            // handled.
            JCheckBox cb=JCheckBoxOperator.findJCheckBox(win,checkboxStr[foundIndex],false,false);
            if(cb!=null){
                if(!cb.isSelected()){
                    new JCheckBoxOperator(cb).pushNoBlock();
                }
            }
            else{
                MsgPrinter.printMsg("checkbox not found");
            }
        }
        return true;

    }
    //returns true if found the action and finished the action
    boolean followAction(Window win,int foundIndex){
        // A null window does nothing and still returns true.
        if (win != null) {
            MsgPrinter.printMsg("found a window, title is "+
            winTitle[foundIndex]+" at "+foundIndex);
            if(!checkDialogContent(win,foundIndex))
                return false;

            // If the row's button is not found, nothing is pushed and buttonPushed stays the same,
            // yet the method still sleeps and returns true.
            AbstractButton button=AbstractButtonOperator.findAbstractButton(win, buttonStr[foundIndex], true, true);
            if(button!=null){
                // check if dialog index matches with profile
                if (profile != null) {
                    // Character.getNumericValue turns the digit at position buttonPushed into a
                    // row index, e.g. '1' gives 1. A different row means the dialog came out of
                    // order, and nothing is pushed.
                    if (Character.getNumericValue(profile[buttonPushed]) != foundIndex) {
                        MsgPrinter.printMsg("dialog index doesnt match, command failed");
                        MsgPrinter.printMsg("expecting " + profile[buttonPushed] + " real " + foundIndex);
                        return false;
                    } else {
                        MsgPrinter.printMsg("profile matched at" + foundIndex);
                    }
                }
                // pushNoBlock presses the button without waiting for its action, so a modal dialog
                // opened by the press does not stall the polling loop. The count is raised only
                // after the press.
                new AbstractButtonOperator(button).pushNoBlock();
                MsgPrinter.printMsg("count of button pushed: " + ++buttonPushed);
                MsgPrinter.printMsg("buttonserialpushed" + foundIndex);
                
            }
            try {
                // Each matched window costs one second here, which is the only pause in
                // findWindow's polling loop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static DialogButtonRobot getInstance() {
        return new DialogButtonRobot();
    }

    /**
     * polls the windows of the given type until the timeout expires and pushes
     * the buttons of the dialogs whose titles match the resource table
     *
     * @return always null
     */
    public Window findWindow(String[] title,
                             String winType,
                             boolean compareExactly,
                             long timeout,int maxb) {
        long startTime = System.currentTimeMillis();
        Class type = null;

        try {
            // An unknown class name, or a class that is not a Window, ends the search at once with
            // null.
            type = Class.forName(winType);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        //the type must be java.awt.Window
        if (!Window.class.isAssignableFrom(type)) {
            MsgPrinter.printErr("The type " + winType + " is not a subclass of java.awt.Window");
            return null;
        }

        // Each pass scans every window. The loop ends at the timeout, or after a pass in which
        // buttonPushed reached its goal.
        while (true) {
            if (System.currentTimeMillis() - startTime >= timeout) {
                break;

            }

            Window[] windows = JavaUIUtils.getAllWindows();
            for (int i = 0; i < windows.length; i++) {
                Window currentWindow = windows[i];
                String currentTitle = null;
                if (!type.isInstance(currentWindow)) {
                    MsgPrinter.printMsg("not type of "+type);
                    continue;
                } else {
                    // Only Frame and Dialog supply titles here. Any other window keeps a null
                    // title, which matches only when isMatchingTitle accepts all titles.
                    if (currentWindow instanceof Frame) {
                        currentTitle =((Frame)currentWindow).getTitle();
                    }
                    if (currentWindow instanceof Dialog) {
                        currentTitle =((Dialog)currentWindow).getTitle();
                    }
                    // check profile
                    if (profile == null) {
                        // Without a profile, every row with a matching title is tried. Several
                        // rows can share a title, e.g. security.dialog.caption in rows 0, 2, 3 and
                        // 7 of the default table, so one window can be offered several buttons in
                        // the same pass.
                        for (int k = 0; k < winTitle.length; k++) {
                            if (isMatchingTitle(currentTitle, winTitle[k])) {
                                followAction(currentWindow, k);
                            }
                        }
                    } else if (profile.length > buttonPushed) {
                        int idx = Character.getNumericValue(profile[buttonPushed]);

                        if (isMatchingTitle(currentTitle, winTitle[idx])) {
                            followAction(currentWindow, idx);
                        }
                    }

                }
            }// for
            if (profile != null) {
                if (profile.length == buttonPushed) {
                    MsgPrinter.printMsg("breaking out" + buttonPushed);
                    break;
                }
            } else {
                if (buttonPushed > 0) {
                    MsgPrinter.printMsg("break out" + buttonPushed);
                    break;
                }
            }
        }

        return null;
    }
    public boolean isMatchingTitle(String title,String expectedTitle){
        // When compareJreVersion for "1.7.0_12" returns zero or less, every title counts as a
        // match, and the dialog is picked by its button and content alone.
        if(compareJreVersion("1.7.0_12")<=0){
            return true;
        }
        if(expectedTitle!=null && expectedTitle.equals(title)){
            return true;
        }
        return false;
    }
}
