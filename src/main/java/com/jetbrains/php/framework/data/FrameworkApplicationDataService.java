/*
 * Supplies the application-wide descriptions directory, a "commandlinetools" folder under the IDE
 * config path. The constructor runs the base class's initialize on creation, and getInstance
 * returns the registered service.
 */
package com.jetbrains.php.framework.data;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

public class FrameworkApplicationDataService extends FrameworkDataServiceBase {
  public static FrameworkApplicationDataService getInstance() {
    return ServiceManager.getService(FrameworkApplicationDataService.class);
  }

  protected FrameworkApplicationDataService() {
    initialize();
  }

  @Nullable
  @Override
  protected VirtualFile getDescriptionsDir(boolean createIfNotFound) {
    String configDirPath = PathManager.getConfigPath();
    if (createIfNotFound) {
      // The config folder is only created on disk when the caller asks for creation.
      PathManager.ensureConfigFolderExists();
    }

    // Refreshing before the lookup lets the file system see a folder that was just created.
    VirtualFile configDir = LocalFileSystem.getInstance().refreshAndFindFileByPath(configDirPath);
    if (configDir == null) return null;

    return getOrCreateChildDir(configDir, "commandlinetools", createIfNotFound);
  }

  @Override
  protected boolean isProjectLevel() {
    return false;
  }
}
