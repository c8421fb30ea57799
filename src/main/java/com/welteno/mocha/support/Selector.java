/*
 * A single-method callback that acts on a target with any arguments.
 */
package com.welteno.mocha.support;

public interface Selector {
    Object invokeWithError(Object target, Object... args);
}
