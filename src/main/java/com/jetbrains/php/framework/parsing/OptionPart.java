package com.jetbrains.php.framework.parsing;

import com.jetbrains.php.framework.data.FrameworkOption;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A typed option.
 */
public class OptionPart extends UserInputPart {
  public static final OptionPart EMPTY = new OptionPart("");

  public OptionPart(String text) {
    super(text);
  }

  /**
   * Takes the front token off the parts when it is an option: it starts with "-" or is the name of one of the options.
   * Null, and the parts unchanged, otherwise.
   */
  @Nullable
  public static OptionPart cutOption(List<String> parts, List<FrameworkOption> options) {
    if (parts.isEmpty()) {
      return null;
    }
    String token = parts.get(0);
    // "--env" or "-v" always counts as an option; a token without a leading dash counts only when
    // it equals an option's name.
    if (!token.startsWith("-") && options.stream().noneMatch(option -> token.equals(option.getName()))) {
      return null;
    }
    // Removes from the list, so parts must be mutable, and the caller's list shrinks by one.
    return new OptionPart(parts.remove(0));
  }
}
