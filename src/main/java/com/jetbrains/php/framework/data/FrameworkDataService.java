/*
 * Ties the store to one project. Tool files live in the project's .idea/commandlinetools folder.
 * That folder is looked up through the local file system, and it is created only when a tool is
 * saved.
 */
package com.jetbrains.php.framework.data;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's store of framework descriptions, kept in the project's .idea/commandlinetools folder. Its commands and
 * aliases are the project's tools, then the global ones.
 */
public class FrameworkDataService extends FrameworkDataServiceBase {
  private final Project myProject;

  public static FrameworkDataService getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, FrameworkDataService.class);
  }

  /**
   * myProject is set before initialize runs, because initialize calls getDescriptionsDir, which
   * reads the project's base path.
   */
  protected FrameworkDataService(@NotNull Project project) {
    myProject = project;
    initialize();
  }

  @Nullable
  @Override
  protected VirtualFile getDescriptionsDir(boolean createIfNotFound) {
    // The refresh lets a folder made outside the IDE be found; null when the base path has no
    // file.
    VirtualFile projectDir = LocalFileSystem.getInstance().refreshAndFindFileByPath(myProject.getBasePath());
    if (projectDir == null) return null;

    VirtualFile settingsDir = getOrCreateChildDir(projectDir, ".idea", createIfNotFound);
    // With createIfNotFound, .idea and then commandlinetools are made in turn, giving
    // <base>/.idea/commandlinetools; a null at either step yields null.
    return settingsDir == null ? null : getOrCreateChildDir(settingsDir, "commandlinetools", createIfNotFound);
  }

  @Override
  protected boolean isProjectLevel() {
    return true;
  }
}
