/*
 * Marks a handler parameter that Service fills with the request body as bytes.
 */
package io.github.syvitia.soeasy.rest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface GetBytes {
}
