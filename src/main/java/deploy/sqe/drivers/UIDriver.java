package deploy.sqe.drivers;

import deploy.sqe.drivers.command.Command;
import deploy.sqe.drivers.command.DeleteAccessibilityFileCommand;
import deploy.sqe.drivers.command.ReplaceXMLCommand;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

/**
 * Main entry of a jdf test run. Reads the commands listed in the test
 * configuration and executes them one after another in a separate thread.
 */
@SuppressWarnings("restriction")
public class UIDriver implements Runnable {

    /**
     * Lock file shared by every driver JVM of the same user; its presence means some command that
     * starts a new VM is still running.
     */
    public static final File lockFile = new File(System.getProperty("user.home"), "jdf.lock");
    public static final String TEST_CONFIG_ENV_NAME = "testConfigFile";
    public static final String KEEP_XML = "KeepXml";
    public static final String REMOVE_XML = "RemoveXml";
    public static final String BUTTON_HANDLER = "buttonHandler";
    public static final String IGNORE_SAVECNT_EXCEPTION = "ignore_savecnt_exception";

    protected static final File accessFile =
        new File(System.getProperty("java.home") + "/lib", "accessibility.properties");
    /**
     * Guards the constructor so only the first UIDriver in this JVM reads the configuration and
     * starts the command thread.
     */
    private static AtomicBoolean uiDriverInstantiated = new AtomicBoolean(false);

    Properties properties = new Properties();
    private Command[] commands;
    private CountDownLatch vmExitSignal = new CountDownLatch(1);
    private volatile boolean failureReported = false;

    public enum JemmyButtonHandler {
        DO_CLICK,
        PUSH_NO_BLOCK
    };

    public UIDriver() {
        
        // A later instance only logs and returns, before waiting on the lock file or reading any
        // properties.
        if (!uiDriverInstantiated.compareAndSet(false, true)) {
        	MsgPrinter.printErr("Another UIDriver instance already exists");
        	return;
        }
        
        // Waits until the JVM that created the lock file has removed it, so the properties read
        // next reflect the command counter that JVM saved.
        waitLock();

        // Starts at command 0 unless the properties file holds a saved currCommandIndex, which
        // readProperties then puts in its place.
        TestContext.setContextEnv(TestContext.CURR_COMMAND_INDEX, 0, true);

        try {

            // read the java.home/lib/accessibility.properties file
            properties = readProperties();

            MsgPrinter.printMsg("inUIDriver");

            // The command list is parsed from the file named by testConfigFile in
            // accessibility.properties; a missing key or parse failure ends the constructor with
            // no thread started.
            commands = CommandParser.parse(new File(properties.getProperty(TEST_CONFIG_ENV_NAME)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            TestContext.printContext();
            return;
        }

        // init all the commands first
        init();

        TestContext.setContextEnv(TestContext.COMMAND_LENGTH_KEY, commands.length);

        MsgPrinter.printMsg("about to execute commands");

        // With RemoveXml set, the accessibility file of TEST_JRE_HOME is deleted up front and
        // saveCommandCounter never writes it back, so a relaunch starts from command 0.
        if (Boolean.valueOf(properties.getProperty(REMOVE_XML))) {
            RuntimeMXBean rmb = ManagementFactory.getRuntimeMXBean();
            MsgPrinter.printMsg("going to remove xml file by process name: " + rmb.getName());
            deleteAccessFile(properties.getProperty("TEST_JRE_HOME"));
        }

        // make sure the current context has an AppContext
        if (AppContext.getAppContext() == null) {
            SunToolkit.createNewAppContext();
        }

        // On VM exit this releases the 15 second wait in run and, if the running command has
        // vmexit=true and no failure was reported, reports a pass because the exit was expected.
        Runtime.getRuntime().addShutdownHook(new Thread() {

            public void run() {
                vmExitSignal.countDown();
                Command currentCommand = (Command) TestContext.getContextEnv(TestContext.CURR_COMMAND_KEY);
                // if currentCommand is null, no command has been started yet
                if (currentCommand != null && !failureReported) {
                    if (Boolean.parseBoolean(currentCommand.getParameter("vmexit"))) {
                        setResult(true, "command expect vm exit and vm exit happens");
                    }
                }
            }
        });

        // Must run before the command thread starts, so the host names already resolve when the
        // first command needs them.
        installHostsInJRE();

        new Thread(this).start();
    }

    /**
     * Registers the test host names as loopback addresses in the JRE's
     * address cache so that name resolution for them succeeds.
     */
    public static void installHostsInJRE() {

        try {
            InetAddress localAddress = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
            InetAddress[] localAddresses = new InetAddress[] { localAddress };
            // The JDK 17 address cache maps a host name to CachedAddresses; an entry put there
            // without an expiry record is kept for the life of the JVM (needs --add-opens
            // java.base/java.net=ALL-UNNAMED).
            Field cacheField = InetAddress.class.getDeclaredField("cache");
            cacheField.setAccessible(true);
            Constructor<?> cachedAddresses = Class.forName("java.net.InetAddress$CachedAddresses")
                .getDeclaredConstructor(String.class, localAddresses.getClass(), long.class);
            cachedAddresses.setAccessible(true);
            for (String host : new String[] {"crl", "hostc1.example", "hosta.example", "crl1", "hostb1.example", "www.testsite.example", "pki.testsite.example"}) {
                ((Map<String, Object>) cacheField.get(null)).put(host, cachedAddresses.newInstance(host, localAddresses, Long.MAX_VALUE));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("failed to register host names in JRE", e);
        }
    }

    /**
     * Loads accessibility.properties from this JVM's java.home and copies every key into the test
     * context; currCommandIndex is stored as an Integer because startCommand casts it, and the
     * other keys as strings.
     */
    public static Properties readProperties() throws IOException {

        Properties properties = new Properties();

        BufferedReader br = new BufferedReader(new FileReader(accessFile));
        properties.load(br);
        br.close();
        for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {

            String currKey = (String) iter.next();

            // currCommandIndex is stored as an Integer
            if (TestContext.CURR_COMMAND_INDEX.equals(currKey)) {
                TestContext.setContextEnv(currKey, Integer.valueOf(properties.getProperty(currKey)), true);
                continue;
            }
            TestContext.setContextEnv(currKey, properties.getProperty(currKey));
        }

        return properties;
    }

    /**
     * Index of the first command to run: 0 on a fresh run, or the value a previous JVM saved
     * through saveCommandCounter.
     */
    private static int startCommand() {
        return (Integer) TestContext.getContextEnv(TestContext.CURR_COMMAND_INDEX);
    }

    /**
     * Sets the assistive_technologies property to this class name, unless
     * comp.name is javafx or drstool, then saves the properties to the
     * lib/accessibility.properties file of the given JRE.
     */
    public static void setAccessDriver(String testJreHome, Properties properties) throws Exception {

        if (!("javafx".equals(properties.getProperty("comp.name")))
            && !("drstool".equals(properties.getProperty("comp.name")))) {
            properties.put("assistive_technologies", UIDriver.class.getCanonicalName());
        }

        // save the lib/accessibility.properties file
        saveAccessibilityProperties(testJreHome, properties);

    }

    /**
     * Overwrites the whole file and points testConfigFile in the context at the file itself.
     */
    private static void saveAccessibilityProperties(String testJreHome, Properties properties) throws IOException {

        File accessFile = new File(testJreHome, "lib/accessibility.properties");

        TestContext.setContextEnv(TEST_CONFIG_ENV_NAME, accessFile.getCanonicalPath(), true);

        BufferedWriter bw =
            new BufferedWriter(new FileWriter(accessFile));

        System.out.println("@@@@ " + accessFile.getCanonicalPath() + " @@@@ " + properties.toString());

        properties.store(bw, "Set by " + UIDriver.class.getCanonicalName());

        bw.close();
    }

    /**
     * Retries a failed delete up to 10 times, one second apart; an interrupted sleep does not
     * count as a retry. Returns true if the file was absent at the start.
     */
    public static boolean deleteAccessFile(String testJreHome) {
        File accessFile = new File(testJreHome, "lib/accessibility.properties");
        boolean isDel = false;
        int deleteCount = 0;
        if (!accessFile.exists()) {
            return true;
        }

        while (accessFile.exists() && deleteCount < 10) {
            isDel = accessFile.delete();

            if (!isDel) {
                try {
                    Thread.sleep(1000);
                    deleteCount++;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return isDel;
    }

    public void init() {
        for (int i = startCommand(); i < commands.length; i++) {
            commands[i].init();
        }
    }

    public void run() {

        // Stays true when no command is left to run (none given, or all passed in an earlier JVM).
        boolean successToContinue = true;
        Command currentCommand = null;
        String failReason = null;

        // Resumes at the saved index, so after a VM relaunch the commands already passed are
        // skipped.
        for (int i = startCommand();; i++) {

            if (i >= commands.length) {
                break;
            }

            currentCommand = commands[i];

            // The shutdown hook and setResult read currCommand, so it is set before the command
            // runs.
            TestContext.setContextEnv(TestContext.CURR_COMMAND_KEY, currentCommand, true);
            TestContext.setContextEnv(TestContext.CURR_COMMAND_INDEX, i, true);

            MsgPrinter.printMsg("Set CURR_COMMAND_INDEX: " + i);

            boolean isLocked = false;
            try {

                // Only commands with triggerNewVM=true take the lock file; the others always
                // succeed here.
                isLocked = lock(currentCommand);

                if (!isLocked) {
                    MsgPrinter.printErr("failed to lock.");
                    successToContinue = false;
                    break;
                }

                MsgPrinter.printMsg("Executing command: " + currentCommand + " "
                                    + currentCommand.getParameterTable());

                try {

                    // An AssertionError becomes the fail reason; any other exception reaches the
                    // finally block and then propagates out of run, so no result is sent.
                    successToContinue = currentCommand.execute();
                }
                catch (java.lang.AssertionError ex) {
                    failReason = ex.getMessage() + " " + currentCommand + " " + currentCommand.getParameterTable();
                    successToContinue = false;
                    MsgPrinter.printMsg("failReason = " + failReason);
                }

                /*
                 * The command counter is not saved after a ReplaceXMLCommand or a
                 * DeleteAccessibilityFileCommand, which leave the file as they mean it to be.
                 */

                if (successToContinue && !(currentCommand instanceof ReplaceXMLCommand)
                        && !(currentCommand instanceof DeleteAccessibilityFileCommand)) {
                    // Saves the index of the next command so a relaunched JVM continues after this
                    // one.
                    saveCommandCounter(i + 1);
                }
                
            } finally {
            
            	// Runs even when the command throws, so the lock file is not left behind to block
            	// the next JVM in waitLock; a lock file this JVM did not take is left alone.
            	boolean isReleased = !isLocked || release(currentCommand);
            	if (!isReleased) {
            		MsgPrinter.printErr("failed to release lock.");
			    	successToContinue = false;
					setResult(successToContinue, failReason);
					return;
            	}
            }

            // vmexit is allowed only on the last command; the driver then waits up to 15 seconds
            // for the shutdown hook, which sends the pass itself.
            if (successToContinue && Boolean.parseBoolean(currentCommand.getParameter("vmexit"))) {
                if (i != (commands.length - 1)) {
                    MsgPrinter.printErr("command expects vm exit, but it's not the last command");
                    successToContinue = false;
                }
                else {
                    try {
                        boolean isExit = vmExitSignal.await(15000, TimeUnit.MILLISECONDS);
                        if (!isExit) {
                            MsgPrinter.printErr("command expects vm exit, but vm didn't exit");
                            successToContinue = false;
                        }
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                        successToContinue = false;
                    }
                }
            }

            currentCommand.setResult(successToContinue);
            MsgPrinter.printMsg("The return value of command " + currentCommand + " is " + successToContinue + " "
                                + failReason);
            
            // The first failure stops the loop; the later commands never run.
            if (!successToContinue) {
            	break;
            }
        }

        setResult(successToContinue, failReason);
        
    }
    
	/**
	 * Stores the next index in the properties and writes them to this JVM's own
	 * accessibility.properties, not the one named by TEST_JRE_HOME.
	 */
	private void saveCommandCounter(int i) {
		
		properties.setProperty(TestContext.CURR_COMMAND_INDEX, "" + i);
		
		if (Boolean.valueOf(properties.getProperty(REMOVE_XML))) {
		    return;
		}

		try {
		    saveAccessibilityProperties(System.getProperty("java.home"), properties);
		} catch (Exception e) {
		    MsgPrinter.printMsg("Got Exception on saveAccessibilityProperties()" + e);
		    e.printStackTrace();
		    // the failure is ignored when ignore_savecnt_exception is set
		    Boolean ignoreException =
		        Boolean.valueOf((String) TestContext.getContextEnv(IGNORE_SAVECNT_EXCEPTION));
		    MsgPrinter.printMsg("Got Exception, ignoreException = " + ignoreException);
		    // A write failure aborts the run unless ignore_savecnt_exception is "true" in the
		    // context.
		    if (!ignoreException) {
		        throw new RuntimeException(e);
		    } else {
		        MsgPrinter.printMsg("Ignore Exception ...");
		    }
		}
	}

    /**
     * Reports to the result server on port 51135 of this host's address, or of localhost if that
     * lookup fails. A failure with no fail reason sends "TEST FAILED", otherwise "@" followed by
     * the reason.
     */
    private void setResult(boolean result, String failReason) {

        Command currentCommand = (Command) TestContext.getContextEnv(TestContext.CURR_COMMAND_KEY);
        failureReported = failureReported || !result;

        ResultSender rs = new ResultSender(true);
        String host = "localhost";
        try {
            host = InetAddress.getLocalHost().getHostAddress();
        }
        catch (Exception e) {
        }
        rs.connectToServer(host, 51135);
        try {
            // sleep for a while so the test won't miss the status
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (result) {
            rs.sendStatus("TEST PASSED");
        }
        else {
            MsgPrinter.printErr("failed on command: " + currentCommand);

            MsgPrinter.printMsg("print context env:");
            TestContext.printContext();

            MsgPrinter.printMsg("print failed command info:");
            currentCommand.print();

            rs.sendStatus((failReason == null) ? "TEST FAILED" : "@" + failReason);
        }
    }

    /**
     * Fails if the lock file already exists; once taken, deleteOnExit removes it if the VM exits
     * before release runs.
     */
    private synchronized boolean lock(Command command) {

        boolean willTriggerVM = Boolean.parseBoolean(command.getParameter("triggerNewVM"));

        boolean isLocked = true;

        if (willTriggerVM) {
            try {
                isLocked = lockFile.createNewFile();
                if (isLocked) {
                    lockFile.deleteOnExit();
                }

            }
            catch (IOException e) {
                e.printStackTrace();
                isLocked = false;
            }

            if (!isLocked) {
                MsgPrinter.printErr("failed to lock.");
            }
        }

        return isLocked;

    }

    private synchronized boolean release(Command command) {

        boolean willTriggerVM = Boolean.parseBoolean(command.getParameter("triggerNewVM"));

        boolean isReleased = true;

        if (willTriggerVM) {
            isReleased = lockFile.delete();

            if (!isReleased) {
                MsgPrinter.printErr("failed to release.");
            }
        }

        return isReleased;
    }

    /**
     * Polls every 100 ms with no time limit, and keeps waiting after an interrupt.
     */
    private synchronized void waitLock() {

        // if another JVM has lock the file, wait for the file to be removed
        while (lockFile.exists()) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
