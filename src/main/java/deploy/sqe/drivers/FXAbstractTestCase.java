package deploy.sqe.drivers;

import java.io.File;

/**
 * Base of the test cases of JavaFX applications. Every JVM they launch loads FXUIDriver as its
 * -javaagent (through _JAVA_OPTIONS; the agent jar is the harness jar classes/unittestdriver.jar
 * of the run folder, whose Premain-Class it is), which starts the JavaFX platform and then the
 * driver with the handler set here; no assistive technology is written for comp.name javafx.
 */
public abstract class FXAbstractTestCase extends AbstractTestCase {

    public FXAbstractTestCase(String testName) {
        super(testName);
    }

    @Override
    public void initJavaEnvVar() {
        // The parent's setup runs first, so the agent option is appended to what it put in
        // JAVA_OPTION_KEY. The jar path depends on the working directory.
        super.initJavaEnvVar();
        appendVmOptions(JAVA_OPTION_KEY, "-javaagent:"
                + new File(System.getProperty("user.dir"), "classes/unittestdriver.jar").getAbsolutePath());
    }
}
