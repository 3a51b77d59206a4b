/*
 * Runs typed lines through RunFrameworkCommandAction.runCommand for a project whose zf2 tool the
 * provider builds from the zf.php script. The tests check that the output comes back, that
 * commands run in the project folder, and that a program that cannot start throws.
 */
package com.jetbrains.php.framework.ui;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.framework.FrameworkUtils;
import com.jetbrains.php.framework.data.FrameworkDataService;
import com.jetbrains.php.framework.generators.AbstractFrameworkDescriptionProvider;
import com.jetbrains.php.framework.generators.FrameworkDescriptionProvider;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class RunFrameworkCommandActionTest {
  @ClassRule
  public static final TemporaryFolder ourTemp = new TemporaryFolder();
  private static Project ourProject;

  /**
   * The extension is cast to a provider over FrameworkPathDialog.Data, which the generic type
   * cannot check at runtime.
   */
  @SuppressWarnings("unchecked")
  @BeforeClass
  public static void setUp() throws Exception {
    System.setProperty("host.config.path", ourTemp.newFolder("config").getPath());
    ourProject = new Project(ourTemp.newFolder("project").getPath());
    AbstractFrameworkDescriptionProvider<FrameworkPathDialog.Data> zend2 =
      (AbstractFrameworkDescriptionProvider<FrameworkPathDialog.Data>)FrameworkDescriptionProvider.EP.getExtensions().get(0);
    FrameworkPathDialog.Data data = new FrameworkPathDialog.Data(new File("stubs/zf.php").getAbsolutePath(), "php");
    FrameworkDataService.getInstance(ourProject).addFramework(zend2.createFramework(data, null, () -> false));
  }

  private static String run(String text) throws ExecutionException {
    // The data context answers only the project key.
    return RunFrameworkCommandAction.runCommand(ourProject, new FrameworkUtils.UserInputAnalyzer(
      text, id -> CommonDataKeys.PROJECT.getName().equals(id) ? ourProject : null, ourProject));
  }

  @Test
  public void runsTypedCommandsInTheProjectFolder() throws ExecutionException {
    assertTrue(run("zf2 version").contains("Stand-in version"));
    run("zf2 create project $ProjectFileDir$/app");
    assertTrue(new File(ourProject.getBasePath(), "app/public/index.php").isFile());
    // "ls" is no alias and runs unchanged; finding app in its listing shows the working folder is
    // the project folder.
    assertTrue(run("ls").contains("app\n"));
  }

  @Test
  public void aProgramThatCannotStartFails() {
    // A program that is not found fails with ExecutionException instead of returning output.
    assertThrows(ExecutionException.class, () -> run("no-such-program-here"));
  }
}
