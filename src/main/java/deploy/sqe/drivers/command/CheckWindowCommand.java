/*
 * Finds a window by title and type, then checks it in up to three optional steps: that given texts
 * appear among its labels, text components and buttons; that its dialog modality matches; and that
 * a named button can be pushed. execute reads the parameters into the fields, calls findWindow
 * with the command timeout, logs the component tree through showComponents and checks texts
 * through getAllTexts and verifyDialog. Resource-bundle flags turn the title, check texts and
 * button name into keys looked up through Resources. The isExpected flag inverts the final
 * outcome, so the command can assert that a window does not appear.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.netbeans.jemmy.operators.AbstractButtonOperator;

public class CheckWindowCommand extends Command {
    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String CHECK_TEXT = "checkText";
    public static final String CHECK_TEXT_NEGATIVE = "checkTextNegative";
    public static final String WIN_TYPE_PARAM = "winType";
    public static final String COMPARE_STR_EXACTLY = "compareExactly";
    public static final String TITLE_FROM_BOUNDLE = "titleAndButtonFromBundle";
    public static final String CHECK_TEXT_FROM_BOUNDLE = "checkTextFromBundle";
    public static final String BUTTON_TO_CLICK = "buttonToClick";
    public static final String STR_FROM_BOUNDLE = "strFromBundle";
    public static final String IS_ENCODED = "isEncoded";
    public static final String CHECK_MODALITY = "modal";
    public static final String IS_EXPECTED = "isExpected";
    public static final String RESOURCE_BUNDLE_PARAM_TEXT = "resBundleParamText";
    
    public String winType = "java.awt.Dialog";
    public boolean compareExactly = true;
    public boolean titleAndButtonFromBundle = false;
    public boolean checkTextFromBundle = false;
    public String buttonToClick = null;
    public boolean strFromBundle = false;
    public boolean isEncoded = false;
    public boolean checkTextNegative = false;
    /**
     * When false, the final result is inverted, so a window that never appears makes the command
     * pass.
     */
    private boolean isExpected=true; // by default window should exist

    /**
     * This is the expected modality; null means modality is not asserted and only a hint is
     * logged.
     */
    private Dialog.ModalityType modal = null;

    @Override
    public boolean execute() {
        System.out.println(">>>>>Running CheckWindowCommand");
        try {
            String comExactValue = getParameter(COMPARE_STR_EXACTLY);
            if (comExactValue != null) {
                compareExactly = Boolean.parseBoolean(comExactValue);
            }
            String isEncodeValue = getParameter(IS_ENCODED);
            if (isEncodeValue != null) {
                isEncoded = Boolean.parseBoolean(isEncodeValue);
            }
    
            String strFromBundleValue = getParameter(STR_FROM_BOUNDLE);
            if (strFromBundleValue != null) {
                strFromBundle = Boolean.parseBoolean(strFromBundleValue);
            }

            String isExpectedWindow= getParameter(IS_EXPECTED);
            if (isExpectedWindow != null) {
                isExpected = Boolean.parseBoolean(isExpectedWindow);
            }
            
            try {
                // A missing or unloadable class name keeps the java.awt.Dialog default.
                winType = Class.forName(getParameter(WIN_TYPE_PARAM)).getName();
            } catch (Exception e) {
                //ignore
            }
    
            try {
                String checkModality = getParameter(CHECK_MODALITY);
                System.out.println("checkModality = " + checkModality);
                if (checkModality != null) {
                    // YES maps to APPLICATION_MODAL and NO to no check. Any other value must name
                    // a ModalityType constant in any letter case, so "document_modal" gives
                    // DOCUMENT_MODAL. An unknown name throws, is printed and leaves modality
                    // unchecked.
                    if( "YES".equals(checkModality.toUpperCase())) {
                        modal = Dialog.ModalityType.APPLICATION_MODAL;
                    } else if( "NO".equals(checkModality.toUpperCase())) {
                        modal = null;
                    } else {
                        modal = Dialog.ModalityType.valueOf( checkModality.toUpperCase());
                    }
                    System.out.println("Expected modal = " + modal);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
                String winTitle = getParameter(WIN_TITLE_PARAM);
                String fromBoundle = getParameter(TITLE_FROM_BOUNDLE);
                // An empty flag value keeps the default false instead of being parsed.
                if (fromBoundle != null && !"".equals(fromBoundle)) {
                    titleAndButtonFromBundle = Boolean.parseBoolean(fromBoundle);
                }
                // Either flag makes the title parameter a resource key.
                if(titleAndButtonFromBundle || strFromBundle){
                    winTitle = Resources.getString(winTitle);
                }
                System.out.println(">>>>>Windows to find:" + winTitle);
                Window win = JavaUIUtils.findWindow(winTitle, winType, compareExactly, timeout);
                
                if (win == null) {
                    System.out.println("Cannot find window with title: \"" + winTitle + "\"");
                    result = false;
                } else {
                    showComponents(win);
                    String texts = getParameter(CHECK_TEXT);
                    // Decoding happens before the split below, so an escaped %40 becomes an '@'
                    // and acts as a separator.
                    if(isEncoded && texts != null){
                        // The one argument decode uses the platform default encoding.
                        texts = URLDecoder.decode(texts);
                    }
                    if(texts != null && !"".equals(texts)){
                        System.out.println("Need to find text:"+texts);
                        // Each '@'-separated piece must be found on its own: "Run@Cancel" asks for
                        // both Run and Cancel.
                        String[] text = texts.split("@");
                        fromBoundle = getParameter(CHECK_TEXT_FROM_BOUNDLE);
                        if (fromBoundle != null) {
                            checkTextFromBundle = Boolean.parseBoolean(fromBoundle);
                        }
                        if (checkTextFromBundle || strFromBundle) {
                            String resBundleParam = getParameter(RESOURCE_BUNDLE_PARAM_TEXT);

                            // Each piece is a resource key. Only the first is then formatted with
                            // resBundleParam as argument {0}, so a value "Run {0}?" with parameter
                            // "Demo" becomes "Run Demo?".
                            for (int i = 0; i < text.length; i++) {
                                text[i] = Resources.getString(text[i]);
                                // if parametrized resource bundle text is requierd, convert first
                                // resource bundle's element's value
                                if (i == 0 && resBundleParam != null) {
                                    text[i] = MessageFormat.format(text[i], resBundleParam);
                                }
                            }
                        }
                        result = verifyDialog(win, text);
                        // The negative flag flips only the text verification, and it is read only
                        // when check text was given.
                        String strCheckTextNegative = getParameter(CHECK_TEXT_NEGATIVE);
                        if(strCheckTextNegative != null) {
                            checkTextNegative = Boolean.parseBoolean(strCheckTextNegative);
                            if(checkTextNegative) {
                                System.out.println(">>>>>checkTextNegative==true, change search result to opposite");
                                result = !result;
                            }
                        }
                    }else{
                        // Without check text, finding the window is enough to pass.
                        result = true;
                    }
                }            
                
                try {
                    // AssertionError is an Error rather than an Exception, so neither this catch
                    // nor the outer one handles it. A modality mismatch, or a missing window while
                    // a modality is expected, escapes execute.
                    if( modal != null) {
                        System.out.println("Checking window modality: " + modal);
                        if ( win==null) {
                            throw new AssertionError(String.format("Window not found: \"%s\"", winTitle));
                        } else if (!( win instanceof Dialog)) {
                            System.out.println("Window can't cast to " + Dialog.class.getCanonicalName());
                            throw new AssertionError("Window can't cast to " + Dialog.class.getCanonicalName());
                        } else {
                            Dialog dialog = (Dialog) win;
                            Dialog.ModalityType modality = dialog.getModalityType();
                            if( !modality.equals( modal)) {
                                System.out.println( "Window \"" + dialog.getTitle() + "\" modality \"" + modality + "\" expected \"" + modal + "\"");
                                throw new AssertionError("Window \"" + dialog.getTitle() + "\" modality \"" + modality + "\" expected \"" + modal + "\"");
                            }
                        }
                    } else {
                        if (win instanceof Dialog) {
                            Dialog dialog = (Dialog) win;
                            System.out.println("Window \"" + dialog.getTitle() + "\" modality isn't checked!"
                                    + " You can add <param name=\"" + CHECK_MODALITY + "\" value=\"" + dialog.getModalityType() + "\"/>");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
    
                
                String buttonToClick = getParameter(BUTTON_TO_CLICK);
                // A button is pushed only while the result so far is true, which also guarantees
                // the window was found.
                if(result && buttonToClick != null && !"".equals(buttonToClick)){
                    if(titleAndButtonFromBundle || strFromBundle){
                        buttonToClick = Resources.getString(buttonToClick);
                    }

                    // The one flag governs both exact and case-sensitive matching of the button
                    // text. pushNoBlock returns without waiting for the press to be handled, so a
                    // modal dialog opened by the button does not stall the command.
                    AbstractButton button = AbstractButtonOperator.waitAbstractButton(win, 
                            buttonToClick, 
                            compareExactly, 
                            compareExactly);
                  
                    (new AbstractButtonOperator(button)).pushNoBlock();
                }


            // The inversion also covers the text and negative checks above, so isExpected false
            // with checkTextNegative true flips the text result twice.
            if( !isExpected ){
                result = !result; // get opposite result
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        
        return result;
    }

    public static CheckWindowCommand getInstance() {
        return new CheckWindowCommand();
    }
        
    /**
     * Joins the text of every collected component, each followed by the two characters "/n", then
     * requires every search string to occur in that content; the first missing one stops the loop.
     * An empty array passes. An exception is only printed and keeps the result reached so far.
     */
    public boolean verifyDialog(Container container, String[] str){        
        boolean result=true;
        try{
            String allContent = "";
            List textAreasList = getAllTexts(container);
            if(textAreasList!=null && !textAreasList.isEmpty()) {
                System.out.println("Found " + textAreasList.size() + " Text Object...");
                Iterator itr = textAreasList.iterator();
                while(itr.hasNext()){
                    Object textObj=itr.next();
                    String text=null;
                    if(textObj instanceof JTextComponent) {
                        text=((JTextComponent)textObj).getText();
                    } else if(textObj instanceof JLabel) {
                        text=((JLabel)textObj).getText();
                    } else if(textObj instanceof AbstractButton) {
                        text = ((AbstractButton)textObj).getText();
                    } else {
                        System.out.println("Unsupported type:" + textObj);
                    }
                    System.out.println("find the String: " + text);
                    // A component with no readable text adds "null" to the content.
                    allContent = allContent + text + "/n";
                }
            }
            
            for(int i=0; i<str.length; i++){
                System.out.println("Verifying String: " + str[i]);
                if( noTextFound(allContent, str[i])){
                    System.out.println("Failed to find String:"+str[i]+" inside " + container);
                    result = false;
                    break;
                }
            }

            System.out.println("===========verify result = "+result);
        }catch(Exception exp){
            exp.printStackTrace();
        }
        
        System.out.println("!!!!!!!!!!!!!!!!!verify result = "+result);
        return result;
    }

    /**
     * A string counts as found if it occurs in the raw content or after both sides are normalized.
     */
    private boolean noTextFound( String textContent, String searchString) {
        int textIndex = textContent.indexOf(searchString);
        String normalizedContent = normalize(textContent);
        String normalizedString = normalize(searchString);
        int textIndexNormalized = normalizedContent.indexOf(normalizedString);
        return Math.max(textIndex, textIndexNormalized) < 0; // found neither as is nor normalized
    }

    private String normalize(String content) {
        // Removes every CR and LF and each run of four spaces, so "Hello\n    World" becomes
        // "HelloWorld". The "/n" separators stay, so texts from two labels A and B do not match a
        // search for "AB".
        return content.replaceAll( "\n|\r|( ){4}", "");
    }

    /**
     * Walks the tree depth-first in component order. It adds labels, text components and buttons
     * without descending into them, and searches any other container recursively. A null list
     * starts a new one, and that same list gathers all levels.
     */
    public List getAllTexts(Container contr, List list){
        if(list==null){
            list = new ArrayList<Object>();
        }

        Component[] comp = contr.getComponents();
        for(int i=0; i<comp.length; i++){
            if( comp[i] instanceof JTextComponent || comp[i] instanceof JLabel || comp[i] instanceof AbstractButton) {
                list.add(comp[i]);
            } else if(comp[i] instanceof Container) {
                this.getAllTexts((Container)comp[i], list);
            }
        }

        return list;
    }  
    
    public List getAllTexts(Container container){        
        return this.getAllTexts(container, null);
    }
    
    /**
     * Logs every component depth-first, including the children of labels and buttons that
     * getAllTexts skips.
     */
    private static void showComponents(Container container){
        Component[] components = container.getComponents();
        for(int i=0;i<components.length;i++){
            MsgPrinter.printMsg("[DEBUG]"+components[i].toString());
            if(components[i] instanceof Container){
                showComponents((Container)components[i]);
            }
        }
    }
}
