// Stand-in of the host platform (not the real one): a $Name$ in a command line that stands for a value of the context.
package com.intellij.ide.macro;

import com.intellij.openapi.actionSystem.DataContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Macro {
  public abstract String getName();

  /** The value in the context, or null when the context has none. */
  @Nullable
  public abstract String expand(@NotNull DataContext dataContext) throws ExecutionCancelledException;

  public static class ExecutionCancelledException extends Exception {
  }
}
