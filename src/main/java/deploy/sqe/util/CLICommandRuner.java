package deploy.sqe.util;

import deploy.sqe.drivers.CodeCoverage;
import deploy.sqe.drivers.MsgPrinter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class runs command lines in a separate process.
 *
 */
public class CLICommandRuner
{

    /** 
     * commandProcess is the process obj in which an available command
     * will run.
     */
    protected Process commandProcess;

    /**
     * Returns an instance of CLICommandRuner.
     * @return a new CLICommandRuner object.
     */
    public static CLICommandRuner getInstance() {
        return new CLICommandRuner();
    }

    /**
     * Instances come only from getInstance, which creates a new one for each call.
     */
    private CLICommandRuner() {}

    /**
     * Runs a command passed in as a String array
     *
     * @param cmd the command line input.
     */
    public void runCommand(String[] cmd) throws RuntimeException {
        runCommand(cmd, false);
    }

    /**
     * Runs a command passed in as a String array
     *
     * @param cmd the command line input.
     * @param blockProcess true=waits for commandProcess to finish.
     *                                    false=starts the command in a background thread.
     */
    public void runCommand(String[] cmd, boolean blockProcess) throws RuntimeException {
        // The default timeout is 1000 * 15 = 15000 ms, which is 15 s.
        runCommand(cmd, blockProcess, 1000 * 15);
    }

    /**
     * Method that executes the command line input.
     *
     * @param cmd the command line input.
     * @param blockProcess true=waits for commandProcess to finish.
     *                                    false=starts the command in a background thread.
     * @param   timeout                 timeout in milliseconds to wait for blocking
     *                                  process to finish.
     */
    public void runCommand(String[] cmd, boolean blockProcess, long timeout) throws RuntimeException {
        System.out.println("cmd to launch: " + Arrays.toString(cmd));
        List<String> cmdList = Arrays.asList(cmd);
        final ProcessBuilder pb = new ProcessBuilder(cmdList);

        try{
            if (blockProcess)
            {
                // we are blocking on the commandProcess, but we can only
                // wait so long for it to finish.
                commandProcess = pb.start();
                // Both output streams are drained on their own threads before waiting, so a
                // process that writes a lot cannot stall on a full pipe.
                readProcessStreams(commandProcess);

                Timer timer = null;
                try {
                    // The timer thread is a daemon, so a pending task never keeps the JVM alive.
                    timer = new Timer(true);
                    // If waitFor has not returned after timeout ms, this task interrupts the
                    // current thread, and waitFor then throws InterruptedException.
                    InterruptTimerTask interrupter = new InterruptTimerTask(Thread.currentThread());
                    timer.schedule(interrupter, timeout);
                    commandProcess.waitFor();
                } catch(InterruptedException ex) {
                    // Process still running, kill it
                    commandProcess.destroy();
                    // killProcess runs its script through runCommand, which replaces
                    // commandProcess with the script's process.
                    killProcess();
                    // A timed-out command returns normally, so the caller gets no exception.
                    return;
                } finally {
                    timer.cancel();
                    
                    // Clear an interrupt the timer may have set after the
                    // commandProcess had already finished
                    Thread.interrupted();
                }
            }else{                
                // we are not blocking on the commandProcess; it is started here, so that
                // stopCommandProcess finds it at once
                commandProcess = pb.start();
                (new Thread(){
                    public void run(){
                        try{
                            readProcessStreams(commandProcess);
                        }catch(Throwable t){
                            t.printStackTrace();
                            // This exception ends only the reader thread and never reaches the
                            // caller of runCommand.
                            throw new RuntimeException(t.getMessage());
                        }                    
                    }
                }).start();
            }
        }catch(Throwable t){
            t.printStackTrace();
            // Any failure, including a failed start, prints its stack trace first and is then
            // rethrown unchecked with only the message.
            throw new RuntimeException(t.getMessage());
        }
    }
    
    /**
     * Runs a command with a timeout of 15 seconds when blocking.
     * ifFromKillProcess is true when called from killProcess, so a timed-out
     * kill script does not start another kill.
     */
    public void runCommand(String[] cmd, boolean blockProcess, boolean ifFromKillProcess) throws RuntimeException {
        System.out.println("cmd to launch: " + Arrays.toString(cmd));
        List<String> cmdList = Arrays.asList(cmd);
        final ProcessBuilder pb = new ProcessBuilder(cmdList);

        try{
            if (blockProcess)
            {
                // we are blocking on the commandProcess, but we can only
                // wait so long for it to finish.
                commandProcess = pb.start();
                readProcessStreams(commandProcess);

                Timer timer = null;
                try {
                    timer = new Timer(true);
                    InterruptTimerTask interrupter = new InterruptTimerTask(Thread.currentThread());
                    // This overload always uses a fixed 15 s limit and takes no timeout argument.
                    timer.schedule(interrupter, 1000 * 15);
                    commandProcess.waitFor();
                } catch(InterruptedException ex) {
                    // Process still running, kill it
                    commandProcess.destroy();
                    if (!ifFromKillProcess) {
                        killProcess();
                    }
                    return;
                } finally {
                    timer.cancel();
                    
                    // Clear an interrupt the timer may have set after the
                    // commandProcess had already finished
                    Thread.interrupted();
                }
            }else{
                
                // we are not blocking on the commandProcess; it is started here, so that
                // stopCommandProcess finds it at once
                commandProcess = pb.start();
                (new Thread(){
                    public void run(){
                        try{
                            readProcessStreams(commandProcess);
                        }catch(Throwable t){
                            t.printStackTrace();
                            throw new RuntimeException(t.getMessage());
                        }                        
                    }
                }).start();
            }
        }catch(Throwable t){
            t.printStackTrace();
            throw new RuntimeException(t.getMessage());
        }
    }

    /**
     * Timer task that will interrupt set thread.
     */
    class InterruptTimerTask extends TimerTask {
        private Thread thread;

        public InterruptTimerTask(Thread t) {
            thread = t;
        }

        public void run() {
            // This only sets the interrupt flag; the waiting thread reacts to it in waitFor.
            thread.interrupt();
        }
    }
    
    /**
     * Starts the two reader threads and returns at once without waiting for them to finish.
     */
    private void readProcessStreams(Process p) {
        System.out.println(">>>> try to read process streams of " + p);
        ReadProcessStream errorReader = new ReadProcessStream(p.getErrorStream(), "ERROR");
        ReadProcessStream outputReader = new ReadProcessStream(p.getInputStream(), "OUTPUT");
               
        errorReader.start();
        outputReader.start();        
    }
        
    /**
     * Method to read a file.
     *
     * @param fileName the file to read.
     */
    public Properties readFile(String fileName){
        Properties pr = new Properties();
        FileInputStream fis = null;
        try{
            // A missing or unreadable file is rethrown as a RuntimeException that carries only the
            // message.
            fis = new FileInputStream(fileName);
        }catch(Exception fnfe){
            fnfe.printStackTrace();
            throw new RuntimeException(fnfe.getMessage());
        }
        // try-with-resources closes the stream whether or not load succeeds.
        try (FileInputStream in = fis) {
            pr.load(in);
        }catch(Exception ioe) {
            ioe.printStackTrace();
            throw new RuntimeException(ioe.getMessage());
        }
        
        return pr;
    }

    /**
     * Stops the commandProcess
     */
    public void stopCommandProcess()
    {
        // Destroys the process started most recently. This throws NullPointerException if no
        // command has been started yet.
        commandProcess.destroy();
    }

    /**
     * Method to kill a running process.
     */
    protected void killProcess() throws Exception {
        MsgPrinter.printMsg("Entering killProcess...");
        String os = System.getProperty("os.name");
        String killProcessCommand = "";
        String scriptName = "processKill";

        // With code coverage on, use the soft-kill script instead
        if (CodeCoverage.isCodeCoveageOn()) {
            scriptName = "processSoftKill";
        }
        
        
        // Any os.name that does not start with "Windows" is treated as Unix-like, and its script
        // is run through sh.
        if (os.startsWith("Windows"))
        {
            killProcessCommand = System.getProperty("user.dir")+File.separator+"lib"+File.separator+""+scriptName+".bat";
            // ifFromKillProcess is true here, so a kill script that times out is destroyed without
            // starting another kill.
            runCommand(new String[] {killProcessCommand}, true, true);
            
        } else {
        	// For example, user.dir /work gives /work/lib/processKill.sh, or
        	// /work/lib/processSoftKill.sh when coverage is on.
        	killProcessCommand = System.getProperty("user.dir")+File.separator+"lib"+File.separator+""+scriptName+".sh";
            runCommand(new String[] {"sh", killProcessCommand}, true, true);
        }
        MsgPrinter.printMsg("Leaving killProcess...");
    }
    
    /**
     * Thread used to connect to error/output stream of a process.
     */
    class ReadProcessStream extends Thread {
        
        InputStream is;
        String type;
        
        ReadProcessStream(InputStream is, String type) {
            this.is = is;
            this.type = type;
        }
        
        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                // Each line is printed with the stream type as a prefix, for example
                // "ERROR>message".
                while ((line = br.readLine()) != null)
                    System.out.println(type + ">" + line);
                // readLine returns null once the process closes its end, and closing the reader
                // also closes the process stream.
                isr.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();  
            }
        }

    }

}
