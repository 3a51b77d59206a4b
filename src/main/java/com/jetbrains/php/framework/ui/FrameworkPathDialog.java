/*
 * Builds a two-row form: the script path with a browse button, and the PHP interpreter. On OK it
 * checks that the path's file name is one of the names passed to the constructor. Subclasses
 * supply the titles, the label and the file chooser descriptor. getData returns the trimmed
 * fields, and Data turns them into a command array or parses them back out of a stored invoke
 * text.
 */
package com.jetbrains.php.framework.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jetbrains.php.FrameworkBundle;

import java.awt.Component;
import java.awt.Insets;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for the path of a tool's script and the PHP interpreter that runs it. OK is refused while the path is empty or
 * its file name is none of the accepted names.
 */
public abstract class FrameworkPathDialog extends DialogWrapper {
  /**
   * Initial text of the interpreter field.
   */
  @NonNls
  private static final String DEFAULT_PHP = "php";
  /**
   * Accepted script file names, compared exactly with the last part of the path and with file
   * names in the chooser.
   */
  private final List<String> myNames;
  private JPanel myMainPanel;
  private JTextField myPathField;
  private JTextField myPhpField;

  /**
   * myNames is set before initDialog; initDialog calls the abstract getDialogTitle and
   * getPathLabelText while the subclass constructor has not yet run, so they must not depend on
   * subclass instance fields.
   */
  protected FrameworkPathDialog(boolean modal, String[] names) {
    super(modal);
    myNames = Arrays.asList(names);
    initDialog();
  }

  protected FrameworkPathDialog(@NotNull Component parent, boolean modal, String[] names) {
    super(parent, modal);
    myNames = Arrays.asList(names);
    initDialog();
  }

  /**
   * The component tree must exist before init, because DialogWrapper's init asks createCenterPanel
   * for myMainPanel.
   */
  private void initDialog() {
    $$$setupUI$$$();
    setTitle(getDialogTitle());
    init();
  }

  protected abstract String getDialogTitle();

  protected abstract String getFileChooserTitle();

  protected abstract String getFileChooserDescription();

  protected abstract FileChooserDescriptor getFileChooserDescriptor();

  protected abstract String getPathLabelText();

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    return myMainPanel;
  }

  /**
   * Both fields are trimmed here but not checked; read this after the dialog closed with OK, when
   * doOKAction has validated the path.
   */
  public Data getData() {
    return new Data(myPathField.getText().trim(), myPhpField.getText().trim());
  }

  @Override
  protected void doOKAction() {
    // Example: "C:\tools\zf.php" becomes "C:/tools/zf.php", whose file name "zf.php" passes only
    // if it is among myNames; a path of only spaces counts as empty. setErrorText keeps the dialog
    // open; only super.doOKAction closes it.
    String path = myPathField.getText().trim();
    if (path.isEmpty()) {
      setErrorText(FrameworkBundle.message("framework.path.dialog.path.is.empty"));
    }
    else if (!myNames.contains(VfsUtil.extractFileName(FileUtil.toSystemIndependentName(path)))) {
      setErrorText(FrameworkBundle.message("framework.path.dialog.file.must.be.0", String.join(", ", myNames)));
    }
    else {
      super.doOKAction();
    }
  }

  private void browse() {
    // The chooser starts at the typed path.
    JFileChooser chooser = new JFileChooser(myPathField.getText().trim());
    chooser.setDialogTitle(getFileChooserTitle());
    // Folders become selectable only when the subclass's descriptor allows choosing folders.
    chooser.setFileSelectionMode(getFileChooserDescriptor().isChooseFolders() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
    chooser.setFileFilter(new FileFilter() {
      @Override
      public boolean accept(File f) {
        // Directories stay visible for navigation; other files appear only when their name is
        // accepted.
        return f.isDirectory() || myNames.contains(f.getName());
      }

      @Override
      public String getDescription() {
        return getFileChooserDescription();
      }
    });
    // The field is replaced only on approval; cancelling leaves the typed text.
    if (chooser.showOpenDialog(myMainPanel) == JFileChooser.APPROVE_OPTION) {
      myPathField.setText(chooser.getSelectedFile().getPath());
    }
  }

  /**
   * Builds the dialog's component tree: the path with its browse button, and the PHP interpreter.
   */
  private void $$$setupUI$$$() {
    myMainPanel = new JPanel();
    // Two rows by three columns, with a margin on every side except the bottom.
    myMainPanel.setLayout(new GridLayoutManager(2, 3, new Insets(10, 10, 0, 10), -1, -1, false, false));
    myPathField = new JTextField(40);
    myPhpField = new JTextField(DEFAULT_PHP);
    JButton browseButton = new JButton("...");
    browseButton.addActionListener(e -> browse());
    // The interpreter row has two cells, so its third column stays empty.
    Component[][] rows = {{new JBLabel(getPathLabelText()), myPathField, browseButton},
      {new JBLabel(FrameworkBundle.message("framework.path.dialog.php.interpreter")), myPhpField}};
    for (int row = 0; row < rows.length; row++) {
      for (int column = 0; column < rows[row].length; column++) {
        // Column 1 holds the text fields, which fill and grow horizontally; labels and the button
        // keep their size.
        boolean field = column == 1;
        myMainPanel.add(rows[row][column], new GridConstraints(row, column, 1, 1, GridConstraints.ANCHOR_WEST,
                                                               field ? GridConstraints.FILL_HORIZONTAL : GridConstraints.FILL_NONE,
                                                               field ? GridConstraints.SIZEPOLICY_WANT_GROW : GridConstraints.SIZEPOLICY_FIXED,
                                                               GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      }
    }
  }

  /**
   * The tool's script and the PHP interpreter that runs it.
   */
  public static class Data {
    private final String myPath;
    private final String myPhpPath;

    public Data(String path, String phpPath) {
      myPath = path;
      myPhpPath = phpPath;
    }

    /**
     * The path, in quotes when quoted is asked for and it holds a space.
     */
    public String getPath(boolean quoted) {
      return quoted ? quote(myPath) : myPath;
    }

    public String getPhpPath(boolean quoted) {
      return quoted ? quote(myPhpPath) : myPhpPath;
    }

    /**
     * The parts stay unquoted because each is a separate argument, so spaces need no quotes.
     */
    public String[] createCommand() {
      return new String[]{myPhpPath, myPath};
    }

    /**
     * The data of an invoke text "php path", in which each part may be quoted.
     */
    public static Data parseInvokeText(String invokeText) {
      // Part 0 is the interpreter and part 1 the path, each unquoted; for example, "\"C:/Program
      // Files/php\" zf.php" gives interpreter "C:/Program Files/php" and path "zf.php". At least
      // two parts are needed, otherwise parts.get(1) throws IndexOutOfBoundsException, and any
      // further parts are ignored.
      List<String> parts = StringUtil.splitHonorQuotes(invokeText, ' ');
      return new Data(StringUtil.unquoteString(parts.get(1)), StringUtil.unquoteString(parts.get(0)));
    }

    /**
     * Example: "/my tools/zf.php" becomes "\"/my tools/zf.php\"", while "zf.php" is returned
     * unchanged.
     */
    private static String quote(String s) {
      return s.contains(" ") ? '"' + s + '"' : s;
    }
  }
}
