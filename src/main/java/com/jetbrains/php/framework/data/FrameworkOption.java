package com.jetbrains.php.framework.data;

/**
 * An option of a command, such as "--verbose".
 */
public class FrameworkOption {
  private final String myName;

  public FrameworkOption(String name) {
    // The name as typed, dashes included, because cutOption compares whole tokens with it.
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
