/*
 * Sends key events through java.awt.Robot for a comma-separated list of KeyEvent constant names.
 * init fills the list of accepted event types, and execute falls back to "type" for any other
 * value. Every name is checked through reflection before any key is sent. Then each key in turn is
 * pressed, released, or pressed and released.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.MsgPrinter;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * mimic the keyboard 
 * common parameters:
 * timeout
 * 
 * input:
 * keys:* // KeyEvent field names separated by comma, e.g. VK_SHIFT, VK_K
 * eventType:* // type | press | release
 *
 */
public class KeyboardCommand extends Command {
    private final String KEYS_PARAM = "keys";
    private final String EVENT_TYPE = "eventType";
    private final String TYPE_KEY = "type";
    private final String PRESS_KEY = "press";
    private final String RELEASE_KEY = "release";
    
    /**
     * Empty until init runs; if execute ran first, every event type would fall back to "type".
     */
    private List<String> acceptType = new ArrayList<String>();
    private String[] keys;
    private String eventType;
    
    @Override
    public boolean execute() {
        String keyStr = getParameter(KEYS_PARAM);
        eventType = getParameter(EVENT_TYPE);
        MsgPrinter.printMsg("in KeyboardCommand");
        if (null == keyStr || null == eventType) {
            MsgPrinter.printErr("parameter or eventType shouldn't be null. Actually they are " + keyStr 
                    + " " + eventType );
            result= false;
        } else {
            // Splits on a comma and any spaces after it, e.g. "VK_SHIFT, VK_K" gives VK_SHIFT and
            // VK_K.
            keys = keyStr.split(", *");
            if (!acceptType.contains(eventType)) {
                MsgPrinter.printErr("key event is " + eventType + " which is not valid, use defautl value: " + TYPE_KEY);
                eventType = TYPE_KEY;
            }
            if (!validateKeys(keys)) {
                result = false;
            } else {
                try {
                    MsgPrinter.printMsg("Going to type keys");
                    Robot robot = new Robot();
                    // Keys are handled one at a time, so with "type" VK_SHIFT is released before
                    // VK_K is pressed. Holding a combination needs a press command followed by a
                    // release command.
                    for (String key: keys) {
                        int keyValue = getKeyValue(key);
                        MsgPrinter.printMsg("going to press key " + keyValue);
                        if (!eventType.equals(RELEASE_KEY)) {
                            robot.keyPress(keyValue);
                        }
                        if (!eventType.equals(PRESS_KEY)) {
                            robot.keyRelease(keyValue);
                        }
                    }
                    MsgPrinter.printMsg("Finished to type keys");
                    result = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = false;
                }        
            }
        }
        
        return result;
    }

    /**
     * get the value of the KeyEvent field with the given name
     * @return
     */
    private int getKeyValue(String key) throws Exception {
            // getInt(null) works because the VK_ constants of KeyEvent are static. An unknown name
            // or a non-int field throws.
            Field field = KeyEvent.class.getField(key);
            return field.getInt(null);
    }
 
    /**
     * validate keys input. like VK_A, which must be a field of KeyEvent
     * @param keysToValidate
     * @return
     */
    private boolean validateKeys(String[] keysToValidate) {
        MsgPrinter.printMsg("validating keys: " + Arrays.toString(keysToValidate));
        for (String keyToValidate: keysToValidate) {
            try {
                getKeyValue(keyToValidate);
            } catch (Exception e) {
                MsgPrinter.printErr("failed to validate key: " + keyToValidate);
                e.printStackTrace();
                // One bad name fails the whole command, so no key is sent for a partly valid list.
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    public void init() {
        // Calling init again adds duplicates, which contains does not mind.
        acceptType.add(TYPE_KEY);
        acceptType.add(PRESS_KEY);
        acceptType.add(RELEASE_KEY);
    }
    
    public static Command getInstance() {
        return new KeyboardCommand();
    }

}
