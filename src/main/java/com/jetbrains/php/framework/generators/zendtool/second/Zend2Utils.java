/*
 * Builds the ZF2 description and runs the tool's help to get its commands. getFrameworkDescription
 * joins the PHP interpreter and the tool path into the invoke text, names the description with the
 * framework name plus the formatted current date, and uses the alias "zf2". getFrameworkCommands
 * runs the command from data.createCommand and passes the output to Zend2HelpParser, with the
 * tool's file name as the executable name. An empty result is an error.
 */
package com.jetbrains.php.framework.generators.zendtool.second;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ScriptRunnerUtil;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.jetbrains.php.framework.FrameworkUtils;
import com.jetbrains.php.framework.data.FrameworkCommand;
import com.jetbrains.php.framework.data.FrameworkDescription;
import com.jetbrains.php.framework.generators.FrameworkDescriptionProvider;
import com.jetbrains.php.framework.ui.FrameworkPathDialog;

import java.util.List;

import org.jetbrains.annotations.Nullable;

class Zend2Utils {
  private static final String DEFAULT_ALIAS = "zf2";

  private Zend2Utils() {
  }

  public static FrameworkDescription getFrameworkDescription(FrameworkPathDialog.Data data) {
    // Both values are read with true, unlike the getPath(false) used below for the executable
    // name.
    final String path = data.getPath(true);
    final String phpCommand = data.getPhpPath(true);

    // For a PHP path "/usr/bin/php" and a tool path "/opt/zftool.phar", the invoke text is
    // "/usr/bin/php /opt/zftool.phar".
    return new FrameworkDescription(
      Zend2DescriptionProvider.FRAMEWORK_NAME + "_" + FrameworkUtils.getCurrentFormattedDate(),
      phpCommand + " " +path,
      DEFAULT_ALIAS, true, Zend2DescriptionProvider.ZEND_FRAMEWORK_ID, null);
  }

  public static List<FrameworkCommand> getFrameworkCommands(FrameworkPathDialog.Data data, @Nullable String workingDirectory)
    throws FrameworkDescriptionProvider.FrameworkParseException, FrameworkDescriptionProvider.FrameworkExecutionException {
    try {
      String[] helpCommand = getHelpCommand(data);

      ScriptRunnerUtil.ScriptOutput help = FrameworkUtils.executeCommandWithFullOutput(helpCommand, workingDirectory,
                                                                                       true, false, false, !SystemInfo.isWindows);
      final FrameworkDescription frameworkDescription = getFrameworkDescription(data);
      // Separators are normalised first, so "C:\tools\zftool.phar" also yields "zftool.phar". The
      // parser uses this name to recognise command lines.
      final String executableName = VfsUtil.extractFileName(FileUtil.toSystemIndependentName(data.getPath(false)));
      Zend2HelpParser parser = new Zend2HelpParser(help, helpCommand, frameworkDescription, executableName);
      List<FrameworkCommand> commands = parser.getCommands();
      // Output with no command lines would otherwise pass silently as an empty list.
      if (commands.isEmpty()) {
        throw new FrameworkDescriptionProvider.FrameworkParseException(helpCommand, help.getDescriptiveOutput(), "No commands were found");
      }
      return commands;
    }
    catch (ExecutionException e) {
      // Failures to run the tool are reported as execution errors, separate from parse errors.
      throw new FrameworkDescriptionProvider.FrameworkExecutionException(e);
    }
  }

  private static String[] getHelpCommand(FrameworkPathDialog.Data data) {
    return data.createCommand();
  }
}
