package com.jetbrains.php.framework.generators;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.jetbrains.php.framework.data.FrameworkConfigurationDescription;

import java.awt.Component;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A kind of command line tool that can be added, registered in plugin.xml under {@link #EP}.
 */
public abstract class FrameworkDescriptionProvider {
  @NonNls
  public static final ExtensionPointName<FrameworkDescriptionProvider> EP =
    new ExtensionPointName<>("com.jetbrains.php.frameworkDescriptionProvider");

  @NotNull
  public abstract String getFrameworkName();

  public abstract String getFrameworkId();

  /**
   * Asks the user for the tool's data, then reads the tool and its commands under a progress indicator. Throws
   * FrameworkParseException, FrameworkExecutionException, or RunCanceledByUserException when the user cancels.
   */
  @NotNull
  public abstract FrameworkConfigurationDescription createFramework(@NotNull Component parent) throws Exception;

  /**
   * The tool ran, but its output could not be read as commands.
   */
  public static class FrameworkParseException extends Exception {
    private final String[] myCommand;
    private final String myOutput;

    public FrameworkParseException(String[] command, String output, String problem) {
      super(problem);
      // The command is kept so the failure can show what was run, together with its output.
      myCommand = command;
      myOutput = output;
    }

    public String getParsingProblem() {
      return getMessage();
    }

    public String getCommand() {
      // Joined with single spaces and no quoting, e.g. {"php", "zf.php"} gives "php zf.php".
      return String.join(" ", myCommand);
    }

    public String getOutput() {
      return myOutput;
    }
  }

  /**
   * The tool could not be run.
   */
  public static class FrameworkExecutionException extends Exception {
    public FrameworkExecutionException(ExecutionException cause) {
      // Keeps the cause's message as its own and chains the cause.
      super(cause.getMessage(), cause);
    }
  }
}
