/*
 * Loads commands from XML files and runs them on its own thread, recording one pass/fail in
 * result. run initializes every command before executing any, then executes them in order; a latch
 * released when run ends, however it ends, lets getResult block until then or until the timeout.
 * Standard output and error are redirected to files when the class loads.
 */
package deploy.sqe.drivers.command.na;

import deploy.sqe.drivers.CommandParser;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.command.Command;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs native commands in a separate thread
 */
public class CommandRunner extends Thread {
    public boolean result = false;
    Command[] commands;
    private CountDownLatch latch = new CountDownLatch(1);
    /**
     * Time to wait for the commands to finish, in milliseconds.
     */
    public final int TIME_OUT = 60000;

    static {
        // Output appends to out.txt and err.txt in the home directory; if either cannot be opened
        // the process exits with status 0.
        try {
            System.setOut(new PrintStream(new FileOutputStream(System.getProperty("user.home") + File.separator + "out.txt", true)));
            System.setErr(new PrintStream(new FileOutputStream(System.getProperty("user.home") + File.separator + "err.txt", true)));
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    public CommandRunner(String commandXmlFile) throws Exception {
        //Parse the command xml file
        commands = CommandParser.parse(new File(System.getProperty("user.dir"), commandXmlFile));
    }
    
    /**
     * Parses each file relative to the working directory and appends its commands, so run order
     * follows the array order and then the order within each file.
     */
    public CommandRunner(String[] commandXmlFiles) throws Exception {
        List<Command> commandList = new ArrayList<Command>();
        
        for(String commandXmlFile: commandXmlFiles){
            Command[] commands = CommandParser.parse(new File(System.getProperty("user.dir"), commandXmlFile));
            commandList.addAll(Arrays.asList(commands));
        }
        
        this.commands = commandList.toArray(new Command[]{});
    }

    @Override
    public void run() {
        try {
            for (Command command : commands) {
                command.init();
            }

            for (Command command : commands) {
                MsgPrinter.printMsg("running command " + command);
                boolean currResult = command.execute();
                // The first failing command stops the run; later commands are not executed, though
                // all were already initialized.
                if (!currResult) {
                    result = false;
                    MsgPrinter.printErr("failed on command: " + command.toString());
                    return;
                }
            }
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            latch.countDown();
        }
    }

    /**
     * Waits for the commands to finish.
     * @return true if all commands succeeded.
     */
    public boolean getResult() {
        boolean finished = false;
        try {
            // Waits at most TIME_OUT, 60000 ms; a timeout or an interruption yields false whatever
            // result holds.
            finished = latch.await(TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = false;
        }
        
        if (!finished) {
            MsgPrinter.printErr("Command runner hasn't finished");
            result = false;
        }
        
        return result;
    }
}
