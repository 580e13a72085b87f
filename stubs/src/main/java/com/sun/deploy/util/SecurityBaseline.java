/*
 * Stand-in for the deployment toolkit's security baseline, which this machine lacks: the
 * deployment version of the running JRE, "<feature>.<update>.<build>" of its Runtime.version()
 * (e.g. 17.15.6 for 17.0.15+6).
 */
package com.sun.deploy.util;

public class SecurityBaseline {

    public static String getDeployVersion() {
        Runtime.Version v = Runtime.version();
        return v.feature() + "." + v.update() + "." + v.build().orElse(0);
    }
}
