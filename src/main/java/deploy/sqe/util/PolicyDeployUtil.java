package deploy.sqe.util;

import java.io.File;
import java.io.IOException;

public class PolicyDeployUtil {
	public static final String VALID = "_valid";
	public static final String EXPIRED = "_expired";
	public static final String BADXML = "_badxml";
	public static final String TEMPERED = "_tempered";
	public static final String REVOKED = "_revoked";
	public static final String BADVERSION = "_badversion";
	public static final String BROKEN = "_broken";
	public static final String SELFSIGNED = "_selfsigned";
	public static final String VALIDTIMESTAMP = "_validTimestamp";
	public static final String EMPTYXML = "_emptyXml";
	public static final String NOROOT = "_noRoot";
	public static final String ILLEGALACT = "_illegalAct";
	public static final String BLOCKEDVALID = "_blockedValid";
	public static final String INVALIDELEMENT = "_invalidElement";
	public static final String INVALIDATTRIBUTE = "_invalidAttribute";
	public static final String EMPTYVERSION = "_emptyVersion";
	public static final String NOVERSION = "_noVersion";
	public static final String GOODXML = "_goodxml";
	public static final String UNKNOWNELEMENT = "_unknownElement";
	public static final String UNKNOWATTRIBUTE = "_unknownAttribute";
	public static final String UNKNOWELEMENT_UNKNOWATTRIBUTE = "_unknownElement_unknownAttribute";
	// "_unknownElement_unknownAttribute" needs to be prior to "_unknownElement"
	// and "_unknownAttribute", "_validTimestamp" prior to "_valid"
	public static final String keywords[] = { VALIDTIMESTAMP, VALID, EXPIRED, BADXML, TEMPERED, REVOKED, BADVERSION, BROKEN,
			SELFSIGNED, EMPTYXML, NOROOT, ILLEGALACT, BLOCKEDVALID, INVALIDELEMENT, INVALIDATTRIBUTE,
			EMPTYVERSION, NOVERSION, GOODXML, UNKNOWELEMENT_UNKNOWATTRIBUTE, UNKNOWNELEMENT, UNKNOWATTRIBUTE };
	/**
	 * Fixed when the class loads, so the configuration home must be set before this class is first
	 * used.
	 */
	private static File policyDir = new File(ExecutionEnvironment.getConifgSystemHome());
	private static File policyFile = new File(policyDir, "DeploymentRuleSet.jar");
	private static File policyTemplateDir = new File(System.getProperty("user.dir"), "lib" + File.separator
			+ "policy_template");

	/**
	 * Using the srcFile to overwrite policy file residing on the machine.
	 * <b>PLEASE call PolicyDeployUtil.cleanPolicyFile() to remove the policy
	 * file</b>
	 * 
	 * @param srcFile
	 * @throws IOException
	 */
	public static void deployPolicyFile(final File srcFile) throws IOException {
		printMsg("deploying the policy file using:" + srcFile.getAbsolutePath());
		if (!policyDir.exists()) {
			policyDir.mkdirs();
		}
		// The old file is removed first; if it cannot be deleted an IOException stops the copy.
		cleanPolicyFile();
		FileUtil.copyFile(srcFile.getAbsolutePath(), policyFile.getAbsolutePath());
	}

	/**
	 * Overwrite the policy file with the template "policy" + type + ".jar"
	 * from the policy template folder. The type is one of the keywords, e.g.
	 * _valid, _expired, _badxml.
	 * 
	 * @param type
	 * @throws IOException
	 */
	public static void deployPolicyFileViaType(final String type) throws IOException {
		printMsg("The type of policy file is:" + type);
		// A type of "_valid" selects lib/policy_template/policy_valid.jar.
		final File srcFile = new File(policyTemplateDir, "policy" + type + ".jar");
		deployPolicyFile(srcFile);
	}

	/**
	 * Delete existing policy file and put one according to the first keyword
	 * found in the test name.
	 * 
	 * @param testCase
	 * @throws IOException
	 */
	public static void deployViaTestName(final String testCase) throws IOException {

		printMsg("creating policy file for [" + testCase + "]");

		// If no keyword matches, nothing is deployed and any existing policy file stays in place.
		for (final String k : keywords) {
			if (testCase.contains(k)) {
				deployPolicyFileViaType(k);
				break;
			}
		}
	}

	public static void cleanPolicyFile() throws IOException {

		// A missing file is not an error; only a failed delete of an existing file throws.
		if (policyFile.exists() && !policyFile.delete()) {
			throw new IOException("Cannot remove " + policyFile.getAbsolutePath());
		}

	}

	public static String getPolicyLocation() {
		return policyFile.getAbsolutePath();
	}

	private static void printMsg(final String msg) {
		System.out.println("[PolicyDeployUtil]" + msg);
	}
}
