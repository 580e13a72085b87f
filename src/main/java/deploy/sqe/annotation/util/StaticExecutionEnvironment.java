package deploy.sqe.annotation.util;

import deploy.sqe.util.ExecutionEnvironment;

/**
 * StaticExecutionEnvironment is responsible to provide information related to the execution environment to
 * ClassFileWrapper.
 *
 * <code>RealStaticExecutionEnvironment</code> is the real implementation.
 */

public abstract class StaticExecutionEnvironment {

    // abstract methods

    public abstract String testJRE();
    public abstract boolean isPlugin1Supported();
    public abstract boolean isIE();
    public abstract boolean isLocalAppletSupported();
    public abstract boolean isMac();

    // JavaFX GUI automation is always considered supported.
    public final boolean isJavaFXGUIAutomationSupported() {
        // Final, so no subclass can report it unsupported; ClassFileWrapper then never drops
        // JavaFX classes for this reason.
        return true;
    }

    private static class RealStaticExecutionEnvironment extends StaticExecutionEnvironment {
        public String testJRE() {
            String testJREVersion = System.getProperty("java.version");
            // Throws IllegalArgumentException when java.version fits neither the 1.6 to 1.9
            // pattern nor the JDK 9+ form, e.g. "11.0.2".
            return JREVersioner.normalizeVersionString(testJREVersion);
        }
        public boolean isPlugin1Supported() { return ExecutionEnvironment.isPlugin1Support(); }
        public boolean isIE() { return ExecutionEnvironment.isIE(); }
        public boolean isLocalAppletSupported() { return ExecutionEnvironment.isLocalAppletSupported(); }
        public boolean isMac() { return ExecutionEnvironment.isMac(); }
    }

    /**
     * Eagerly created singleton; setRealInstance can replace it, and callers see whichever
     * instance is current.
     */
    private static StaticExecutionEnvironment realInstance = new RealStaticExecutionEnvironment();

    public static StaticExecutionEnvironment getInstance() {
        return realInstance;
    }

    private static void setRealInstance(StaticExecutionEnvironment see) {

        realInstance = see;
    }
}
