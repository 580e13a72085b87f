/*
 * Counts how often applets that have an AppName parameter are shown and checks the counts against
 * expected values. init registers the command as an AWT component-event listener. eventDispatched
 * waits for each shown applet to become active, stores it in TestContext under its AppName, where
 * DragAppletCommand looks it up, raises its count and wakes any waiter. execute then checks each
 * name in turn with verifyCount, which waits on this object until the count matches or the timeout
 * is used up, and finally removes the listener.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.TestContext;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * monitor the interesting applet showing event
 * and verify the count matching. For example, sometimes, when applet is launched,
 * depends on if it's dragged out of the browser, you will see the same applet for 
 * multiple times
 * 
 * common parameter:
 * timeout($timeout)
 * 
 * input:
 * interestApplets:* applet's AppName parameter value separated by comma
 * appletsCount:* the count for corresponding applet. the applets must be separated
 * by comma as well when user is defining this param.
 * example
 * interestApplets=MedicalImaging,MedicalImagingNew
 * appletsCount=2,1
 * 
 * This means there are 2 MedicalImaging applet, 1 MedicalImagingNew applet, in all these applet must have param AppName.
 * 
 * 
 * output:
 */
public class MonitorAppletCommand extends Command implements AWTEventListener {
    
    /**
     * Keyed by AppName; a name never seen counts as 0.
     */
    private volatile ConcurrentHashMap<String, Integer> appletCount = new ConcurrentHashMap<String, Integer>();
    
    public static final String INTEREST_APPLETS_NAMES_PARAM = "interestApplets";
    public static final String INTEREST_APPLETS_COUNT_PARAM = "appletsCount";
    public static final String PARAM_SEPARATOR = ",\\s*";
    
    public static final String APPLET_NAME_PARAM_NAME = "AppName";
    
    @Override
    public boolean execute() {
        try {
            // Names and counts pair by position, e.g. "A, B" with "2,1" expects A twice and B
            // once. A count that is not a number makes parseInt throw, which fails the command.
            String[] interestAppletsNames = getParameter(INTEREST_APPLETS_NAMES_PARAM).split(PARAM_SEPARATOR);
            String[] appletsCount = getParameter(INTEREST_APPLETS_COUNT_PARAM).split(PARAM_SEPARATOR);
            if (interestAppletsNames.length != appletsCount.length) {
                MsgPrinter.printErr(Arrays.toString(interestAppletsNames) + " and " + Arrays.toString(appletsCount) + " should have same length");
                result = false;
                return result;
            }
            
            result = true;
            // The first mismatch stops the check of the remaining names.
            for (int i=0; i<interestAppletsNames.length; i++) {
                boolean isExpectedCount = verifyCount(interestAppletsNames[i], Integer.parseInt(appletsCount[i]));
                if (!isExpectedCount) {
                    result = false;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        // The listener is removed after the check, even on failure, so shown events stop being
        // counted.
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        return result;
    }

    @Override
    public void init() {
        super.init();
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.COMPONENT_EVENT_MASK);
    }
    
    public static MonitorAppletCommand getInstance() {
        return new MonitorAppletCommand();
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        Component comp = (Component) event.getSource();
        if (event.getID() == ComponentEvent.COMPONENT_SHOWN
                && comp instanceof Applet) {
            MsgPrinter.printMsg("Applet shown:" + comp);
            Applet currApplet = (Applet) comp;
            // Polls isActive once a second for at most ten seconds; the applet is recorded whether
            // or not it became active.
            for (int i=0; i<10; i++) {
                if (!currApplet.isActive()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            
            String appName = currApplet.getParameter(APPLET_NAME_PARAM_NAME);
            if (appName == null) {
                return;
            }
            
            // Stored under its AppName so that other commands, such as DragAppletCommand, can find
            // the applet object.
            TestContext.setContextEnv(appName, currApplet, true);
            increaseCount(appName);
            // notifyAll wakes verifyCount, which waits on this same object, so it rechecks at once
            // instead of after its five-second wait.
            synchronized(this) {
                notifyAll();
            }
        }
    
    }

    // possible that applet is shown multiple times after it's dragged out
    private synchronized void increaseCount(String key) {
        if (appletCount.get(key) == null) {
            appletCount.put(key, 1);
        } else {
            appletCount.put(key, appletCount.get(key) + 1);
        }
    }

    private int getCount(String key) {
        Integer count = appletCount.get(key);
        if (count == null) {
            count = 0; 
        }
        return count;
    }
    
    private boolean verifyCount(String appletName, int expectedCount) throws Exception{
        boolean isSame = false;
        if (expectedCount == getCount(appletName)) {
            isSame = true;
            return isSame;
        }
        long startTime = System.currentTimeMillis();
        // timeout is the shared field and is reduced by the time spent, so names checked later get
        // only what is left, e.g. a 12000 ms timeout with 7000 ms used on the first name leaves
        // about 5000 ms. The count must equal the expected value exactly; a count that has gone
        // past it keeps waiting until time runs out.
        while(!isSame && timeout > 0) {
            synchronized(this) {
                // Waits at most five seconds, or less when a shown applet calls notifyAll.
                wait(1000 * 5);
            }
            long sleptTime = System.currentTimeMillis() - startTime;
            timeout -= sleptTime;
            startTime = System.currentTimeMillis();
            if (expectedCount == getCount(appletName)) {
                isSame = true;
                break;
            }
        }
        if (!isSame) {
            MsgPrinter.printErr("expected count of applet " + appletName 
                    + " is " + expectedCount + ". Actual count is " + getCount(appletName));
        }
            
        return isSame;
    }
    
    public void print() {
        super.print();
        MsgPrinter.printMsg("applet count map: " + appletCount.toString());
    }
        
}
