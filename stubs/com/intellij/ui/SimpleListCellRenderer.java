// Stand-in of the host platform (not the real one): shows list items as the text that a function gives.
package com.intellij.ui;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

/**
 * Final here and drawn by a DefaultListCellRenderer, unlike the platform's class, an abstract
 * label that subclasses fill in through customize.
 */
public final class SimpleListCellRenderer<T> implements ListCellRenderer<T> {
  private final DefaultListCellRenderer myRenderer = new DefaultListCellRenderer();
  private final String myNullValue;
  private final Function<? super T, String> myGetText;

  private SimpleListCellRenderer(String nullValue, Function<? super T, String> getText) {
    myNullValue = nullValue;
    myGetText = getText;
  }

  public static <T> SimpleListCellRenderer<T> create(@NotNull String nullValue, @NotNull Function<? super T, String> getText) {
    return new SimpleListCellRenderer<>(nullValue, getText);
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected, boolean cellHasFocus) {
    String text = value == null ? myNullValue : myGetText.apply(value);
    return myRenderer.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
  }
}
