/*
 * Answers questions about the test machine and the JRE under test so tests can decide which checks
 * apply. When the class loads, a static block reads deploy.args from the working directory into
 * deployArgsProperties; the browser checks read browser_location from it and getTestJREHome reads
 * TEST_JRE_HOME. OS checks match the upper-cased os.name property. Version-gated feature checks go
 * through compareJreVersion, which runs the test JRE's java -version and caches the parsed version
 * in testJreVersion. get3rdPartyHost likewise caches the first usable IPv4 address it finds.
 */
package deploy.sqe.util;

import com.sun.deploy.config.Config;

import deploy.sqe.annotation.util.JREVersioner;
import deploy.sqe.drivers.MsgPrinter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class ExecutionEnvironment {
    /**
     * Holds the IPv4 address found by get3rdPartyHost and stays null until a search succeeds.
     */
    private static String cached3rdPartyHostIP = null;
    /**
     * Set by getTestJREVersion after a parse; if no output line had a double quote it stays null
     * and the next call runs java again.
     */
    private static String testJreVersion = null;

    /**
     * Filled by the static block below; every browser check, getTestJREHome and isFXUICaseFiltered
     * read from it.
     */
    public static Properties deployArgsProperties = null;
    public static String baseDir;
    
    static {
        // Only deploy.args under the working directory is read here.
        baseDir = System.getProperty("user.dir");
        String filename = baseDir + File.separator + "deploy.args";
        deployArgsProperties = FileUtil.readPropertiesFile(filename);
    }

    public static boolean isWindows() {
        String osName = System.getProperty("os.name");
        // Upper-casing makes the match case-insensitive, so both "Windows 10" and "WINDOWS 7"
        // count.
        return osName.toUpperCase().startsWith("WINDOWS");
    }

    public static boolean isWindowsX64() {
        String arch = System.getenv("PROCESSOR_ARCHITECTURE");
        String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
        // Windows sets PROCESSOR_ARCHITEW6432 for a 32-bit process on a 64-bit OS, so checking it
        // finds a 64-bit machine even when this JVM is 32-bit.
        return arch.endsWith("64") || (wow64Arch != null && wow64Arch.endsWith("64"));
    }

    public static boolean isWinXp() {
        String osName = System.getProperty("os.name");
        return osName.toUpperCase().contains("WINDOWS XP");
    }

    public static boolean isVista() {
        String osName = System.getProperty("os.name");
        return osName.toUpperCase().contains("VISTA");
    }

    public static boolean isWin7() {
        String osName = System.getProperty("os.name");
        return osName.toUpperCase().startsWith("WINDOWS 7");
    }

    public static boolean isWin8() {
        String osName = System.getProperty("os.name");
        // "Windows 8.1" also starts with "WINDOWS 8", so it counts as Windows 8 here.
        return osName.toUpperCase().startsWith("WINDOWS 8");
    }

    public static boolean isWin2008() {
        String osName = System.getProperty("os.name").toUpperCase();
        // Accepts three spellings that the 2008 server name can have in os.name.
        return osName.startsWith("WINDOWS SERVER 2008")
                || osName.startsWith("WINDOWS SERVER (R) 2008")
                || osName.startsWith("MICROSOFT WINDOWS 2008");
    }

    public static boolean isMac() {
        String osName = System.getProperty("os.name");
        return osName.toUpperCase().contains("MAC");
    }

    public static boolean isLinux() {
        // Any OS that is neither Windows nor Mac counts as Linux here, so a Solaris machine also
        // gives true.
        return !isWindows() && !isMac(); //@TODO: find a more accurate method to check if it is linux
    }

    public static boolean isSolaris() {
        String osName = System.getProperty("os.name");
        return osName.toUpperCase().startsWith("SUNOS");
    }

    public static boolean isShortcutSupported() {
        return isWindows();
    }

    public static boolean isAutoUpdateSupported() {
        return isWindows();
    }
    
    public static boolean isFXTestCase() {
    	// The comp.name property must be set; only the exact value javafx gives true.
    	return System.getProperty("comp.name").equals("javafx");
    }

    public static String getTestJREHome() {
        return deployArgsProperties.getProperty("TEST_JRE_HOME");
    }
    
    public static String getConifgSystemHome() {
    	return Config.getSystemHome();
    }

    public static boolean isCacheDirChangable() {
        // Off Windows every one of these checks is false, so any non-Windows OS also counts as
        // changeable.
        return !isVista() && !isWin7() && !isWin8() && !isWin2008();
    }
    
    public static boolean isVMargs_d32_suppported(){
        // True for a 32-bit VM, or on SPARC whatever the data model, for example os.arch "sparcv9"
        // with sun.arch.data.model "64".
        return "32".equals(getVmArch()) || getOsArch().contains("sparc");
    }
    
    public static boolean isDTPluginSuppported()
    {
       return !isMac();
    }

    public static String getVmArch() {
        return System.getProperty("sun.arch.data.model");
    }

    public static String getOsArch() {
        return System.getProperty("os.arch");
    }

    /* not so acurate method to check the browser type
     *  assume only one broser is running at any time when test is running
     */
    public static boolean isIE() {
        // The browser is judged by a substring of the configured browser path, so any path
        // containing "iexplore" counts; browser_location must be present in deploy.args.
        String browser = deployArgsProperties.getProperty("browser_location");
        return browser.toLowerCase().contains("iexplore");
    }

    public static boolean isFirefox() {
        String browser = deployArgsProperties.getProperty("browser_location");
        return browser.toLowerCase().contains("firefox");
    }

    public static boolean isSafari() {
        String browser = deployArgsProperties.getProperty("browser_location");
        return browser.toLowerCase().contains("safari");
    }

    public static boolean isChrome() {
        String browser = deployArgsProperties.getProperty("browser_location");
        return browser.toLowerCase().contains("chrome");
    }
    
    public static boolean isEdge() {
        String browser = deployArgsProperties.getProperty("browser_location");
        return browser.toLowerCase().contains("edge");
    }

    public static boolean isLocalAppletSupported() {
        // Firefox is excluded on any OS, Safari only on Mac.
        return !((isSafari() && isMac()) || isFirefox());
    }

    public static boolean isSerializedAppletSupported() {
        return !isChrome() && !isSafari();
    }

    public static boolean isHighSecurityLevel() {
        String secLevel = null;
        try {
            // A failure to read the deployment properties makes the method return true, as for
            // HIGH.
            secLevel = CreateDeploymentProperties.getProperty("deployment.security.level");
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }

        MsgPrinter.printErr("Current security level is: " + secLevel);

        if (secLevel == null) { //if not set, use default
            // An unset level falls back to the version default, for example MEDIUM for a test JRE
            // of 1.7.0_10.
            secLevel = getDefaultSecurityLevel();
        }
        if ("HIGH".equalsIgnoreCase(secLevel)) {
            return true;
        }

        return false;
    }

    public static String getDefaultSecurityLevel() {
        // Versions before 1.7.0_11 default to MEDIUM; 1.7.0_11 and later give HIGH.
        if (compareJreVersion("1.7.0_11") < 0) {
            return "MEDIUM";
        }

        return "HIGH";
    }

    /* compares the version of the test JRE with the given version
     */
    public static int compareJreVersion(String version) {
        String currentVersion = getTestJREVersion();
        // The checks here read a negative result as older than version and a positive one as
        // newer; the first call may start the java -version process.
        return JREVersioner.compareJreVersions(currentVersion, version);
    }

    public static boolean containsSecurityNewFeatureFrom7u10() {
        return ExecutionEnvironment.compareJreVersion("1.7.0_10") >= 0;
    }

    /* checkk if using JRE 7 plugin to run test against
     */
    public static boolean isBPR() {
        String javaVersion = getTestJREVersion();
        // True for any 1.7 test JRE, for example 1.7.0_80.
        return javaVersion.startsWith("1.7");
    }

    public static String getTestJREVersion() {
        if (testJreVersion != null) {
            return testJreVersion;
        }

        String testJREHome = getTestJREHome();
        File javaFile = new File(testJREHome, "/bin/java");
        try {
            System.out.println(javaFile.getAbsolutePath());
            // The array form of exec passes the path as one argument, so a JRE home with spaces
            // still works.
            Process process = Runtime.getRuntime().exec(new String[]{javaFile.getAbsolutePath(), "-version"});
            System.out.println("command: " + javaFile.getAbsolutePath());

            BufferedReader in =
                    new BufferedReader(new InputStreamReader(process.getErrorStream()));

            String line = null;    //from the java -version command
            String javaVersion = null;

            // A non-zero exit is only logged; parsing still runs on whatever the process printed.
            if (process.waitFor() != 0) {
                System.err.println("failed with code:" + process.exitValue());
            }
            System.out.println("before read java version...");
            while ((line = in.readLine()) != null) {
                System.out.println(line);
                // The first line with double quotes is used (a "Picked up JAVA_TOOL_OPTIONS" line
                // may come before it), and the version is the text between its first and last
                // double quotes. For example, `java version "1.8.0_31"` gives 1.8.0_31.
                if (line.indexOf("\"") < 0) {
                    continue;
                }
                javaVersion = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                System.out.println("Java Version=" + javaVersion);
                break;
            }
            in.close();
            process.destroy();

            // Stored even when null, which leaves the cache empty.
            testJreVersion = javaVersion;
            return javaVersion;
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            // Any failure, such as a missing TEST_JRE_HOME, becomes an unchecked exception that
            // carries only the message.
            throw new RuntimeException(e.getMessage());
        }
    }

    public static boolean testJreVersionIsLessThen7Update(int updateNumber) {
        // For example, 40 compares against 1.7.0_40, so a 1.7.0_25 test JRE returns true.
        return JREVersioner.compareJreVersions(getTestJREVersion(), "1.7.0_" + updateNumber) < 0;
    }

    //get non-loopback IP
    public static String get3rdPartyHost() {
        // Only a found address is cached; a failed search is made again on the next call.
        if (cached3rdPartyHostIP != null) {
            return cached3rdPartyHostIP;
        }

        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            // Interfaces are walked in the order the platform lists them; the first IPv4 address
            // on a non-loopback interface wins.
            for (NetworkInterface netint : Collections.list(nets)) {
                if (netint.isLoopback()) {
                    continue;
                }
                List<InetAddress> inetAddresses = Collections.list(netint.getInetAddresses());
                if (inetAddresses.size() == 0) {
                    continue;
                }

                for (InetAddress inetAddress : inetAddresses) {
                    if (inetAddress instanceof Inet4Address) { //return the first ipv4 address
                        cached3rdPartyHostIP = inetAddress.getHostAddress();
                        // An address starting with "0." is skipped; the cache is cleared and the
                        // loop moves to the next address on the same interface.
                        if (cached3rdPartyHostIP.startsWith("0.")) { //ignore
                            cached3rdPartyHostIP = null;
                            continue;
                        }

                        return cached3rdPartyHostIP;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The message is not cached, so a later call searches again.
            return e + " - Unable to get a qualified 3rd-party host IP.";
        }

        // When no address qualifies, a message is returned in place of an IP, and get3rdPartyUrl
        // builds its URL around that text.
        return "Unable to get a qualified 3rd-party host IP.";
    }

    public static String get3rdPartyUrl() {
        return "http://" + get3rdPartyHost() + ":8080";
    }

    public static String getMainHost() {
        return "127.0.0.1";
    }

    public static void main(String[] args) {
        // Prints with no trailing newline, so captured output is just the value; args[0] must be
        // given.
        if (args[0].equals("get3rdPartyHost")) {
            System.out.print(get3rdPartyHost());
        }
        if (args[0].equals("getMainHost")) {
            System.out.print(getMainHost());
        }
    }

    public static boolean isPlugin1Support() {
        // True only for a 32-bit VM running IE on Windows with a test JRE from 1.7.0_21 up to but
        // not including 1.8.0.
        return compareJreVersion("1.7.0_21") >= 0 && compareJreVersion("1.8.0") < 0 && isWindows() && "32".equals(getVmArch()) && isIE();

    }

    /*
     * Does not support Unix's native dialog.
     */
    public static boolean isNativeDialogSupported() {
        return (isWindows());
    }
    
    public static boolean isFXUICaseFiltered() {
    	boolean filtered = false;
    	
		try {
			// A missing FilterFXUI key parses as false, and the catch also gives false if
			// deployArgsProperties is null.
			filtered = Boolean.parseBoolean(deployArgsProperties
					.getProperty("FilterFXUI"));
		} catch (Exception e) {
		}
		
		return filtered;
    }

    public static boolean isFXNotHeadless() {
        // Only a 1.7 test JRE on Mac is treated as headless.
        return !(getTestJREVersion().startsWith("1.7") && isMac());
    }

    public static String hostsLoc() throws Exception {
        String desFile = null;

        if (ExecutionEnvironment.isWindows()) {
            desFile = "C:\\Windows\\System32\\drivers\\etc\\hosts";
        } else {
            desFile = "/etc/hosts";
        }

        return desFile;
    }
    
    public static String getLocalApplicationPath(String testName, String suiteName)
    {
        String fs = File.separator;

        String compName = System.getProperty("comp.name");
        String prefix;
        if (ExecutionEnvironment.isWindows()) {
            prefix = "file:///";
        } else {
            prefix = "file://";
        }
        String testURL = prefix + System.getProperty("user.dir") + fs + compName + fs + suiteName + fs + "jnlp" + fs + testName + ".jnlp";

        return testURL;
    }

    public static boolean isRDFSupported() {
        // True from 1.7.0_55 on, excluding only a test JRE that compares equal to 1.8.0.
        return (compareJreVersion("1.7.0_55") >= 0&&compareJreVersion("1.8.0") != 0); // RDF is supported
    }

    public static boolean isExpiredCertBlockedOnHigh() {
        // Uses the same version rule as isRDFSupported.
        return (compareJreVersion("1.7.0_55") >= 0&&compareJreVersion("1.8.0") != 0);
    }

    //whether a JS method calling document.close can be invoked from an applet
    public static boolean isJSEvalDocCloseCalledFromAppletSupported() {
        return !(isWebkitBasedBrowser());
    }

    private static boolean isWebkitBasedBrowser() {
        return (isChrome() || isSafari());
    }

    public static boolean isJSEvalDocCloseCalledFromAppletWithShowDocumentSupported() {
        return !(isSafari());
    }

    public static boolean isMediumLevelSupported() {
        // From 1.8.0_20 on, these checks treat MEDIUM as absent.
        return compareJreVersion("1.8.0_20") < 0;

    }

    public static boolean isNativeDtPluginSuppported() {
        return isWindows(); //only windows has this feature right now
    }
    
    public static boolean isEntryPointAttributeImplemented() {
        // && binds tighter than ||, so this reads as (1.7.0_65 up to before 1.8.0) or 1.8.0_11 and
        // later; a test JRE of 1.8.0_05 gives false.
        return compareJreVersion("1.7.0_65") >= 0 && compareJreVersion("1.8.0") < 0 || compareJreVersion("1.8.0_11") >= 0;
    }

    public static boolean isSSLCertCheckImplemented() {
        return compareJreVersion("1.7.0_65") >= 0 && compareJreVersion("1.8.0") < 0 || compareJreVersion("1.8.0_11") >= 0;
    }

    public static boolean isSecurityPackImplemented() {
        // 1.7.0_76 up to before 1.8.0, or 1.8.0_20 and later; for example 1.8.0_11 gives false.
        return compareJreVersion("1.7.0_76") >= 0 && compareJreVersion("1.8.0") < 0 || compareJreVersion("1.8.0_20") >= 0;
    }

    public static boolean isTLSRevocationCheckImplemented() {
        // 1.7.0_75 up to before 1.8.0, or 1.8.0_31 and later.
        return compareJreVersion("1.7.0_75") >= 0 && compareJreVersion("1.8.0") < 0 || compareJreVersion("1.8.0_31") >= 0;
    }
    
    public static boolean isSetSecurityLevelBySlider() {
    	// For example, 1.7.0_80 gives false because it is a 1.7 release from 1.7.0_76 on, while
    	// 1.8.0_11 gives true because MEDIUM still exists there.
    	return isMediumLevelSupported() && (compareJreVersion("1.7.0_76") < 0 || compareJreVersion("1.8.0") >= 0);
    }
}
