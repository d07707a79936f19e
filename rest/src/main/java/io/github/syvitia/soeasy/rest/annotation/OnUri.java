/*
 * Marks a handler class for Dispatch: exact URIs in value win over regexp, and lower priority
 * values run first, 200 by default.
 */
package io.github.syvitia.soeasy.rest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnUri {
    String[] value() default {};
    String regexp() default "";
    int priority() default 200;
}
