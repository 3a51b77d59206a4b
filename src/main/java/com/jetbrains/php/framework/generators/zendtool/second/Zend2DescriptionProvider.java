/*
 * Supplies the Zend Framework 2 tool's name, id, description and command list to the generic
 * description-provider base class. The user picks the tool path in a Zend2PathDialog, and
 * Zend2Utils turns the resulting data into a description and a command list. Invoke text stored in
 * an existing configuration can be parsed back into the same data type. Cancelling the dialog
 * raises RunCanceledByUserException instead of returning null.
 */
package com.jetbrains.php.framework.generators.zendtool.second;

import com.intellij.execution.RunCanceledByUserException;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.data.FrameworkCommand;
import com.jetbrains.php.framework.data.FrameworkConfigurationDescription;
import com.jetbrains.php.framework.data.FrameworkDescription;
import com.jetbrains.php.framework.generators.AbstractFrameworkDescriptionProvider;
import com.jetbrains.php.framework.generators.FrameworkDescriptionProvider;
import com.jetbrains.php.framework.ui.FrameworkPathDialog;

import java.awt.Component;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Zend2DescriptionProvider extends AbstractFrameworkDescriptionProvider<FrameworkPathDialog.Data> {
  /**
   * Resolved from the bundle once, at class load; Zend2Utils also uses it as the prefix of each
   * description's name.
   */
  public static final String FRAMEWORK_NAME = FrameworkBundle.message("framework.zend2.name.zend.tool.framework");
  /**
   * Stored on every description built by Zend2Utils and returned by getFrameworkId.
   */
  @NonNls
  public static final String ZEND_FRAMEWORK_ID = "com.zend.framework2";

  @Override
  public FrameworkDescription getFrameworkDescription(FrameworkPathDialog.Data data) {
    return Zend2Utils.getFrameworkDescription(data);
  }

  @Override
  protected List<FrameworkCommand> getFrameworkCommands(FrameworkPathDialog.Data data, @Nullable Component parent, @NotNull ProgressIndicator pi)
    throws FrameworkDescriptionProvider.FrameworkExecutionException, FrameworkDescriptionProvider.FrameworkParseException, RunCanceledByUserException {
    // The project is found through the data context of the parent component, which may be null;
    // without a context or project the working directory stays null and is passed on as null.
    final DataContext dataContext = DataManager.getInstance().getDataContext(parent);
    final Project project = dataContext != null ? CommonDataKeys.PROJECT.getData(dataContext) : null;
    final String workingDirectory = project != null ? project.getBasePath() : null;
    return Zend2Utils.getFrameworkCommands(data, workingDirectory);
  }

  @Override
  @NotNull
  public String getFrameworkName() {
    return FRAMEWORK_NAME;
  }

  @Override
  @Nullable
  public FrameworkPathDialog.Data getFrameworkUserData(@Nullable Component parent) throws RunCanceledByUserException {
    Zend2PathDialog dialog = Zend2PathDialog.getInstance(parent);
    // showAndGet is false when the dialog is closed without confirming, so the run is cancelled
    // instead of continuing with no data.
    if (!dialog.showAndGet()) {
      throw new RunCanceledByUserException();
    }
    return dialog.getData();
  }

  @Override
  public String getFrameworkId() {
    return ZEND_FRAMEWORK_ID;
  }

  @Override
  public FrameworkPathDialog.Data parseUserData(FrameworkConfigurationDescription data) {
    // Rebuilds the dialog data from the invoke text of an existing configuration instead of asking
    // the user.
    return FrameworkPathDialog.Data.parseInvokeText(data.getInvokeText());
  }
}
