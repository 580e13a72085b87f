/*
 * Finds the console window by its localized caption and waits a set time. It then checks that the
 * first text area in that window contains every "@"-separated piece of the checkText parameter.
 * The command passes once the window is found and no piece is missing, which includes the case
 * where checkText is empty or absent.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.Resources;

import java.awt.Window;

import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.JTextAreaOperator;

public class CheckConsoleContentCommand extends Command {

	public static CheckConsoleContentCommand getInstance() {
        return new CheckConsoleContentCommand();
    }
    
    public static final String CHECK_TEXT="checkText";
    public String winType ="com.sun.deploy.uitoolkit.impl.awt.ui.SwingConsoleWindow";
    public long timeToWaitContent = 5000;
    public boolean compareExactly = false;
    
    public boolean execute() {

    	System.out.println("Executing CheckConsoleContent...");
        try {
        	// The wait is in milliseconds and is parsed as an int; it overrides the 5000 default.
        	String time = getParameter("timeToWaitContent");
        	if (time!=null)
        		timeToWaitContent = Integer.parseInt(time);
        	
        	// The title comes from the resource key console.caption and is matched loosely, since
        	// compareExactly is false, against windows of the winType class.
        	String winTitle=Resources.getString("console.caption");
        	System.out.println("winTitle:"+winTitle);
			
            Window win =JavaUIUtils.findWindow(winTitle, winType,compareExactly,timeout);
			System.out.println("win:"+win);
            if (win==null)
            {
                result=false;
                return false;
            }
            else
            {
                // Waits the full time unconditionally before reading the text once; the check does
                // not poll.
                Thread.sleep(timeToWaitContent); //wait so the console content can catch up
		
		String texts=getParameter(CHECK_TEXT);
                System.out.println("Need to find text:"+texts);
		if (texts!=null&&!"".equals(texts))
                {
	                ContainerOperator conoper= new ContainerOperator(win);	
	                // Example: "started@loaded" requires both "started" and "loaded" to appear
	                // somewhere in the text, in any order.
	                String[] text=texts.split("@");
	                // Index 0 picks the first JTextArea that Jemmy finds inside the window.
	                JTextAreaOperator jt = new JTextAreaOperator(conoper,0);
                        String consoleContent = jt.getText();
		        System.out.println(">>>>>>>>>>>>trace>>>>>>>>\n"+consoleContent);
                        for (int i=0;i<text.length;i++)
                        {
                        	if (!consoleContent.contains(text[i]))
                        	{
                        		System.out.println("Cannot find text:"+jt.getText());
                                	return false;
                         	}
                        }
                }
		return true;
	}
	
        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    
    public CheckConsoleContentCommand() {}
}
