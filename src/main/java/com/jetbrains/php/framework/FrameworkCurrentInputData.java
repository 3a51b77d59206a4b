package com.jetbrains.php.framework;

import com.jetbrains.php.framework.data.FrameworkCommand;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text typed on a command line, with the commands that it may name.
 */
public class FrameworkCurrentInputData {
  private final String myText;
  private final List<FrameworkCommand> myCommands;

  private FrameworkCurrentInputData(String text, List<FrameworkCommand> commands) {
    myText = text;
    myCommands = commands;
  }

  /**
   * The list is kept as given, not copied, so later changes to it show in findCommand.
   */
  public static FrameworkCurrentInputData countInputData(@NotNull String text, @NotNull List<FrameworkCommand> commands) {
    return new FrameworkCurrentInputData(text, commands);
  }

  /**
   * The command that the text names: the text is the command's aliased basic text without its trailing space, or, with
   * withParameters, goes on from the whole basic text, or, with byPrefix, is the start of the basic text. The longest
   * basic text wins; null when no command is named.
   */
  @Nullable
  public FrameworkCommand findCommand(boolean withParameters, boolean byPrefix) {
    FrameworkCommand result = null;
    for (FrameworkCommand command : myCommands) {
      String basicText = command.getAliasedBasicText();
      // With basic text "zf2 version ", the text "zf2 version" matches on its own, "zf2 version
      // 1.0" matches with withParameters, and "zf2 ve" matches with byPrefix.
      boolean named = basicText.equals(myText + " ")
                      || withParameters && myText.startsWith(basicText)
                      || byPrefix && basicText.startsWith(myText);
      // Only a strictly longer basic text replaces the result, so on a tie the command earlier in
      // the list wins.
      if (named && (result == null || basicText.length() > result.getAliasedBasicText().length())) {
        result = command;
      }
    }
    return result;
  }
}
