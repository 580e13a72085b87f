package deploy.sqe.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Java APIs for creating User Java Policy File. User can mention the required permissions in createUserJavaPolicyFile.
 * Prints the user java policy file
 * Creates the user java policy file.
 * Also, allows to enable the Java Policy File feature in the deployment.properties file.
 */
public class JavaPolicyFileUtil
{

	/**
	 * The path is fixed at class load from user.home, so later changes to that property don't move
	 * it.
	 */
	private static final String USER_POLICY_FILE = System.getProperty("user.home") + System.getProperty("file.separator") + ".java.policy";

	private JavaPolicyFileUtil()
	{
	}

	/**
	 * Reads and Prints the content of java user policy file
	 * @throws IOException
	 */
	public static void printUserJavaPolicyFile() throws IOException
	{
		System.out.println("User Policy File: \"" + USER_POLICY_FILE + "\"");
		System.out.println(FileUtil.readFileToStr(USER_POLICY_FILE));
	}

	/**
	 * To create an user java policy file for Test suppliers permissions.
	 * @param permissions - Test suppliers permissions.
	 * @throws IOException 
	 */
	public static void createUserJavaPolicyFile(String... permissions) throws IOException
	{
		File policyFile = new File(USER_POLICY_FILE);
		// The file is opened in append mode, so each call adds another grant block after any
		// existing content.
		PrintWriter pw = new PrintWriter(new FileWriter(policyFile, true));

		// write permissions
		pw.println("grant {");
		for (String permission : permissions)
		{
			pw.println('\t' + permission);
		}
		pw.println("};");

		pw.close();

		// remove the policy file when the JVM exits
		policyFile.deleteOnExit();
	}

	/**
	 * To Enable user java policy file in deployment.properties file.
	 */
	public static void enableUserJavaPolicyFeature()
	{
		CreateDeploymentProperties.setProperty("deployment.security.use.user.home.java.policy", "true");
	}

	/**
	 * Delete user java policy file
	 */
	public static void deleteUserJavaPolicyFile() throws Exception {
		// This is the same path as USER_POLICY_FILE, but rebuilt from the system properties at
		// call time.
		String filename = System.getProperty("user.home") + System.getProperty("file.separator") +
				".java.policy";
		File ff = new File(filename);
		if (ff.exists()) {
			ff.delete();
		}
	}

	/**
	 * Write the java.policy file in user home
	 * @throws IOException
	 */
	public static void createAllPermUserJavaPolicyFileAndEnableUJPFeature() throws IOException {
		// create user java policy file with all permission
		createUserJavaPolicyFile("permission java.security.AllPermission;");

		// enable Java Policy File Feature
		enableUserJavaPolicyFeature();
	}

	/**
	 * Create an user java policy file for test suppler related permissions
	 * @throws IOException
	 */
	public static void createUnsignedUserPolicyFile() throws IOException {
		// The socket permission covers only port 51135 on localhost.
		createUserJavaPolicyFile(
				"permission java.util.PropertyPermission \"java.version\",\"read\";",
				"permission java.net.SocketPermission \"localhost:51135\", \"accept, connect, listen\";");

		enableUserJavaPolicyFeature();
	}
	/**
	 *  grant AllPermission to the Extension Directory
	 * @throws IOException
	 *
	 */
	public static void grantAllPermToExtDir() throws IOException {
		File policyFile = new File(USER_POLICY_FILE);
		// This appends a block, preceded by a blank line, after whatever the file already holds.
		PrintWriter pw = new PrintWriter(new FileWriter(policyFile, true));
		pw.println("\n" +
				"grant codeBase \"file:${{java.ext.dirs}}/*\" {\n" +
				"    permission java.security.AllPermission;\n" +
				"};");

		pw.close();
		enableUserJavaPolicyFeature();

		// remove the policy file when the JVM exits
		policyFile.deleteOnExit();

	}

	public static void main(String[] args) throws Exception {
		// args[0] names the action. An unknown name does nothing, and running with no arguments
		// throws ArrayIndexOutOfBoundsException.
		String method = args[0];
		if ("grantAllPermToExtDir".equals(method)) {
			grantAllPermToExtDir();
		} else if ("deleteUserJavaPolicyFile".equals(method)) {
			deleteUserJavaPolicyFile();
		}

	}

}
