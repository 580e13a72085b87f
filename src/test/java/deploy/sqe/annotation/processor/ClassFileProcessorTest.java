/*
 * Compiles two small JDF-annotated JUnit 3 suites into a temp folder and runs
 * ClassFileProcessor.main over them with a test list and an exclude list. It then checks the
 * rewritten list, the deleted class file and the methods left in the loaded class. A second test
 * checks the Since and Feature gates and the family numbers of JREVersion on a JDK 9+ run.
 */
package deploy.sqe.annotation.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import deploy.sqe.annotation.Feature;
import deploy.sqe.annotation.Since;
import deploy.sqe.util.JREVersion;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassFileProcessorTest {
    /**
     * Prepended to each source so JDF, Since and Feature resolve; the sources sit in the default
     * package, so list entries carry no package.
     */
    static final String HEAD = "import deploy.sqe.annotation.*;\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Uses the platform default charset; each test gets a fresh root from the rule.
     */
    File write(String name, String text) throws Exception {
        return Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes()).toFile();
    }

    /**
     * A1: ClassFileProcessor main over a compiled suite: drops the methods whose JDF fails or that
     * the exclude list names, deletes a class whose JDF fails, and writes back what is left.
     */
    @Test
    public void prunesCompiledSuite() throws Exception {
        // Four cases: gated by version, gated by feature, named in the exclude list, and ungated.
        File first = write("FirstTest.java", HEAD + "public class FirstTest extends junit.framework.TestCase {\n"
                + "@JDF(since = Since.JRE9) public void testSince9() {}\n"
                + "@JDF(features = Feature.LegacyIssue) public void testLegacy() {}\n"
                + "public void testExcluded() {}\n"
                + "public void testPlain() {}\n}");
        // Class-level JDF including ExcludeTest, so the whole class file is expected to go.
        File second = write("SecondTest.java", HEAD + "@JDF(features = {Feature.DRS11, Feature.ExcludeTest})\n"
                + "public class SecondTest extends junit.framework.TestCase { public void testGone() {} }");
        File classes = tmp.newFolder("classes");
        // target/classpath.txt must exist beforehand; trim drops its trailing newline.
        String cp = "target/classes" + File.pathSeparator + new String(Files.readAllBytes(new File("target/classpath.txt").toPath())).trim();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "-cp", cp,
                first.getPath(), second.getPath()));
        File testlist = write("testlist", "FirstTest::testSince9\nFirstTest::testLegacy\nFirstTest::testExcluded\n"
                + "FirstTest::testPlain\nSecondTest::testGone\n");
        File excludelist = write("excludelist", "FirstTest::testExcluded\n");

        ClassFileProcessor.main(new String[] {classes.getPath(), testlist.getPath(), excludelist.getPath()});

        // Of five entries two remain: testLegacy fails its feature, testExcluded is excluded,
        // testGone goes with its class.
        assertEquals(Arrays.asList("FirstTest::testSince9", "FirstTest::testPlain"), Files.readAllLines(testlist.toPath()));
        assertFalse(new File(classes, "SecondTest.class").exists());
        // Parented to the test's loader so the annotation types and junit resolve.
        try (URLClassLoader suite = new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader())) {
            // Sorted because getDeclaredMethods returns no fixed order.
            assertArrayEquals(new String[] {"testPlain", "testSince9"}, Arrays.stream(suite.loadClass("FirstTest")
                    .getDeclaredMethods()).map(m -> m.getName()).sorted().toArray());
        }
    }

    /** The version gates on a JDK 9+ test JRE: no constant throws, each family answers by number. */
    @Test
    public void gatesOnJdk9PlusTestJre() {
        assertTrue(Since.JRE9.satisfied());
        assertTrue(Since.JRE8u66.satisfied());
        assertTrue(Feature.DRS11.satisfied());
        assertFalse(Feature.isJRE8Family.satisfied());
        assertFalse(Feature.isMediumLevelSupported.satisfied());
        // "1.7.0_80" gives 7, 8u20 gives 8 and "17.0.15" gives 17.
        assertArrayEquals(new String[] {"7", "8", "17"}, new String[] {JREVersion.getInstance("1.7.0_80").productFamilyNumber(),
                JREVersion.V_8u20.productFamilyNumber(), JREVersion.getInstance("17.0.15").productFamilyNumber()});
    }
}
