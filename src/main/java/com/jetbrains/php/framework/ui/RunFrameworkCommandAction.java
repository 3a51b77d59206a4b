/*
 * Shows a dialog with a command field, a label of the matched command's parameters and a list of
 * path completions. Every caret move calls showHints, which finds the command that the text names,
 * marks the parameter being typed through getCurrentParameter and refills the list with
 * completions relative to the project folder. On OK, UserInputAnalyzer turns the final text into
 * the command line to run. runCommand then splits that line, runs it in the project folder and
 * logs the command. Its output is shown in a read-only text area, and a failure to run opens
 * FailedToParseDialog.
 */
package com.jetbrains.php.framework.ui;

import com.intellij.execution.ExecutionException;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBLabel;
import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.FrameworkCurrentInputData;
import com.jetbrains.php.framework.FrameworkUtils;
import com.jetbrains.php.framework.completion.FrameworkPathCompletionUtil;
import com.jetbrains.php.framework.data.FrameworkCommand;
import com.jetbrains.php.framework.data.FrameworkDataService;
import com.jetbrains.php.framework.parsing.ParamPart;
import com.jetbrains.php.framework.parsing.UserInputPart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for a command line and runs it in the project folder. While it is typed, the parameters of the named command
 * are shown, the current one in bold, with the paths that complete the last token; a click on a path takes it.
 */
public class RunFrameworkCommandAction extends AnAction {
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    Component parent = e.getContextComponent();
    JTextField commandField = new JTextField(50);
    JBLabel parametersLabel = new JBLabel(" ");
    DefaultListModel<String> completions = new DefaultListModel<>();
    JList<String> completionList = new JList<>(completions);
    // The caret listener fires on every edit and caret move, so the hints always follow the
    // current text.
    commandField.addCaretListener(event -> showHints(project, commandField.getText(), parametersLabel, completions));
    completionList.addListSelectionListener(event -> {
      // Setting the text fires the caret listener, and showHints then clears the list, which drops
      // the selection and fires this listener again with a null value. The null check stops that
      // second event from blanking the field. Completions hold the whole line, such as "zf2 make
      // src/bar", so replacing the full text is intended.
      if (!event.getValueIsAdjusting() && completionList.getSelectedValue() != null) {
        commandField.setText(completionList.getSelectedValue());
        commandField.requestFocusInWindow();
      }
    });
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(commandField, BorderLayout.NORTH);
    panel.add(parametersLabel, BorderLayout.CENTER);
    panel.add(new JScrollPane(completionList), BorderLayout.SOUTH);
    String title = FrameworkBundle.message("framework.run.command.title");
    // Cancel, or closing the dialog, returns before anything is analyzed or run.
    if (JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
      return;
    }

    // The analyzer reads the project through the parent's data context, and it works on the text
    // as it stands when OK is pressed.
    FrameworkUtils.UserInputAnalyzer analyzer =
      new FrameworkUtils.UserInputAnalyzer(commandField.getText(), DataManager.getInstance().getDataContext(parent), project);
    if (!analyzer.isExecutable) {
      // A line that cannot run but has no message ends silently.
      if (analyzer.myErrorMessage != null) {
        JOptionPane.showMessageDialog(parent, analyzer.myErrorMessage, title, JOptionPane.ERROR_MESSAGE);
      }
      return;
    }
    try {
      JTextArea output = new JTextArea(runCommand(project, analyzer), 20, 80);
      output.setEditable(false);
      JOptionPane.showMessageDialog(parent, new JScrollPane(output),
                                    FrameworkBundle.message("framework.run.command.output", analyzer.myCommandToExecute),
                                    JOptionPane.PLAIN_MESSAGE);
    }
    catch (ExecutionException ex) {
      // A command that could not be started or run lands here, and its exception message is passed
      // on to the dialog.
      new FailedToParseDialog(project, ex.getMessage()).show();
    }
  }

  /**
   * Runs the analyzed command line in the project folder and logs it; returns all of its output.
   */
  static String runCommand(@NotNull Project project, @NotNull FrameworkUtils.UserInputAnalyzer analyzer) throws ExecutionException {
    List<String> command = new ArrayList<>();
    // Quoted runs stay one token, and unquoteString then strips their quotes. For example, php
    // zf.php make "my dir" gives php, zf.php, make and my dir. A null command becomes empty text.
    for (String part : StringUtil.splitHonorQuotes(StringUtil.notNullize(analyzer.myCommandToExecute), ' ')) {
      command.add(StringUtil.unquoteString(part));
    }
    String output = FrameworkUtils.executeCommandWithFullOutput(command.toArray(new String[0]), project.getBasePath(), true, true)
      .getDescriptiveOutput();
    // Logging comes after the run, so a command whose execution throws is never logged.
    FrameworkUtils.logInvocation(project, analyzer.myCommand);
    return output;
  }

  private static void showHints(Project project, String text, JBLabel parametersLabel, DefaultListModel<String> completions) {
    // Null when the text names none of the commands of the project's tools.
    FrameworkCommand command =
      FrameworkCurrentInputData.countInputData(text, FrameworkDataService.getInstance(project).getCommands()).findCommand(true, false);
    // A single space keeps the label one line high when no command matches, which an empty text
    // would not.
    parametersLabel.setText(command == null ? " " : FrameworkUtils.getParamsDescription(command, true, getCurrentParameter(text, command)));

    List<String> paths = new ArrayList<>();
    // Completions are relative to the project folder. If that folder has no file in the file
    // system, the list is just cleared.
    VirtualFile projectDir = LocalFileSystem.getInstance().findFileByPath(project.getBasePath());
    if (projectDir != null) {
      FrameworkPathCompletionUtil.addPathCompletionVariants(text, projectDir, paths);
    }
    completions.clear();
    paths.forEach(completions::addElement);
  }

  /**
   * The number of the parameter being typed; the bare command is at its first parameter.
   */
  private static int getCurrentParameter(String text, FrameworkCommand command) {
    // The aliased basic text ends in a space, as in "zf2 make ". So "zf2 make" without the space
    // is still at parameter 0.
    if (!text.startsWith(command.getAliasedBasicText())) {
      return 0;
    }
    List<UserInputPart> parts = FrameworkUtils.parseCurrentInput(text, command);
    UserInputPart current = parts.get(parts.size() - 1);
    int number = current instanceof ParamPart ? ((ParamPart)current).getNumber() : 0;
    // "zf2 make -v x " parses to an option, then parameter 0 for x, then parameter 1 for the empty
    // token after the space, so dir is marked. The cap keeps extra tokens on the last index. For
    // RUN, with one parameter and infinite repetition, any number from 1 up becomes 1, which marks
    // the repeated "..." part.
    return Math.min(number, command.getParameters().size());
  }
}
