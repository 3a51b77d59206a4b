package com.jetbrains.php.framework.parsing;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A typed parameter, with its place among the parameters, counted from 0.
 */
public class ParamPart extends UserInputPart {
  private final int myNumber;

  public ParamPart(String text, int number) {
    super(text);
    myNumber = number;
  }

  public int getNumber() {
    return myNumber;
  }

  /**
   * Takes the front token off the parts as the parameter of the given number; null when there are no parts.
   */
  @Nullable
  public static ParamPart cutParam(List<String> parts, int number) {
    // Removes from the list. The number is not checked against the command's parameter count.
    return parts.isEmpty() ? null : new ParamPart(parts.remove(0), number);
  }
}
