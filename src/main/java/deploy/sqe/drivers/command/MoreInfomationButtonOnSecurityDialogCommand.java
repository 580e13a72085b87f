/*
 * Drives a security warning dialog through to its More Information dialog, then checks that
 * dialog's text, icon and certificate details button against driver parameters. execute finds the
 * warning window by title and gathers its text into a per-window DialogInfo through
 * enumerateComponents. It then opens More Information by activating a hyperlink or by pushing a
 * button, depending on the MissingPrivilegeManifestInsideJar parameter. It finds the new dialog,
 * gathers its text and icon the same way, and probes for the certificate details button.
 * checkContentsOfMoreInformationDialog then strips each expected fragment in turn and requires
 * that only whitespace remains. Any exception on the way is printed and gives a false result.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.TestContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;

import org.netbeans.jemmy.JemmyProperties;
import org.netbeans.jemmy.operators.AbstractButtonOperator;
import org.netbeans.jemmy.operators.JEditorPaneOperator;

public class MoreInfomationButtonOnSecurityDialogCommand extends Command {
    
    /**
     * Holds what enumerateComponents gathers from one window: the concatenated text of its text
     * components and the icon type found on its labels.
     */
    public static class DialogInfo{
        /**
         * Creates the entry on first request and afterwards returns the same object for that
         * window. State from earlier enumerations therefore persists across calls for the same
         * Window key.
         */
        public static DialogInfo getInstance(Window dialog){
            if(dialogs.get(dialog) == null){
                dialogs.put(dialog, new DialogInfo(dialog));
            }
            return dialogs.get(dialog);
        }
        private DialogInfo(Window dialog){
            this.dialog = dialog;
        }
        /**
         * Static registry shared by every command instance, keyed by the Window object itself.
         */
        private static Map<Window, DialogInfo>  dialogs = new HashMap<Window, DialogInfo>();
        
        private Window dialog = null;
        /**
         * Starts empty so enumerateComponents can append to it directly.
         */
        private String allText = "";
        /**
         * Stays null until a label icon whose string form contains "warn" or "info" is seen; it is
         * then set to "WARNING" or "INFORMATION".
         */
        private String iconType = null;
    }
    /*
     * Parameters supported in currently.
     */
    public static final String WIN_TITLE_PARAM = "windowTitle";
    /**
     * Window class name passed to JavaUIUtils.findWindow for both the warning dialog and the More
     * Information dialog.
     */
    public String winType = "java.awt.Dialog";
    public static final String WIN_TYPE_PARAM = "winType";
    /**
     * Also passed to Jemmy as both comparison flags when buttons are looked up by text.
     */
    public boolean compareExactly = true;
    public static final String COMPARE_STR_EXACTLY = "compareExactly";
    /**
     * When true, the windowTitle parameter is treated as a resource key and resolved through
     * Resources instead of being used as the literal title.
     */
    public boolean strFromBundle = false;
    public static final String STR_FROM_BOUNDLE = "strFromBundle";

    public static final String btnTextMoreInfomation = "More Information";
    public static final String btnTextCertDetails = "View Certificate Details";

    @Override
    public boolean execute() {
        try{
            String winTitle;
            // Resolve the title first, because every later step depends on locating this window.
            if(!strFromBundle){
                winTitle = getParameter(WIN_TITLE_PARAM);
            }else{
                winTitle = Resources.getString(getParameter(WIN_TITLE_PARAM));
            }
            System.out.println("Expecting title:" + winTitle);
            System.out.println("Expecting button:" + btnTextMoreInfomation);
            final Window securityWanringDialog = JavaUIUtils.findWindow(winTitle, winType, compareExactly, timeout);
            if (securityWanringDialog == null){
                MsgPrinter.printErr("Failed to find window - Title[" + winTitle + "], Type[" + winType + "]");
                return false;
            }
            MsgPrinter.printMsg("Enumerate all components of " + securityWanringDialog);
            // Collects the warning dialog's text so the yellow manifest warning can be checked for
            // below.
            enumerateComponents(DialogInfo.getInstance(securityWanringDialog), securityWanringDialog, 0);
            // The parameter sets the expectation. If it is true, the warning dialog must contain
            // the manifest warning text and More Information is reached through a hyperlink.
            // Otherwise the text must be absent and a button is used.
            if(missingPrivilegeManifestInsideJar()){
                if(!checkIfContain(DialogInfo.getInstance(securityWanringDialog).allText, getSecurityDialog_MissingPrivilegeManifestInsideJar())){
                    MsgPrinter.printMsg("If no permission attribute in jars and there is no yellow text on that dialog, then set false directly");
                    return false;
                }
                // Finds the editor pane by a substring of its text; the false and true flags are
                // Jemmy's case-sensitivity and substring-match options.
                final JEditorPane jep = JEditorPaneOperator.waitJEditorPane(securityWanringDialog, "contact the Publisher for more information.", false, true);
                MsgPrinter.printErr("The JEditorPane containing More Information hyperlink we got is: " + jep);
                // fireHyperlinkUpdate calls the listeners synchronously, so it runs on its own
                // thread and execute can go on to look for the window the link opens.
                new Thread(){
                    public void run(){
                        jep.fireHyperlinkUpdate(new HyperlinkEvent(new Object(), HyperlinkEvent.EventType.ACTIVATED, null){});
                    }
                }.start();
            }else{
                if(checkIfContain(DialogInfo.getInstance(securityWanringDialog).allText, getSecurityDialog_MissingPrivilegeManifestInsideJar())){
                    MsgPrinter.printMsg("If permission attribute defined in jars and there is yellow text on that dialog, then set false directly");
                    return false;
                }
                final AbstractButton btnMoreInformation = AbstractButtonOperator.waitAbstractButton(securityWanringDialog, btnTextMoreInfomation, compareExactly, compareExactly);
                MsgPrinter.printErr("The More Information button we got is: " + btnMoreInformation);
                // The push is queued onto the event dispatch thread and does not block, so execute
                // continues at once to wait for the More Information window.
                javax.swing.SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        new AbstractButtonOperator(btnMoreInformation).pushNoBlock();
                    }
                });
            }
            MsgPrinter.printErr("We are going to find the More Information dialog...");
            // The More Information dialog is located by a title equal to the button text, with the
            // same window type and comparison mode as the warning dialog.
            final Window moreInformationDialog = JavaUIUtils.findWindow(btnTextMoreInfomation, winType, compareExactly, timeout);
            if (moreInformationDialog == null){
                MsgPrinter.printErr("Failed to find window - Title[" + btnTextMoreInfomation + "], Type[" + winType + "]");
                return false;
            }
            MsgPrinter.printMsg("Enumerate all components of " + moreInformationDialog);
            enumerateComponents(DialogInfo.getInstance(moreInformationDialog), moreInformationDialog, 0);
            // The lookup runs in its own thread that is joined for at most 3000 ms. A dialog
            // without the button therefore costs at most three seconds before execute goes on.
            Thread threadLookForBtnCertDetails= new Thread("threadLookForBtnCertDetails"){
                @Override
                public void run(){
                    btnCertDetails = AbstractButtonOperator.waitAbstractButton(moreInformationDialog, btnTextCertDetails, compareExactly, compareExactly);
                }
            };
            threadLookForBtnCertDetails.start();
            threadLookForBtnCertDetails.join(3000);
            MsgPrinter.printErr("The Certs Details button we got is: " + btnCertDetails);
            // Records whether the button was found by the time the join returned.
            // checkContentsOfMoreInformationDialog compares this with the expected value.
            hasCertsDetailsButton = (btnCertDetails!=null);
            return checkContentsOfMoreInformationDialog(DialogInfo.getInstance(moreInformationDialog), moreInformationDialog);
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    private boolean hasCertsDetailsButton = false;
    /**
     * Volatile so that the value written by the lookup thread is visible to execute after the
     * join.
     */
    volatile AbstractButton btnCertDetails;
    /**
     * Both paths are appended to the BaseDir context value to form the full file path.
     */
    public static final String moreinfoDialogMissingPrivilegeManifestInsideJarFile = "/lib/SecurityWarningDialogs/MoreInformationDialogs/MoreInfomation.MissingPrivilegeManifestInsideJar.txt";
    public static final String securityDialogMissingPrivilegeManifestInsideJarFile = "/lib/SecurityWarningDialogs/MoreInformationDialogs/SecurityDialog.MissingPrivilegeManifestInsideJar.txt";
    
    @Override
    public void init(){
        super.init();
        
        // Makes Jemmy drive input through the robot dispatching model for this command.
        JemmyProperties.setCurrentDispatchingModel(JemmyProperties.ROBOT_MODEL_MASK);
    }
    public static MoreInfomationButtonOnSecurityDialogCommand getInstance(){
        return new MoreInfomationButtonOnSecurityDialogCommand();
    }

    /**
     * Fails on the first mismatch. The icon parameter must be present, or
     * getMoreInfomation_IconType throws and execute returns false. A null iconType never matches,
     * so a dialog with no recognised icon also fails.
     */
    private boolean checkContentsOfMoreInformationDialog(DialogInfo dialogInfo, Container container) throws IOException{
        MsgPrinter.printMsg("Start checking contents of More Information dialog...");
        if(!getMoreInfomation_IconType().equalsIgnoreCase(dialogInfo.iconType)){
            MsgPrinter.printErr("Expect icon type:" + getMoreInfomation_IconType() + ", Actual: " + dialogInfo.iconType);
            return false;
        }
        MsgPrinter.printMsg("allText is: " + dialogInfo.allText);
        // Each fragment is first required to be present and is then removed, in a fixed order.
        // Example: with allText "Run Cancel", Run = "Run" and Cancel = "Cancel", the remainders
        // are " Cancel" and then " ". That trims to empty, so the text check passes.
        String remainingText = dialogInfo.allText;
        
        if(!checkIfContain(remainingText, getMoreInfomation_SignaturePartiallyMissed()))return false;
        remainingText = getRemainingText(remainingText, getMoreInfomation_SignaturePartiallyMissed());
        
        if(!checkIfContain(remainingText, getMoreInfomation_Run()))return false;
        remainingText = getRemainingText(remainingText, getMoreInfomation_Run());
            
        if(!checkIfContain(remainingText, getMoreInfomation_SecuritySettings()))return false;
        remainingText = getRemainingText(remainingText, getMoreInfomation_SecuritySettings());
            
        if(!checkIfContain(remainingText, getMoreInfomation_Cancel()))return false;
        remainingText = getRemainingText(remainingText, getMoreInfomation_Cancel());
           
        if(!checkIfContain(remainingText, getMoreInfomation_Publisher()))return false;
        remainingText = getRemainingText(remainingText, getMoreInfomation_Publisher());
          
        if(!checkIfContain(remainingText, getMoreInfomation_SignatureMissedJNLP()))return false;
        remainingText = getRemainingText(remainingText, getMoreInfomation_SignatureMissedJNLP());
         
        if(!checkIfContain(remainingText, getMoreInfomation_DigitalSignature()))return false;
        remainingText = getRemainingText(remainingText, getMoreInfomation_DigitalSignature());
          
        if(!checkIfContain(remainingText, getMoreInfomation_MissingPrivilegeManifestInsideJar()))return false;
        remainingText = getRemainingText(remainingText, getMoreInfomation_MissingPrivilegeManifestInsideJar());
        
        MsgPrinter.printMsg("Remaining text after text checking: " + remainingText);
        // Any non-whitespace left over means the dialog shows text that no parameter accounts for.
        if(!remainingText.trim().equals("")){
            MsgPrinter.printErr("Got unexpected remaining text on dialog More Information: " + remainingText);
            return false;
        }
        //Check whether the presence of button "View Certificate Details" matches the expectation
        if(hasCertsDetailsButton != getMoreInfomation_hasButtonCertsDetails()){
            MsgPrinter.printErr("FAIL - button 'View Certificate Details' is " + (getMoreInfomation_hasButtonCertsDetails()?"":"not ") + "expected. But the runtime value is: " + hasCertsDetailsButton);
            return false;
        }
        
        MsgPrinter.printMsg("Done checking contents of More Information dialog...");
        return true;
    }
    
    /**
     * A null fragment counts as present, so an undefined parameter skips its check. On a mismatch
     * it prints every character of both strings with its index and code point, which exposes
     * differences such as non-breaking spaces that look identical in the log.
     */
    boolean checkIfContain(String remainingText, String strNeedToContain) {
        MsgPrinter.printErr(">>>>>>>>>>>>This method is used to check whether expect strings are contain in remaing text.");
        if(strNeedToContain == null)return true;
        if(!remainingText.contains(strNeedToContain)){
            MsgPrinter.printErr(">>>>>>>>>>>>Remaing Text: ");
            MsgPrinter.printErr(">>>>>>>>>>>>"+remainingText);
            MsgPrinter.printErr(">>>>>>>>>>>>doesn't contain expect strings: ");
            MsgPrinter.printErr(">>>>>>>>>>>>"+strNeedToContain);
            for(int i = 0; i<strNeedToContain.length(); i++){
                System.out.println(i + ": " + strNeedToContain.charAt(i) + " " + strNeedToContain.codePointAt(i));
            }
            System.out.println("Expect." + strNeedToContain.length());
            
            for(int i = 0; i<remainingText.length(); i++){
               System.out.println(i + ": " + remainingText.charAt(i) +  " " + remainingText.codePointAt(i));
            }
            System.out.println("Remain." + remainingText.length());
        }
        return remainingText.contains(strNeedToContain);
    }

    /**
     * Removes every occurrence of the fragment, not only the first. Example: "RunXRun" minus "Run"
     * becomes "X". A null fragment returns the text unchanged.
     */
    String getRemainingText(String remainingText, String strNeedToContain) {
        debug("remaingText: " + remainingText);
        debug("strNeedToContain: " + strNeedToContain);
        if(strNeedToContain == null)return remainingText;
        debug("after replacement: " + remainingText.replace(strNeedToContain , ""));
        return remainingText.replace(strNeedToContain , "");
    }

    /**
     * Each of these getters returns one driver parameter holding an expected text fragment of the
     * More Information dialog, or null when the parameter is not set.
     */
    String getMoreInfomation_Run() {
        return getParameter("MoreInfomation.Run");
    }
 
    String getMoreInfomation_SecuritySettings() {
        return getParameter("MoreInfomation.SecuritySettings");
    }
 
    String getMoreInfomation_Cancel() {
        return getParameter("MoreInfomation.Cancel");
    }
  
    String getMoreInfomation_Publisher() {
        return getParameter("MoreInfomation.Publisher");
    }
 
    String getMoreInfomation_DigitalSignature() {
        return getParameter("MoreInfomation.DigitalSignature");
    }
 
    String getMoreInfomation_SignaturePartiallyMissed() {
        return getParameter("MoreInfomation.SignaturePartiallyMissed");
    }

    String getMoreInfomation_SignatureMissedJNLP() {
        return getParameter("MoreInfomation.SignatureMissedJNLP");
    }

    /**
     * Returns an empty string when the flag is off. Otherwise it returns the file's whole content,
     * read one character at a time with FileReader's default charset. A missing file raises an
     * IOException that reaches execute's catch.
     */
    String getMoreInfomation_MissingPrivilegeManifestInsideJar() throws IOException {
        String ret = "";
        if(missingPrivilegeManifestInsideJar()){
            String file = (String) TestContext.getContextEnv("BaseDir") + moreinfoDialogMissingPrivilegeManifestInsideJarFile;
            MsgPrinter.printMsg("MoreInfomation.MissingPrivilegeManifestInsideJar file: " + file);
            try (Reader r = new FileReader(file)) {
                int ch;
                while((ch=r.read())!=-1) {
                    ret = ret + (char)ch;
                }
            }
        }
        return ret;
    }


    /**
     * Unlike the More Information variant, this always reads the file, whatever the flag says.
     */
    String getSecurityDialog_MissingPrivilegeManifestInsideJar() throws IOException {
        String ret = "";
        String file = (String) TestContext.getContextEnv("BaseDir") + securityDialogMissingPrivilegeManifestInsideJarFile;
        MsgPrinter.printMsg("SecurityDialog.MissingPrivilegeManifestInsideJar file: " + file);
        try (Reader r = new FileReader(file)) {
            int ch;
            while((ch=r.read())!=-1) {
                ret = ret + (char)ch;
            }
        }
        return ret;
    }

    boolean missingPrivilegeManifestInsideJar(){
        // parseBoolean yields true only for "true" in any letter case, so an absent parameter
        // means false.
        return Boolean.parseBoolean(getParameter("MissingPrivilegeManifestInsideJar"));
    }

    String getMoreInfomation_IconType() {
        if(getParameter("MoreInfomation.IconType") == null){
            throw new RuntimeException("MoreInfomation.IconType must be defined in driver xml file");
        }
        // Checked for null first so that a missing parameter fails with a clear message instead of
        // a later NullPointerException.
        return getParameter("MoreInfomation.IconType");
    }

    boolean getMoreInfomation_hasButtonCertsDetails() {
        return Boolean.parseBoolean(getParameter("MoreInfomation.HasButtonCertsDetails"));
    }

    /**
     * Walks the component tree depth first. It records the icon type from label icons whose string
     * form contains "warn" or "info", and appends text from text components in traversal order,
     * which is the order the fragment checks see it in. depth only indents the log output.
     */
    void enumerateComponents(DialogInfo dialogInfo, Container container, int depth) {
        String tab = "";
        for(int i=0; i<depth; i++){
            tab += "----";
        }
        // A label that shows a second recognised icon makes this throw. The icon type is therefore
        // taken from exactly one label per DialogInfo.
        for(Component comp : container.getComponents()){
            MsgPrinter.printMsg(depth + tab + "comp:" + comp);
            if(comp instanceof JLabel){
                JLabel label = (JLabel)comp;
                if(label.getIcon() != null){
                    if(label.getIcon().toString().toLowerCase().contains("warn")){
                        if(dialogInfo.iconType != null){
                            throw new RuntimeException("iconFile has already been set to: " + dialogInfo.iconType + ". Now allowed to set it again with JLabel: " + label);
                        }
                        dialogInfo.iconType = "WARNING";
                        MsgPrinter.printMsg("iconFile has been set to: " + dialogInfo.iconType + " with JLabel: " + label);
                    }else if(label.getIcon().toString().toLowerCase().contains("info")){
                        if(dialogInfo.iconType != null){
                            throw new RuntimeException("iconFile has already been set to: " + dialogInfo.iconType + ". Now allowed to set it again with JLabel: " + label);
                        }
                        dialogInfo.iconType = "INFORMATION";
                        MsgPrinter.printMsg("iconFile has been set to: " + dialogInfo.iconType + " with JLabel: " + label);
                    }
                }
            }
            if(comp instanceof JTextComponent){
                MsgPrinter.printMsg("Text is: " + ((JTextComponent)comp).getText());
                dialogInfo.allText += ((JTextComponent)comp).getText();
            }
            // Every Swing component is a Container, so this recursion descends into all of them,
            // including text components whose text was already added.
            if(comp instanceof Container){
                enumerateComponents(dialogInfo, (Container)comp, depth+1);
            }
        }
    }

    void debug(String s) {
        System.out.println("[debug]: " + s);
    }
}
