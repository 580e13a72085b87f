/*
 * Holds name-to-object settings in one static concurrent map shared by all threads of the process,
 * so test drivers can publish and read values such as the current command.
 */
package deploy.sqe.drivers;

import java.util.concurrent.ConcurrentHashMap;

public class TestContext {

	/**
	 * All test environment constants are lowercase, eg:testDriver,currCommand
	 */
	private static volatile ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
	public static final String DRIVER_NAME_KEY = "testDriver";
	public static final String CURR_COMMAND_KEY = "currCommand";
	public static final String COMMAND_LENGTH_KEY ="commandLength";
	public static final String CURR_COMMAND_INDEX = "currCommandIndex";

	/**
	 * With override false the first value stored under a name wins and later ones are ignored;
	 * ConcurrentHashMap rejects a null name or value with a NullPointerException.
	 */
	public static void setContextEnv(String name, Object value,
			boolean override) throws UnsupportedOperationException{
		if(override){
			map.put(name, value);
		}else{
			map.putIfAbsent(name, value);
		}
	}

	public static void setContextEnv(String name, Object value)
			throws UnsupportedOperationException {
		setContextEnv(name, value, false);
	}

	/**
	 * @return the value if exist
	 */
	public static Object getContextEnv(String name) {
		// Null when nothing is stored under the name.
		return map.get(name);
	}
	/**
	 * Helper method
	 */
	public static void printContext(){
		MsgPrinter.printMsg("context env: + " + map.toString());
	}

}
