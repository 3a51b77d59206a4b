/*
 * Checks FrameworkUtils against one project holding a single tool: alias zf2, invoked as "php
 * zf.php", with five commands. The tests cover how UserInputAnalyzer expands a typed line and
 * checks its parameter counts, how parseCurrentInput numbers parameters, how parameter
 * descriptions mark the current one, and how path completion lists child folders. setUp sets the
 * config property before the project and its data service are made, so whatever reads that
 * property sees a temporary folder.
 */
package com.jetbrains.php.framework;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.jetbrains.php.framework.completion.FrameworkPathCompletionUtil;
import com.jetbrains.php.framework.data.FrameworkCommand;
import com.jetbrains.php.framework.data.FrameworkConfigurationDescription;
import com.jetbrains.php.framework.data.FrameworkDataService;
import com.jetbrains.php.framework.data.FrameworkDescription;
import com.jetbrains.php.framework.parsing.OptionPart;
import com.jetbrains.php.framework.parsing.ParamPart;
import com.jetbrains.php.framework.parsing.UserInputPart;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FrameworkUtilsTest {
  @ClassRule
  public static final TemporaryFolder ourTemp = new TemporaryFolder();
  /**
   * The arguments are name, invoke text, alias, a flag, id and version, as
   * FrameworkDataServiceTest reads them back.
   */
  private static final FrameworkDescription ZF2 = new FrameworkDescription("zf", "php zf.php", "zf2", true, "com.zend.framework2", null);
  /**
   * name has no default and is required; dir defaults to $ProjectFileDir$. So "zf2 make x" runs
   * with dir set to the project folder.
   */
  private static final FrameworkCommand MAKE = command("make", false, "name", null, "dir", "$ProjectFileDir$");
  private static final FrameworkCommand RUN = command("run", true, "script", null);
  private static Project ourProject;

  /**
   * Arguments come in name/default pairs. A null default makes a parameter required.
   */
  private static FrameworkCommand command(String basicText, boolean infinite, String... namesAndDefaults) {
    List<FrameworkCommand.Parameter> parameters = new ArrayList<>();
    for (int i = 0; i < namesAndDefaults.length; i += 2) {
      parameters.add(new FrameworkCommand.Parameter(namesAndDefaults[i], namesAndDefaults[i + 1]));
    }
    return new FrameworkCommand(basicText, parameters, infinite, "<html></html>", List.of(), ZF2);
  }

  @BeforeClass
  public static void setUp() throws IOException {
    System.setProperty("host.config.path", ourTemp.newFolder("config").getPath());
    ourProject = new Project(ourTemp.newFolder("project").getPath());
    // Both "create" and "create project" exist, so "zf2 create project …" must resolve to the
    // longer command. The modules default is the text "null", not null, and the count check treats
    // it as optional ("from 0 to 1").
    List<FrameworkCommand> commands = List.of(command("create", false, "what", null), command("create project", false, "path", null),
                                              command("modules", false, "list", "null"), MAKE, RUN);
    FrameworkDataService.getInstance(ourProject).addFramework(new FrameworkConfigurationDescription(ZF2, commands));
  }

  private static FrameworkUtils.UserInputAnalyzer analyze(String text) {
    // The data context answers only the project key; every other id gives null.
    return new FrameworkUtils.UserInputAnalyzer(text, id -> CommonDataKeys.PROJECT.getName().equals(id) ? ourProject : null, ourProject);
  }

  @Test
  public void typedLineBecomesTheCommandToRun() {
    String base = ourProject.getBasePath();
    FrameworkUtils.UserInputAnalyzer createProject = analyze("zf2 create project $ProjectFileDir$/app");
    assertTrue(createProject.isExecutable);
    assertEquals("create project", createProject.myCommand.getBasicText());
    // The alias becomes the invoke text, and $ProjectFileDir$ becomes the project folder.
    assertEquals("php zf.php create project " + base + "/app", createProject.myCommandToExecute);
    assertEquals("php zf.php make x " + base, analyze("zf2 make x").myCommandToExecute);
    // An unknown command keeps its alias expansion, and a line without any alias passes through
    // unchanged.
    assertEquals("php zf.php foo", analyze("zf2 foo").myCommandToExecute);
    assertEquals("ls -l", analyze("ls -l").myCommandToExecute);
  }

  @Test
  public void parameterCountsAreChecked() {
    FrameworkUtils.UserInputAnalyzer tooFew = analyze("zf2 create project");
    assertFalse(tooFew.isExecutable);
    assertEquals("Expected 1 parameter", tooFew.myErrorMessage);
    assertEquals("Expected from 1 to 2 parameters", analyze("zf2 make a b c").myErrorMessage);
    assertEquals("Expected at least 1 parameters", analyze("zf2 run").myErrorMessage);
    // The quoted 'a b' counts as one parameter and -v counts as none, which makes two, within
    // make's 1 to 2.
    assertTrue(analyze("zf2 make 'a b' -v c").isExecutable);
    assertTrue(analyze("zf2 run a b c d").isExecutable);

    FrameworkUtils.UserInputAnalyzer bare = analyze("zf2 modules a b -v");
    assertEquals("Expected from 0 to 1 parameters", bare.myErrorMessage);
    // The error is set, yet the command line is still built: the parameters are dropped, which
    // leaves two spaces before -v.
    assertEquals("php zf.php modules  -v", bare.myCommandToExecute);
  }

  @Test
  public void parameterDescriptionMarksTheParameterBeingTyped() {
    // The trailing space opens an empty parameter, so x is number 0 and the empty token is number
    // 1.
    List<UserInputPart> parts = FrameworkUtils.parseCurrentInput("zf2 make -v x ", MAKE);
    assertTrue(parts.get(0) instanceof OptionPart);
    assertEquals(List.of(0, 1), parts.subList(1, 3).stream().map(part -> ((ParamPart)part).getNumber()).toList());
    // With the flag true the text is wrapped in HTML; with it false, as on the next line, it is
    // not. Index 1 on MAKE bolds dir together with its default in brackets.
    assertEquals("<html><body><b> dir[=$ProjectFileDir$]</b></body></html>", FrameworkUtils.getParamsDescription(MAKE, true, 1));
    assertEquals(" <b>...</b>", FrameworkUtils.getParamsDescription(RUN, false, 1));
  }

  @Test
  public void pathCompletionOffersTheChildrenOfTheTypedFolder() {
    for (String dir : new String[]{"src/foo", "src/my dir", "src/bar"}) {
      // mkdirs returning true means each folder was newly made. "my dir" has a space, which tests
      // quoting.
      assertTrue(new File(ourProject.getBasePath(), dir).mkdirs());
    }
    List<String> result = new ArrayList<>();
    FrameworkPathCompletionUtil.addPathCompletionVariants("zf2 make src/", LocalFileSystem.getInstance().findFileByPath(ourProject.getBasePath()), result);
    // A folder name with a space is quoted as a whole token. The expected order is alphabetical by
    // name.
    assertEquals(List.of("zf2 make src/bar", "zf2 make src/foo", "zf2 make \"src/my dir\""), result);

    result.clear();
    FrameworkPathCompletionUtil.addPathCompletionVariants("zf2 make src/fo", LocalFileSystem.getInstance().findFileByPath(ourProject.getBasePath()), result);
    // The typed prefix "fo" leaves only foo.
    assertEquals(List.of("zf2 make src/foo"), result);
  }
}
