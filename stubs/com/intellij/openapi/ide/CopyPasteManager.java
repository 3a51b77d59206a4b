// Stand-in of the host platform (not the real one): the system clipboard.
package com.intellij.openapi.ide;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;

import org.jetbrains.annotations.NotNull;

public final class CopyPasteManager {
  private static final CopyPasteManager ourInstance = new CopyPasteManager();

  public static CopyPasteManager getInstance() {
    return ourInstance;
  }

  public void setContents(@NotNull Transferable content) {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, null);
  }
}
