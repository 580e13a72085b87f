package deploy.sqe.util;

import java.io.IOException;

/** Util class to process the JNLP files and replace the old codebase string with the main host URL
 *  Directories and the replaced keyword are input in the usage
 */
public class SetCodebase {

    public static void main(String[] args) {
    	if(args.length != 4) {
    		System.out.println("usage:SetCodebase <path of source directory> <path of directory to hold the generated files> <path after the server name to access the jnlp files> <replaced keyword>");
    		System.exit(1);
    	}
    	try {
	    	String address = ExecutionEnvironment.getMainHost();
	    	String ServerUrl = "http://" + address + ":8080/" + args[2];
    		FileUtil.replaceDirString(args[0], args[1], args[3], ServerUrl);
    	} catch(IOException e) {
    		e.printStackTrace();
    		System.exit(1);
    	}
    }
}
