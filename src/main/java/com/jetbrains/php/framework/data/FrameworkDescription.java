package com.jetbrains.php.framework.data;

import org.jetbrains.annotations.Nullable;

/**
 * One command line tool: its name, the text that invokes it, the alias that is typed in its place, and the id of the
 * framework whose provider made it (null for a custom tool).
 */
public class FrameworkDescription {
  private final String myName;
  private final String myInvokeText;
  private final String myAlias;
  private final boolean myEnabled;
  /**
   * Null for a tool that no provider made.
   */
  @Nullable
  private final String myFrameworkId;
  @Nullable
  private final String myVersion;

  public FrameworkDescription(String name,
                              String invokeText,
                              String alias,
                              boolean enabled,
                              @Nullable String frameworkId,
                              @Nullable String version) {
    myName = name;
    myInvokeText = invokeText;
    myAlias = alias;
    myEnabled = enabled;
    myFrameworkId = frameworkId;
    myVersion = version;
  }

  public String getName() {
    return myName;
  }

  public String getInvokeText() {
    return myInvokeText;
  }

  public String getAlias() {
    return myAlias;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  @Nullable
  public String getFrameworkId() {
    return myFrameworkId;
  }

  @Nullable
  public String getVersion() {
    return myVersion;
  }
}
