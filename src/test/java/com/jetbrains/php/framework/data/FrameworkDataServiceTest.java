/*
 * Checks how tools are stored and combined. A tool added through one application-level service
 * instance is read back by a fresh instance with all its fields, down to help text with quotes,
 * ampersands and tags. A project's command list puts the project's tools first. A project alias
 * maps to the project's invoke text even when a global tool uses the same alias.
 */
package com.jetbrains.php.framework.data;

import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FrameworkDataServiceTest {
  @ClassRule
  public static final TemporaryFolder ourTemp = new TemporaryFolder();
  private static Project ourProject;

  @BeforeClass
  public static void setUp() throws IOException {
    System.setProperty("host.config.path", ourTemp.newFolder("config").getPath());
    ourProject = new Project(ourTemp.newFolder("project").getPath());
  }

  private static FrameworkConfigurationDescription tool(String alias, String invokeText) {
    // The name is alias + " tool", the id is null and the version is "1.0", so each field can be
    // checked after reading back.
    FrameworkDescription description = new FrameworkDescription(alias + " tool", invokeText, alias, true, null, "1.0");
    List<FrameworkCommand.Parameter> parameters =
      List.of(new FrameworkCommand.Parameter("name", null), new FrameworkCommand.Parameter("dir", "$ProjectFileDir$"));
    // The command repeats its parameters and has one option before them. Its help mixes quotes, an
    // ampersand and tags, so escaping must round-trip.
    FrameworkCommand command = new FrameworkCommand("create", parameters, true, "<html>Makes \"it\" & <b>more</b></html>",
                                                    List.of(new FrameworkOption("--force")), description);
    return new FrameworkConfigurationDescription(description, List.of(command));
  }

  @Test
  public void toolSurvivesARestartOfItsStore() throws IOException {
    new FrameworkApplicationDataService().addFramework(tool("sf", "php bin/console"));

    // This instance is made after the first one added the tool, so the check covers what the first
    // one stored.
    FrameworkCommand command = new FrameworkApplicationDataService().getCommands().get(0);
    FrameworkDescription description = command.getFrameworkDescription();
    assertEquals(List.of("sf tool", "php bin/console", "sf", "1.0"),
                 List.of(description.getName(), description.getInvokeText(), description.getAlias(), description.getVersion()));
    assertNull(description.getFrameworkId());
    // The aliased basic text is the alias, a space, the basic text and a trailing space.
    assertEquals("sf create ", command.getAliasedBasicText());
    assertEquals("<html>Makes \"it\" & <b>more</b></html>", command.getHelp());
    assertEquals(true, command.hasInfiniteParameters());
    assertEquals("--force", command.getOptionsBeforeParams().get(0).getName());
    // Only name lacks a default, so one parameter is the minimum.
    assertEquals(1, command.getMinAllowedParametersNumber());
    assertEquals("$ProjectFileDir$", command.getParameters().get(1).getDefaultValue());
  }

  @Test
  public void projectToolsComeBeforeGlobalOnes() throws IOException {
    // The global and project zf2 tools differ only in invoke text, which shows which one wins.
    FrameworkApplicationDataService.getInstance().addFramework(tool("zf2", "php global.php"));
    FrameworkApplicationDataService.getInstance().addFramework(tool("g", "php g.php"));
    FrameworkDataService.getInstance(ourProject).addFramework(tool("zf2", "php project.php"));

    List<FrameworkCommand> commands = FrameworkDataService.getInstance(ourProject).getCommands();
    // Only the ends of the list are checked: the project tool comes first and the last global tool
    // added comes last.
    assertEquals("php project.php create ", commands.get(0).getInvocationBasicText());
    assertEquals("php g.php create ", commands.get(commands.size() - 1).getInvocationBasicText());
    Map<String, String> aliases = FrameworkDataService.getInstance(ourProject).getAliasesAndInvokeTexts();
    assertEquals("php project.php", aliases.get("zf2"));
    assertEquals("php g.php", aliases.get("g"));
  }
}
