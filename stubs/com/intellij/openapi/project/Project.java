// Stand-in of the host platform (not the real one): an open project, a folder on the disk.
package com.intellij.openapi.project;

public class Project {
  private final String myBasePath;

  public Project(String basePath) {
    myBasePath = basePath;
  }

  public String getBasePath() {
    return myBasePath;
  }
}
