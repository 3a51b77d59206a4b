package com.jetbrains.php.framework.ui;

import com.intellij.execution.RunCanceledByUserException;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.framework.data.FrameworkApplicationDataService;
import com.jetbrains.php.framework.data.FrameworkConfigurationDescription;
import com.jetbrains.php.framework.data.FrameworkDataService;
import com.jetbrains.php.framework.data.FrameworkDataServiceBase;
import com.jetbrains.php.framework.generators.FrameworkDescriptionProvider;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a command line tool: the user picks the kind of tool and its visibility, the provider asks for the tool's data
 * and reads its commands, and the tool is saved in the project's store or in the global one.
 */
public class AddFrameworkAction extends AnAction {
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    Component parent = e.getContextComponent();
    // Every registered provider is offered to the user.
    FrameworkChooseProviderDialog chooser = new FrameworkChooseProviderDialog(parent, FrameworkDescriptionProvider.EP.getExtensions());
    if (!chooser.showAndGet()) {
      return;
    }
    try {
      // The tool is saved only after createFramework returns, so a failed or cancelled read stores
      // nothing.
      FrameworkConfigurationDescription framework = chooser.getSelectedProvider().createFramework(parent);
      FrameworkDataServiceBase store = chooser.isProjectVisibility() ? FrameworkDataService.getInstance(project)
                                                                     : FrameworkApplicationDataService.getInstance();
      store.addFramework(framework);
    }
    catch (FrameworkDescriptionProvider.FrameworkParseException ex) {
      // This dialog shows the command that ran and its output.
      new FailedToParseDialog(ex, parent).show();
    }
    catch (RunCanceledByUserException ex) {
      // the user canceled, so nothing is added
    }
    catch (Exception ex) {
      // Also covers an IOException from addFramework. A null message shows as the text "null".
      new FailedToParseDialog(project, String.valueOf(ex.getMessage())).show();
    }
  }
}
