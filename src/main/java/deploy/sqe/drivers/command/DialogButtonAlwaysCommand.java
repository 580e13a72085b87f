/*
 * Clicks through a fixed set of security dialogs for as long as the timeout lasts. Each row of
 * resourceTocheck gives, as resource keys, a window title, a button, an optional checkbox, an
 * optional required text and an optional inner "always" checkbox. init resolves every column
 * through Resources into parallel arrays indexed by row. execute then has findWindow poll all
 * windows once a second. Each window whose title equals a row's title goes to followAction with
 * that row index, which ticks the checkboxes and pushes the button.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.netbeans.jemmy.operators.AbstractButtonOperator;
import org.netbeans.jemmy.operators.JCheckBoxOperator;
import org.netbeans.jemmy.operators.JLabelOperator;
import org.netbeans.jemmy.operators.JTextAreaOperator;
import org.netbeans.jemmy.operators.JToggleButtonOperator;

public class DialogButtonAlwaysCommand extends Command {
    /**
     * parameter for title of the window which holding the button
     */
    public static final String WIN_TITLE_PARAM = "windowTitle";
    /**
     * parameter to identify the button
     */
    public static final String BUTTON_NAME_PARAM = "button";

    public static final String WIN_TYPE_PARAM = "winType";
    public static final String COMPARE_STR_EXACTLY = "compareExactly";
    public static final String STR_FROM_BOUNDLE = "strFromBundle";

    public String winType = "java.awt.Window";
    public boolean compareExactly = true;
	public int maxButton = 4;

	
	
	//define the dialog to check
	
    String[][] resourceTocheck ={
                 {"security.dialog.caption","security.dialog.signed.buttonContinue","security.dialog.accept.text", null, "security.dialog.always" }, //normal dialog
				 {"security.dialog.caption","security.dialog.https.buttonContinue","security.dialog.always", null, null }, // https dialog
				 {"security.dialog.valid.caption","security.dialog.signed.buttonContinue","security.dialog.always", null, null },
				 {"security.badcert.caption","security.dialog.signed.buttonContinue","security.dialog.always", null, null },
    			};

    /**
     * Each array lines up with the rows of resourceTocheck. A null key stays null, and
     * followAction skips that step for the row.
     */
    String[] winTitle;
    String[] buttonStr;
    String[] checkboxStr;
    String[] textStr;
    String[] checkboxAlwaysStr;
    
    /**
     * Counts button pushes across every pass for the life of the command; it is used only in log
     * output.
     */
    int buttonPushed = 0;
    
    @Override
    public void init() {
    	
    	// Runs the base setup first, so the timeout from the parameters or context is set before
    	// findWindow uses it.
    	super.init();
    	
    	MsgPrinter.printMsg("initing command always with resource no:"+resourceTocheck.length);
    	
    	String winTitleRes[] = new String[resourceTocheck.length];
        String buttonStrRes[] = new String[resourceTocheck.length];
        String checkboxStrRes[] = new String[resourceTocheck.length];
        String checkboxAlwaysStrRes[] = new String[resourceTocheck.length];
        String textStrRes[] = new String[resourceTocheck.length];
    	
    	for (int i=0;i<resourceTocheck.length;i++){
    		//record the resource name
    		winTitleRes[i] = resourceTocheck[i][0];
    		buttonStrRes[i] = resourceTocheck[i][1];
    		checkboxStrRes[i] =  resourceTocheck[i][2];
    		textStrRes[i] = resourceTocheck[i][3];
    		checkboxAlwaysStrRes[i] = resourceTocheck[i][4];
    	}
    	
    	winTitle = extractResource(winTitleRes);
    	buttonStr = extractResource(buttonStrRes);
    	checkboxStr = extractResource(checkboxStrRes);
    	textStr = extractResource(textStrRes);
    	checkboxAlwaysStr = extractResource(checkboxAlwaysStrRes);
    	
    }
    
    /**
     * Resolves each non-null key through Resources.getString and keeps nulls as null, giving an
     * array of the same length and order.
     */
    String[] extractResource(String[] inlist) {
    	String[] res = new String[inlist.length];
    	for (int i=0;i<inlist.length;i++) {
    		if (inlist[i] != null) {
    			res[i] = Resources.getString(inlist[i]);
    		}else{
    			res[i] = null;
    		}
    	}
    	
    	return res;
    }

    @Override
    public boolean execute() {
        try {
            
            String comExactValue = getParameter(COMPARE_STR_EXACTLY);
            if (comExactValue != null) {
               compareExactly = Boolean.parseBoolean(comExactValue);
            }
            
            // init is called here, so the resource strings are resolved again on each execute.
            init();
           
 			//keeps handling matching dialogs until the timeout expires
            findWindow(winTitle, winType, compareExactly, timeout, maxButton);
            
            
        } catch (Exception ex) {
            ex.printStackTrace();
            
        }
        
		// Returns true in every case, including after an exception or when no dialog appeared.
		return true;
    }


	boolean followAction(Window win, int foundIndex) {

		if (win != null) {

			MsgPrinter.printMsg("found a window, title is " + winTitle[foundIndex] + " at " + foundIndex);
			


			// When a text is required, a window without a JTextArea matching it exactly and
			// case-sensitively is left alone: false is returned before anything is clicked.
			if (textStr[foundIndex]!= null){
				JTextArea lta = JTextAreaOperator.findJTextArea(win, textStr[foundIndex], true, true);
				if (lta == null) {
					return false;
				}			
				
				MsgPrinter.printMsg("got textarea:"+lta.getText());
			}
			
			if (checkboxStr [foundIndex] != null) {
				JCheckBox cb = JCheckBoxOperator.findJCheckBox(win, checkboxStr[foundIndex], compareExactly,
						compareExactly);
				if (cb != null) {
					// pushNoBlock toggles the box, so it is pushed only while unticked. A box
					// already ticked stays ticked across the repeated passes.
					if (!cb.isSelected()) {
						MsgPrinter.printMsg("outer checkbox checked");	
						new JCheckBoxOperator(cb).pushNoBlock();
					}
				}
			}
			
			// Only row 0 takes this path. Its "Show Options" toggle is found by case-insensitive
			// substring and pushed before the inner checkbox is looked up.
			if (checkboxAlwaysStr[foundIndex] != null && foundIndex==0) {
				
				//this is for the dialog with inner always
        		JToggleButton jtb= JToggleButtonOperator.findJToggleButton(win,"Show Options",false,false);
        		if (jtb !=null) {        		
        			new JToggleButtonOperator(jtb).pushNoBlock();
        		}else{
        			MsgPrinter.printMsg("didnt get show option toggle button");
        		}
				
				
				
				JCheckBox cb = JCheckBoxOperator.findJCheckBox(win, checkboxAlwaysStr[foundIndex], compareExactly,
						compareExactly);
				
				if (cb != null) {
					if (!cb.isSelected()) {
						MsgPrinter.printMsg("inner checkbox checked");	
						new JCheckBoxOperator(cb).pushNoBlock();
					}
				}
			}
			
			//wait for 1 s
			try {
				// The one-second pause separates the checkbox pushes from the button push.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The button text must match exactly, including case; a missing button is only logged.
			AbstractButton button  = AbstractButtonOperator.findAbstractButton(win, buttonStr[foundIndex], true, true);



			if (button != null) {
				new AbstractButtonOperator(button).pushNoBlock();
				MsgPrinter.printMsg("button pushed: "+ ++buttonPushed);

			} else 
			{
				MsgPrinter.printMsg("didn't get button to push with title:" + buttonStr[foundIndex]);
			}
			
			
			//for security message up
			JLabel lb = JLabelOperator.findJLabel(win, Resources.getString("security.dialog.mixcode.header"), true, true);
			// The mixed-code header label is only looked up and logged; it does not change what is
			// clicked.
			if (lb != null) {
				MsgPrinter.printMsg("got mixcode text:"+lb.getText());
			}
			
			


		}
		return true;
	}

    public static DialogButtonAlwaysCommand getInstance() {
        return new DialogButtonAlwaysCommand();
    }

    /**
     * Never returns a window. It returns null at once when winType is not a loadable Window class,
     * and otherwise returns null when the timeout ends. A dialog still open on a later pass is
     * handled again, about once a second.
     */
    public Window findWindow(String[] title, String winType, boolean compareExactly, long timeout, int maxb) {
    	 
    	 long startTime = System.currentTimeMillis();
    	 
    	 
             //Convert the winType string to class type:
         Class type = null;
         try {
             type = Class.forName(winType);
         } catch (ClassNotFoundException e) {
             e.printStackTrace();
         
             return null;
         }
     
         // The default "java.awt.Window" accepts every window. A narrower type such as
         // "java.awt.Dialog" makes other windows be skipped with a log line.
         if (!Window.class.isAssignableFrom(type)) {
             MsgPrinter.printErr("The type " + winType + " is not a subclass of java.awt.Window");
             return null;
         }
     
         while (System.currentTimeMillis() - startTime < timeout) {
	         	//search all windows
	         Window[] windows = JavaUIUtils.getAllWindows();
	         	for (int i = 0; i < windows.length; i++) {
	         		Window currentWindow = windows[i];
	         		String currentTitle = null;
	         		if (!type.isInstance(currentWindow)) {
	         			// type is not matching
	         			MsgPrinter.printMsg("not type of " + type); 
	         			continue;
	         		} 
			
	         		// Only Frame and Dialog titles are read; other windows keep a null title,
	         		// which never matches.
	         		if ( currentWindow instanceof Frame ) {
	         			currentTitle = ((Frame) currentWindow).getTitle();
	         		}
	         		if ( currentWindow instanceof Dialog ) {
	         			currentTitle = ((Dialog) currentWindow).getTitle();
	         		}
	         		
	         		// Every row is tried, so a window whose title matches two rows is handled once
	         		// for each. Rows 0 and 1 share the caption key, for example, so such a dialog
	         		// goes through followAction with index 0 and then 1 on each pass.
	         		for (int k=0;k<winTitle.length;k++) {
	         			if( isMatchingTitle(currentTitle, winTitle[k])  ) {
	         				followAction(currentWindow,k);
	         			}
	         		}
     			}
         
       	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
         }
         
         return null;
     }

    
    public boolean isMatchingTitle(String title, String expectedTitle) {
    
    		// A null expected title never matches, even when the window title is null too.
    		if (expectedTitle != null && (expectedTitle.equals(title))) {
    			// Plain case-sensitive String.equals; the compareExactly setting plays no part
    			// here.
    			return true;
    		}
    		
    		return false;
  
    }


}
