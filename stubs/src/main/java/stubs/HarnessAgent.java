/*
 * Part of the stand-in test JRE (target/test-jre, made by stubs/make-test-jre). Its jar,
 * lib/harness.jar in the image, names the harness classes and their libraries in its Class-Path;
 * the stand-in bin/java loads it with -javaagent, so every JVM of the test JRE, whether started
 * with -cp or -jar, finds the assistive technology and Jemmy on its class path, as a JRE with
 * the harness installed would. Loading the agent is all it takes; there is nothing to do here.
 */
package stubs;

public class HarnessAgent {

    public static void premain(String args) {
    }
}
