// Stand-in of the host platform (not the real one): a dialog on a JDialog, its center panel above a line for errors and
// a row of buttons.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  /** Size and place of the dialogs closed in this session, by their dimension service key. */
  private static final Map<String, Rectangle> ourBounds = new HashMap<>();

  private final JDialog myDialog;
  private final JLabel myErrorLabel = new JLabel();
  private int myExitCode = CANCEL_EXIT_CODE;
  private final Action myOKAction = new DialogWrapperAction("OK") {
    @Override
    protected void doAction(ActionEvent e) {
      doOKAction();
    }
  };
  private final Action myCancelAction = new DialogWrapperAction("Cancel") {
    @Override
    protected void doAction(ActionEvent e) {
      close(CANCEL_EXIT_CODE);
    }
  };

  protected DialogWrapper(boolean modal) {
    this((Component)null, modal);
  }

  /** A modal dialog of the project. */
  protected DialogWrapper(@Nullable Project project) {
    // The project is ignored here, so the dialog has no owner window; the platform puts it over
    // the project's frame.
    this((Component)null, true);
  }

  protected DialogWrapper(@Nullable Component parent, boolean modal) {
    Window owner = parent == null || parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
    myDialog = new JDialog(owner, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
    myDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
  }

  @Nullable
  protected abstract JComponent createCenterPanel();

  /** Lays the dialog out; subclasses call it once their panel is made. */
  protected void init() {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (Action action : createActions()) {
      buttons.add(new JButton(action));
    }
    myErrorLabel.setForeground(Color.RED);
    JPanel south = new JPanel(new BorderLayout());
    south.add(myErrorLabel, BorderLayout.NORTH);
    south.add(buttons, BorderLayout.SOUTH);
    JComponent center = createCenterPanel();
    if (center != null) {
      myDialog.add(center, BorderLayout.CENTER);
    }
    myDialog.add(south, BorderLayout.SOUTH);
    myDialog.pack();
  }

  @NotNull
  protected Action[] createActions() {
    return new Action[]{getOKAction(), myCancelAction};
  }

  public Action getOKAction() {
    return myOKAction;
  }

  protected void doOKAction() {
    close(OK_EXIT_CODE);
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
    String key = getDimensionServiceKey();
    if (key != null) {
      // Kept only in memory here; the platform's DimensionService also keeps the bounds across
      // restarts.
      ourBounds.put(key, myDialog.getBounds());
    }
    myDialog.dispose();
  }

  /** The key under which the size and place are kept for the next opening; null keeps none. */
  @Nullable
  protected String getDimensionServiceKey() {
    return null;
  }

  public void setTitle(String title) {
    myDialog.setTitle(title);
  }

  /** Shows the text on the error line; null clears it. */
  protected void setErrorText(@Nullable String text) {
    myErrorLabel.setText(text);
    myDialog.pack();
  }

  public void pack() {
    myDialog.pack();
  }

  /** Returns once a modal dialog is closed, or at once for a modeless one. */
  public void show() {
    String key = getDimensionServiceKey();
    Rectangle bounds = key == null ? null : ourBounds.get(key);
    if (bounds != null) {
      myDialog.setBounds(bounds);
    }
    else {
      myDialog.setLocationRelativeTo(myDialog.getOwner());
    }
    myDialog.setVisible(true);
  }

  public boolean showAndGet() {
    show();
    return isOK();
  }

  public boolean isOK() {
    return myExitCode == OK_EXIT_CODE;
  }

  protected abstract class DialogWrapperAction extends AbstractAction {
    protected DialogWrapperAction(String name) {
      super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      doAction(e);
    }

    protected abstract void doAction(ActionEvent e);
  }
}
