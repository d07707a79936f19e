/*
 * Pairs a handler method with the class whose context object it is invoked on; the REST service
 * runs lists of these in order.
 */
package io.github.syvitia.soeasy.rest;

import java.lang.reflect.Method;

public class ClassMethod {
    private final Class<?> clazz;
    private final Method method;

    public ClassMethod(Class<?> clazz, Method method) {
        this.clazz = clazz;
        this.method = method;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public Method getMethod() {
        return method;
    }
}
