/*
 * Starts a UI test driver inside a JVM, using a Java agent entry point that runs before the
 * application's main method. premain stops early unless accessFile exists, the class paths
 * qualify, readProperties returns entries and the JVM carries a launch marker. When all checks
 * pass, it starts the JavaFX platform, blocks until the platform reports startup, may switch Jemmy
 * to the glass robot, and then constructs a UIDriver.
 */
package deploy.sqe.drivers;

import com.sun.javafx.application.PlatformImpl;

import java.lang.instrument.Instrumentation;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.jemmy.fx.Root;

public class FXUIDriver extends UIDriver {
    /**
     * The JVM calls this when the class is loaded with -javaagent; agentArgs and inst are not used
     * here.
     */
    public static void premain(String agentArgs, Instrumentation inst) {
	System.out.println("@@@@@@ in FXUIDriver");

        String currentVersion = System.getProperty("java.version");
        String osName         = System.getProperty("os.name");

        // accessFile comes from UIDriver; when it is absent the agent returns silently and the
        // application runs without a driver.
        if (!accessFile.exists()) {
            return;
        }
                
        String bootClassPath  = System.getProperty("sun.boot.class.path");
        String classPath = System.getProperty("java.class.path");
        System.out.println("classPath=" + classPath);
        // The driver only continues when deploy.jar is on the boot class path or drstool.jar is on
        // the class path; any other JVM returns without starting anything. JDK 9+ has no boot
        // class path: there the check of a launched JVM below decides.
        if (bootClassPath != null && !(   bootClassPath.contains("deploy.jar") || classPath.contains("drstool.jar")) ) {
            return;
        }

	try {
	  // Read the driver properties
	  Properties properties = readProperties();
	  
	  // Both class paths are printed so a run that finds no driver properties can be diagnosed.
	  if (properties.size() == 0) {
	    System.out.println("@@@@@@ UIDriver empty properties: classpath" + System.getProperty("java.class.path"));
	    System.out.println("@@@@@@ UIDriver empty properties: bootclasspath " + bootClassPath);
	    return;
	  }

      	  Properties appProperties = System.getProperties();
      	  // Only JVMs that carry the jnlpx.home or __jvm_launched system property, or have
      	  // drstool.jar on the class path, get the driver.
      	  if (!(appProperties.containsKey("jnlpx.home") ||
          	appProperties.containsKey("__jvm_launched") ||
          	classPath.contains("drstool.jar"))) {
            System.out.println("@@@@@@ expect this is server vm. Driver will not be executed");
            return;
      	  }

	} catch (Exception ex) {
	  ex.printStackTrace();
	  return;
	}

        System.out.println("@@@@@@ going to start fx platform");

        Runnable r = new Runnable() { 
            public void run() {
                try {
                    // If this lookup fails, FX startup is skipped, but the glass robot step and
                    // UIDriver creation below still run.
                    Class.forName("com.sun.javafx.application.PlatformImpl");
                    // The startup callback counts the latch down, and await holds this thread
                    // until then; an interrupt escapes run as a RuntimeException.
                    final CountDownLatch startupLatch = new CountDownLatch(1);
                    PlatformImpl.startup(new Runnable() {
                        public void run() {
                           startupLatch.countDown();
                        }
                    });
                    //block until the platform has started
                    try { 
                        startupLatch.await(); 
                    } catch (InterruptedException ex) { 
                        throw new RuntimeException(ex);
                    }
                } catch (ClassNotFoundException ex) {
                    System.err.println("#### No Fx on this platform");
                } 

                // Example: java.version "1.7.0_80" on Linux keeps Jemmy's default robot; "1.8.0"
                // on Linux, or any version on Windows or Mac, uses the glass robot.
                if (!currentVersion.startsWith("1.7") ||
                    (osName).toUpperCase().startsWith("WINDOWS") || (osName).toUpperCase().contains("MAC") ) {

                    Root.useGlassRobot(Root.ROOT.getEnvironment());
                }
                System.out.println("@@@@@@ going to create UIDriver");
                new UIDriver();
            } 
        };
        // With drstool.jar the work runs on its own thread, so premain returns at once; otherwise
        // premain blocks until the UIDriver is constructed.
        if (classPath.contains("drstool.jar")) {
            new Thread(r).start();
        } else {
            r.run();
        }
    }
}
