package deploy.sqe.util;

import com.sun.deploy.config.Config;

import java.io.File;
import java.io.IOException;

/**
 * Utility class to used to delete deployment folders and files.
 * 
 * 
 * 
 */
public class RemoveDeploymentFiles {
	/**
	 * Expects one argument, "cleanup" or "cache" in any case; no argument ends in an exception
	 * that is only printed, and other values only print the done line.
	 */
	public static void main(final String[] args) {
		try {
			if (args[0].equalsIgnoreCase("cleanup")) {
				cleanup();
			}
			else if (args[0].equalsIgnoreCase("cache")) {
				final File directory = new File(Config.getDefaultCacheDirectory());
				deleteContents(directory);
			}
			System.out.println(">>>>>Done");
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delete all deployment cache and files.
	 * 
	 * @throws Exception
	 */
	public static void cleanupThrowingExceptions() throws Exception {
		File directory = null;
		String depUserHome = null;
		String depSystemHome = null;

		// delete the cache
		directory = new File(Config.getDefaultCacheDirectory());
		deleteContents(directory);

		depUserHome = Config.getUserHome();

		// delete deployment.properties
		if (depUserHome != null) {
			// deleteContents also removes single files, so it is used here for
			// deployment.properties.
			directory = new File(depUserHome + File.separator + "deployment.properties");
			deleteContents(directory);

			// logs
			directory = new File(depUserHome + File.separator + "log");
			deleteContents(directory);

			// certificates
			directory = new File(depUserHome + File.separator + "security");
			deleteContents(directory);
		}
		// Get system home
		depSystemHome = Config.getSystemHome();
		// delete deployment.config
		directory = new File(depSystemHome + File.separator + "deployment.config");
		deleteContents(directory);

		// Get java home
		depSystemHome = System.getProperty("java.home");
		// delete deployment.config
		directory = new File(depSystemHome + File.separator + "lib" + File.separator + "deployment.config");
		deleteContents(directory);

		System.out.println(">>>>>Done");
	}

	/**
	 * Each step has its own catch so one failure does not stop the later deletions.
	 */
	public static void cleanup() {
		File directory = null;
		String depUserHome = null;
		String depSystemHome = null;

		// delete the cache; each step continues even if a previous one failed
		try {
			directory = new File(Config.getDefaultCacheDirectory());
			deleteContents(directory);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		try {
			depUserHome = Config.getUserHome();
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		// delete deployment.properties
		if (depUserHome != null) {
			try {
				directory = new File(depUserHome + File.separator + "deployment.properties");
				deleteContents(directory);
			}
			catch (final Exception e) {
				e.printStackTrace();
			}

			// logs
			try {
				directory = new File(depUserHome + File.separator + "log");
				deleteContents(directory);
			}
			catch (final Exception e) {
				e.printStackTrace();
			}

			// certificates
			try {
				directory = new File(depUserHome + File.separator + "security");
				deleteContents(directory);
			}
			catch (final Exception e) {
				e.printStackTrace();
			}
		}
		// Get system home
		try {
			depSystemHome = Config.getSystemHome();
			// delete deployment.config
			directory = new File(depSystemHome + File.separator + "deployment.config");
			deleteContents(directory);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		try {
			// Get java home
			depSystemHome = System.getProperty("java.home");
			// delete deployment.config
			directory = new File(depSystemHome + File.separator + "lib" + File.separator + "deployment.config");
			deleteContents(directory);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		System.out.println(">>>>>Done");
	}

	/**
	 * Delete everything from the user security store.
	 * 
	 * @throws Exception
	 */
	public static void cleanupSecurityStore() throws Exception {
		File directory = null;
		String depUserHome = null;

		depUserHome = Config.getUserHome();
		if (depUserHome != null) {
			// certificates
			directory = new File(depUserHome + File.separator + "security");
			deleteContents(directory);
		}
		System.out.println(">>>>>Done");
	}

	/**
	 * With a null directory, "cache" selects the default cache directory and any other value is
	 * taken relative to the user deployment home; otherwise contents is joined onto the given
	 * directory.
	 */
	public static void deleteContents(File directory, final String contents) throws IOException {
		// If the directory is null build the file
		// if it does not exist nothing will be deleted
		if (directory == null) {
			if (contents.equalsIgnoreCase("cache")) {
				directory = new File(Config.getDefaultCacheDirectory());
			}
			else {
				final String depUserHome = Config.getUserHome();
				directory = new File(depUserHome + File.separator + contents);
			}
		}
		else {
			directory = new File(directory + File.separator + contents);
		}
		deleteContents(directory);
	}

	/**
	 * Deletes recursively and ignores delete failures; a path that does not exist only prints a
	 * message.
	 */
	public static void deleteContents(final File directory) throws IOException {

		if (!directory.exists()) {
			System.out.println("Directory does not exist.");
			return;
		}
		else {
			if (directory.isDirectory()) {
				// An already empty directory is recreated, so it still exists afterwards; a
				// non-empty one is removed only if every child was deleted.
				if (directory.list().length == 0) {
					directory.delete();
					directory.mkdir();
				}
				else {
					final String[] files = directory.list();
					for (final String temp : files) {

						final File fileDelete = new File(directory, temp);

						deleteContents(fileDelete);
						// an empty child folder was recreated above; it goes too
						fileDelete.delete();
					}

					// check the directory again, if empty then delete it
					if (directory.list().length == 0) {
						directory.delete();
					}
				}

			}
			else {
				// if file, then delete it
				directory.delete();
			}
		}
	}

	/*
	 * Delete the trusted.certs and sandbox.certs files which are found in the
	 * user's deployment security directory.
	 */
	public static void cleanupTrustedCerts() throws Exception {
		// Get user home
		final String depUserHome = Config.getUserHome();

		if (depUserHome != null) {
			final File trustedCerts = new File(depUserHome + File.separator + "security" + File.separator
					+ "trusted.certs");
			deleteContents(trustedCerts);

			final File sandboxCerts = new File(depUserHome + File.separator + "security" + File.separator
					+ "sandbox.certs");
			deleteContents(sandboxCerts);
		}
	}
}
