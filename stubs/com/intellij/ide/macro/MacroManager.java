// Stand-in of the host platform (not the real one): the known macros and their expansion.
package com.intellij.ide.macro;

import com.intellij.openapi.actionSystem.DataContext;

import java.util.Collection;
import java.util.List;

public final class MacroManager {
  private static final MacroManager ourInstance = new MacroManager();
  private final List<Macro> myMacros = List.of(new ProjectFileDirMacro());

  public static MacroManager getInstance() {
    return ourInstance;
  }

  public Collection<Macro> getMacros() {
    return myMacros;
  }

  /**
   * Replaces each $Name$ of a known macro by its value in the context; one with no value there stays as it is. The
   * values are taken as they are, so firstQueueExpand changes nothing here.
   */
  public String expandMacrosInString(String text, boolean firstQueueExpand, DataContext dataContext)
    throws Macro.ExecutionCancelledException {
    for (Macro macro : myMacros) {
      String designation = "$" + macro.getName() + "$";
      String value = text.contains(designation) ? macro.expand(dataContext) : null;
      if (value != null) {
        text = text.replace(designation, value);
      }
    }
    return text;
  }
}
