/*
 * Lets the user pick one of the supplied framework description providers and choose project or
 * global visibility. The constructor builds the components, loads the providers into the combo box
 * in list order, selects the first one, shows each by its framework name and selects project
 * visibility, then calls init. Callers read the result through getSelectedProvider and
 * isProjectVisibility.
 */
package com.jetbrains.php.framework.ui;

import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.generators.FrameworkDescriptionProvider;

import java.awt.Component;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FrameworkChooseProviderDialog extends DialogWrapper {
  private JPanel myMainPanel;
  private ComboBox<FrameworkDescriptionProvider> myProviderComboBox;
  private JRadioButton myProjectVisibilityRadioButton;
  private JRadioButton myGlobalVisibilityRadioButton;

  /**
   * providers must not be empty, since setSelectedIndex(0) on an empty model throws an
   * IllegalArgumentException.
   */
  protected FrameworkChooseProviderDialog(@NotNull Component parent, List<? extends FrameworkDescriptionProvider> providers) {
    super(parent, true);
    $$$setupUI$$$();
    setTitle(FrameworkBundle.message("framework.commands.form.messages.title.command.line.tools"));

    // Elements are added one by one into a new model in list order; duplicates stay as separate
    // entries.
    DefaultComboBoxModel<FrameworkDescriptionProvider> model = new DefaultComboBoxModel<>();
    for (FrameworkDescriptionProvider provider : providers) {
      model.addElement(provider);
    }
    myProviderComboBox.setModel(model);
    myProviderComboBox.setSelectedIndex(0);
    // Each entry is shown by getFrameworkName, and an empty string is shown when the value is
    // null.
    myProviderComboBox.setRenderer(SimpleListCellRenderer.create("", FrameworkDescriptionProvider::getFrameworkName));

    // The radio buttons share a ButtonGroup set up in $$$setupUI$$$, so selecting project here
    // leaves global unselected.
    myProjectVisibilityRadioButton.setSelected(true);

    // Called last so createCenterPanel returns the fully built and filled panel.
    init();
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    return myMainPanel;
  }

  public FrameworkDescriptionProvider getSelectedProvider() {
    // getSelectedItem returns Object, hence the cast; with a non-empty list the first provider is
    // selected until the user changes it.
    return (FrameworkDescriptionProvider)myProviderComboBox.getSelectedItem();
  }

  public boolean isProjectVisibility() {
    // One of the two grouped buttons starts selected, so false here means global was chosen.
    return myProjectVisibilityRadioButton.isSelected();
  }

  /**
   * Builds the dialog's component tree: the tool chooser and the visibility radio buttons.
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    myMainPanel = new JPanel();
    // A three-by-three grid with 10 pixel insets: row 0 holds the tool label and the combo box
    // spanning columns 1 and 2, row 1 the visibility label and both radio buttons, and row 2 a
    // spacer.
    myMainPanel.setLayout(new GridLayoutManager(3, 3, new Insets(10, 10, 10, 10), -1, -1, false, false));
    myProviderComboBox = new ComboBox();
    myMainPanel.add(myProviderComboBox, new GridConstraints(0, 1, 1, 2, GridConstraints.ANCHOR_WEST,
                                                            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer spacer1 = new Spacer();
    // The spacer in the bottom row takes the extra vertical space, keeping the controls at the top
    // when the dialog grows.
    myMainPanel
      .add(spacer1, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                        null, null, null));
    myProjectVisibilityRadioButton = new JRadioButton();
    myProjectVisibilityRadioButton.setText("project");
    myProjectVisibilityRadioButton.setMnemonic('P');
    myProjectVisibilityRadioButton.setDisplayedMnemonicIndex(0);
    myMainPanel.add(myProjectVisibilityRadioButton, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myGlobalVisibilityRadioButton = new JRadioButton();
    myGlobalVisibilityRadioButton.setText("global");
    myGlobalVisibilityRadioButton.setMnemonic('G');
    myGlobalVisibilityRadioButton.setDisplayedMnemonicIndex(0);
    myMainPanel.add(myGlobalVisibilityRadioButton, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                       GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label1 = new JBLabel();
    label1.setText("Visibility:");
    myMainPanel.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                                                null, null, null));
    final JBLabel toolLabel = new JBLabel();
    toolLabel.setText("Choose tool:");
    toolLabel.setDisplayedMnemonic('T');
    // Index 7 underlines the letter after "Choose " (seven characters), which is the t of "tool".
    toolLabel.setDisplayedMnemonicIndex(7);
    myMainPanel.add(toolLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                                   GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // Links the label to the combo box, so pressing the mnemonic moves focus to the combo box.
    toolLabel.setLabelFor(myProviderComboBox);
    final ButtonGroup buttonGroup;
    buttonGroup = new ButtonGroup();
    // Grouping makes the two visibility buttons mutually exclusive.
    buttonGroup.add(myProjectVisibilityRadioButton);
    buttonGroup.add(myGlobalVisibilityRadioButton);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() { return myMainPanel; }

}
