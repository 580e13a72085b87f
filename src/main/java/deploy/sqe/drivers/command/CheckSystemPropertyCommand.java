/*
 * Waits for a system property of this JVM to equal an expected value. It tries up to five times
 * with a 10 second pause after each miss, so a property that never matches takes about 50 seconds.
 * With negative true the outcome is inverted, so the command passes when the value never shows up.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.MsgPrinter;

/**
 * Check System Property
 */
public class CheckSystemPropertyCommand extends Command {
    
    public static final String CHECK_PROPERTY = "checkProperty";   
    public static final String EXPECTED_VALUE = "expectedValue";
    public static final String NEGATIVE = "negative";
    
    @Override
    public boolean execute() {
        
        String checkProperty = getParameter(CHECK_PROPERTY);
        String expectedValue = getParameter(EXPECTED_VALUE);
        // Boolean.parseBoolean gives false for an absent parameter, so the check is positive by
        // default.
        boolean negative = Boolean.parseBoolean(getParameter(NEGATIVE));
        boolean found = false;
        for (int i=0;i<5;i++) {
            found = expectedValue.equals( System.getProperty(checkProperty));
            MsgPrinter.printMsg("Property : " + checkProperty + ", expected value: " + expectedValue + ", found: " + found );
            if (found ) {
                break;
            } else {
                try {
                    Thread.sleep(10000);
                } catch (java.lang.Throwable e) {
                    e.printStackTrace();
                    // An interrupted pause fails the command, even in negative mode.
                    return false;
                }        
            }
        }
        MsgPrinter.printMsg("Property : " + checkProperty + ", expected value: " + expectedValue + ", found: " + found );
        if (negative == false) {
            return found;
        } else {
            return found == false;
        }
    }
    
    

        @Override
    public void init() {

    }
    
    public static CheckSystemPropertyCommand getInstance(){
        return new CheckSystemPropertyCommand();
    }
}
