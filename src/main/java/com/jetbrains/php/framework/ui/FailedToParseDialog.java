/*
 * Shows a failure report in a dialog whose read-only text pane renders section headings in bold
 * and details in plain text, and lets the user copy the same report to the clipboard. Each
 * constructor first builds the component tree with $$$setupUI$$$, then appends the sections to the
 * pane's styled document, then calls initDialog, and last stores a plain-text copy of the report
 * in myTextToCopy for the copy action. One constructor reports a parse failure with problem,
 * command and output sections; the other reports only an execution problem.
 */
package com.jetbrains.php.framework.ui;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.generators.FrameworkDescriptionProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jetbrains.annotations.NotNull;

public class FailedToParseDialog extends DialogWrapper {
  private static final Logger LOG = Logger.getInstance(FailedToParseDialog.class);

  private JPanel myMainPanel;
  private JTextPane myOutputPane;
  /**
   * Final and assigned at the end of each constructor; it is built separately from the pane's
   * text, so a section added to the pane must also be added here for the clipboard to match.
   */
  private final String myTextToCopy;

  public FailedToParseDialog(FrameworkDescriptionProvider.FrameworkParseException exception,
                             Component parent) {
    super(parent, false);
    // Must run before the pane is touched, because it creates myOutputPane; calling getDocument
    // earlier would throw a NullPointerException.
    $$$setupUI$$$();
    setTitle(FrameworkBundle.message("framework.failed.to.parse.dialog.title.failed.to.add.framework"));
    // The cast holds because a JTextPane always keeps a StyledDocument.
    StyledDocument doc = (StyledDocument)myOutputPane.getDocument();
    final Style boldStyle = addStyle(doc);
    try {
      // Each insert targets doc.getLength(), so sections appear in call order; headings get the
      // bold style and a null attribute set leaves the other text plain.
      doc.insertString(doc.getLength(), FrameworkBundle.message("framework.failed.to.parse.dialog.problem"), boldStyle);
      doc.insertString(doc.getLength(), "\n", null);
      doc.insertString(doc.getLength(), exception.getParsingProblem(), null);
      doc.insertString(doc.getLength(), "\n", null);
      doc.insertString(doc.getLength(), FrameworkBundle.message("framework.failed.to.parse.dialog.command"), boldStyle);
      doc.insertString(doc.getLength(), "\n", null);
      doc.insertString(doc.getLength(), exception.getCommand(), null);
      doc.insertString(doc.getLength(), "\n", null);
      doc.insertString(doc.getLength(), FrameworkBundle.message("framework.failed.to.parse.dialog.output"), boldStyle);
      doc.insertString(doc.getLength(), "\n", null);
      doc.insertString(doc.getLength(), exception.getOutput(), null);
    }
    catch (BadLocationException e) {
      // The error is logged rather than rethrown, so the dialog still opens with whatever text was
      // inserted before the failure.
      LOG.error(e);
    }

    // Runs after the document is filled, so pack sizes the window for the inserted text.
    initDialog();
    StringBuilder builder = new StringBuilder();
    // Mirrors the pane's layout: each heading, a newline, its value, and a newline between
    // sections, with no newline after the output.
    builder
      .append(FrameworkBundle.message("framework.failed.to.parse.dialog.problem")).append("\n")
      .append(exception.getParsingProblem()).append("\n");
    builder.append(FrameworkBundle.message("framework.failed.to.parse.dialog.command")).append("\n")
      .append(exception.getCommand()).append("\n");
    builder.append(FrameworkBundle.message("framework.failed.to.parse.dialog.output")).append("\n")
      .append(exception.getOutput());

    myTextToCopy = builder.toString();
  }

  public FailedToParseDialog(@NotNull Project project, @NotNull String executionProblem) {
    super(project);
    $$$setupUI$$$();
    setTitle(FrameworkBundle.message("framework.failed.to.parse.dialog.title.failed.to.execute"));
    StyledDocument doc = (StyledDocument)myOutputPane.getDocument();
    final Style boldStyle = addStyle(doc);
    try {
      doc.insertString(doc.getLength(), FrameworkBundle.message("framework.failed.to.parse.dialog.problem"), boldStyle);
      doc.insertString(doc.getLength(), "\n", null);
      doc.insertString(doc.getLength(), executionProblem, null);
    }
    catch (BadLocationException e) {
      LOG.error(e);
    }

    initDialog();
    // Same text as the pane: heading, newline, problem.
    myTextToCopy = FrameworkBundle.message("framework.failed.to.parse.dialog.problem") + "\n" + executionProblem;
  }

  /**
   * init must come before pack because init builds the content through createCenterPanel; the OK
   * button is then relabelled to read as a close button.
   */
  private void initDialog() {
    init();
    pack();
    getOKAction().putValue(Action.NAME, FrameworkBundle.message("framework.failed.to.parse.dialog.close"));
  }

  @NotNull
  private static Style addStyle(@NotNull StyledDocument doc) {
    // A fresh style is added to each dialog's own document; the null parent means it inherits no
    // attributes, so only bold is set.
    final Style boldStyle = doc.addStyle("boldFailedToParseDialogStyle", null);
    StyleConstants.setBold(boldStyle, true);
    return boldStyle;
  }

  protected JComponent createCenterPanel() {
    // Returns the panel built by $$$setupUI$$$, which the constructors call before init asks for
    // it.
    return myMainPanel;
  }

  @Override
  protected String getDimensionServiceKey() {
    // The key follows the runtime class, so a subclass gets its own remembered size and position,
    // for example "#com.jetbrains.php.framework.ui.FailedToParseDialog".
    return "#" + getClass().getName();
  }

  @NotNull
  @Override
  protected Action[] createActions() {
    Action copy = new DialogWrapperAction(FrameworkBundle.message("framework.failed.to.parse.dialog.copy.description")) {
      @Override
      protected void doAction(ActionEvent e) {
        // Copies myTextToCopy rather than reading the pane, so the clipboard gets plain text
        // without styles.
        CopyPasteManager.getInstance().setContents(new StringSelection(myTextToCopy));
      }
    };

    // Button order follows this array: copy first, then the relabelled OK action.
    return new Action[]{copy, getOKAction()};
  }

  /**
   * Builds the dialog's component tree: a read-only text pane inside a scroll pane.
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    myMainPanel = new JPanel();
    // A single-cell grid with zero insets, so the scroll pane fills the whole center area.
    myMainPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JScrollPane scrollPane = new JScrollPane();
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    myMainPanel.add(scrollPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                    null, null, null));
    // The text pane sits inside an inner panel that serves as the scroll pane's viewport view.
    final Container contentPanel = new JPanel();
    contentPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    scrollPane.setViewportView(contentPanel);
    myOutputPane = new JTextPane();
    myOutputPane.setContentType("text/plain");
    myOutputPane.setEditable(false);
    // The text pane fills its cell, with a preferred size of 150 by 50 pixels.
    contentPanel.add(myOutputPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                       null, new Dimension(150, 50), null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() { return myMainPanel; }
}
