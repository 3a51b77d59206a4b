package com.jetbrains.php.framework.data;

import com.intellij.openapi.util.text.StringUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * One command of a tool: the words that name it, its parameters, the options that may come before them, and its help.
 */
public class FrameworkCommand {
  private final String myBasicText;
  private final List<Parameter> myParameters;
  private final boolean myHasInfiniteParameters;
  /**
   * Not final, because setHelp can replace the help after the command is built.
   */
  private String myHelp;
  private final List<FrameworkOption> myOptionsBeforeParams;
  private final FrameworkDescription myFrameworkDescription;

  public FrameworkCommand(String basicText,
                          List<Parameter> parameters,
                          boolean hasInfiniteParameters,
                          String help,
                          List<FrameworkOption> optionsBeforeParams,
                          FrameworkDescription frameworkDescription) {
    myBasicText = basicText;
    myParameters = parameters;
    myHasInfiniteParameters = hasInfiniteParameters;
    myHelp = help;
    myOptionsBeforeParams = optionsBeforeParams;
    myFrameworkDescription = frameworkDescription;
  }

  public String getBasicText() {
    return myBasicText;
  }

  /**
   * The tool's alias and the basic text, each followed by one space; an empty part is left out. Example: "zf2 version ".
   */
  public String getAliasedBasicText() {
    // An empty alias leaves just the basic text, e.g. "version ".
    return joinWithBasicText(myFrameworkDescription.getAlias());
  }

  /**
   * The tool's invoke text and the basic text, each followed by one space. Example: "php zf.php version ".
   */
  public String getInvocationBasicText() {
    return joinWithBasicText(myFrameworkDescription.getInvokeText());
  }

  private String joinWithBasicText(String prefix) {
    StringBuilder sb = new StringBuilder();
    // Prefix "zf2" with basic text "version" gives "zf2 version ". If both parts are empty, the
    // result is "", which any text would start with.
    for (String part : new String[]{prefix, myBasicText}) {
      if (!StringUtil.isEmpty(part)) {
        sb.append(part).append(' ');
      }
    }
    return sb.toString();
  }

  public List<Parameter> getParameters() {
    return myParameters;
  }

  public boolean hasInfiniteParameters() {
    return myHasInfiniteParameters;
  }

  /**
   * The parameters without a default value must all be given.
   */
  public int getMinAllowedParametersNumber() {
    // A parameter counts as required exactly when its default value is null. With (name, null) and
    // (env, "dev"), the minimum is 1.
    return (int)myParameters.stream().filter(parameter -> !parameter.hasDefaultValue()).count();
  }

  public boolean canBeUsedWithoutParameters() {
    return getMinAllowedParametersNumber() == 0;
  }

  public List<FrameworkOption> getOptionsBeforeParams() {
    return myOptionsBeforeParams;
  }

  public FrameworkDescription getFrameworkDescription() {
    return myFrameworkDescription;
  }

  public String getHelp() {
    return myHelp;
  }

  public void setHelp(String help) {
    myHelp = help;
  }

  public static class Parameter {
    private final String myName;
    @Nullable
    private final String myDefaultValue;

    public Parameter(String name, @Nullable String defaultValue) {
      myName = name;
      // Null means the parameter is required; an empty string still counts as a default.
      myDefaultValue = defaultValue;
    }

    public String getName() {
      return myName;
    }

    @Nullable
    public String getDefaultValue() {
      return myDefaultValue;
    }

    public boolean hasDefaultValue() {
      return myDefaultValue != null;
    }
  }
}
