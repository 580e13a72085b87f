/*
 * Each constant is a yes/no condition on the test setup, and its `satisfied()` override answers it
 * at call time; nothing is cached. Version checks read the test JRE string from the
 * `StaticExecutionEnvironment` singleton, parse it with `JREVersion.getInstance` and compare it
 * against `JREVersion` constants. Platform and browser checks call static `ExecutionEnvironment`
 * predicates, or their negation. Many constants first write the test JRE to standard output
 * through the shared `log` helper. `JDF` lists constants in `features()`, and `JDFWrapper`
 * requires every listed one to hold.
 */
package deploy.sqe.annotation;

import deploy.sqe.annotation.filters.Filter;
import deploy.sqe.annotation.util.StaticExecutionEnvironment;
import deploy.sqe.util.ExecutionEnvironment;
import deploy.sqe.util.JREVersion;

public enum Feature implements Filter {
    AllowSignedJarAtMediumLevelWithoutManifestPermissions {
        @Override
        public boolean satisfied() {
            // The version string is fetched again on every call, so a change in the environment's
            // test JRE shows up on the next check.
            String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
            // The log line is only a trace; it never affects the returned value.
            log("TEST JRE: " + testJREVersion);
            
            // Strict upper bound: any 7 release passes, while 8 itself and later fail.
            return JREVersion.getInstance(testJREVersion).lessThan(JREVersion.V_8);
        }
    },
    LocalApplet {
        @Override
        public boolean satisfied() {
            return StaticExecutionEnvironment.getInstance().isLocalAppletSupported();
        }
    },
    /**
     * Despite the "is...NotSupporting" name, this returns true when the browser is Chrome or Edge;
     * either one alone is enough.
     */
    isBrowserNotSupportingPlugin {
        @Override
        public boolean satisfied() {
            return ExecutionEnvironment.isChrome() || ExecutionEnvironment.isEdge();
        }
    },
    DRS {
        @Override
        public boolean satisfied() {
            String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersion);
            
            // Inclusive lower bound: 7u40 itself passes, and so does anything ordered above it.
            return JREVersion.getInstance(testJREVersion).greaterThanOrEqual(JREVersion.V_7u40);
        }
    },
    DRS11 {
        @Override
        public boolean satisfied() {
            String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersion);
            JREVersion testJre = JREVersion.getInstance(testJREVersion);
            // Two ways to pass: a family-7 JRE at 7u80 or later, or any JRE at 8u20 or later. For
            // example, 8u5 fails both (wrong family for the first, below 8u20 for the second), and
            // 7u79 fails both as well.
            return (testJre.productFamilyNumber().equals("7") && testJre.greaterThanOrEqual(JREVersion.V_7u80)) ||
                    (testJre.greaterThanOrEqual(JREVersion.V_8u20));
        }
    },
    DRS12 {
    	@Override
    	public boolean satisfied() {
    		String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
    		log("TEST JRE: " + testJREVersion);
    		JREVersion testJre = JREVersion.getInstance(testJREVersion);
    		// Inclusive threshold of 8u60, the same test `MultiversionJar` makes.
    		return testJre.greaterThanOrEqual(JREVersion.V_8u60);
    	}
    },
    DRS13 {
    	@Override
    	public boolean satisfied() {
    		String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
    		log("TEST JRE: " + testJREVersion);
    		JREVersion testJre = JREVersion.getInstance(testJREVersion);
    		// Inclusive threshold of 8u72.
    		return testJre.greaterThanOrEqual(JREVersion.V_8u72);
    	}
    },
    CacheOverJREUpgrade {
        @Override
        public boolean satisfied() {
            String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersion);
            // Inclusive upper bound: 7u51 passes, while 7u55 and anything newer fail.
            return JREVersion.getInstance(testJREVersion).lessThanOrEqual(JREVersion.V_7u51);
        }
    },
    Plugin1 {
        @Override
        public boolean satisfied() {
            return StaticExecutionEnvironment.getInstance().isPlugin1Supported();
        }
    },
    AppletDeployedWithCLSID {
        @Override
        public boolean satisfied() {
            return StaticExecutionEnvironment.getInstance().isIE();
        }
    },
    isMediumLevelSupported {
        @Override
        public boolean satisfied() {
            String testJREVersionStr = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersionStr);
            final JREVersion testJREVersion = JREVersion.getInstance(testJREVersionStr);
            // Strict bound: 8u20 itself fails, and 8u5 passes.
            return testJREVersion.lessThan(JREVersion.V_8u20);
        }
    },
    isNotSolaris {
        @Override
        public boolean satisfied() {
            // `isSolaris` is called once for the log and again for the result, so the two calls
            // could in principle disagree.
            log("OS isSolaris: " + ExecutionEnvironment.isSolaris());
            return !ExecutionEnvironment.isSolaris();
        }
    },
    isDtPluginSupported {
        @Override
        public boolean satisfied() {
            // The test JRE is read here only for the log line; the result comes entirely from
            // `ExecutionEnvironment`. The same pattern repeats in the constants down to
            // `isSSLCertCheckImplemented`.
            String testJREVersionStr = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersionStr);
            
            return ExecutionEnvironment.isDTPluginSuppported();
        }
    },
    isNativeDtPluginSupported {
        @Override
        public boolean satisfied() {
            String testJREVersionStr = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersionStr);
            // Windows status is logged for tracing, but `isNativeDtPluginSuppported` alone decides
            // the result.
            log("OS isWindows: " + ExecutionEnvironment.isWindows());
            
            return ExecutionEnvironment.isNativeDtPluginSuppported();
        }
    },
    isAutoUpdateSupported {
        @Override
        public boolean satisfied() {
            String testJREVersionStr = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersionStr);
            
            return ExecutionEnvironment.isAutoUpdateSupported();
        }
    },
    isMultipleJreAllowed {
        @Override
        public boolean satisfied() {
            String testJREVersionStr = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersionStr);
            
            // Depends only on the OS: false on Mac and true everywhere else, whatever the JRE
            // version.
            return !ExecutionEnvironment.isMac();
        }
    },
    isLocalAppletSupported {
        @Override
        public boolean satisfied() {
            String testJREVersionStr = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersionStr);
            
            return ExecutionEnvironment.isLocalAppletSupported();
        }
    },
    isCacheDirChangable {
        @Override
        public boolean satisfied() {
            String testJREVersionStr = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersionStr);
            
            return ExecutionEnvironment.isCacheDirChangable();
        }
    },
    isEntryPointAttributeImplemented{
    	@Override
    	public boolean satisfied() {
            String testJREVersionStr = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersionStr);
            
            return ExecutionEnvironment.isEntryPointAttributeImplemented();
        }
    },
    isSSLCertCheckImplemented{
    	@Override
    	public boolean satisfied() {
    		String testJREVersionStr = StaticExecutionEnvironment.getInstance().testJRE();
    		log("TEST JRE: " + testJREVersionStr);

    		return ExecutionEnvironment.isSSLCertCheckImplemented();
    	}
    },
    /**
     * No logging here; the result is exactly `ExecutionEnvironment`'s answer.
     */
    isTLSRevocationCheckImplemented{
    	@Override
    	public boolean satisfied() {
    		return ExecutionEnvironment.isTLSRevocationCheckImplemented();
    	}
    },
    FXUICase{
		@Override
		public boolean satisfied() {
			// Inverted: passes only when the FX UI case is not filtered by the environment.
			return !ExecutionEnvironment.isFXUICaseFiltered();
			}
    	
    },
    BrowserSupportOverrideToStringOfApplet{
		@Override
		public boolean satisfied() {			
			// Fails only in IE; every other browser, and no browser at all, passes.
			return !ExecutionEnvironment.isIE();
    	}
    },
    CertPathSigAlgContainsMD5{
    	@Override
    	public boolean satisfied() {
    		final String testJREVersionStr = StaticExecutionEnvironment.getInstance().testJRE();
    		log("TEST JRE: " + testJREVersionStr);
    		final JREVersion testJREVersion = JREVersion.getInstance(testJREVersionStr);
    		
    		// Strict bound below 9, identical to `InstallsExtraJRE`.
    		return testJREVersion.lessThan(JREVersion.V_9);
    	}
    },
    InstallsExtraJRE{
    	@Override
    	public boolean satisfied() {
    		final String testJREVersionStr = StaticExecutionEnvironment.getInstance().testJRE();
    		log("TEST JRE: " + testJREVersionStr);
    		final JREVersion testJREVersion = JREVersion.getInstance(testJREVersionStr);
    		
    		return testJREVersion.lessThan(JREVersion.V_9);
    	}
    },
    isNativeSandboxSupported{
    	@Override
    	public boolean satisfied(){
    		String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
    		log("TEST JRE: " + testJREVersion);
    		log("OS isWindows: " + ExecutionEnvironment.isWindows());
    		
    		JREVersion testJre = JREVersion.getInstance(testJREVersion);
    		
    		// All four conditions must hold. 8u60 is excluded on its own even though it is at or
    		// above 8u51. For example, 8u51 on a 32-bit Windows VM passes, 8u60 on the same setup
    		// fails, and 8u65 on a 64-bit VM fails. Putting the literal first in
    		// `"32".equals(...)` makes a null arch give false rather than throw.
    		return testJre.greaterThanOrEqual(JREVersion.V_8u51) && testJre.notEqual(JREVersion.V_8u60) 
    				&& ExecutionEnvironment.isWindows() && "32".equals(ExecutionEnvironment.getVmArch());
    	}
    },
    isNativeSandboxSupportedInBrowser{
    	@Override
    	public boolean satisfied(){
    		// IE plus a 32-bit VM; the JRE version is not consulted.
    		return ExecutionEnvironment.isIE() && "32".equals(ExecutionEnvironment.getVmArch());
    	}
    },
    LegacyIssue {
        @Override
        public boolean satisfied() {
            // Never satisfied, so any `JDF` listing this constant is filtered out everywhere.
            return false;
        }
    },
    LegacyMacIssue {
        @Override
        public boolean satisfied() {
            // The `Legacy...Issue` constants pass on every platform except the one they name, so
            // listing one excludes a test only on that OS or browser.
            return !ExecutionEnvironment.isMac();
        }
    },
    LegacyLinuxIssue {
        @Override
        public boolean satisfied() {
            return !ExecutionEnvironment.isLinux();
        }
    },
    LegacyWindowsIssue {
        @Override
        public boolean satisfied() {
            return !ExecutionEnvironment.isWindows();
        }
    },
    LegacyIEIssue {
        @Override
        public boolean satisfied() {
            return !ExecutionEnvironment.isIE();
        }
    },
    LegacyFirefoxIssue {
        @Override
        public boolean satisfied() {
            return !ExecutionEnvironment.isFirefox();
        }
    },
    LegacyChromeIssue {
        @Override
        public boolean satisfied() {
            return !ExecutionEnvironment.isChrome();
        }
    },
    LegacySafariIssue {
        @Override
        public boolean satisfied() {
            return !ExecutionEnvironment.isSafari();
        }
    },
    isNativeJemmyCommandSupported {
        @Override
        public boolean satisfied() {
            // Same negation as `LegacyLinuxIssue`: passes everywhere except Linux.
            return !ExecutionEnvironment.isLinux();
        }
    },
    isWindows {
        @Override
        public boolean satisfied() {
            return ExecutionEnvironment.isWindows();
        }
    },
    MultiversionJar {
        @Override
        public boolean satisfied() {
            String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
            log("TEST JRE: " + testJREVersion);
            JREVersion testJre = JREVersion.getInstance(testJREVersion);
            return testJre.greaterThanOrEqual(JREVersion.V_8u60);
        }
    },
    isFXNotHeadless {
        @Override
        public boolean satisfied() {
            return ExecutionEnvironment.isFXNotHeadless();
        }
    },
    isJRE7Family{
    	@Override
    	public boolean satisfied(){
    		String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
    		// Exact string match against the family number, so only a JRE whose family is `"7"`
    		// passes.
    		return JREVersion.getInstance(testJREVersion).productFamilyNumber().equals("7");
    	}
    },
    isJRE8Family{
    	@Override
    	public boolean satisfied(){    		
    		String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
    		return JREVersion.getInstance(testJREVersion).productFamilyNumber().equals("8");
    	}
    },
    ExcludeTest{
    	@Override
    	public boolean satisfied(){
    		// Constant false, like `LegacyIssue`: listing it always excludes the test.
    		return false;
    	}
    },
    isURLSchemeHandlerImplemented {
        @Override
        public boolean satisfied() {
            String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
            // Inclusive threshold of 8u91; unlike most version checks, this one logs nothing.
            return JREVersion.getInstance(testJREVersion).greaterThanOrEqual(JREVersion.V_8u91);
        }
    };

    /**
     * Shared by all constants; each message is prefixed with `"Feature: "` and printed to standard
     * output.
     */
    private static void log(String msg) {
        System.out.println("Feature: " + msg);
    }
}
