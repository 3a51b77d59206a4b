package com.jetbrains.php.framework.generators;

import com.intellij.execution.RunCanceledByUserException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.jetbrains.php.framework.FrameworkUtils;
import com.jetbrains.php.framework.data.FrameworkCommand;
import com.jetbrains.php.framework.data.FrameworkConfigurationDescription;
import com.jetbrains.php.framework.data.FrameworkDescription;

import java.awt.Component;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A provider whose tools are made from user data of type T: the data gives the tool's description and, by running the
 * tool, its commands. A stored tool's data is found again in its invoke text.
 */
public abstract class AbstractFrameworkDescriptionProvider<T> extends FrameworkDescriptionProvider {
  public abstract FrameworkDescription getFrameworkDescription(T data);

  protected abstract List<FrameworkCommand> getFrameworkCommands(T data, @Nullable Component parent, @NotNull ProgressIndicator pi)
    throws FrameworkExecutionException, FrameworkParseException, RunCanceledByUserException;

  /**
   * Asks the user; throws RunCanceledByUserException when the user cancels.
   */
  @Nullable
  public abstract T getFrameworkUserData(@Nullable Component parent) throws RunCanceledByUserException;

  public abstract T parseUserData(FrameworkConfigurationDescription data);

  @NotNull
  @Override
  public FrameworkConfigurationDescription createFramework(@NotNull Component parent) throws Exception {
    // A null answer is handled the same as an explicit cancel.
    T data = getFrameworkUserData(parent);
    if (data == null) {
      throw new RunCanceledByUserException();
    }
    // Runs modally and waits. The result, or the exception thrown inside, comes back to the caller
    // on this thread.
    return ProgressManager.getInstance().runProcessWithProgressSynchronously(parent, getFrameworkName(),
                                                                             pi -> createFramework(data, parent, pi));
  }

  @NotNull
  public FrameworkConfigurationDescription createFramework(T data, @Nullable Component parent, @NotNull ProgressIndicator pi)
    throws FrameworkExecutionException, FrameworkParseException, RunCanceledByUserException {
    // Progress is checked before the tool is run and again before the result is built.
    FrameworkUtils.checkProgress(pi);
    FrameworkDescription description = getFrameworkDescription(data);
    List<FrameworkCommand> commands = getFrameworkCommands(data, parent, pi);
    FrameworkUtils.checkProgress(pi);
    return new FrameworkConfigurationDescription(description, commands);
  }

  /**
   * Reads the commands of a stored tool again, with the provider that made it; null when no provider made it.
   */
  @Nullable
  public static List<FrameworkCommand> reloadCommands(FrameworkConfigurationDescription framework, @Nullable Component parent,
                                                      @NotNull ProgressIndicator pi)
    throws FrameworkExecutionException, FrameworkParseException, RunCanceledByUserException {
    FrameworkDescriptionProvider provider = FrameworkUtils.getMatchingProvider(framework);
    // Also covers a null provider and a provider that has no user data to read back.
    if (!(provider instanceof AbstractFrameworkDescriptionProvider)) {
      return null;
    }
    // The wildcard cast is unavoidable here. readCommands captures T, so parseUserData and
    // getFrameworkCommands are called with the same type on the same provider.
    return ((AbstractFrameworkDescriptionProvider<?>)provider).readCommands(framework, parent, pi);
  }

  private List<FrameworkCommand> readCommands(FrameworkConfigurationDescription framework, @Nullable Component parent,
                                              @NotNull ProgressIndicator pi)
    throws FrameworkExecutionException, FrameworkParseException, RunCanceledByUserException {
    return getFrameworkCommands(parseUserData(framework), parent, pi);
  }
}
