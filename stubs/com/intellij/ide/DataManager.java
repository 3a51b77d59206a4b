// Stand-in of the host platform (not the real one): the data context of a component.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;

import org.jetbrains.annotations.Nullable;

public final class DataManager {
  private static final DataManager ourInstance = new DataManager();

  public static DataManager getInstance() {
    return ourInstance;
  }

  /**
   * Data is put on a component as a client property; the context of a component offers the data of the component, of
   * its parents and of the windows that own its window. A null component offers none.
   */
  public DataContext getDataContext(@Nullable Component component) {
    return dataId -> {
      for (Component c = component; c != null; c = c instanceof Window ? ((Window)c).getOwner() : c.getParent()) {
        JComponent holder = c instanceof RootPaneContainer ? ((RootPaneContainer)c).getRootPane() : c instanceof JComponent ? (JComponent)c : null;
        Object data = holder == null ? null : holder.getClientProperty(dataId);
        if (data != null) {
          return data;
        }
      }
      return null;
    };
  }
}
