/*
 * Runs the handlers that Dispatch picks for each request as a chain. Each handler's instance comes
 * from Context, its charsets are set, and its arguments are built from annotations, parameter
 * types, the previous handler's result or the pending exception. A null, byte array or String
 * result ends the chain, and any other result is passed on to later handlers. A handler whose
 * parameters cannot all be filled is skipped through NotHandled.
 */
package io.github.syvitia.soeasy.rest;

import io.github.syvitia.soeasy.http.Request;
import io.github.syvitia.soeasy.http.Response;
import io.github.syvitia.soeasy.rest.annotation.GetBytes;
import io.github.syvitia.soeasy.rest.annotation.GetClientIp;
import io.github.syvitia.soeasy.rest.annotation.GetCookieParam;
import io.github.syvitia.soeasy.rest.annotation.GetMethod;
import io.github.syvitia.soeasy.rest.annotation.GetQueryParam;
import io.github.syvitia.soeasy.rest.annotation.GetText;
import io.github.syvitia.soeasy.rest.annotation.GetUri;
import io.github.syvitia.soeasy.rest.annotation.RequestCharset;
import io.github.syvitia.soeasy.rest.annotation.ResponseCharset;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.List;

public class Service extends io.github.syvitia.soeasy.http.Service {
    protected void doService(Request request, Response response) throws Exception {
        List<ClassMethod> methodList = Dispatch.getInstance().dispatch(request.getUri(), request.getMethod());
        Object result = null;
        Throwable exception = null;
        // Handlers run in order; each may take the previous handler's result or exception
        for (ClassMethod classMethod: methodList) {
            try {
                Class<?> clazz = classMethod.getClazz();
                Method method = classMethod.getMethod();
                // Checked first, so a handler that cannot take the pending exception is skipped
                // before it is created or changes charsets.
                checkExceptionHandle(method, exception);
                setProperties(clazz, method, request, response);
                Object obj = Context.getInstance().getObject(clazz);
                Object[] args = getArguments(method, request, response, result, exception);
                try {
                    result = method.invoke(obj, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the handler's own error, so later handlers see its real type rather
                    // than the reflection wrapper.
                    throw e.getCause();
                }
                // Ending here drops any pending exception, so a handler that takes the error and
                // returns null completes the request; the exception otherwise stays set for later
                // handlers even after one has taken it.
                if (result == null) {
                    return;
                } else if (result instanceof byte[]) {
                    response.setBytes((byte[]) result);
                    return;
                } else if (result.getClass() == String.class) {
                    response.setText((String) result);
                    return;
                }
            } catch (NotHandled handled) {
            } catch (Throwable e) {
                // The error becomes the input for later handlers. If none takes it, it is rethrown
                // after the loop.
                exception = e;
            }
        }
        // The server then logs the error and closes the connection without an answer.
        if (exception != null) {
            // An Error or other non-Exception throwable is wrapped in an Exception; checked and
            // unchecked exceptions are thrown as they are.
            throw exception instanceof Exception ? (Exception) exception : new Exception(exception);
        }
    }

    /**
     * Runs before the arguments are built, so text parameters are read after the charset is set.
     * An unknown charset name throws and is treated like a handler error.
     * A method's annotation wins over its class's.
     */
    private void setProperties(Class<?> clazz, Method method, Request request, Response response) {
        RequestCharset requestCharset = method.getAnnotation(RequestCharset.class);
        if (requestCharset == null) {
            requestCharset = clazz.getAnnotation(RequestCharset.class);
        }
        if (requestCharset != null) {
            request.setCharset(Charset.forName(requestCharset.value()));
        }
        ResponseCharset responseCharset = method.getAnnotation(ResponseCharset.class);
        if (responseCharset == null) {
            responseCharset = clazz.getAnnotation(ResponseCharset.class);
        }
        if (responseCharset != null) {
            response.setCharset(Charset.forName(responseCharset.value()));
        }
    }

    /**
     * Throws NotHandled when an exception is pending and no parameter type can hold it; with an
     * IOException pending, an Exception parameter qualifies but a RuntimeException one does not.
     */
    private void checkExceptionHandle(Method method, Throwable exception) {
        if (exception != null) {
            for (Class<?> type: method.getParameterTypes()) {
                if (type.isAssignableFrom(exception.getClass())) {
                    return;
                }
            }
            throw new NotHandled();
        }
    }
    /**
     * Builds one value per parameter in order; NotHandled from any one of them skips the whole
     * handler.
     */
    private Object[] getArguments(Method method, Request request, Response response, Object result, Throwable exception) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = getArgument(types[i], annotations[i], request, response, result, exception);
        }
        return args;
    }

    /**
     * The first recognised annotation decides the value; without one, the parameter's type picks
     * it in the order below.
     */
    private Object getArgument(Class<?> type, Annotation[] annotations, Request request, Response response, Object result, Throwable exception) {
        for (Annotation annotation: annotations) {
            if (annotation.annotationType() == GetClientIp.class) {
                return request.getMeta().getClientIp();
            } else if (annotation.annotationType() == GetUri.class) {
                return request.getUri();
            } else if (annotation.annotationType() == GetMethod.class) {
                return request.getMethod();
            } else if (annotation.annotationType() == GetQueryParam.class) {
                return request.getParam(((GetQueryParam) annotation).value());
            } else if (annotation.annotationType() == GetCookieParam.class) {
                return request.getCookieParam(((GetCookieParam) annotation).value());
            } else if (annotation.annotationType() == GetBytes.class) {
                return request.getBytes();
            } else if (annotation.annotationType() == GetText.class) {
                return request.getText();
            }
        }
        // Exact types are tried before result and exception, so an Object parameter gets the
        // previous result if there is one, else the pending exception; the result passed on is
        // never null, bytes or a String, since those end the chain.
        if (type == Response.class) {
            return response;
        } else if (type == Request.class) {
            return request;
        } else if (type == byte[].class) {
            return request.getBytes();
        } else if (type == String.class) {
            return request.getText();
        } else if (result != null && type.isAssignableFrom(result.getClass())) {
            return result;
        } else if (exception != null && type.isAssignableFrom(exception.getClass())) {
            return exception;
        } else {
            throw new NotHandled();
        }
    }
}
