// Stand-in of the host platform (not the real one): runs a task on a worker thread while a modal window with a Cancel
// button is shown.
package com.intellij.openapi.progress;

import java.awt.Component;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();

  public interface Task<T> {
    T run(@NotNull ProgressIndicator indicator) throws Exception;
  }

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  /**
   * Called on the event thread; returns the task's result or throws what it threw. Cancel marks the indicator
   * canceled, and the task's result is still waited for.
   */
  public <T> T runProcessWithProgressSynchronously(@Nullable Component parent, String title, Task<T> task) throws Exception {
    AtomicBoolean canceled = new AtomicBoolean();
    JDialog dialog = new JOptionPane(title + "...", JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                                     new Object[]{"Cancel"}).createDialog(parent, title);
    FutureTask<T> future = new FutureTask<>(() -> {
      try {
        return task.run(canceled::get);
      }
      finally {
        SwingUtilities.invokeLater(dialog::dispose);
      }
    });
    new Thread(future).start();
    dialog.setVisible(true);
    canceled.set(!future.isDone());
    try {
      return future.get();
    }
    catch (ExecutionException e) {
      throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
    }
  }
}
