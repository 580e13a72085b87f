package deploy.sqe.drivers.suites;

import deploy.sqe.drivers.AbstractTestCase;

/**
 * A suite in coverage mode: testenv/deploy.args gives the component "coverage" its option string
 * (CCString_coverage), so ./run-suite coverage Launching deploy.sqe.drivers.suites.CoverageSuite
 * launches with the per-test options and ends what it launched with the soft-kill script.
 */
public class CoverageSuite extends AbstractTestCase {

    public CoverageSuite(String name) {
        super(name);
    }

    /** H12: the launched application sees this test's coverage option. */
    public void testCoverage() {
        // LaunchingSuite.XML is the folder prefix of the handler files.
        handleJavaPopUpSettings(LaunchingSuite.XML + "Coverage.xml");
        // The suite comes from the suite.name property, which the run sets.
        assertEquals(LaunchingSuite.PASSED, loadApplication("Pass", System.getProperty("suite.name")));
    }
}
