/*
 * Chooses the handler methods for a request. At construction it keeps the scanned classes that
 * carry OnUri, sorted by priority. dispatch then keeps the classes whose URI matches and, within
 * each, the public methods whose OnMethod lists the HTTP method, and returns them in that order as
 * class-method pairs.
 */
package io.github.syvitia.soeasy.rest;

import io.github.syvitia.soeasy.rest.annotation.OnMethod;
import io.github.syvitia.soeasy.rest.annotation.OnUri;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Dispatch {
    private static Dispatch instance;

    public static Dispatch getInstance() {
        if (instance == null) {
            instance = new Dispatch();
        }
        return instance;
    }

    private final List<Class<?>> classList = new ArrayList<>();

    /**
     * Reads the scanner's classes only once, so scanning must finish before the first getInstance
     * call; Server scans in its constructor.
     */
    public Dispatch() {
        for (Class<?> clazz: Scanner.getInstance().getClasses()) {
            if (clazz.isAnnotationPresent(OnUri.class)) {
                classList.add(clazz);
            }
        }
        // Lower priority runs first, e.g. 100 before the default 200; List.sort is stable, so
        // classes with equal priority keep the scanner's order.
        classList.sort((c1, c2) -> {
            Integer p1 = c1.getAnnotation(OnUri.class).priority();
            Integer p2 = c2.getAnnotation(OnUri.class).priority();
            return p1.compareTo(p2);
        });
    }

    public List<ClassMethod> dispatch(String uri, String httpMethod) {
        return filterMethod(filterClass(uri), httpMethod);
    }

    private List<Class<?>> filterClass(String uri) {
        List<Class<?>> list = new ArrayList<>();
        for (Class<?> item: classList) {
            if (checkClass(item, uri)) {
                list.add(item);
            }
        }
        return list;
    }

    private boolean checkClass(Class<?> clazz, String uri) {
        OnUri ann = clazz.getAnnotation(OnUri.class);
        String[] value = ann.value();
        // A non-empty exact list wins, and regexp is then ignored; with neither set, the class
        // never matches.
        if (value.length > 0) {
            for (String item: value) {
                if (uri.equals(item)) {
                    return true;
                }
            }
            return false;
        }
        String regexp = ann.regexp();
        if (!regexp.isEmpty()) {
            // String.matches needs the whole URI to match, so "/api/.*" accepts "/api/x" but not
            // "/v1/api/x".
            return uri.matches(regexp);
        }
        return false;
    }

    private List<ClassMethod> filterMethod(List<Class<?>> classList, String httpMethod) {
        List<ClassMethod> list = new ArrayList<>();
        for (Class<?> clazz: classList) {
            // getMethods also includes inherited public methods and gives no fixed order, so
            // handlers within one class run in no set sequence.
            for (Method method: clazz.getMethods()) {
                if (checkMethod(method, httpMethod)) {
                    list.add(new ClassMethod(clazz, method));
                }
            }
        }
        return list;
    }

    private boolean checkMethod(Method method, String httpMethod) {
        OnMethod ann = method.getAnnotation(OnMethod.class);
        if (ann == null) {
            return false;
        }
        for (String item: ann.value()) {
            if (httpMethod.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
