// Stand-in of the host platform (not the real one): a menu action that plugin.xml registers.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public abstract class AnAction {
  public abstract void actionPerformed(@NotNull AnActionEvent e);
}
