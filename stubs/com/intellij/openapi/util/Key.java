// Stand-in of the host platform (not the real one): a named key.
package com.intellij.openapi.util;

public final class Key {
  private final String myName;

  public Key(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
