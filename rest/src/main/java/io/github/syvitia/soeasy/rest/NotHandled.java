/*
 * Unchecked signal that a handler cannot take the current request, so Service skips it.
 */
package io.github.syvitia.soeasy.rest;

public class NotHandled extends RuntimeException {
}
