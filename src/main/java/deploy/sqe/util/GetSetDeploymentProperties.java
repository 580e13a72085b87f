package deploy.sqe.util;

import com.sun.deploy.config.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Gives the SQE libraries access to the Deployment properties of the current JRE.
 * Use the setProperty(String key, String value) method to modify a property.
 */
public class GetSetDeploymentProperties
{
	/**
	 * Values stored under deployment.proxy.type. "0" selects a direct connection, and PROXY_SERVER
	 * and AUTO_PROXY_CONFIG below are the other codes this class writes.
	 */
	public static final String DIRECT_CONNECTION = "0";
	private static final String DEPLOYMENT_PROXY_TYPE_KEY = "deployment.proxy.type";
	private static final String PROXY_SERVER = "1";
	private static final String AUTO_PROXY_CONFIG = "2";
	private static final String USE_BROWSER_SETTINGS = "NULL";
	private static final String HTTP_PROXY = "http";
	private static final String HTTPS_PROXY = "https";
	private static final String FTP_PROXY = "ftp";
	private static final String SOCKS_PROXY = "socks";
	/**
	 * {0} stands for the protocol of the proxy (HTTP_PROXY, HTTPS_PROXY, ...).
	 */
	private static final String DEPLOYMENT_PROXY_HOST_KEY = "deployment.proxy.{0}.host";
	private static final String DEPLOYMENT_PROXY_PORT_KEY = "deployment.proxy.{0}.port";
	private static final String DEPLOYMENT_PROXY_AUTO_CONFIG_URL_KEY = "deployment.proxy.auto.config.url";
	public static final String DEPLOYMENT_EXPIRATION_CHECK_ENABLED = "deployment.expiration.check.enabled";

	/**
	 * Gets the Debug Flag
	 * @return true if log, lifecycle exception and trace are all enabled
	 */
	public static boolean isDebugMode()
	{
		boolean log = GetSetDeploymentProperties.getBooleanProperty("deployment.log");
		boolean appletLifecycleException = GetSetDeploymentProperties.getBooleanProperty("deployment.javapi.lifecycle.exception");
		boolean trace = GetSetDeploymentProperties.getBooleanProperty("deployment.trace");
		
		// Non-short-circuit & is harmless here because all three flags have already been read. The
		// result is true only when all three are true.
		return (log & appletLifecycleException & trace); 
	}
	
	/**
	 * Sets the properties for log/trace output and lifecycle exceptions,
	 * and shows the console on startup when enabled.
	 * @param enable
	 */
	public static void setDebugMode(boolean enable)
	{
		// All three flags get the same value, so isDebugMode returns enable afterwards. Disabling
		// leaves the console startup mode as it was, because that mode is only written when
		// enabling.
		setBooleanProperty("deployment.javapi.lifecycle.exception", enable);
		setBooleanProperty("deployment.trace", enable);
		setBooleanProperty("deployment.log", enable);
		if (enable)
			setProperty("deployment.console.startup.mode", "SHOW");
	}

	public static void setTraceOptions(String testname)
	{
		// The plugin and Web Start trace keys both get the same file name. For example, "Test1"
		// gives "Test1.trace".
		setBooleanProperty("deployment.trace", true);
		setProperty("javaplugin.trace.filename", testname + ".trace");
		setProperty("deployment.javaws.traceFileName", testname + ".trace");
	}

	public static String getTraceFileName()
	{
		// The plugin key wins. The Web Start key is read only when the plugin key is null, so a
		// null result means neither key is set.
		String traceFileName = getProperty("javaplugin.trace.filename");
		
		if(traceFileName == null)
		{
			traceFileName = getProperty("deployment.javaws.traceFileName");
		}
			
		return traceFileName;
	}

	public static int getAssociationValue()
	{
		return Config.getAssociationValue();
	}

	public static long getCacheSizeMax()
	{
		return Config.getCacheSizeMax();
	}

	public static String getDefaultCacheDirectory()
	{
		return Config.getDefaultCacheDirectory();
	}

	public static int getIntProperty(String key)
	{
		return Config.getIntProperty(key);
	}

	public static void setIntProperty(String key, int value)
	{
		Config.setIntProperty(key, value);
	}

	public static boolean getBooleanProperty(String key)
	{
		return Config.getBooleanProperty(key);
	}

	public static void setBooleanProperty(String key, boolean value)
	{
		Config.setBooleanProperty(key, value);
	}

	public static String getLogDirectory()
	{
		return Config.getLogDirectory();
	}

	public static String getPropertiesFilename()
	{
		return Config.getPropertiesFilename();
	}

	public static String getProperty(String key)
	{
		return Config.getStringProperty(key);
	}

	public static String getCacheDirectory()
	{
		return Config.getCacheDirectory();
	}

	public static void setCacheDirectory(String dir)
	{
		Config.setCacheDirectory(dir);
	}

	public static String getUserHome()
	{
		return Config.getUserHome();
	}
	
	/**
	 * Sets the deployment option you wish to add to the deployment.properties
	 * @param key
	 * @param value
	 */
	public static void setProperty(String key, String value)
	{
		// String properties go through CreateDeploymentProperties, while the typed getters and
		// setters above go straight to Config.
		CreateDeploymentProperties.setProperty(key, value);
	}
	
	/**
	 * Sets the proxy host and port, then sets the proxy type to proxy server.
	 * @param proxyType
	 * @param proxyHost
	 * @param proxyPort
	 */
	public static void setProxy(String proxyType, String proxyHost, int proxyPort)
	{
		// Host and port are written first and the type is written last.
		setProperty(MessageFormat.format(DEPLOYMENT_PROXY_HOST_KEY, proxyType), proxyHost);
		setIntProperty(MessageFormat.format(DEPLOYMENT_PROXY_PORT_KEY, proxyType), proxyPort);
		setProxyType(PROXY_SERVER);
	}

	/**
	 * Sets the Proxy Type.
	 * @param proxyType Use the string constants as values
	 */
	public static void setProxyType(String proxyType)
	{
		setProperty(DEPLOYMENT_PROXY_TYPE_KEY, proxyType);
	}

	/**
	 * All Required parameters for the HTTP Proxy Set With One call
	 * @param proxyHost
	 * @param proxyPort
	 */
	public static void setHTTPProxy(String proxyHost, int proxyPort)
	{
		setProperty(MessageFormat.format(DEPLOYMENT_PROXY_HOST_KEY, HTTP_PROXY), proxyHost);
		setIntProperty(MessageFormat.format(DEPLOYMENT_PROXY_PORT_KEY, HTTP_PROXY), proxyPort);
		setProperty(DEPLOYMENT_PROXY_TYPE_KEY, PROXY_SERVER);
		// Unlike setProxy, this also sets deployment.proxy.same to true.
		setBooleanProperty("deployment.proxy.same", true);
	}

	public static void setAutoConfigUrlProxy(String scriptUrl)
	{
		// The type is switched to AUTO_PROXY_CONFIG before the script URL is stored.
		setProperty(DEPLOYMENT_PROXY_TYPE_KEY, AUTO_PROXY_CONFIG);
		setProperty(DEPLOYMENT_PROXY_AUTO_CONFIG_URL_KEY, scriptUrl);
	}

	/**
	 * Sets the auto proxy configuration to the internal WPAD script.
	 */
	public static void setOracleAutoProxy()
	{
		setAutoConfigUrlProxy("http://wpad.corp.example/wpad.dat");
	}

	/**
	 * Returns the File for the Users deployment.properties
	 * This will create a new file if none exists.
	 * @return File deployment.properties
	 * @throws IOException 
	 */
	public static File getPropertyFile() throws IOException 
	{
		String configHome = Config.getUserHome();
		File depFile = new File(configHome, "deployment.properties");
		// An existing file is returned untouched. A missing one is created empty, so getProperties
		// on a fresh user home yields no entries.
		if (!depFile.exists())
		{
			depFile.createNewFile();
		}
		return depFile;
	}
	
	/**
	 * Returns all the Properties in the current <deployment.properties> file
	 * @return
	 * @throws IOException
	 */
	public static Properties getProperties() throws IOException 
	{
		Properties properties = new Properties();
		// Reading goes through getPropertyFile, so a missing file is created first. Closing br
		// also closes fr.
		FileReader fr = new FileReader(getPropertyFile());
		BufferedReader br = new BufferedReader(fr);
		try
		{
			properties.load(br);
		}
		finally
		{
			br.close();
		}
		return properties;
	}
	
	/**
	 * Stores/Saves/Replaces the Property File with the Properties given
	 * @param p Properties to Set
	 */
	public static void storeProperteis(Properties p)throws IOException 
	{
		// FileWriter truncates the file as soon as it is opened, so every entry not in p is lost.
		// A read-modify-write cycle therefore starts from getProperties.
		FileWriter fw = new FileWriter(getPropertyFile());
		// With a null comment, Properties.store writes only its timestamp line above the entries.
		p.store(fw, null);
		//Flush the Writer
		fw.flush();
		//Close the Filestream
		fw.close();
	}
	
	/**
	 * Sets the Revocation Check flag to NO_CHECK
	 */
	public static void disableRevocationCheck()
	{
		setRevocationCheck("NO_CHECK");
	}
	/**
	 * Enable ocps Only validation.
	 */
	public static void enableOcspOnlyValidation()
	{
		// The OCSP and CRL flags are always written as a pair, so each of these methods decides
		// both. The TLS variants below use separate keys.
		CreateDeploymentProperties.setProperty("deployment.security.validation.ocsp","true");
		CreateDeploymentProperties.setProperty("deployment.security.validation.crl","false");
	}
	/**
	 * Enable crl Only validation
	 */
	public static void enableCrlOnlyValidation()
	{
		CreateDeploymentProperties.setProperty("deployment.security.validation.ocsp","false");
		CreateDeploymentProperties.setProperty("deployment.security.validation.crl","true");
	}
	/**
	 * enable ocsp and crl validation
	 */
	public static void enableOcspAndCrlValidation()
	{
		CreateDeploymentProperties.setProperty("deployment.security.validation.ocsp","true");
		CreateDeploymentProperties.setProperty("deployment.security.validation.crl","true");
	}
	/**
	 * Sets up the Revocation Flag to Check All Certificates
	 */
	public static void enableRevocationCheck_AllCerts()
	{
		setRevocationCheck("ALL_CERTIFICATES");
	}
	
	/**
	 * It sets the properties to disalow the user to grant permissions to Self Signed Code
	 */
	public static void disalowUserGrantPermissionsToSignedContent()
	{
		CreateDeploymentProperties.setProperty("deployment.security.askgrantdialog.show", "false");
		CreateDeploymentProperties.setProperty("deployment.security.askgrantdialog.notinca", "false");
	}
	
	/**
	 * It sets the properties to disable Expiration Check
	 */
	public static void disableExpirationCheck()
	{
		CreateDeploymentProperties.setProperty(DEPLOYMENT_EXPIRATION_CHECK_ENABLED, "false");
	}
	
	/**
	 * Returns true if the deployment.expiration.check.enabled property is True,
	 * returns false otherwise
	 * @return
	 * @throws IOException
	 */
	public static boolean isExpirationCheck() throws IOException
	{
		// parseBoolean yields false for null or for any text other than "true" (ignoring case), so
		// an unset key reports false.
		return Boolean.parseBoolean(CreateDeploymentProperties.getProperty(DEPLOYMENT_EXPIRATION_CHECK_ENABLED));
	}
	
	/**
	 * Sets the Revocation Check flag to the passed in value
	 * @param value
	 */
	private static void setRevocationCheck(String value)
	{
		// The values written here are NO_CHECK, ALL_CERTIFICATES and PUBLISHER_ONLY.
		CreateDeploymentProperties.setProperty("deployment.security.revocation.check", value);
	}
	
	/**
	 * Sets up the Revocation Flag to Check Publisher Only
	 */
	public static void enableRevocationCheck_Publisher()
	{
		setRevocationCheck("PUBLISHER_ONLY");
	}
	
	/**
	 * Disable ocps and crl validation
	 */
	public static void disableOcspAndCrlValidation()
	{
		CreateDeploymentProperties.setProperty("deployment.security.validation.ocsp","false");
		CreateDeploymentProperties.setProperty("deployment.security.validation.crl","false");
	}
	
	/**
	 * Sets the slider to Medium if Medium is supported,
	 * otherwise writes the ESL file.
	 */
	public static void allowMediumLevelPermissions()
	{
		// When MEDIUM is not supported the slider is left unchanged, and an exception site list
		// file is written instead.
		if (ExecutionEnvironment.isMediumLevelSupported())
		{
			System.out.println("MEDIUM level is supported, set MEDIUM");
			CreateDeploymentProperties.setSecuritySlider(CreateDeploymentProperties.SliderPosition.MEDIUM);
		}
		else
		{
			System.out.println("MEDIUM level is NOT supported, add test location to ESL");
			ESLUtil.createESLURLFile();
		}
	}
	
	/**
	 * Disables Caching on the Java Control Panel Settings
	 */
	public static void disableCaching()
	{
		CreateDeploymentProperties.setProperty("deployment.cache.enabled", "false");
	}
	/**
	 * Enables Caching on the Java Control Panel Settings
	 */
	public static void enableCaching()
	{
		CreateDeploymentProperties.setProperty("deployment.cache.enabled", "true");
	}
	/**
	 * Set deployment.security.use.insecure.launcher property To True.
	 */
	public static void enableInsecureLauncher()
	{
		CreateDeploymentProperties.setProperty("deployment.security.use.insecure.launcher","true");
	}
	
	/**
	 * Set deployment.security.use.insecure.launcher property To False.
	 */
	public static void disableInsecureLauncher()
	{
		CreateDeploymentProperties.setProperty("deployment.security.use.insecure.launcher","false");
	}
	
	/**
	 * It sets the properties to enable Expiration Check
	 */
	public static void enableExpirationCheck()
	{
		CreateDeploymentProperties.setProperty(DEPLOYMENT_EXPIRATION_CHECK_ENABLED, "true");
	}

	/**
	 * It enables the exception site list file at the system level.
	 * @param systemLvlEslPath - esl url location
	 */
	public static void enableSystemLvlEslFile(String systemLvlEslPath)
	{
		// This goes through the system-level setter, not the user deployment.properties that
		// setProperty writes.
		CreateDeploymentProperties.setSystemLevelProperty("deployment.user.security.exception.sites", systemLvlEslPath);
	}

	/**
	 * It disables the exception site list file at the system level.
	 */
	public static void disableSystemLvlEslFile()
	{
		CreateDeploymentProperties.removeSystemLevelProperty("deployment.user.security.exception.sites");
	}

	/**
	 * Sets the TLS revocation check to NO_CHECK.
	 */
	public static void disableRevocationCheckTLS()
	{
		// This writes the same value as disableAllValidationTLS. Neither method touches the
		// tls.validation ocsp or crl keys.
		setRevocationCheckTLS("NO_CHECK");
	}

	/**
	 * Enable ocps only validation for TLS.
	 */
	public static void enableOcspOnlyValidationTLS()
	{
		CreateDeploymentProperties.setProperty("deployment.security.tls.validation.ocsp","true");
		CreateDeploymentProperties.setProperty("deployment.security.tls.validation.crl","false");
	}

	/**
	 * Enable crl only validation for TLS.
	 */
	public static void enableCrlOnlyValidationTLS()
	{
		CreateDeploymentProperties.setProperty("deployment.security.tls.validation.ocsp","false");
		CreateDeploymentProperties.setProperty("deployment.security.tls.validation.crl","true");
	}

	/**
	 * Enable both ocps and crl validation for TLS.
	 */
	public static void enableOcspAndCrlValidationTLS()
	{
		CreateDeploymentProperties.setProperty("deployment.security.tls.validation.ocsp","true");
		CreateDeploymentProperties.setProperty("deployment.security.tls.validation.crl","true");
	}

	/**
	 * Enables revocation check property for TLS.
	 * Sets deployment.security.tls.revocation.check value as ALL_CERTIFICATES
	 */
	public static void enableRevocationCheckTLS_AllCerts()
	{
		setRevocationCheckTLS("ALL_CERTIFICATES");
	}

	/**
	 * Sets the deployment.security.tls.revocation.check property value for TLS.
	 * @param value is "ALL_CERTIFICATES", "SERVER_CERTIFICATE_ONLY", "NO_CHECK"
	 */
	private static void setRevocationCheckTLS(String value)
	{
		// This key is separate from deployment.security.revocation.check, so the non-TLS
		// revocation setting is unaffected.
		CreateDeploymentProperties.setProperty("deployment.security.tls.revocation.check", value);
	}

	/**
	 * Enables revocation check property for TLS.
	 * Sets deployment.security.tls.revocation.check value as "SERVER_CERTIFICATE_ONLY" 
	 */
	public static void enableRevocationCheckTLS_ServerOnly()
	{
		setRevocationCheckTLS("SERVER_CERTIFICATE_ONLY");
	}

	/**
	 * disables both ocsp and crl validation for TLS.
	 */
	public static void disableOcspAndCrlValidationTLS()
	{
		CreateDeploymentProperties.setProperty("deployment.security.tls.validation.ocsp","false");
		CreateDeploymentProperties.setProperty("deployment.security.tls.validation.crl","false");
	}

	/**
	 * disables both ocsp and crl validation for TLS by setting the deployment.security.tls.revocation.check value NO_CHECK 
	 */
	public static void disableAllValidationTLS()
	{
		setRevocationCheckTLS("NO_CHECK");
	}
}
