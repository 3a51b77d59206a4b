// Stand-in of the host platform (not the real one): the services that plugin.xml registers, one instance per class, or
// per class and project for project services.
package com.intellij.openapi.components;

import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;

public final class ServiceManager {
  private static final Map<Object, Map<Class<?>, Object>> ourServices = new HashMap<>();

  private ServiceManager() {
  }

  public static <T> T getService(@NotNull Class<T> serviceClass) {
    return getService(null, "applicationService", serviceClass);
  }

  public static <T> T getService(@NotNull Project project, @NotNull Class<T> serviceClass) {
    return getService(project, "projectService", serviceClass);
  }

  private static synchronized <T> T getService(Project project, String tagName, Class<T> serviceClass) {
    Map<Class<?>, Object> services = ourServices.computeIfAbsent(project == null ? ServiceManager.class : project, k -> new HashMap<>());
    Object service = services.get(serviceClass);
    if (service == null) {
      for (Element element : PluginManager.getElements(tagName)) {
        // Only a service whose serviceImplementation names this very class is found in this stub,
        // unlike the platform, which also matches by serviceInterface.
        if (serviceClass.getName().equals(element.getAttribute("serviceImplementation"))) {
          service = PluginManager.createInstance(serviceClass.getName(), project);
          services.put(serviceClass, service);
        }
      }
    }
    return serviceClass.cast(service);
  }
}
