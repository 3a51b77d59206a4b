/*
 * Checks the zf2 description provider against the zf.php script. The provider runs the script with
 * php, parses its usage into commands and gets the same commands again from reloadCommands. The
 * invoke text it builds parses back into the two paths. Failures are checked too: a php that
 * cannot start, output with no usage lines, and a cancel request.
 */
package com.jetbrains.php.framework.generators.zendtool.second;

import com.intellij.execution.RunCanceledByUserException;
import com.jetbrains.php.framework.data.FrameworkCommand;
import com.jetbrains.php.framework.data.FrameworkConfigurationDescription;
import com.jetbrains.php.framework.generators.AbstractFrameworkDescriptionProvider;
import com.jetbrains.php.framework.generators.FrameworkDescriptionProvider;
import com.jetbrains.php.framework.ui.FrameworkPathDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class Zend2DescriptionProviderTest {
  /**
   * Resolved from the folder the tests run in.
   */
  private static final String ZF = new File("stubs/zf.php").getAbsolutePath();
  /**
   * The first registered extension is taken to be the zf2 provider; the cast fails if it is not.
   */
  private static final Zend2DescriptionProvider PROVIDER = (Zend2DescriptionProvider)FrameworkDescriptionProvider.EP.getExtensions().get(0);
  @Rule
  public final TemporaryFolder myTemp = new TemporaryFolder();

  private static List<String> texts(List<FrameworkCommand> commands) {
    return commands.stream().map(FrameworkCommand::getAliasedBasicText).toList();
  }

  @Test
  public void addsTheStandInToolWithTheCommandsOfItsUsage() throws Exception {
    // The last argument is asked whether to cancel. Here it always answers false; answering true,
    // as in the last check below, gives RunCanceledByUserException.
    FrameworkConfigurationDescription tool = PROVIDER.createFramework(new FrameworkPathDialog.Data(ZF, "php"), null, () -> false);

    // The php path comes first, then the script path.
    assertEquals("php " + ZF, tool.getInvokeText());
    List<String> expected = List.of("zf2 modules ", "zf2 version ", "zf2 create project ", "zf2 create module ", "zf2 classmap generate ");
    assertEquals(expected, texts(tool.getCommands()));
    // Index 3 is "create module", which needs one parameter.
    assertEquals(1, tool.getCommands().get(3).getMinAllowedParametersNumber());
    assertEquals(expected, texts(AbstractFrameworkDescriptionProvider.reloadCommands(tool, null, () -> false)));
  }

  @Test
  public void invokeTextParsesBackToTheData() {
    // The script path holds a space, so parsing back must not split it.
    FrameworkPathDialog.Data data = new FrameworkPathDialog.Data("/my tools/zf.php", "/usr/bin/php");
    FrameworkConfigurationDescription stored = new FrameworkConfigurationDescription(Zend2Utils.getFrameworkDescription(data), List.of());

    FrameworkPathDialog.Data parsed = PROVIDER.parseUserData(stored);
    assertEquals("/my tools/zf.php", parsed.getPath(false));
    assertEquals("/usr/bin/php", parsed.getPhpPath(false));
  }

  @Test
  public void failsWhenTheToolDoesNotRunOrListsNoCommands() throws IOException {
    // A php path that cannot be started gives an execution error, not a parse error.
    assertThrows(FrameworkDescriptionProvider.FrameworkExecutionException.class,
                 () -> PROVIDER.createFramework(new FrameworkPathDialog.Data(ZF, "/no/such/php"), null, () -> false));
    File silent = myTemp.newFile("zf.php");
    // The output has only a banner line and no usage lines.
    Files.writeString(silent.toPath(), "<?php echo \"ZFTool - nothing here\\n\";");
    assertEquals("No commands were found", assertThrows(FrameworkDescriptionProvider.FrameworkParseException.class,
                 () -> PROVIDER.createFramework(new FrameworkPathDialog.Data(silent.getPath(), "php"), null, () -> false)).getParsingProblem());
    assertThrows(RunCanceledByUserException.class,
                 () -> PROVIDER.createFramework(new FrameworkPathDialog.Data(ZF, "php"), null, () -> true));
  }
}
