// Stand-in of the host platform (not the real one): a grid layout on GridBagLayout.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;


public class GridLayoutManager extends GridBagLayout {
  private static final int DEFAULT_GAP = 5;
  private final int myRowCount;
  private final int myColumnCount;
  private final Insets myMargin;
  private final int myHGap;
  private final int myVGap;

  /** A gap of -1 is the default gap; cells are sized by their contents, never made the same size. */
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap, boolean sameSizeHorizontally,
                           boolean sameSizeVertically) {
    myRowCount = rowCount;
    myColumnCount = columnCount;
    myMargin = margin;
    myHGap = hGap < 0 ? DEFAULT_GAP : hGap;
    myVGap = vGap < 0 ? DEFAULT_GAP : vGap;
  }

  @Override
  public void addLayoutComponent(Component component, Object constraints) {
    GridConstraints c = (GridConstraints)constraints;
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = c.myColumn;
    g.gridy = c.myRow;
    g.gridwidth = c.myColSpan;
    g.gridheight = c.myRowSpan;
    g.anchor = c.myAnchor == GridConstraints.ANCHOR_WEST ? GridBagConstraints.WEST : GridBagConstraints.CENTER;
    boolean horizontal = (c.myFill & GridConstraints.FILL_HORIZONTAL) != 0;
    boolean vertical = (c.myFill & GridConstraints.FILL_VERTICAL) != 0;
    g.fill = horizontal && vertical ? GridBagConstraints.BOTH : horizontal ? GridBagConstraints.HORIZONTAL
                                                               : vertical ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
    g.weightx = (c.myHSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    g.weighty = (c.myVSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    g.insets = new Insets(c.myRow == 0 ? myMargin.top : myVGap, c.myColumn == 0 ? myMargin.left : myHGap,
                          c.myRow + c.myRowSpan == myRowCount ? myMargin.bottom : 0,
                          c.myColumn + c.myColSpan == myColumnCount ? myMargin.right : 0);
    // the preferred size of the constraints is the least that the cell gets; a component that needs more, such as a text
    // pane with a long text, asks for its own size, and a scroll pane around it takes over when there is less room
    if (c.myPreferredSize != null) {
      component.setMinimumSize(c.myPreferredSize);
    }
    super.addLayoutComponent(component, g);
  }
}
