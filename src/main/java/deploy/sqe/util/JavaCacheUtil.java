package deploy.sqe.util;

import com.sun.deploy.config.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helpers that inspect and alter the deployment cache on disk.
 */
public class JavaCacheUtil {
	/**
	 * Buckets are named "0" to "63" inside the "6.0" subdirectory of the cache directory.
	 */
	final static int NUM_OF_CACHE_SUBDIR = 64;

	/**
	 * Returns an array of all of the File objects currently in the cache.
	 *
	 * @param cacheDir
	 *        The cache directory to check
	 * @return files
	 *        an array of File objects in supplied cacheDir
	 */
	public static File[] getCachedFiles(File cacheDir)
	{
		writeLog("checkCacheDirectory:"+cacheDir.getAbsolutePath());
		ArrayList<File> fileList = new ArrayList<File>();
		File[] files = null;
		File cacheSub = new File(cacheDir, "6.0");
		writeLog("total bucket directories under cache directory: " + NUM_OF_CACHE_SUBDIR);
		for (int i = 0; i < NUM_OF_CACHE_SUBDIR; i++) {
			File cacheSubDir = new File(cacheSub, String.valueOf(i));
			// All 64 bucket directories must exist. listFiles returns null for a missing one, and
			// files.length below would then throw.
			files = cacheSubDir.listFiles(new FileFilter() { 
				public boolean accept(File pathname) { 
					// Only regular files are kept, and subdirectories inside a bucket are skipped.
					return pathname.isFile();
				}
			});
			for(int j = 0; j < files.length; j++) {
				fileList.add(files[j]);
			}
		}
		return fileList.toArray(new File[fileList.size()]);
	}

	/**
	 * Returns number of files currently in a supplied cache directory.
	 *
	 * @param cacheDir
	 *        The cache directory to check
	 * @return
	 *        number of files in supplied cacheDir
	 */
	public static int getCachedFilesNumber(File cacheDir)
	{
		File[] files = getCachedFiles(cacheDir);
		return files.length;
	}

	//Function to get the cache directory based on the deployment.properties
	public static String getCacheDirctory()
	{
		String depPath = GetSetDeploymentProperties.getUserHome();
		// A missing or unreadable file yields empty Properties, never null, so an unset cachedir
		// falls back to Config.getCacheDirectory().
		Properties prop = readFile(depPath+File.separator+"deployment.properties");
		writeLog("inside DeleteFilesAssertion ");
		writeLog("prop  "+prop);
		String cacheDir = null;
		if (prop != null) {
			cacheDir = prop.getProperty("deployment.user.cachedir");
		}
		if (cacheDir == null)
			cacheDir = Config.getCacheDirectory();
		return cacheDir;
	}
	//Read the Deployment.properties and return the properties object
	public static Properties readFile(String fileName)
	{
		Properties pr = new Properties();
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(fileName);
		}
		catch (Exception e)
		{
			// Failure to open returns empty properties. A failure while loading is swallowed and
			// returns whatever was loaded before the error.
			return pr;
		}
		try (FileInputStream in = fis)
		{
			pr.load(in);
		}
		catch (Exception e)
		{
		}

		return pr;
	}

	/**
	 * Print writes message to console
	 * @param msg
	 */
	private static void writeLog(String msg) {
		System.out.println("[JavaCacheUtil]"+msg);
	}

	/**
	 * Returns the names of all .lap files found under the cache directory
	 */
	public static List<String> getLapFiles()
	{
		// The directory comes from deployment.properties first, not directly from Config.
		File cacheDir = new File(JavaCacheUtil.getCacheDirctory());
		List<String> foundLapFiles = new ArrayList<String>();
		readLapFiles(cacheDir,foundLapFiles);

		return foundLapFiles;
	}

	private static void readLapFiles(File cacheDir,List<String> foundLapFiles)
	{
		// The directory must exist. Otherwise listFiles returns null and the loop throws.
		File[] cacheDirFiles = cacheDir.listFiles();
		for(File f:cacheDirFiles)
		{
			if(f.isDirectory())
			{
				readLapFiles(f,foundLapFiles);
			}
			else
			{
				String fileName = f.getName();
				// ".lap" is matched anywhere in the name, not only as a suffix. Only bare names
				// are collected, so equal names from different directories both appear.
				if(fileName.contains(".lap"))
				{
					foundLapFiles.add(fileName);
				}
			}
		}
	}

	/**
	 * Alter jar in cache with the content of newJar.
	 * @param originalJar
	 * @param newJar
	 * @throws IOException
	 */
	public static void alterJarInCache(String originalJar, String newJar) throws IOException {
		// The cached copy is found by its entry names, not its file name, and is then overwritten
		// in place with newJar's bytes.
		String cachedJarFile = getJarFileInCache(originalJar);
		Files.copy(Paths.get(newJar), Paths.get(cachedJarFile), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Finds the cached copy of the given jar, failing if none is found.
	 */
	private static String getJarFileInCache(String jar) throws IOException {
		// This uses Config's cache directory directly, unlike getCacheDirctory, which checks
		// deployment.properties first.
		String cacheDir = GetSetDeploymentProperties.getCacheDirectory();
		String file = getJarFileInDir(cacheDir, jar);
		if (file == null) {
			throw new RuntimeException("could not find file: " + jar + " from cache: " + cacheDir);
		}
		return file;
	}

	/**
	 * Reads the entry names of the given jar and searches dir for a file with the same entries.
	 */
	private static String getJarFileInDir(String dir, String jar) throws IOException {
		List<String> entriesInJar = new ArrayList<String>();
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(jar));
		ZipInputStream zis = new ZipInputStream(bis);
		ZipEntry entry = null;
		while ((entry = zis.getNextEntry()) != null) {
			String entryName = entry.getName();
			entriesInJar.add(entryName);
			System.out.println(entryName);
		}
		zis.close();
		return getJarFileWithEntriesInDir(dir, entriesInJar);
	}

	/**
	 * Recursively searches dir for a zip file whose entries are exactly filesInJar;
	 * returns its absolute path or null.
	 */
	private static String getJarFileWithEntriesInDir(String dir, List<String> filesInJar) throws IOException {
		// Search is depth-first in listFiles order, and the first match wins.
		for (File f : Paths.get(dir).toFile().listFiles()) {
			if (!f.isDirectory()) {
				ZipInputStream zis = null;
				try {
					BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
					zis = new ZipInputStream(bis);
				} catch (IOException e) {
					continue;
				}
				ZipEntry entry = null;
				boolean missingFile = false;
				// A fresh copy is made for each candidate, so matches in one file don't affect the
				// next.
				List<String> filesToMatch = new ArrayList<String>(filesInJar);
				while ((entry = zis.getNextEntry()) != null) {
					String entryName = entry.getName();
					// remove drops one occurrence. Any entry not left in the list ends the scan as
					// a mismatch.
					if (!filesToMatch.remove(entryName)) {
						missingFile = true;
						break;
					}
				}
				zis.close();
				// A match needs the same names both ways. For example, a jar with a.class and
				// b.class matches a cached file with b.class and a.class, but not one holding only
				// a.class.
				if (!missingFile && filesToMatch.isEmpty()) {
					return f.getAbsolutePath();
				}
			} else {
				String file = getJarFileWithEntriesInDir(f.getAbsolutePath(), filesInJar);
				if (file != null) {
					return file;
				}
			}
		}
		return null;
	}

}
