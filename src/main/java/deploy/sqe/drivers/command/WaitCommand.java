package deploy.sqe.drivers.command;

import deploy.sqe.drivers.MsgPrinter;

/**
 * This class is used to wait for certain amount of time and then do some other
 * operations.
 */
public class WaitCommand extends Command{
    public static final String WAIT_TIME_PARAM = "waittime";
    public static final String FAIL_IF_TIMEOUT_PARAM = "failIfTimeout";
    private boolean failIfTimeout = false;

    public boolean execute() {
        try {
            try {
                // A missing parameter parses as false.
                failIfTimeout = Boolean.parseBoolean(getParameter(FAIL_IF_TIMEOUT_PARAM));
            } catch (Exception ex){
            }
            MsgPrinter.printMsg("failIfTimeout is "+failIfTimeout);
            String waitTimeStr = getParameter(WAIT_TIME_PARAM);
            if(waitTimeStr==null){
                MsgPrinter.printErr("waittime should be set");
                result = false;
            }else{
                long waitTime = Long.parseLong(waitTimeStr), start = System.currentTimeMillis();
                synchronized(this){
                    // Waits on this object's monitor, so a notify on this instance ends the wait
                    // early. A value of 0 waits until notified, and a negative or non-numeric
                    // value throws and gives false.
                    wait(waitTime);
                }
                // With failIfTimeout set, reaching the end of the wait counts as a failure; a
                // notify before it does not.
                if(!failIfTimeout || waitTime == 0 || System.currentTimeMillis() - start < waitTime)
                    result = true;
                else
                    result = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Left empty to skip the base initialization.
     */
    @Override
    public void init() {
    }

    public static WaitCommand getInstance(){
        return new WaitCommand();
    }
}
