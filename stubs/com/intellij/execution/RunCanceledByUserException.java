// Stand-in of the host platform (not the real one): the user canceled a run.
package com.intellij.execution;

public class RunCanceledByUserException extends ExecutionException {
  public RunCanceledByUserException() {
    super("Canceled by the user");
  }
}
