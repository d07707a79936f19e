/*
 * Names a charset, resolved with Charset.forName, set on the request before a handler runs; a
 * method's annotation overrides its class's.
 */
package io.github.syvitia.soeasy.rest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestCharset {
    String value();
}
