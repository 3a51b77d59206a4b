/*
 * Turns the text printed by the ZF2 tool's help into FrameworkCommand objects. getCommands runs
 * parse over the stored lines with a single cursor, myLineNumber, which getNextLine, moveBack and
 * checkNextLineAsContinuation share. Header lines are skipped, and lines starting with the
 * executable name become commands. Indented lines are collected as option and parameter notes, and
 * improveHelp folds them into the previous command's HTML help. Lines beginning with four spaces
 * are joined onto the line before them.
 */
package com.jetbrains.php.framework.generators.zendtool.second;

import com.intellij.execution.process.ScriptRunnerUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.data.FrameworkCommand;
import com.jetbrains.php.framework.data.FrameworkDescription;
import com.jetbrains.php.framework.data.FrameworkOption;
import com.jetbrains.php.framework.generators.FrameworkDescriptionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class Zend2HelpParser {
  private static final Logger LOG = Logger.getInstance(Zend2HelpParser.class);
  /**
   * Four spaces separate a command's syntax from its description, and also mark a line as a
   * continuation of the previous one.
   */
  private static final String SEPARATOR = "    ";
  /**
   * Reported as the command text when the tool itself dies with a fatal error.
   */
  private static final String[] FAILED_TO_PARSE_COMMAND_NAME = new String[] {"ZF2 tool creation"};
  private final List<FrameworkCommand> myCommands = new ArrayList<>();
  private final FrameworkDescription myFrameworkDescription;
  /**
   * Index of the next line to read; getNextLine advances it and moveBack steps it back by one.
   */
  private int myLineNumber;
  private final String[] myLines;
  private final String[] myCommandText;
  private final String myWholeOutput;
  private final String myExecutableName;

  Zend2HelpParser(ScriptRunnerUtil.ScriptOutput output, String[] commandText, FrameworkDescription frameworkDescription, String executableName) {
    // Lines come from getOutputToParseArray; the descriptive output is kept only for error
    // reports.
    this(output.getOutputToParseArray(), commandText, output.getDescriptiveOutput(), frameworkDescription, executableName);
  }

  Zend2HelpParser(String[] lines, String[] commandText, String wholeOutput, FrameworkDescription frameworkDescription, String executableName) {
    myFrameworkDescription = frameworkDescription;
    myLines = lines;
    myCommandText = commandText;
    myWholeOutput = wholeOutput;
    myExecutableName = executableName;
  }

  public List<FrameworkCommand> getCommands() throws FrameworkDescriptionProvider.FrameworkParseException {
    parse();
    return myCommands;
  }

  private void parse() throws FrameworkDescriptionProvider.FrameworkParseException {
    String line = getNextLine();
    // Skips blank lines, lines starting with "ZFTool" and "---" rules before the first real line.
    while (line != null && (line.isEmpty() || line.startsWith("ZFTool") || line.startsWith("---"))) {
      line = getNextLine();
    }
    // Only the first non-header line is checked for a fatal error.
    checkIsValidToParse(line);

    FrameworkCommand command = null;
    List<String> optionsAndParamsInfo = new ArrayList<>();
    while (line != null) {
      // A command line is recognised with or without a two-space indent, e.g. "  zf.php modules
      // Show modules" when the executable name is "zf.php".
      if (line.startsWith("  " + myExecutableName) || line.startsWith(myExecutableName)) {
        // Collected notes belong to the previous command, so they are flushed before a new command
        // starts.
        if (!optionsAndParamsInfo.isEmpty()) {
          improveHelp(command, optionsAndParamsInfo);
          optionsAndParamsInfo.clear();
        }
        // Wrapped lines are joined first, so that parseCommand sees the separator and all
        // parameters.
        line = checkNextLineAsContinuation(line);

        command = parseCommand(line, myCommandText, myWholeOutput, myFrameworkDescription);
        myCommands.add(command);
      } else if (!line.isEmpty()) {
        // Indented lines that are not commands are option or parameter notes for the current
        // command.
        if (line.startsWith(" ")) {
          line = checkNextLineAsContinuation(line);
          optionsAndParamsInfo.add(line);
        }
        else {
          // An unindented, non-command line, such as a heading, ends the current command. Indented
          // notes that follow it, with no new command in between, make improveHelp throw "Command
          // not found".
          if (!optionsAndParamsInfo.isEmpty()) {
            improveHelp(command, optionsAndParamsInfo);
          }
          command = null;
          optionsAndParamsInfo.clear();
          // Parsing stops at the failure report; the commands found so far are kept.
          if (line.startsWith("Reason for failure:")) {
            break;
          }
        }
      }
      line = getNextLine();
    }
    // Flushes the notes of the last command when the input ends.
    if (!optionsAndParamsInfo.isEmpty()) {
      improveHelp(command, optionsAndParamsInfo);
    }
  }

  private void checkIsValidToParse(@Nullable String line) throws FrameworkDescriptionProvider.FrameworkParseException {
    // An uncaught Zend fatal error means the tool failed. The whole output, joined with newlines,
    // is attached to the exception.
    if (line != null && line.startsWith("Fatal error: Uncaught Zend")) {
      String lines = StringUtil.join(myLines, "\n");
      throw new FrameworkDescriptionProvider.FrameworkParseException(FAILED_TO_PARSE_COMMAND_NAME, lines, FrameworkBundle.message("framework.zend2.parser.failed.by.outer.exception"));
    }
  }

  /**
   * Reads ahead recursively: each following line that starts with four spaces is trimmed and
   * appended after a space. The first line that does not match is pushed back with moveBack so the
   * caller reads it next. For example, "zf.php install zf <path>" followed by "    [<version>]"
   * becomes "zf.php install zf <path> [<version>]".
   */
  private String checkNextLineAsContinuation(String line) {
    String nextLine = getNextLine();
    if (nextLine != null) {
      if (nextLine.startsWith(SEPARATOR)) {
        line += " " + nextLine.trim();
        line = checkNextLineAsContinuation(line);
      }
      else {
        moveBack();
      }
    }
    return line;
  }

  /**
   * Requires a command. Its help was built by wrapBasicLine; the outer html tags are removed so
   * the notes table can be added inside one html block.
   */
  private void improveHelp(FrameworkCommand command, List<String> info) throws FrameworkDescriptionProvider.FrameworkParseException {
    if (command == null) {
      throw new FrameworkDescriptionProvider.FrameworkParseException(myCommandText, myWholeOutput, "Command not found");
    }
    String basicLine = command.getHelp();
    StringBuilder sb = new StringBuilder();
    sb.append("<html>").append(unwrapBasicLineHelp(basicLine));

    sb.append("<table>");
    for (String s : info) {
      s = escapeBraces(s);

      // Each note is split at its first four-space run into a name cell and a description cell; a
      // note without that run fills one cell. Braces are escaped first so they are not read as
      // HTML tags.
      int separatorIndex = s.indexOf(SEPARATOR);
      if (separatorIndex == -1) {
        sb.append("<tr><td>").append(s).append("</td></tr>");
      } else {
        sb.append("<tr><td>").append(s.substring(0, separatorIndex).trim()).append("</td><td>").append(s.substring(separatorIndex).trim()).append("</td></tr>");
      }
    }
    sb.append("</table>").append("</html>");
    command.setHelp(sb.toString());
  }

  private static String wrapBasicLine(String line) {
    // Puts the escaped syntax in bold in the first cell. For example, "zf.php modules    Show
    // modules" becomes "<html><table><tr><td><b>zf.php modules</b></td><td>Show
    // modules</td></tr></table></html>".
    return "<html><table><tr><td><b>" + escapeBraces(line).replaceFirst(SEPARATOR, "</b></td><td>") + "</td></tr></table>" + "</html>";
  }

  private static String unwrapBasicLineHelp(String help) {
    // Assumes the help starts with "<html>" and ends with "</html>", as wrapBasicLine produces.
    return help.substring("<html>".length(), help.length() - "</html>".length());
  }

  private FrameworkCommand parseCommand(String line, String[] commandText, String output, FrameworkDescription framework) throws FrameworkDescriptionProvider.FrameworkParseException {
    // A command line must have a four-space separator; without one it is reported as a parse
    // failure.
    int separatorIndex = line.indexOf(SEPARATOR);

    if (separatorIndex == -1) {
      // looks like some command info
      throw new FrameworkDescriptionProvider.FrameworkParseException(commandText, output, "Command without separator:" + line);
    }

    String command = line.substring(0, separatorIndex).trim();
    // Trimming first lets both indented and unindented lines lose the executable name, e.g. "
    // zf.php create controller <name> <module>" leaves "create controller <name> <module>".
    command = command.substring(myExecutableName.length()).trim();
    String basicText;
    // The basic text is everything before the first "[" or "<". For "create controller <name>
    // <module>" it is "create controller", and "<name> <module>" remains.
    int optionalParamIndex = command.indexOf("[");
    int paramIndex = command.indexOf("<");
    if (optionalParamIndex == -1 && paramIndex == -1) {
      basicText = command;
    } else if (optionalParamIndex == -1) {
      basicText = command.substring(0, paramIndex).trim();
    } else if (paramIndex == -1) {
      basicText = command.substring(0, optionalParamIndex).trim();
    } else {
      basicText = command.substring(0, Math.min(paramIndex, optionalParamIndex)).trim();
    }
    command = command.substring(basicText.length()).trim();

    List<FrameworkCommand.Parameter> params = new ArrayList<>();
    List<FrameworkOption> options = new ArrayList<>();
    // Splits on spaces, trimming the parts and dropping empty ones.
    List<String> parts = StringUtil.split(command, " ", true, true);

    String currentElement = null;
    boolean isOptional = false;
    // An element spanning several parts is joined without spaces until its closing bracket. For
    // example, "[--type" and "<t>]" give "[--type<t>]", an optional element that parseElement
    // skips because it starts with "-".
    for (String part : parts) {
      if (currentElement != null) {
        currentElement += part;
        if (isOptional && currentElement.endsWith("]") || !isOptional && currentElement.endsWith(">")) {
          parseElement(currentElement, isOptional, params, options);
          currentElement = null;
        }
      } else if (part.startsWith("[")) {
        if (part.endsWith("]")) {
          parseElement(part, true, params, options);
        } else {
          currentElement = part;
          isOptional = true;
        }
      } else if (part.startsWith("<")) {
        if (part.endsWith(">")) {
          parseElement(part, false, params, options);
        } else {
          currentElement = part;
          isOptional = false;
        }
      } else {
        // A bare word after the parameters is not allowed and aborts the parse.
        throw new FrameworkDescriptionProvider.FrameworkParseException(commandText, output, "Unexpected element in parameters and options " + part + " in:" + line);

      }
    }

    // Any basic text beginning with "version" is shortened to exactly "version".
    if (basicText.startsWith("version")) {
      basicText = "version";
    }
    return new FrameworkCommand(basicText, params, false, wrapBasicLine(line), Collections.emptyList(), framework);
  }

  private static void parseElement(String element, boolean isOptional, List<FrameworkCommand.Parameter> params,
                                   List<FrameworkOption> options) {
    // Square brackets are removed from optional elements; required elements keep their angle
    // brackets, which the next branch removes.
    if (isOptional) {
      element = element.substring(1, element.length() - 1);
    }

    // elements starting with "-" are options and are skipped
    if (element.startsWith("<")) {
      // Optional parameters get the string "null" as default and required ones get null, so
      // "[<path>]" becomes parameter "path" with default "null".
      LOG.assertTrue(element.endsWith(">"), element);
      element = element.substring(1, element.length() - 1);
      params.add(new FrameworkCommand.Parameter(element, isOptional ? "null" : null));
    } else if (!element.startsWith("-")) {
      params.add(new FrameworkCommand.Parameter(element, isOptional ? "null" : null));
    }
  }

  private String getNextLine() {
    // Returns null at the end of the lines, which ends every read loop.
    if (myLineNumber == myLines.length) {
      return null;
    }
    String line = myLines[myLineNumber];
    myLineNumber++;
    // Null entries are skipped by reading the next line recursively.
    return line == null ? getNextLine() : line;
  }

  private void moveBack() {
    myLineNumber--;
  }

  private static String escapeBraces(String text) {
    // replaceAll takes a regex, but "<" and ">" have no special meaning there.
    text = text.replaceAll("<", "&lt;");
    return text.replaceAll(">", "&gt;");
  }
}
