package com.jetbrains.php.framework.parsing;

/**
 * One token typed after a command's basic text.
 */
public abstract class UserInputPart {
  private final String myText;

  protected UserInputPart(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }
}
