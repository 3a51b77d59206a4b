// Stand-in of the host platform (not the real one): a test on a value.
package com.intellij.openapi.util;

public interface Condition<T> {
  boolean value(T t);
}
