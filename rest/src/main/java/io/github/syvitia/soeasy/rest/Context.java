/*
 * Keeps one shared registry of objects, found either by a name that callers store with putObject
 * or by class. A lookup by class creates the object on first request with its no-argument
 * constructor, caches it, then fills each field marked with Inject in its class and superclasses,
 * so each class maps to one shared instance. Named objects are never created here, only stored and
 * returned.
 */
package io.github.syvitia.soeasy.rest;

import io.github.syvitia.soeasy.rest.annotation.Inject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Context {
    private static Context instance;

    public static Context getInstance() {
        if (instance == null) {
            instance = new Context();
        }
        return instance;
    }
    private Context() {
    }

    private final Map<String, Object> namedObjectMap = new HashMap<>();

    public Object getObject(String name) {
        return namedObjectMap.get(name);
    }

    public Object putObject(String name, Object obj) {
        return namedObjectMap.put(name, obj);
    }

    private final Map<Class<?>, Object> typedObjectMap = new HashMap<>();

    /**
     * Returns the cached instance for exactly this class, or builds one; a missing or failing
     * no-argument constructor surfaces as a RuntimeException.
     */
    public <T> T getObject(Class<T> clazz) {
        @SuppressWarnings("unchecked")
        T obj = (T) typedObjectMap.get(clazz);
        if (obj == null) {
            obj = newInstance(clazz);
            // Caching before injection lets two classes that inject each other get the same
            // instances instead of recursing without end.
            typedObjectMap.put(clazz, obj);
            inject(obj);
        }
        return obj;
    }

    private <T> T newInstance(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void inject(Object obj) {
        Class<?> clazz = obj.getClass();
        while (clazz != Object.class) {
            inject(obj, clazz);
            clazz = clazz.getSuperclass();
        }
    }

    private void inject(Object obj, Class<?> clazz) {
        for (Field field: clazz.getDeclaredFields()) {
            inject(obj, field);
        }
    }

    private void inject(Object obj, Field field) {
        Inject ann = field.getAnnotation(Inject.class);
        if (ann == null) {
            return;
        }
        Object item;
        // A name looks up putObject entries and yields null if none was stored; an empty name
        // falls back to creating or reusing the field's type.
        if (!ann.value().isEmpty()) {
            item = getObject(ann.value());
        } else {
            item = getObject(field.getType());
        }
        field.setAccessible(true);
        try {
            field.set(obj, item);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
