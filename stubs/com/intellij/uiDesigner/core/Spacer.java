// Stand-in of the host platform (not the real one): an empty component that takes spare room in a grid.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
