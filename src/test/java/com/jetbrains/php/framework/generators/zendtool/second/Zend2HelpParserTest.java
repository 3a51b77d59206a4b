/*
 * Feeds usage lines to Zend2HelpParser and checks the commands it builds. A line starting with the
 * script name opens a command; the lines after it are continuations, parameter notes or plain
 * notes. All of them end up in the help as escaped HTML tables. The tests also check the messages
 * for lines that are not usage, for text with no command, and for a fatal error in the output.
 */
package com.jetbrains.php.framework.generators.zendtool.second;

import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.data.FrameworkCommand;
import com.jetbrains.php.framework.data.FrameworkDescription;
import com.jetbrains.php.framework.generators.FrameworkDescriptionProvider.FrameworkParseException;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class Zend2HelpParserTest {
  private static final FrameworkDescription ZF2 = new FrameworkDescription("zf", "php zf.php", "zf2", true, "com.zend.framework2", null);

  private static List<FrameworkCommand> parse(String... lines) throws FrameworkParseException {
    // The arguments are the lines, the invocation split into words, the whole output joined by
    // newlines, the description, and the script name that marks command lines.
    return new Zend2HelpParser(lines, new String[]{"php", "zf.php"}, String.join("\n", lines), ZF2, "zf.php").getCommands();
  }

  @Test
  public void continuationLinesAndNotesGoIntoTheCommand() throws FrameworkParseException {
    // The second line continues the usage: its options join the first cell, and the text after the
    // run of spaces becomes the description. "<name>" and "plain note" go into a notes table, and
    // "Next:" ends the command.
    FrameworkCommand command = parse("ZFTool - banner", "Modules:", "  zf.php create module <name> [<path>] [--force|-f]",
                                     "      [--quiet]    create a module", "  <name>    The module name", "  plain note", "Next:").get(0);

    assertEquals("zf2 create module ", command.getAliasedBasicText());
    assertEquals(List.of("name", "path"), command.getParameters().stream().map(FrameworkCommand.Parameter::getName).toList());
    // A bracketed parameter gets the text "null" as its default.
    assertEquals("null", command.getParameters().get(1).getDefaultValue());
    assertEquals("<html><table><tr><td><b>  zf.php create module &lt;name&gt; [&lt;path&gt;] [--force|-f] [--quiet]</b></td>" +
                 "<td>create a module</td></tr></table><table><tr><td>&lt;name&gt;</td><td>The module name</td></tr>" +
                 "<tr><td>  plain note</td></tr></table></html>", command.getHelp());

    // A new script line ends the notes of the command before it. The second command has no notes,
    // so its help has one table.
    List<FrameworkCommand> commands = parse("  zf.php first    one", "  <a>    note of first", "  zf.php second    two", "End:");
    assertTrue(commands.get(0).getHelp().contains("note of first"));
    assertEquals("<html><table><tr><td><b>  zf.php second</b></td><td>two</td></tr></table></html>", commands.get(1).getHelp());
  }

  @Test
  public void refusesWhatIsNoUsage() {
    // A bare word among the parameters is refused, as is a command line with no run of spaces
    // before a description.
    assertTrue(assertThrows(FrameworkParseException.class, () -> parse("  zf.php create <a> name    x")).getParsingProblem()
                 .startsWith("Unexpected element in parameters and options name"));
    assertTrue(assertThrows(FrameworkParseException.class, () -> parse("  zf.php lonely")).getParsingProblem()
                 .startsWith("Command without separator"));
    // Text with no script line yields no command.
    assertEquals("Command not found", assertThrows(FrameworkParseException.class, () -> parse("Notes:", "  a note", "End:")).getParsingProblem());

    // A fatal error line fails the whole parse with the outer-exception message and keeps the full
    // output.
    FrameworkParseException fatal = assertThrows(FrameworkParseException.class, () -> parse("", "Fatal error: Uncaught Zend\\Exception: boom"));
    assertEquals(FrameworkBundle.message("framework.zend2.parser.failed.by.outer.exception"), fatal.getParsingProblem());
    assertEquals("ZF2 tool creation", fatal.getCommand());
    assertTrue(fatal.getOutput().contains("boom"));
  }
}
