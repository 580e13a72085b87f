/*
 * Points the access driver at a new test configuration file. It loads the JRE's
 * accessibility.properties, overlays key=value pairs from the properties parameter, adds the
 * absolute path from xmlPath as testConfigFile, and hands the result to UIDriver.setAccessDriver.
 * Any exception outside the overlay step yields false.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.UIDriver;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

/**
 * Command for simply replacing the driver file.
 */
public class ReplaceXMLCommand extends Command {

    public static final String XML_PATH_PARAM = "xmlPath";
    public static final String PROP_PARAM = "properties";
    public static final String PROP_SEPARATOR = "@@";

    public File commandConfigFile;
    public Properties prop = new Properties();

    @Override
        public boolean execute() {
        try{
            commandConfigFile = new File(getParameter(XML_PATH_PARAM));

            // Failing to read this file throws and makes execute return false before any parameter
            // is applied.
            File a11yFile = new File(System.getProperty("java.home") +
                    "/lib/accessibility.properties");
            try (FileReader reader = new FileReader(a11yFile)) {
                prop.load(reader);
            }
            // An exception while splitting or applying the pairs is discarded. Pairs applied
            // before the failing entry stay in prop, and execution carries on with the rest.
            try {
                String[] propArr = getParameter(PROP_PARAM).split(PROP_SEPARATOR);
                for (int i = 0; i < propArr.length; ++i){
                    // Splits on the first "=" only, so a value may itself contain "=".
                    String[] currPropArry = propArr[i].split("=", 2);
                    prop.setProperty(currPropArry[0], currPropArry[1]);
                }
                MsgPrinter.printMsg("properties to be set is " + prop);
            } catch (Exception e){}


            // Set after the parameter overlay, so it replaces any testConfigFile value given in
            // the properties parameter.
            prop.setProperty("testConfigFile", commandConfigFile.getAbsolutePath());
            UIDriver.setAccessDriver(System.getProperty("java.home"), prop);

            result = true;

        }catch (Exception ex){
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

        /**
         * Empty on purpose and does not call super.init(), so the base class's initialisation is
         * skipped for this command.
         */
        @Override
    public void init(){

    }

    public static ReplaceXMLCommand getInstance(){
        return new ReplaceXMLCommand();
    }

}
