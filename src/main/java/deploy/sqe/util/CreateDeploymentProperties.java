/*
 * Edits the deployment.properties file in the deployment user or system home by reading it whole,
 * changing one key and writing it all back. Every setter and remover follows the same path:
 * getDeploymentPropertiesFile finds the file and creates it when missing, then
 * loadPropertiesFromFile reads it and stamps deployment.version, then the key is changed, then
 * storeDeploymentProperties rewrites the file. The trace helpers chain several of these single-key
 * round trips, so each key costs one full read and one full write. IO errors in the set and remove
 * paths are only printed, while getProperty and copyDeploymentPropertyFile let them propagate.
 */
package deploy.sqe.util;

import com.sun.deploy.config.Config;

import deploy.sqe.drivers.MsgPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Properties;

import org.junit.Assert;

    /**
     * this class contains a bunch of static method to create/update java
     * deployment property file(deployment.properties).
     *
     *
     */
public class CreateDeploymentProperties {

    /**
     * Written as "false" into the user-level file by suppressPluginDeprecationWarningDialog.
     */
    private static final String SHOW_PLUGIN_DEPRECATION_WARNING_DIALOG_KEY = "deployment.deprecation.plugin.dialog.show";

    /*
         Suppresses displaying  Plugin Deprecation Warning dialog.
         */
    public static void suppressPluginDeprecationWarningDialog() {
        CreateDeploymentProperties.setProperty(SHOW_PLUGIN_DEPRECATION_WARNING_DIALOG_KEY, "false");
    }

    /**
     * Turns tracing on at level "all" and points the plugin and Web Start trace filename keys at
     * one shared file under <user home>/log. For example, user home /h and traceFileName t.trace
     * give /h/log/t.trace for both keys. Each of the four keys is its own read-modify-write of the
     * file.
     */
    public static void setProperties(String traceFileName) {
        String depUserHome = Config.getUserHome();
        System.out.println(">>>>> user_home: " + depUserHome + " traceFileName = \"" + traceFileName + "\"");
        CreateDeploymentProperties.setProperty("deployment.trace", "true");
        CreateDeploymentProperties.setProperty("deployment.trace.level", "all");
        CreateDeploymentProperties.setProperty("deployment.javapi.trace.filename", depUserHome + File.separator + "log" + File.separator + traceFileName);
        CreateDeploymentProperties.setProperty("deployment.javaws.traceFileName", depUserHome + File.separator + "log" + File.separator + traceFileName);
    }

    /**
     * Same as the one-argument form, except the caller picks the trace level instead of "all".
     */
    public static void setProperties(String traceFileName, String deployment_trace_level) {
        String depUserHome = Config.getUserHome();
        System.out.println(">>>>> user_home: " + depUserHome);
        CreateDeploymentProperties.setProperty("deployment.trace", "true");
        CreateDeploymentProperties.setProperty("deployment.trace.level", deployment_trace_level);
        CreateDeploymentProperties.setProperty("deployment.javapi.trace.filename", depUserHome + File.separator + "log" + File.separator + traceFileName);
        CreateDeploymentProperties.setProperty("deployment.javaws.traceFileName", depUserHome + File.separator + "log" + File.separator + traceFileName);
    }

    /**
     * Turns tracing on at the given level but drops both trace filename keys. The one-argument
     * removeProperty takes them out of both the user and the system file.
     */
    public static void enableDeploymentTrace(String deployment_trace_level) {
        String depUserHome = Config.getUserHome();
        System.out.println(">>>>> user_home: " + depUserHome);
        CreateDeploymentProperties.setProperty("deployment.trace", "true");
        CreateDeploymentProperties.setProperty("deployment.trace.level", deployment_trace_level);
        CreateDeploymentProperties.removeProperty("deployment.javapi.trace.filename");
        CreateDeploymentProperties.removeProperty("deployment.javaws.traceFileName");
    }
    
    /**
     * Writes to the user-level file.
     */
    public static void setProperty(String key, String value) {
        setProperty(key, value, false);
    }
        
    public static void setSystemLevelProperty(String key, String value){
        setProperty(key, value, true);
    }
    
    /**
     * The file is loaded before the key is set so that existing keys survive, because the store
     * step replaces the whole file. FileNotFoundException is caught first because it is a subclass
     * of IOException. Both are only printed, so the caller gets no signal that the write failed.
     */
    public static void setProperty(String key, String value, boolean isSystemLevel) {
        try {
            File deploymentPropertiesFile = getDeploymentPropertiesFile(isSystemLevel);
            Properties properties = loadPropertiesFromFile(deploymentPropertiesFile);
            properties.setProperty(key, value);
            storeDeploymentProperties(deploymentPropertiesFile, properties);
        } catch (FileNotFoundException e) {
            MsgPrinter.printErr("CreateDeploymentProperties: got FNF exception");
            e.printStackTrace();
        } catch (IOException e) {
            MsgPrinter.printErr("CreateDeploymentProperties: got IO exception");
            e.printStackTrace();
    }             
    }
            
    /**
     * System level resolves to Config.getSystemHome and user level to Config.getUserHome. A
     * missing file is created along with its parent directories, so the FileReader that follows
     * finds a file to open.
     */
    private static File getDeploymentPropertiesFile(boolean isSystemLevel) throws IOException{
        String depUserHome;
        if(isSystemLevel){
            depUserHome = Config.getSystemHome();  
        }else{
            depUserHome = Config.getUserHome();  
        }
                
        System.out.println(">>>>> user_home: " + depUserHome + " isSystemLevel = " + isSystemLevel);
            
        //if deployment.properties doesn't exist, create it
        File file = new File(depUserHome + File.separator + "deployment.properties");
            
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
            System.out.println("New deployment.properties has been created, can write: " + file.canWrite());
        }
        
        return file;
    }   
        
    /**
     * Every load overwrites deployment.version, so each set or remove also writes that key into
     * the file.
     */
    private static Properties loadPropertiesFromFile(File deploymentPropertiesFile) throws IOException {
        FileReader fr = new FileReader(deploymentPropertiesFile);
        Properties properties = new Properties();
        properties.load(fr);
        setDeploymentVersion(properties);
            
        fr.close();  
        return properties;
    }
        
    /**
     * FileOutputStream truncates the file, and Properties.store then writes the comment line, a
     * timestamp line and all the entries.
     */
    private static void storeDeploymentProperties(File deploymentPropertiesFile, Properties properties) throws IOException{
        FileOutputStream fileOut = new FileOutputStream(deploymentPropertiesFile);
        properties.store(fileOut, "deployment test properties file");
        fileOut.flush();
        fileOut.close();
    }
        
    /**
     * Gives "8" when the running JRE compares at or above "1.8.0", and "7.21" otherwise.
     */
    private static void setDeploymentVersion(Properties properties){
        String deployVersion = (ExecutionEnvironment.compareJreVersion("1.8.0") >= 0) ? "8" :"7.21";
        properties.setProperty("deployment.version", deployVersion);
    }
    
    public static void removeSystemLevelProperty(String key){
        removeProperty(key, true);
    }
        
    /**
     * Removing a key that is absent leaves the other entries as they were, but the file is still
     * rewritten, and created first if it did not exist.
     */
    public static void removeProperty(String key, boolean isSystemLevel){
        try {
            File deploymentPropertiesFile = getDeploymentPropertiesFile(isSystemLevel);
            Properties properties = loadPropertiesFromFile(deploymentPropertiesFile);
            properties.remove(key);
            storeDeploymentProperties(deploymentPropertiesFile, properties);
        } catch (IOException e) {
            MsgPrinter.printErr("CreateDeploymentProperties: got IO exception");
            e.printStackTrace();
    }
    }
        
    /**
     * Clears the key at user level and then at system level. Each pass creates that level's file
     * if it is missing.
     */
    public static void removeProperty(String key){
        removeProperty(key, false);
        removeProperty(key, true);
    }

    /**
     * Reads only the user-level file and does not stamp deployment.version. When the key is
     * absent, it falls back to Config.getStringProperty(key), so the result may come from Config
     * rather than from the file. A missing file is created empty before reading.
     */
    public static String getProperty(String key) throws IOException {
        String depUserHome = Config.getUserHome();
        System.out.println(">>>>> user_home: " + depUserHome);
        Properties properties = new Properties();
        File file = new File(depUserHome + File.separator + "deployment.properties");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileReader fr = new FileReader(file);
        properties.load(fr);
        fr.close();
        return properties.getProperty(key, Config.getStringProperty(key));
    }

    /**
     * A null argument stands for the user-level deployment.properties. For example, copy(null,
     * "/tmp/x") saves the user file and copy("/tmp/x", null) puts it back.
     */
    public static void copyDeploymentPropertyFile(String oriFileStr, String desFileStr) throws IOException {
        File oriFile = null;
        File outFile = null;
        String depUserHome = Config.getUserHome();
        if (oriFileStr == null) {
            oriFileStr = depUserHome + File.separator + "deployment.properties";
        }
        if (desFileStr == null) {
            desFileStr = depUserHome + File.separator + "deployment.properties";
        }

        FileChannel in = null;
        FileChannel out = null;
        try {
            oriFile = new File(oriFileStr);
            in = new FileInputStream(oriFile).getChannel();
            outFile = new File(desFileStr);
            out = new FileOutputStream(outFile).getChannel();
            // Copies from position 0 for the source's full size in one transferTo call.
            in.transferTo(0, in.size(), out);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Deletes the user-level file. The next setProperty call recreates it.
     */
    public static void removeDeploymentPropertyFile() {
        String depUserHome = Config.getUserHome();
        File file = new File(depUserHome + File.separator + "deployment.properties");
        FileUtil.deleteFile(file.toString());
    }

        /**
         * Same as removeDeploymentPropertyFile, but for the file in the deployment system home.
         */
        public static void removeDeploymentPropertyFileSysLevel() {
            String depUserHome = Config.getSystemHome();
            File file = new File(depUserHome + File.separator + "deployment.properties");
            FileUtil.deleteFile(file.toString());        
        }
        
        public static enum SliderPosition{ 
            VERYHIGH,HIGH,MEDIUM;
        };
        
/**
 * Maps the enum to the stored value, with VERYHIGH written as "VERY_HIGH".
 */
public static void setSecuritySlider(SliderPosition s){
    switch(s){
    case VERYHIGH:
	setProperty("deployment.security.level", "VERY_HIGH"); 
            break;
    case HIGH:
            setProperty("deployment.security.level", "HIGH"); 
	 break;
    case MEDIUM:
            // When MEDIUM is not supported, the assertion throws before anything is written.
            Assert.assertTrue("8u20 tests should not set MEDIUM security level", 
                    ExecutionEnvironment.isMediumLevelSupported());
	setProperty("deployment.security.level", "MEDIUM"); 
	 break;
    }             
}

    
    
}
