/*
 * Base for the platform UI commands. The constructor extends the native library search path once,
 * getOSName maps the system to one of three package names, and getInstance uses that name to load
 * the matching subclass by reflection. compareString is the title-matching rule the subclasses
 * share.
 */
package deploy.sqe.drivers.command.na;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.TestContext;
import deploy.sqe.drivers.command.Command;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Commands that talk to a Gnome, Windows or Mac application
 */
public abstract class NativeCommand extends Command {
    private static Boolean inited = false;
    public NativeCommand() {
        if (!inited) {
            synchronized(inited) {
                if (!inited) {
                    String libPath = System.getProperty("java.library.path");
                    // The native directory is lib/native under the BaseDir context value, or under
                    // the working directory when that is unset; its canonical path goes after the
                    // existing entries.
                    String baseDir = (String)TestContext.getContextEnv("BaseDir");
                    if(baseDir == null){
                        baseDir = System.getProperty("user.dir");
                    }
                    
                    String jemmyNativeLibPath = null;
                    try {
                        jemmyNativeLibPath = new File(baseDir, "lib/native").getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    
                    libPath += File.pathSeparator + jemmyNativeLibPath;
                    System.setProperty("java.library.path", libPath);
                    inited = true;
                    MsgPrinter.printMsg("java.library.path is " + System.getProperty("java.library.path"));
                }
            }
        }
    }

    public static String getOSName() {
        String osName = System.getProperty("os.name").toLowerCase();
        MsgPrinter.printMsg("os is " + osName);

        // Anything not Windows or Mac is treated as gnome: "Windows 10" gives windows, "Mac OS X"
        // gives mac, "Linux" gives gnome.
        if (osName.startsWith("windows")) {
            return "windows";
        } else if(osName.contains("mac")){
            return "mac";
        } else {
            return "gnome";
        }
    }

    /**
     * Exact mode needs equality; otherwise toCheck must be a substring. A null fromComp, the text
     * of an untitled element, never matches.
     */
    protected boolean compareString(String fromComp, String toCheck) {
        if (fromComp == null) {
            return false;
        } else if (compareExactly) {
            return fromComp.equals(toCheck);
        } else {
            return fromComp.contains(toCheck);
        }
    }

    public static NativeCommand getInstance(String name) throws Exception {
        // For name "ClickButtonCommand" on a Mac this loads
        // deploy.sqe.drivers.command.na.mac.ClickButtonCommand and calls its public static
        // no-argument getInstance, so each platform class must provide one.
        Class commandClass = Class.forName("deploy.sqe.drivers.command.na." + getOSName() + "." + name);
        Method instanceMethod = commandClass.getMethod("getInstance", (Class[])null);
        return (NativeCommand)instanceMethod.invoke(null, (Object[])null);
    }
}
