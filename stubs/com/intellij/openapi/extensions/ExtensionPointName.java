// Stand-in of the host platform (not the real one): an extension point, whose extensions plugin.xml registers.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;

public final class ExtensionPointName<T> {
  private final String myName;
  private List<T> myExtensions;

  public ExtensionPointName(@NotNull String name) {
    myName = name;
  }

  /** One instance of each registered extension, in the order of the descriptor. */
  @SuppressWarnings("unchecked")
  public synchronized List<T> getExtensions() {
    if (myExtensions == null) {
      myExtensions = new ArrayList<>();
      String tagName = myName.substring(myName.lastIndexOf('.') + 1);
      for (Element element : PluginManager.getElements(tagName)) {
        if (myName.equals(((Element)element.getParentNode()).getAttribute("defaultExtensionNs") + "." + tagName)) {
          myExtensions.add((T)PluginManager.createInstance(element.getAttribute("implementation"), null));
        }
      }
    }
    return myExtensions;
  }
}
