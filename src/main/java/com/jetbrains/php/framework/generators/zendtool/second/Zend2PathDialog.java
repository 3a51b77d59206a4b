/*
 * Dialog for choosing the ZF2 tool, built on the shared FrameworkPathDialog with its own titles,
 * help id and file chooser. Both constructors pass the phar name and the script name to the base
 * dialog. getInstance chooses between the constructor with a parent component and the one without.
 */
package com.jetbrains.php.framework.generators.zendtool.second;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.ui.FrameworkPathDialog;

import java.awt.Component;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class Zend2PathDialog extends FrameworkPathDialog {
  @NonNls
  static final String ZEND_SCRIPT = "zf.php";
  @NonNls
  static final String ZEND_PHAR = "zftool.phar";

  /**
   * A null parent uses the parentless constructor, because the other one requires a non-null
   * component.
   */
  static Zend2PathDialog getInstance(@Nullable Component c) {
    if (c == null) {
      return new Zend2PathDialog();
    }
    return new Zend2PathDialog(c);
  }

  private Zend2PathDialog() {
    super(true, new String[] {ZEND_PHAR, ZEND_SCRIPT});
  }

  private Zend2PathDialog(@NotNull Component c) {
    super(c, true, new String[] {ZEND_PHAR, ZEND_SCRIPT});
  }

  /**
   * Key under which the dialog's size and position are remembered.
   */
  protected String getDimensionServiceKey() {
    return "Zend2PathDialog";
  }

  @Override
  protected String getDialogTitle() {
    return FrameworkBundle.message("framework.zend2.name.zend.tool.framework");
  }

  @Override
  protected String getFileChooserTitle() {
    return FrameworkBundle.message("framework.zend2.path.dialog.path.to.zend");
  }

  @Override
  protected String getFileChooserDescription() {
    return FrameworkBundle.message("framework.zend2.path.dialog.specify.zf.0.or.1", ZEND_SCRIPT, ZEND_PHAR);
  }

  @Override
  protected FileChooserDescriptor getFileChooserDescriptor() {
    // Allows a single file, and no jar files.
    return FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
  }

  @Override
  protected String getPathLabelText() {
    return FrameworkBundle.message("framework.zend2.path.to.zf.tool");
  }

  @NonNls
  @Nullable
  protected String getHelpId() {
    // Help topic opened from the dialog.
    return "reference.settings.zf2tool";
  }
}
