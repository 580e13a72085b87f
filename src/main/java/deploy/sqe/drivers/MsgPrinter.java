/*
 * Prints to standard output, prefixed with "@@@@ " for normal lines or "#### " for errors and then
 * an id drawn once per class load and shared by every call.
 */
package deploy.sqe.drivers;

import java.util.Random;

public class MsgPrinter {
	public static String NORMAL_PREFIX = "@@@@ ";
	public static String ERR_PREFIX = "#### ";
	
	public static void printMsg(String msg) {
		System.out.println(NORMAL_PREFIX+getJvmId()+" "+msg);
	}
	
	public static void printErr(String msg) {
		System.out.println(ERR_PREFIX+getJvmId()+" "+msg);
	}
	
	//jvmId = random number (0 - 90000) + "@localhost"
	
	private static String jvmId = ""+new Random().nextInt(90000)+"@localhost"; 

	public static String getJvmId() {
		return jvmId;
	}
}
