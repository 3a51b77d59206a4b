// Stand-in of the host platform (not the real one): reads the plug-in descriptors, META-INF/plugin.xml on the class
// path, and makes the classes that they register.
package com.intellij.ide.plugins;

import com.intellij.openapi.project.Project;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PluginManager {
  private PluginManager() {
  }

  public static List<Element> getElements(String tagName) {
    List<Element> result = new ArrayList<>();
    try {
      for (URL url : Collections.list(PluginManager.class.getClassLoader().getResources("META-INF/plugin.xml"))) {
        try (InputStream in = url.openStream()) {
          NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(tagName);
          for (int i = 0; i < nodes.getLength(); i++) {
            result.add((Element)nodes.item(i));
          }
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read the plug-in descriptors", e);
    }
    return result;
  }

  /** Makes the class with its constructor of no parameters, or of the project when one is given. */
  public static Object createInstance(String className, @Nullable Project project) {
    try {
      Class<?> c = Class.forName(className);
      Constructor<?> constructor = project == null ? c.getDeclaredConstructor() : c.getDeclaredConstructor(Project.class);
      constructor.setAccessible(true);
      return project == null ? constructor.newInstance() : constructor.newInstance(project);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot make " + className, e);
    }
  }
}
