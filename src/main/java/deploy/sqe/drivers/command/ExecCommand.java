package deploy.sqe.drivers.command;

import java.util.Arrays;
import java.util.LinkedList;

/*
 * runs an external process: the "command" parameter followed by the
 * "param_array" parameter split by "@@"; passes if the process exits
 * with 0 within the timeout
 *
 * sample xml
 *   <command>
 *       <ExecCommand>
 *           <param name="command" value="java"/>
 *           <param name="param_array" value="@@-jar@@app.jar@@arg"/>
 *           <param name="timeout" value="2000"/>
 *       </ExecCommand>
 *   </command>
 */

public class ExecCommand extends Command{
    
    private static final String COMMAND_PARAM = "command";
    private static final String PARAM_ARRAYS_PARAM = "param_array";
    private static final String PARAM_SEPERATOR = "@@";
    
    private int ret = 0;
    private volatile Process p;
    public boolean execute() {
        try {
        String command = getParameter(COMMAND_PARAM);
        // Throws if param_array is missing. A value starting with "@@", as in the sample, yields
        // an empty first argument.
        String[] paramArray = getParameter(PARAM_ARRAYS_PARAM).split(PARAM_SEPERATOR);
        LinkedList<String> commandList = new LinkedList<String>(Arrays.asList(paramArray));
        commandList.addFirst(command);
        Thread runThread = new Thread() {
            public void run() {
                try {
                // The child's output goes to this JVM's, so a full pipe never stops it.
                p = new ProcessBuilder(commandList).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                ret = p.waitFor();
                } catch (Exception e) {
                    ret = -1;
                    throw new RuntimeException(e);
                } 
            }
            
        };
        
        runThread.start();
        // If the timeout is 0 this waits until the process thread ends.
        runThread.join(timeout);
        // A process still running at timeout fails the command and is stopped.
        if (runThread.isAlive()) {
            p.destroy();
            result = false;
        } else {
            if (ret == 0) {
                result = true;
            } else {
                result = false;
            }
        }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    public static ExecCommand getInstance() {
        return new ExecCommand();
    }
    
}
