package deploy.sqe.drivers;

import deploy.sqe.util.CreateDeploymentProperties;
import deploy.sqe.util.ExecutionEnvironment;
import deploy.sqe.util.ExpiredJREUtil;

/**
 * Test case driver that can move the security slider and make the test JRE expired or old, through
 * the deployment properties and the clock and baseline helpers of ExpiredJREUtil.
 */
public class ExpiredJRETestCase extends AbstractTestCase {

    /**
     * The constant names must match CreateDeploymentProperties.SliderPosition, since
     * setSecuritySlider maps them by name with valueOf. A name with no match throws
     * IllegalArgumentException.
     */
    public static enum SliderPosition {
        VERYHIGH, HIGH, MEDIUM
    }

    public ExpiredJRETestCase(String testName) {
        super(testName);
    }

    public void setSecuritySlider(SliderPosition s) {
        CreateDeploymentProperties.setSecuritySlider(CreateDeploymentProperties.SliderPosition.valueOf(s.name()));
    }

    /**
     * Back to the default level of the test JRE's version.
     */
    public void setDefaultSecuritySlider() {
        // This writes the level string directly instead of going through a slider position.
        CreateDeploymentProperties.setProperty("deployment.security.level", ExecutionEnvironment.getDefaultSecurityLevel());
    }

    public void expireJRE() throws Exception {
        ExpiredJREUtil.expireJRE();
    }

    public void recoverExpiredJRE() throws Exception {
        ExpiredJREUtil.recoverExpiredJRE();
    }

    public void makeOldJRE() throws Exception {
        ExpiredJREUtil.makeOldJRE();
    }

    public void recoverOldJRE() throws Exception {
        ExpiredJREUtil.recoverOldJRE();
    }

    public void setPropertyForNativeDialog(String value) throws Exception {
        ExpiredJREUtil.setPropertyForNativeDialog(value);
    }
}
