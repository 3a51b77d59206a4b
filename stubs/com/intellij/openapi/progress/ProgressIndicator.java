// Stand-in of the host platform (not the real one): tells a running task whether the user canceled it.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  boolean isCanceled();
}
