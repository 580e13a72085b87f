package deploy.sqe.util;

import com.sun.deploy.config.Config;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class DeploymentPropertiesManager {
    public static final String JRE_LEVEL = "Jre Level";
    public static final String SYSTEM_LEVEL = "System Level";
    public static final String USER_LEVEL = "User Level";

    /**
     * Shared by all instances; each new instance resets these paths from the current deploy.args.
     */
    protected static String test_jre_home = null;
    protected static File jre_config = null;
    protected static File system_config = null;
    protected static File system_home = null;
    protected static File systemPropFile = null;
    protected static String line_separate = System.getProperty("line.separator");

    public DeploymentPropertiesManager() {
        // The test settings come from deploy.args in the current working directory; TEST_JRE_HOME
        // in that file decides where the JRE level config lives.
        String filename = System.getProperty("user.dir") + File.separator + "deploy.args";
        Properties testEnvProperties = FileUtil.readPropertiesFile(filename);
        test_jre_home = testEnvProperties.getProperty("TEST_JRE_HOME");
        jre_config = new File(test_jre_home + File.separator + "lib" + File.separator + "deployment.config");

        // The system config folder is created up front so later writes of deployment.config there
        // can succeed.
        system_home = new File(ExecutionEnvironment.getConifgSystemHome());
        if (!system_home.exists()) {
            system_home.mkdirs();
        }
        system_config = new File(system_home + File.separator + "deployment.config");
    }

    /**
     * Removes the system, JRE and user level settings so the next test starts with no
     * configuration.
     */
    public void clearEnviroment() {
        clearSystemAndJREConfig();
        removeUserLevelProperties();
    }

    public void clearSystemAndJREConfig() {
        writeLog("Finding and deleting deployment.config");
        // clear jre level
        if (jre_config.exists()) {
            writeLog("JRE level config file exists.Deleting...");
            // The properties file named inside the config is removed first, because once the
            // config is gone its location can no longer be read.
            File propertiesFile = new File(
                    FileUtil.readPropertiesFile(jre_config).getProperty("deployment.system.config").substring(8));
            if (propertiesFile.exists()) {
                writeLog("Going to delete " + propertiesFile.getAbsolutePath());
                propertiesFile.delete();
            }
            writeLog("Going to delete " + jre_config.getAbsolutePath());
            // the delete maybe fail. retry 3 times
            for (int i = 0; i < 4; i++) {
                if (jre_config.delete()) {
                    writeLog("Delete JRE Config successfully");
                    break;
                } else {
                    writeLog("Failed to delete JRE Config.");
                    if (i < 3) {
                        writeLog("Trying it again later...");
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // clear system config
        if (system_config.exists()) {
            writeLog("System level config file exists.Deleting...");
            File propertiesFile = new File(
                    FileUtil.readPropertiesFile(system_config).getProperty("deployment.system.config").substring(8));
            if (propertiesFile.exists()) {
                writeLog("Going to delete " + propertiesFile.getAbsolutePath());
                propertiesFile.delete();
            }
            writeLog("Going to delete " + system_config.getAbsolutePath());
            // the delete maybe fail. retry 3 times
            for (int i = 0; i < 4; i++) {
                if (system_config.delete()) {
                    writeLog("Delete System Config successfully");
                    break;
                } else {
                    writeLog("Failed to delete System Config.");
                    if (i < 3) {
                        writeLog("Trying it again later...");
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The system deployment.properties file is removed as well, even when no system config
        // exists.
        systemPropFile = new File(system_home, "deployment.properties");
        if (systemPropFile.exists()) {
            if (!systemPropFile.delete()) {
                writeLog("Failed to delete system deployment properties!" + systemPropFile.getAbsolutePath());
            }
        }
    }

    public void removeUserLevelProperties() {
        String configHome = Config.getUserHome();
        File propFile = new File(configHome, "deployment.properties");
        if (propFile.exists()) {
            if (!propFile.delete()) {
                writeLog("Failed to delete user properties!" + propFile.getAbsolutePath());
            }
        }
    }

    /**
     * Get the working level configuration
     *
     * @return one of SYSTEM_LEVEL, JRE_LEVEL and USER_LEVEL
     */
    public String getWorkingLevel() {
        // Checked in the same order as the lookup in getWorkingProperty: a system config wins over
        // a JRE config, and the user file is used only when neither config file exists.
        if (system_config.exists()) {
            return SYSTEM_LEVEL;
        }
        if (jre_config.exists()) {
            return JRE_LEVEL;
        }
        return USER_LEVEL;
    }

    /**
     * create system level properties file
     *
     * @param fileLocation {@link String} which is the absolute path of the new
     * properties file
     * @param propertyNames {@link String String[]} which contains the properties
     * names
     * @param propertyValues {@link String String[]} which contains the
     * properties values
     * @param isLock {@link boolean boolean[]} which indicate if the properties
     * is locked
     * @return true for success and false for failed
     */
    public boolean createSystemLevelPropertiesFile(String fileLocation, String[] propertyNames, String[] propertyValues, boolean[] isLock) {
        File propFile = new File(fileLocation);
        //delete exists deploy system config file and properties file
        if (system_config.exists()) {
            system_config.delete();
        }
        if (propFile.exists()) {
            propFile.delete();
        }


        String absolutePath = propFile.getAbsolutePath();
        absolutePath = absolutePath.replaceAll("\\\\", "/");
        String configContent = "deployment.system.config=file:///" + absolutePath + line_separate;
        configContent += "deployment.system.config.mandatory=true";
        try {
            // The config is written before the properties file; if the properties write fails, the
            // config is left pointing at a file that may not exist.
            FileUtil.saveStrToFile(configContent, system_config);
            savePairToProperties(propFile, propertyNames, propertyValues, isLock);
            return true;
        } catch (IOException e) {
            writeLog("Failed to create config file!");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * create system level properties file
     *
     * @param fileLocation {@link String} which is the absolute path of the new
     * properties file
     * @param propertyName {@link String} which represent the property name
     * @param propertyValue {@link String} which represent the property value
     * @param isLock {@link boolean} which indicate is the property is locked
     * @return true for success and false for failed
     */
    public boolean createSystemLevelPropertiesFile(String fileLocation, String propertyName, String propertyValue, boolean isLock) {
        return createSystemLevelPropertiesFile(fileLocation, new String[]{propertyName}, new String[]{propertyValue}, new boolean[]{isLock}
        );
    }

    /**
     * create JRE level properties file
     *
     * @param fileLocation {@link String} which is the absolute path of the new
     * properties file
     * @param propertyNames {@link String String[]} which contains the properties
     * names
     * @param propertyValues {@link String String[]} which contains the
     * properties values
     * @param isLock {@link boolean boolean[]} which indicate if the properties
     * is locked
     * @return true for success and false for failed
     */
    public boolean createJRELevelPropertiesFile(String fileLocation, String[] propertyNames, String[] propertyValues, boolean[] isLock) {
        File propFile = new File(fileLocation);
        //delete exists deploy jre config file and properties file
        if (jre_config.exists()) {
            jre_config.delete();
        }
        if (propFile.exists()) {
            propFile.delete();
        }

        try {
            String absolutePath = propFile.getAbsolutePath();
            absolutePath = absolutePath.replaceAll("\\\\", "/");
            String configContent = "deployment.system.config=file:///" + absolutePath + line_separate;
            configContent += "deployment.system.config.mandatory=true";
            FileUtil.saveStrToFile(configContent, jre_config);

            savePairToProperties(propFile, propertyNames, propertyValues, isLock);
            return true;
        } catch (IOException e) {
            writeLog("Failed to create config file!");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * create JRE level properties file
     *
     * @param fileLocation {@link String} which is the absolute path of the new
     * properties file
     * @param propertyName {@link String} which represent the property name
     * @param propertyValue {@link String} which represent the property value
     * @param isLock {@link boolean} which indicate is the property is locked
     * @return true for success and false for failed
     */
    public boolean createJRELevelPropertiesFile(String fileLocation, String propertyName, String propertyValue, boolean isLock) {
        return createJRELevelPropertiesFile(fileLocation, new String[]{propertyName}, new String[]{propertyValue}, new boolean[]{isLock}
        );
    }

    /**
     * create User level properties file
     *
     * @param propertyNames {@link String String[]} which contains the properties
     * names
     * @param propertyValues {@link String String[]} which contains the
     * properties values
     * @param isLock {@link boolean boolean[]} which indicate if the properties
     * is locked
     * @return true for success and false for failed
     */
    public boolean createUserLevelPropertiesFile(String[] propertyNames, String[] propertyValues, boolean[] isLock) {
        // The user level uses a fixed location and needs no config file that points to it.
        String fileLocation = Config.getUserHome() + File.separator + "deployment.properties";
        File propFile = new File(fileLocation);
        //delete exists properties file
        if (propFile.exists()) {
            propFile.delete();
        }

        try {
            savePairToProperties(propFile, propertyNames, propertyValues, isLock);
            return true;
        } catch (IOException e) {
            writeLog("Failed to create properties file!");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * create User level properties file
     *
     * @param propertyName {@link String} which represent the property name
     * @param propertyValue {@link String} which represent the property value
     * @param isLock {@link boolean} which indicate is the property is locked
     * @return true for success and false for failed
     */
    public boolean createUserLevelPropertiesFile(String propertyName, String propertyValue, boolean isLock) {
        return createUserLevelPropertiesFile(new String[]{propertyName}, new String[]{propertyValue}, new boolean[]{isLock}
        );
    }

    /**
     * save properties information to expected properties file
     *
     * @param propFile {@link File} which is the new properties file
     * @param propertyNames {@link String String[]} which contains the properties
     * names
     * @param propertyValues {@link String String[]} which contains the
     * properties values
     * @param isLock {@link boolean boolean[]} which indicate if the properties
     * is locked
     * @throws IOException if save properties to file failed
     */
    public void savePairToProperties(File propFile, String[] propertyNames, String[] propertyValues, boolean[] isLock) throws IOException {
        // All three arrays must have the same length; otherwise nothing is written and the method
        // returns without an exception, so the caller still reports success.
        if (propertyNames.length != propertyValues.length || propertyNames.length != isLock.length) {
            writeLog("Number of properties name and number of value don't match.Will not save the file"
            );
            return;
        }
        //make properties content;
        String propContent = "";
        // Tracing is switched on unless the caller supplies deployment.trace, so each property
        // appears at most once in the written file.
        boolean setTrace = true;
        for (int i = 0; i < propertyNames.length; i++) {
            propContent += propertyNames[i] + "=" + propertyValues[i] + line_separate;
            if (isLock[i]) {
                // A locked property gets an extra line with its name plus ".locked" and no value.
                propContent += propertyNames[i] + ".locked" + line_separate;
            }
            if ("deployment.trace".equals(propertyNames[i])) {
                setTrace = false;
            }
        }
        if (setTrace) {
            // Added without a trailing line separator, so this is always the last line of the
            // file.
            propContent += "deployment.trace=true";
        }
        writeLog("property to write:" + propContent);
        FileUtil.saveStrToFile(propContent, propFile);
    }

    /**
     * Get deployment property value under the working level configuration
     *
     * @param key the property which to get value from
     * @return working level of deployment property value with expected key
     */
    public String getWorkingProperty(String key) {
        String workingLevel = getWorkingLevel();
        writeLog("Working Level is " + workingLevel);
        if (workingLevel.equals(SYSTEM_LEVEL)) {
            File propertiesFile = new File(
                    FileUtil.readPropertiesFile(system_config).getProperty("deployment.system.config").substring(8));
            writeLog("Properties File is " + propertiesFile.getAbsoluteFile());
            if (!propertiesFile.exists()) {
            }
            Properties p = FileUtil.readPropertiesFile(propertiesFile);

            String value = p.getProperty(key);
            // A key missing from the file falls back to the value Config reports.
            if (value == null) {
                return Config.getStringProperty(key);
            }
            return value;
        } else if (workingLevel.equals(JRE_LEVEL)) {
            File propertiesFile = new File(
                    FileUtil.readPropertiesFile(jre_config).getProperty("deployment.system.config").substring(8));

            writeLog("Properties File is " + propertiesFile.getAbsoluteFile());
            Properties p = FileUtil.readPropertiesFile(propertiesFile);
            String value = p.getProperty(key);
            if (value == null) {
                return Config.getStringProperty(key);
            }
            return value;
        } else {
            String propertiesFile = Config.getUserHome() + File.separator + "deployment.properties";
            String value = null;
            File propFile = new File(propertiesFile);
            if (propFile.exists()) {
                Properties p = FileUtil.readPropertiesFile(propFile);
                value = p.getProperty(key);
            }
            if (value == null) {
                return Config.getStringProperty(key);
            }
            return value;
        }
    }

    protected void writeLog(String msg) {
        System.out.println("[DeploymentPropertiesManage]" + msg);
    }
}
