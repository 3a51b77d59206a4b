// Stand-in of the host platform (not the real one): where an action was invoked.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.Component;

public class AnActionEvent {
  private final Project myProject;
  private final Component myContextComponent;

  public AnActionEvent(Project project, Component contextComponent) {
    myProject = project;
    myContextComponent = contextComponent;
  }

  public Project getProject() {
    return myProject;
  }

  /** The component of the window that the action was invoked in. */
  public Component getContextComponent() {
    return myContextComponent;
  }
}
