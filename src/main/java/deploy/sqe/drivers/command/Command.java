/*
 * Base for scripted UI test commands. Parameters are stored as strings with setParameter, and any
 * ${key} placeholders in them are filled from the TestContext at that moment. init derives the
 * compare mode, timeouts and Jemmy button handler from the parameters and the TestContext.
 * Subclasses implement execute and keep its outcome in result. Static helpers compare the running
 * JRE version with a given one.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.TestContext;
import deploy.sqe.drivers.UIDriver;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jemmy.control.Wrap;
import org.jemmy.env.Environment;
import org.jemmy.lookup.Lookup;

public abstract class Command {
    /**
     * Hashtable accepts no null key or value, which is why setParameter rejects nulls before
     * storing.
     */
    private Hashtable<String, String> parameters = new Hashtable<String, String>();
    protected boolean result = false;

    protected boolean compareExactly = true;
    public static final String COMPARE_EXACTLY = "compareExactly";

    /**
     * In milliseconds; stays 45000 unless init finds a valid timeout in the TestContext or in the
     * parameters.
     */
    protected long timeout = 45000;
    public static final String TIMEOUT = "timeout";


    public static final String EXPECT_EXIT = "vmexit";
    public static final String TRIGGER_NEW_VM = "triggerNewVM";

    protected String buttonHandlerVal;
    UIDriver.JemmyButtonHandler buttonHandler = UIDriver.JemmyButtonHandler.PUSH_NO_BLOCK;
    
    public void init() {
        try {
            // Boolean.parseBoolean throws nothing and returns false for a missing parameter, so
            // compareExactly ends true only when the parameter reads "true", in any case.
            compareExactly = Boolean.parseBoolean(getParameter(COMPARE_EXACTLY));
        } catch (Exception ex) {
            // ignore
        }

        try {
            timeout = Long.parseLong((String) TestContext.getContextEnv(Command.TIMEOUT));
        } catch (Exception ex) {
            // ignore
        }

        try {
            // Parsed after the context value, so a timeout parameter overrides it. A missing or
            // non-numeric value throws, is ignored and keeps the earlier timeout. Example: context
            // "30000" and parameter "5000" give 5000.
            timeout = Long.parseLong(getParameter(TIMEOUT));
        } catch (Exception ex) {
            // ignore
        }
        // Jemmy's control-lookup waits use the command timeout, while its state waits are fixed at
        // 40000 ms.
        Environment.getEnvironment().setTimeout(Lookup.WAIT_CONTROL_TIMEOUT, timeout);
        Environment.getEnvironment().setTimeout(Wrap.WAIT_STATE_TIMEOUT, 40000L);
        // update buttonHandler setting before each Command
        try {
            buttonHandlerVal = (String) TestContext.getContextEnv("buttonHandler");
            // Only "doClick", ignoring case, selects DO_CLICK. A null value, "pushNoBlock", any
            // other value or a failed lookup all give PUSH_NO_BLOCK.
            if ((buttonHandlerVal == null) || (buttonHandlerVal.equalsIgnoreCase("pushNoBlock"))) {
                buttonHandler = UIDriver.JemmyButtonHandler.PUSH_NO_BLOCK;
            } else {
                if (buttonHandlerVal.equalsIgnoreCase("doClick")) {
                    buttonHandler = UIDriver.JemmyButtonHandler.DO_CLICK;
                }else{
                    buttonHandler = UIDriver.JemmyButtonHandler.PUSH_NO_BLOCK;
                }
            }

        } catch (Exception e) {
            buttonHandler = UIDriver.JemmyButtonHandler.PUSH_NO_BLOCK;
        }

        MsgPrinter.printMsg("Command: buttonHandler: " + buttonHandler);

    }
    
    public abstract boolean execute();

    public String getParameter(String key) {
        if (key == null) {
            MsgPrinter.printErr("parameter name is null");
        }
        // A null key is logged first, and then Hashtable.get throws NullPointerException.
        return parameters.get(key);
    }

    public Hashtable<String, String> getParameterTable() {
        // Returns a shallow copy, so changes to the returned table leave the command's own
        // parameters untouched.
        return (Hashtable) parameters.clone();
    }

    public void setParameter(String key, String value) {
        if ((key == null) || (value == null)) {
            MsgPrinter.printErr("name or value is null. parameter will not be set");
            MsgPrinter.printErr("name is " + key + " value is " + value);
            return;
        }

        // Each ${key} is replaced by the TestContext value for that key, converted by string
        // concatenation, so an absent value becomes the text "null". Example: "${home}/app" with
        // home set to "/tmp" is stored as "/tmp/app". The matcher scans the original text, while
        // replace rewrites every occurrence of the placeholder in value.
        if(value.contains("${")) {
            String patternValue = value;
            Pattern p = Pattern.compile("\\$\\{(.+?)\\}");
            Matcher m = p.matcher(patternValue);
            while (m.find()) {
                String replacementKey = m.group(1);
                MsgPrinter.printMsg("replacing..." + replacementKey + "    " +
                        TestContext.getContextEnv(replacementKey));
                value = value.replace("${"+replacementKey+"}", ""+TestContext.getContextEnv(replacementKey));
            }
        }
        parameters.put(key, value);
    }

    @Override
    public String toString() {
        // The "name" parameter labels the command in logs; a missing or blank name falls back to
        // the class name.
        String name = parameters.get("name");
        if ((name == null) || ("".equals(name.trim()))) {
            name = getClass().getName();
        }
        return name;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void print() {
        MsgPrinter.printMsg("command is " + this);
        MsgPrinter.printMsg("parameter is " + parameters.toString());
    }

    /*
    * Compares the running JRE with the given version (form 1.x.0, 1.x.0_nn or the JDK 9+ form).
    * @return -1, 0 or 1 as the running JRE is older, equal or newer
    */
    public static int compareJreVersion(String version) {
        String currentVersion = System.getProperty("java.version");
        return compareJreVersions(currentVersion, version);

    }

    /**
     * Accepts only 1.6.0 to 1.9.0, optionally followed by _ and two or three digits; for example
     * 1.8.0_101 gives major 8 and minor 101. The JDK 9+ form is taken too: 17.0.15 gives major 17
     * (group 3) and minor 15 (group 4).
     */
    private final static Pattern p = Pattern.compile("1\\.([6-9])\\.0(_\\d\\d\\d?)?|(9|[1-9]\\d+)(?:\\.\\d+(?:\\.(\\d+))?)?(?:\\.\\d+)*");

    private static String normalizeVersionString(String version) {
        // Cuts at the first '-', so "1.8.0_101-b13" becomes "1.8.0_101" before it is checked
        // against the pattern; any other mismatch throws IllegalArgumentException.
        int endPos = version.indexOf("-") >= 0 ? version.indexOf("-") : version.length();
        String ret = version.substring(0, endPos);
        Matcher m = p.matcher(ret);
        if (m.matches()) {
            return ret;
        } else {
            throw new IllegalArgumentException("Invalid normalized JRE version string: " + ret
                    + "\n Original version string: " + version);
        }
    }

    private static int compareJreVersions(String firstVersion, String secondVersion) {

        Matcher am = p.matcher(normalizeVersionString(firstVersion));
        Matcher bm = p.matcher(normalizeVersionString(secondVersion));

        if (am.matches() && bm.matches()) {
            int a_major = Integer.parseInt(am.group(1) != null ? am.group(1) : am.group(3));
            int b_major = Integer.parseInt(bm.group(1) != null ? bm.group(1) : bm.group(3));

            // Minor comes from the _nn update suffix for 1.x strings, or from the third number for
            // newer ones, and is otherwise 0. Example: "1.8.0_101" against "11.0.2" gives majors 8
            // and 11, so the result is -1 without comparing the minors 101 and 2.
            int a_minor = (am.group(2) != null) ? Integer.parseInt(am.group(2).substring(1)) : (am.group(4) != null) ? Integer.parseInt(am.group(4)) : 0;
            int b_minor = (bm.group(2) != null) ? Integer.parseInt(bm.group(2).substring(1)) : (bm.group(4) != null) ? Integer.parseInt(bm.group(4)) : 0;

            if (a_major == b_major) {
                return Integer.signum(a_minor - b_minor);
            } else {
                return Integer.signum(a_major - b_major);
            }
        } else {
            throw new IllegalArgumentException("Invalid JRE version string: "
                    + firstVersion + " or " + secondVersion);
        }
    }

}
