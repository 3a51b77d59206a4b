/*
 * Pairs one tool description with its command list, which the store writes as one file and reads
 * back as a whole.
 */
package com.jetbrains.php.framework.data;

import java.util.List;

/**
 * A tool and its commands, as a store keeps them.
 */
public class FrameworkConfigurationDescription {
  private final FrameworkDescription myFramework;
  private final List<FrameworkCommand> myCommands;

  public FrameworkConfigurationDescription(FrameworkDescription framework, List<FrameworkCommand> commands) {
    myFramework = framework;
    myCommands = commands;
  }

  public FrameworkDescription getFramework() {
    return myFramework;
  }

  public List<FrameworkCommand> getCommands() {
    return myCommands;
  }

  /**
   * Shortcut to the description's invoke text, used as the value in the store's alias map.
   */
  public String getInvokeText() {
    return myFramework.getInvokeText();
  }
}
