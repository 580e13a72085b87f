/*
 * A runtime-retained tag for classes or methods that pairs a minimum JRE (`Since`) with required
 * `Feature`s. Its defaults, `JRENull` and empty arrays, impose no condition.
 */
package deploy.sqe.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE, ElementType.METHOD})
public @interface JDF{

    Since since() default Since.JRENull;

    Feature[] features() default {};
    
    String[] securityVulnerabilities() default {};
}
