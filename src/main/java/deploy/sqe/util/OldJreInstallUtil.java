package deploy.sqe.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/** Utility to install old jres for the automation tests. <br/>
 * <p/>
 * Using this utility to download/install jre when running test cases. <br/>
 * This utility always attempts to install jre under /tmp/jdk or C:/temp/jdk <br/>
 * IMPORTANT: After the test case, calling "uninstallJRE" to remove all installed
 * jres. <br/>
 * 
 */
public class OldJreInstallUtil {
	/**
	 * Names of JREs this class installed in this JVM; only these are removed by uninstallJRE, JREs
	 * that already existed are never added.
	 */
	static Collection<String> installedJREs = new ArrayList<String>();

	/**
	 * Get the JRE home path. Install if the JRE does not exist.
	 * 
	 * @param jre
	 * @return JRE home with path
	 */
	public static String getJREHome(final String jre) {
		// The path is fixed by platform and JRE name, e.g. "1.6.0_45" gives /tmp/jdk/jre1.6.0_45;
		// copyDriverLib builds the same path and must stay in step.
		String jreHome = (ExecutionEnvironment.isWindows() ? "C:/temp/jdk" : "/tmp/jdk") + "/jre" + jre;
		final String usr = System.getProperty("user.dir");
		System.out.println("user.dir= " + usr);
		if (!new File(jreHome).exists()) {
			final CLICommandRuner runner = CLICommandRuner.getInstance();
			// Waits at most 2 * 60 * 1000 = 120000 ms for the install script; success is judged
			// only by the directory appearing afterwards.
			runner.runCommand(new String[] { "bash",
					System.getProperty("user.dir") + File.separator + "lib" + File.separator + "old_jre.sh",
					"install", jre, ExecutionEnvironment.deployArgsProperties.getProperty("TEST_JRE_HOME") }, true,
					2 * 60 * 1000L);
			if (!new File(jreHome).exists()) {
				throw new RuntimeException("Couldn't install jre " + jre + " to " + jreHome);
			}
			// Recorded only after the directory is confirmed, so a failed install is never queued
			// for uninstall.
			installedJREs.add(jre);
		}
		return jreHome;
	}

	/**
	 * Uninstall all JREs installed by this utility.
	 */
	public static void uninstallJRE() {
		for (final String realJRE : installedJREs) {
			final CLICommandRuner runner = CLICommandRuner.getInstance();
			runner.runCommand(new String[] { "bash",
					System.getProperty("user.dir") + File.separator + "lib" + File.separator + "old_jre.sh",
					"uninstall", realJRE, ExecutionEnvironment.deployArgsProperties.getProperty("TEST_JRE_HOME") },
					true);
		}
		// Cleared even if an uninstall command did not succeed, so a second call does not retry
		// those JREs.
		installedJREs.clear();
	}

	/**
	 * Register the given JREs in the deployment properties as
	 * "deployment.javaws.jre.N.*" entries, installing them and copying the
	 * driver libraries into them if needed.
	 * 
	 * @param jres
	 *            : the jres to be added
	 * @throws Exception
	 */
	public static void putProperties(final String... jres) throws Exception {
		final Properties p = GetSetDeploymentProperties.getProperties();
		int jreNo = 1;

		final String osArch = System.getProperty("os.arch");
		String osName = System.getProperty("os.name");
		if (osName.startsWith("Win")) {
			osName = "Windows";
		}
		// Entries are numbered from 1 in argument order; with no arguments the properties are
		// still stored unchanged.
		for (final String jre : jres) {
			final String prefix = "deployment.javaws.jre." + jreNo + ".";
			p.put(prefix + "enabled", "true");
			// Takes the first three characters as the platform, e.g. "1.7.0_80" gives "1.7"; a
			// name shorter than three characters throws.
			p.put(prefix + "platform", jre.substring(0, 3));
			p.put(prefix + "osname", osName);
			p.put(prefix + "osarch", osArch);
			p.put(prefix + "location", "http://java.sun.com/products/autodl/j2se");
			p.put(prefix + "registered", "false");
			// getJREHome installs the JRE if needed, so the directory exists before driver
			// libraries are copied into it.
			p.put(prefix + "path", getJREHome(jre));
			copyDriverLib(jre);
			p.put(prefix + "product", jre);
			jreNo++;
		}
		GetSetDeploymentProperties.storeProperteis(p);
	}

	/**
	 * Copies the jemmy libraries and unittestdriver.jar into the JRE's lib/ext so they are on its
	 * extension class path.
	 */
	public static void copyDriverLib(final String jre) throws IOException {
		final String jreHome = (ExecutionEnvironment.isWindows() ? "C:/temp/jdk" : "/tmp/jdk") + "/jre" + jre;
		final String oriFile = new File(ExecutionEnvironment.baseDir, "classes/unittestdriver.jar").getCanonicalPath();
		final String desFile = new File(jreHome, "lib/ext/unittestdriver.jar").getCanonicalPath();
		FileUtil.copyDirectory(new File(ExecutionEnvironment.baseDir, "lib/jemmy"), new File(jreHome, "lib/ext"));
		FileUtil.copyFile(oriFile, desFile);
	}

}
