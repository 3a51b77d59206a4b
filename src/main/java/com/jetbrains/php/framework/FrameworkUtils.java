/*
 * Static helpers for a console that runs command-line tools. They check typed text against a
 * FrameworkCommand's parameter counts and split it into option and parameter parts for completion
 * and parameter hints. They also map framework ids to names through the registered
 * FrameworkDescriptionProvider extensions, run external processes, expand IDE macros and log usage
 * events. UserInputAnalyzer ties these together: it finds the matching command, validates the
 * text, builds the command line by alias substitution or by appending macro default values, and
 * expands macros last.
 */
package com.jetbrains.php.framework;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.RunCanceledByUserException;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.process.ScriptRunnerUtil;
import com.intellij.ide.DataManager;
import com.intellij.ide.macro.Macro;
import com.intellij.ide.macro.MacroManager;
import com.intellij.ide.macro.ProjectFileDirMacro;
import com.intellij.internal.statistic.eventLog.FeatureUsageData;
import com.intellij.internal.statistic.service.fus.collectors.FUCounterUsageLogger;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.data.FrameworkCommand;
import com.jetbrains.php.framework.data.FrameworkConfigurationDescription;
import com.jetbrains.php.framework.data.FrameworkDataService;
import com.jetbrains.php.framework.data.FrameworkDescription;
import com.jetbrains.php.framework.generators.FrameworkDescriptionProvider;
import com.jetbrains.php.framework.parsing.OptionPart;
import com.jetbrains.php.framework.parsing.ParamPart;
import com.jetbrains.php.framework.parsing.UserInputPart;

import java.awt.Component;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FrameworkUtils {
  @NonNls
  public static final String NOTIFICATION_GROUP_ID = "Command Line Tool";
  @NonNls
  private static final Logger LOG = Logger.getInstance(FrameworkUtils.class);
  /**
   * Timeout in milliseconds (60 seconds) passed to ScriptRunnerUtil for every process started by
   * executeCommandWithFullOutput.
   */
  private static final long EXECUTION_TIMEOUT = 60000L;
  /**
   * Built once at class initialisation with getMacroDesignation, so it has the same "$name$" form
   * that lastMacroParameterIndex searches for.
   */
  public static final String PROJECT_DIR_VARIABLE_SYMBOL = getMacroDesignation(new ProjectFileDirMacro());
  private static final String STAT_COUNTER_GROUP = "php.command.line.tools.events";

  private FrameworkUtils() {
  }

  /**
   * Text is accepted either when it starts with the aliased basic text, or when it equals that
   * text minus one trailing space. The part after the prefix is counted by getParameterNumber and
   * must be at least the minimum; it must also be at most the declared parameter count unless the
   * command takes unlimited parameters. Example: basic text "run " with two parameters and a
   * minimum of 1, text "run x" leaves "x", which is 1 argument, so it is valid.
   */
  public static boolean isCommandTextValid(String text, FrameworkCommand command) {
    final String basicText = command.getAliasedBasicText();
    if (!basicText.equals(text + " ") && !text.startsWith(basicText)) {
      return false;
    }
    // Math.min covers the case where the text is one character shorter than the basic text, giving
    // an empty parameter string and a count of 0.
    final String parametersString = text.substring(Math.min(command.getAliasedBasicText().length(), text.length()));
    int numberOfArgs = getParameterNumber(parametersString);

    return numberOfArgs >= command.getMinAllowedParametersNumber()
           && (numberOfArgs <= command.getParameters().size() || command.hasInfiniteParameters());
  }

  /**
   * Counts whitespace-separated words, treating spaces inside single or double quotes as part of
   * the word. Each word that begins with '-' is decremented once and incremented at its end, so
   * options net zero. Trace of "a -v 'b c'": "a" gives 1, "-v" gives 0 then 1, the quoted space is
   * ignored, and the final word is counted at the end, giving 2. Runs of spaces count once because
   * previousSpace stays true.
   */
  public static int getParameterNumber(String parametersString) {
    int numberOfArgs = 0;
    boolean quoteStarted = false;
    boolean doubleQuoteStarted = false;
    boolean previousSpace = true;
    for (char ch : parametersString.toCharArray()) {
      if (' ' == ch) {
        if (!previousSpace && !quoteStarted && !doubleQuoteStarted) {
          numberOfArgs++;
        }
        previousSpace = true;
      }
      else {
        if ('-' == ch && previousSpace) {
          numberOfArgs--;
        }
        previousSpace = false;
        if ('\'' == ch) {
          quoteStarted = !quoteStarted;
        }
        else if ('"' == ch) {
          doubleQuoteStarted = !doubleQuoteStarted;
        }
      }
    }
    // The last word has no trailing space to end it, so it is counted here.
    if (!previousSpace) {
      numberOfArgs++;
    }
    return numberOfArgs;
  }

  /**
   * A command that declares no parameters accepts any text.
   */
  public static boolean isTextValid(String enteredText, FrameworkCommand chosenElement) {
    return chosenElement.getParameters().isEmpty() || isCommandTextValid(enteredText, chosenElement);
  }

  /**
   * With unlimited parameters maxAllowed becomes Integer.MAX_VALUE, so the first branch
   * practically applies only to fixed counts. Example: a minimum of 1 and 2 declared parameters,
   * not unlimited, selects the "from 1 to 2" message.
   */
  public static String getErrorMessage(final String invalidText, final FrameworkCommand chosenElement) {
    final int minAllowed = chosenElement.getMinAllowedParametersNumber();
    final int maxAllowed = chosenElement.hasInfiniteParameters() ? Integer.MAX_VALUE : chosenElement.getParameters().size();
    if (minAllowed == maxAllowed) {
      return FrameworkBundle.message("framework.command.autocompletion.model.expected.0.parameter.s", minAllowed, minAllowed);
    }
    else if (!chosenElement.hasInfiniteParameters()) {
      return FrameworkBundle.message("framework.command.autocompletion.model.expected.from.0.to.1.parameters", minAllowed, maxAllowed);
    }
    else {
      return FrameworkBundle.message("framework.command.autocompletion.model.expected.at.least.0.parameters", minAllowed);
    }
  }

  public static boolean containsMacro(FrameworkCommand command) {
    return lastMacroParameterIndex(command) > -1;
  }

  /**
   * Returns null for a null component, and otherwise whatever project the component's data context
   * holds.
   */
  @Nullable
  public static Project getProject(@Nullable Component component) {
    if (component == null) {
      return null;
    }
    DataContext context = DataManager.getInstance().getDataContext(component);
    return CommonDataKeys.PROJECT.getData(context);
  }

  /**
   * Cheap pre-filter before scanning all macros: the shortest designation, "$" + one character +
   * "$", is 3 characters long, hence length > 2.
   */
  private static boolean mayBeMacroName(String savedDefaultValue) {
    return savedDefaultValue != null && savedDefaultValue.contains("$") && savedDefaultValue.length() > 2;
  }

  /**
   * Returns the index of the last parameter whose default value contains the designation of any
   * registered macro, or -1 when none does. The counter advances for every parameter, so the index
   * matches positions in getParameters().
   */
  public static int lastMacroParameterIndex(FrameworkCommand command) {
    int param = 0;
    int result = -1;
    for (FrameworkCommand.Parameter parameter : command.getParameters()) {
      String defaultValue = parameter.getDefaultValue();
      if (mayBeMacroName(defaultValue)) {
        // Guaranteed by mayBeMacroName, which rejects null.
        assert defaultValue != null;
        for (Macro macro : MacroManager.getInstance().getMacros()) {
          if (defaultValue.contains(getMacroDesignation(macro))) {
            result = param;
          }
        }
      }
      param++;
    }
    return result;
  }

  public static String getMacroDesignation(Macro macro) {
    return "$" + macro.getName() + "$";
  }

  /**
   * Convenience overload that leaves system and unrecognised output types unparsed.
   */
  public static ScriptRunnerUtil.ScriptOutput executeCommandWithFullOutput(@NonNls String[] command,
                                                                           @Nullable String workingDirectory,
                                                                           boolean parseStdOut,
                                                                           boolean parseStdErr) throws ExecutionException {
    return executeCommandWithFullOutput(command, workingDirectory, parseStdOut, parseStdErr, false, false);
  }

  public static ScriptRunnerUtil.ScriptOutput executeCommandWithFullOutput(@NonNls String[] command,
                                                                           @Nullable String workingDirectory,
                                                                           boolean parseStdOut,
                                                                           boolean parseStdErr,
                                                                           boolean parseSystem,
                                                                           boolean parseUnknown) throws ExecutionException {
    // Decides, for each output type key, whether ScriptRunnerUtil keeps that stream in the
    // returned output; any key other than stdout, stderr or system uses parseUnknown.
    Condition<Key> scriptOutputType = key -> {
      if (ProcessOutputTypes.STDOUT.equals(key)) return parseStdOut;
      if (ProcessOutputTypes.STDERR.equals(key)) return parseStdErr;
      if (ProcessOutputTypes.SYSTEM.equals(key)) return parseSystem;
      return parseUnknown;
    };
    // The first element is the executable and the rest are its arguments; an empty array throws
    // here.
    final String exeCommand = command[0];
    command = Arrays.copyOfRange(command, 1, command.length);
    return ScriptRunnerUtil.executeScriptInConsoleWithFullOutput(exeCommand, null, workingDirectory, EXECUTION_TIMEOUT, scriptOutputType, command);
  }

  /**
   * If macro expansion is cancelled, the unexpanded string is returned unchanged instead of null.
   */
  @Nullable
  public static String resolveMacros(String commandWithMacros, DataContext dataContext) {
    try {
      return MacroManager.getInstance().expandMacrosInString(commandWithMacros, false, dataContext);
    }
    catch (Macro.ExecutionCancelledException e) {
      return commandWithMacros;
    }
  }

  /**
   * Short date and short time in the default locale's format.
   */
  public static String getCurrentFormattedDate() {
    return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date());
  }

  /**
   * Linear scan of the registered providers; the first provider with an equal id wins, and null
   * means no provider matched.
   */
  @Nullable
  public static String getFrameworkName(@Nullable String frameworkId) {
    if (frameworkId == null) {
      return null;
    }
    for (FrameworkDescriptionProvider provider : FrameworkDescriptionProvider.EP.getExtensions()) {
      if (frameworkId.equals(provider.getFrameworkId())) {
        return provider.getFrameworkName();
      }
    }
    return null;
  }

  /**
   * Reverse of getFrameworkName, matched on the display name; the first match wins.
   */
  @Nullable
  public static String getFrameworkId(@Nullable String frameworkName) {
    if (frameworkName == null) {
      return null;
    }
    for (FrameworkDescriptionProvider provider : FrameworkDescriptionProvider.EP.getExtensions()) {
      if (frameworkName.equals(provider.getFrameworkName())) {
        return provider.getFrameworkId();
      }
    }
    return null;
  }

  /**
   * A null or empty framework id returns null without scanning the providers.
   */
  @Nullable
  public static FrameworkDescriptionProvider getMatchingProvider(FrameworkConfigurationDescription framework) {
    String frameworkId = framework.getFramework().getFrameworkId();
    if (!StringUtil.isEmpty(frameworkId)) {
      for (FrameworkDescriptionProvider provider : FrameworkDescriptionProvider.EP.getExtensions()) {
        if (frameworkId.equals(provider.getFrameworkId())) {
          return provider;
        }
      }
    }
    return null;
  }

  /**
   * Turns a cancelled progress indicator into an exception, so long-running work can stop at each
   * checkpoint it calls this from.
   */
  public static void checkProgress(@NotNull ProgressIndicator pi) throws RunCanceledByUserException {
    if (pi.isCanceled()) {
      throw new RunCanceledByUserException();
    }
  }

  /**
   * The input must be at least as long as the aliased basic text, or the substring throws. The
   * remainder is split honouring quotes. OptionPart.cutOption is called on the same parts list
   * until it returns null, then ParamPart.cutParam is called with indices 0, 1, 2 and so on until
   * it returns null, so options come before numbered parameters in the result.
   */
  public static List<UserInputPart> parseCurrentInput(String userInput, FrameworkCommand matchingCommand) {
    userInput = StringUtil.notNullize(userInput);
    String parameterString = userInput.substring(matchingCommand.getAliasedBasicText().length());
    List<String> parts = StringUtil.splitHonorQuotes(parameterString, ' ');
    List<UserInputPart> result = new ArrayList<>(parts.size());
    UserInputPart optionPart = OptionPart.cutOption(parts, matchingCommand.getOptionsBeforeParams());

    while (optionPart != null) {
      result.add(optionPart);
      optionPart = OptionPart.cutOption(parts, matchingCommand.getOptionsBeforeParams());
    }
    int i = 0;
    UserInputPart paramPart = ParamPart.cutParam(parts, i);

    while (paramPart != null) {
      result.add(paramPart);
      i++;
      paramPart = ParamPart.cutParam(parts, i);
    }

    // Nothing after the command yields one empty option part, so callers always get at least one
    // element.
    if (parts.isEmpty() && result.size() == 0) {
      result.add(OptionPart.EMPTY);
    }
    else if (parameterString.endsWith(" ")) {
      if (result.isEmpty()) {
        result.add(OptionPart.EMPTY);
      }
      else {
        UserInputPart part = result.get(result.size() - 1);
        if (part instanceof OptionPart) {
          result.add(OptionPart.EMPTY);
        }
        else if (part instanceof ParamPart) {
          result.add(new ParamPart("", ((ParamPart)part).getNumber() + 1));
        }
      }
    }

    LOG.assertTrue(!result.isEmpty(), "Empty parse of '" + userInput + "'");
    return result;
  }

  @NotNull
  public static String getParamsDescription(FrameworkCommand command, boolean enableHtml, int currentParameter) {
    StringBuilder sb = new StringBuilder();
    // index of the parameter being appended, the listing starts at the current one
    int i = currentParameter;
    if (enableHtml) {
      sb.append("<html><body>");
    }
    final List<FrameworkCommand.Parameter> parameters = command.getParameters();
    for (FrameworkCommand.Parameter parameter : parameters.subList(currentParameter, parameters.size())) {
      if (enableHtml && i == currentParameter) {
        sb.append("<b>");
      }
      sb.append(" ").append(parameter.getName());
      if (parameter.hasDefaultValue()) {
        sb.append("[=").append(parameter.getDefaultValue()).append("]");
      }
      if (enableHtml && i == currentParameter) {
        sb.append("</b>");
      }
      i++;
    }
    if (command.hasInfiniteParameters()) {
      if (currentParameter > command.getParameters().size() - 1) {
        sb.append(" <b>...</b>");
      }
      else {
        sb.append(" ...");
      }
    }
    if (enableHtml) {
      sb.append("</body></html>");
    }
    return sb.toString();
  }

  /**
   * Records one "command.executed" event in the statistics counter group, with a tool type label
   * taken from getToolType.
   */
  public static void logInvocation(@NotNull Project project, @Nullable FrameworkCommand command) {
    final FeatureUsageData data = new FeatureUsageData();
    data.addData("toolType", getToolType(command));
    FUCounterUsageLogger.getInstance().logEvent(project, STAT_COUNTER_GROUP, "command.executed", data);
  }

  /**
   * A null command maps to "unconfigured" and a null framework id to "custom". A fixed set of
   * known ids gets its own labels, and every other id becomes "unknown".
   */
  @NotNull
  private static String getToolType(@Nullable FrameworkCommand command) {
    if (command == null) {
      return "unconfigured";
    }
    final FrameworkDescription description = command.getFrameworkDescription();
    final String frameworkId = description.getFrameworkId();
    if (frameworkId == null) {
      return "custom";
    }
    else if ("com.zend.framework".equals(frameworkId)) {
      return "zend1";
    }
    else if ("com.zend.framework2".equals(frameworkId)) {
      return "zend2";
    }
    else if ("com.symfony".equals(frameworkId)) {
      return "symfony";
    }
    else if ("org.getcomposer".equals(frameworkId)) {
      return "composer";
    }
    else if ("com.symfony.component".equals(frameworkId)) {
      return "symfonyBasedTool";
    }
    else if ("ws.drush".equals(frameworkId)) {
      return "drush";
    }
    else if ("org.wp-cli".equals(frameworkId)) {
      return "wordPress";
    }
    return "unknown";
  }

  /**
   * If the command can run without parameters but the text fails validation, the typed positional
   * arguments are dropped: only tokens starting with "-" are kept after the invocation text.
   * Otherwise the aliased prefix is replaced by the invocation text.
   */
  private static String getCommandWithMacrosToExecute(String userText, FrameworkCommand command) {
    String commandToExecute;
    if (command.canBeUsedWithoutParameters() && !FrameworkUtils.isCommandTextValid(userText, command)) {
      commandToExecute = command.getInvocationBasicText();
      if (userText.startsWith(command.getAliasedBasicText())) {
        final StringBuilder sb = new StringBuilder();
        sb.append(commandToExecute);
        final String optionsString = userText.substring(command.getAliasedBasicText().length());
        final List<String> probableOptions = StringUtil.splitHonorQuotes(optionsString, ' ');
        for (String probableOption : probableOptions) {
          if (probableOption.startsWith("-")) {
            sb.append(" ").append(probableOption);
          }
        }
        return sb.toString();
      }
      else {
        return commandToExecute;
      }
    }

    if (userText.startsWith(command.getAliasedBasicText())) {
      commandToExecute = command.getInvocationBasicText() + userText.substring(command.getAliasedBasicText().length());
    }
    else {
      commandToExecute = command.getInvocationBasicText();
    }

    // Without macro defaults, the text is used as typed.
    if (!FrameworkUtils.containsMacro(command)) {
      return commandToExecute;
    }

    // Counts how many positional parameters the user already supplied, after the invocation
    // prefix.
    final int providedParams = FrameworkUtils.getParameterNumber(commandToExecute.substring(command.getInvocationBasicText().length()));

    // Trimmed so the appended defaults get exactly one separating space each.
    final StringBuilder sb = new StringBuilder(commandToExecute.trim());
    final List<FrameworkCommand.Parameter> parameters = command.getParameters();
    // Appends defaults from the first unsupplied parameter through the last one that holds a
    // macro. Example: parameters [a, b with default "$X$"] with one value typed gives
    // providedParams 1 and a last macro index of 1, so b's default is appended. If both are typed,
    // the loop does not run.
    for (int i = providedParams; i <= FrameworkUtils.lastMacroParameterIndex(command); i++) {
      sb.append(" ").append(parameters.get(i).getDefaultValue());
    }
    return sb.toString();
  }

  /**
   * All results are computed once in the constructor and exposed as final fields.
   */
  public static class UserInputAnalyzer {
    @Nullable
    public final FrameworkCommand myCommand;
    public final boolean isExecutable;
    @Nullable
    public final String myErrorMessage;
    @Nullable
    public final String myCommandToExecute;

    public UserInputAnalyzer(String userText, DataContext dataContext, Project project) {
      FrameworkDataService dataService = FrameworkDataService.getInstance(project);
      // myCommand is null when no known command matches the text.
      final FrameworkCommand command = FrameworkCurrentInputData.countInputData(userText, dataService.getCommands())
        .findCommand(true, false);

      myCommand = command;

      // For empty text nothing is executable and no error is reported, but myCommand is still set.
      if (userText.isEmpty()) {
        isExecutable = false;
        myErrorMessage = null;
        myCommandToExecute = null;
        return;
      }

      // Text that matches no command is treated as executable and passed through as free text.
      if (command == null || FrameworkUtils.isTextValid(userText, command)) {
        isExecutable = true;
        myErrorMessage = null;
      }
      else {
        isExecutable = false;
        myErrorMessage = FrameworkUtils.getErrorMessage(userText, command);
      }

      String commandToExecute;

      if (command == null) {
        commandToExecute = userText;
        Map<String, String> aliases = dataService.getAliasesAndInvokeTexts();
        for (Map.Entry<String, String> aliasEntry : aliases.entrySet()) {
          final String alias = aliasEntry.getKey();

          // An alias matches only as a whole first word, followed by a space or the end of the
          // text. Example: alias "c" matches "c install" but not "cat". The first matching entry
          // in the map's iteration order wins.
          if (userText.startsWith(alias) && (userText.length() == alias.length() || userText.charAt(alias.length()) == ' ')) {
            // The alias is quoted as a literal pattern, and quoteReplacement keeps '$' and '\' in
            // the invoke text literal.
            commandToExecute = userText.replaceFirst(Pattern.quote(alias), Matcher.quoteReplacement(aliasEntry.getValue()));
            break;
          }
        }
      }
      else {
        commandToExecute = FrameworkUtils.getCommandWithMacrosToExecute(userText, command);
      }

      // Macro expansion runs last in both branches, so defaults appended by
      // getCommandWithMacrosToExecute are expanded too.
      myCommandToExecute = FrameworkUtils.resolveMacros(commandToExecute, dataContext);
    }
  }
}
