/*
 * Creates, and later undoes, the conditions for tests of JRE expiration. One path moves the system
 * clock forward a whole number of years with the OS date command and later back to the starting
 * year; static fields record the move, so moveYearForward and moveDateBack must alternate. The
 * other path writes a security/baseline.versions file under the deployment user home, or deletes
 * it. Helpers also set expiration keys through CreateDeploymentProperties, and
 * setPropertyForNativeDialog then runs javaws -uninstall.
 */
package deploy.sqe.util;

import com.sun.deploy.config.Config;
import com.sun.deploy.util.SecurityBaseline;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

public class ExpiredJREUtil {
    /**
     * This is the forward jump that expireJREWithNative uses.
     */
    public static final int YEARS_TO_MOVE_AHEAD_FOR_EXPIRED_JRE = 5;
    protected static Properties suiteProperties;
    protected static String TMP_DIR = System.getProperty("java.io.tmpdir");
    protected static File TMP_DEP_PROPERTY_FILE = new File(TMP_DIR, "deployment.properties_tmp");
    protected static File TMP_HOSTS_FILE = new File(TMP_DIR, "hosts_tmp");

    static Collection<String> installedJREs = new ArrayList<String>();
    /**
     * With the two fields below, records a pending clock move: timeMovedAhead guards the order of
     * calls, initialYear is the year before the move and movedYear is the requested jump.
     */
    private static int movedYear = 0;
    private static boolean timeMovedAhead = false;
    private static int initialYear = 0;


    public static void expireJRE() throws Exception {
        expireJREWithNative();
        // Also stores a "later" decision with suppression for the current deployment version and
        // clears the cache.
        setPropertyForNativeDialog("later");
    }

    public static void expireJREWithNative() throws Exception {
        System.out.println("[moveYears] inside expireJRE");

        moveYearForward(YEARS_TO_MOVE_AHEAD_FOR_EXPIRED_JRE);
    }

    public static void recoverExpiredJRE() throws Exception {
        recoverExpiredJREWithNative();
        // Resets the expiration version key to x.x.x once the clock is back.
        recoverPropertyForExpireJRE();
    }

    public static void recoverExpiredJREWithNative() throws Exception {
        System.out.println("[moveYears] inside recoverExpiredJRE");

        moveDateBack();
    }

    public static void moveYearForward(int year) throws Exception {
        if (timeMovedAhead) {
            String error = "The time has already been moved ahead by " + ExpiredJREUtil.movedYear + " year(s). Should not move it again by " + year + " year(s). Current time is: " + new Date();
            // A second forward move first restores the clock and then fails, so two moves do not
            // stack.
            moveDateBack(); //roll back if has already moved ahead
            throw new RuntimeException(error);
        }

        // A zero or negative jump is rejected before anything changes.
        if (year <= 0) {
            String error = "The year of time to be moved forward must greater than 0. While the arg provided is " + year;
            throw new RuntimeException(error);
        }

        GregorianCalendar today = new GregorianCalendar();
        ExpiredJREUtil.initialYear = today.get(Calendar.YEAR);
        System.out.println("[moveYears] initial year before test is " + ExpiredJREUtil.initialYear);

        moveYears(year);

        ExpiredJREUtil.movedYear = year;
        // Set only after dateMover confirms the year changed; a failed move throws first and
        // leaves the flags unset.
        ExpiredJREUtil.timeMovedAhead = true;
    }

    private static void moveYears(int year) throws Exception {
        // The pattern is month, day, hour, minute and two-digit year, the form the date command
        // takes to set the clock; seconds are dropped.
        DateFormat dateFormat = new SimpleDateFormat("MMddHHmmyy");
        Date date = new Date();
        System.out.println("[moveYears] Current date is " + dateFormat.format(date));

        GregorianCalendar today = new GregorianCalendar();
        // roll changes only the YEAR field, so in the formatted string only the yy part differs,
        // by the given number of years.
        today.roll(Calendar.YEAR, year);

        String newDate = dateFormat.format(today.getTime());

        System.out.println("[moveYears] New date is " + newDate);

        dateMover(newDate, year);
    }

    public static void moveDateBack() throws Exception {
        if (!ExpiredJREUtil.timeMovedAhead) {
            String error = "The time has NOT been moved ahead yet. Should not move it back. Current time is: " + new Date();
            throw new RuntimeException(error);
        }

        GregorianCalendar today = new GregorianCalendar();
        int curYear = today.get(Calendar.YEAR);
        // Computed from the current year rather than movedYear, so an initial year Y and a current
        // year Y+5 give -5.
        int moveBackYear = ExpiredJREUtil.initialYear - curYear;

        System.out.println("[moveYears] initial year before test is " + ExpiredJREUtil.initialYear);
        System.out.println("[moveYears] current year after test is " + curYear);
        System.out.println("[moveYears] need to move year " + moveBackYear);
        moveYears(moveBackYear);

        // Cleared only after the backward move succeeds; if it throws, the state still says the
        // clock is ahead.
        ExpiredJREUtil.movedYear = 0;
        ExpiredJREUtil.initialYear = 0;
        ExpiredJREUtil.timeMovedAhead = false;
    }

    public static void makeJreOldAndSuppressExpirationWarning() throws Exception {
        makeOldJRE();
        setPropertyForNativeDialog("later");
    }

    public static void makeOldJRE() throws Exception {
        writeBaselineVersion("1.7.0_777", "1.8.0_777", "1.9.0_777");
    }

    public static void makeJRESecure() throws Exception {
        writeBaselineVersion("1.7.0_40", "1.8.0_00", "1.9.0_00");
    }

    public static void recoverOldJRE() throws Exception {
        clearBaselineVersion();
    }

    public static void recoverOldJreResetSuppression() throws Exception {
        clearBaselineVersion();
        // The empty value replaces the stored decision for the current deployment version, and the
        // suppression key is set to true again.
        setPropertyForNativeDialog("");
    }

    static void dateMover(String newDate, int year) throws Exception {
        dateMover(newDate,year,"MMddHHmmyy");
    }

    public static void dateMover(String newDate, int year, String dateCommandDateFormat) throws IOException {
        DateFormat dateFormat = new SimpleDateFormat(dateCommandDateFormat);
        Date date = new Date();
        System.out.println("[In dateMover(): before date cmd] Current date is " + dateFormat.format(date));

        String os = System.getProperty("os.name");
        Process p;
        // This check is case-sensitive, unlike ExecutionEnvironment.isWindows, and runs date
        // through bash.
        if (os.startsWith("Windows")) {
            p = Runtime.getRuntime().exec("bash -c \"date " + newDate + "\"");
        } else if(ExecutionEnvironment.isMac()) {
            // On Mac the command runs under sudo, so the user needs sudo rights for date without a
            // password prompt.
            p = Runtime.getRuntime().exec("sudo date " + newDate);
        } else {
            p = Runtime.getRuntime().exec("date " + newDate);
        }

        BufferedReader in =
                new BufferedReader(new InputStreamReader(p.getInputStream()));

        String line = null;    //from the date command
        StringBuffer stOut = new StringBuffer();
        // Only standard output is collected; the error stream is closed unread.
        while ((line = in.readLine()) != null) {
            stOut.append(line);
        }
        in.close();
        p.getErrorStream().close();
        p.getOutputStream().close();

        System.out.println("Stdout/stderr of date command = " + stOut);

        Date dateAfter = new Date();
        System.out.println("[In dateMover(): after date cmd] Current date is " + dateFormat.format(dateAfter));

        // Date.getYear counts years since 1900, so the difference is the number of years the clock
        // moved: 5 after a +5 move, -5 after moving back.
        int moveYear = dateAfter.getYear() - date.getYear();
        System.out.println("moveYear = " + moveYear);
        if (moveYear == year) {
            System.out.println("[Move Years] succeed");
            return;
        }
        // Any other difference, including zero when the date command failed, throws.
        String error = "The time has NOT been moved ahead successfully. Date cmd: " + stOut.toString();
        throw new RuntimeException(error);
    }

    public static void setPropertyForExpireJRE() throws Exception {
        setHookProperty("deployment.expiration.version", getDeploymentVersion());
    }

    public static String getDeploymentVersion() throws Exception {
        String version = null;

        String fullVersion = SecurityBaseline.getDeployVersion();
        System.out.println(">>>>>>> getDeploymentVersion()= " + fullVersion);

        // Drops the last dot-separated part, so x.y.z becomes x.y; a version with no dot throws
        // because lastIndexOf gives -1.
        int inx = fullVersion.lastIndexOf(".");
        version = fullVersion.substring(0, inx);

        System.out.println(">>>>>>>DeploymentVersion()= " + version);

        return version;
    }

    public static void setPropertyForNativeDialog(String value) throws Exception {
        setHookProperty("deployment.expiration.decision." + getDeploymentVersion(), value);
        setHookProperty("deployment.expiration.decision.suppression." + getDeploymentVersion(), "true");

        //remove cache
        CLICommandRuner.getInstance().runCommand(new String[]{ExecutionEnvironment.getTestJREHome() + "/bin/javaws", "-uninstall"},true);
    }


    public static void recoverPropertyForExpireJRE() throws Exception {
        setHookProperty("deployment.expiration.version", "x.x.x");
    }

    public static void setHookProperty(String key, String property) throws Exception {
        CreateDeploymentProperties.setProperty(key, property);
    }

    public static void writeBaselineVersion(String... version) throws IOException {
        String configHome = Config.getUserHome();
        File securityDir = new File(configHome, "security");
        // mkdirs creates the security directory and any missing parents under the user home.
        if (!securityDir.exists()) { //safety check
            securityDir.mkdirs();
        }

        File baselineVersions = new File(securityDir, "baseline.versions");
        // A null array, as clearBaselineVersion passes, deletes the file instead of writing it.
        if (version == null) {
            baselineVersions.delete();
        } else {
            FileWriter fw = new FileWriter(baselineVersions);
            // Writes one version per line, so makeNoOldJRE gives a file with 1.8.0_00 and then
            // 1.7.0_07.
            for (int i = 0; i < version.length; i++) {
                fw.write(version[i]);
                fw.write("\n");
            }
            fw.close();

            baselineVersions.setLastModified(System.currentTimeMillis() - 100000); //set to 100 seconds ago
        }
    }

    public static void makeNoOldJRE() throws Exception {
        writeBaselineVersion("1.8.0_00", "1.7.0_07");
    }

    public static void clearBaselineVersion() throws IOException {
        writeBaselineVersion(null);
    }
}
