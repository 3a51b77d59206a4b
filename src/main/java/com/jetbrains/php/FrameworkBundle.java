/*
 * Looks up the plug-in's texts by key in one resource bundle, loaded once with the class, and
 * fills in their numbered placeholders.
 */
package com.jetbrains.php;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The plug-in's texts, from messages/FrameworkBundle.properties, with their parameters put in by MessageFormat.
 */
public final class FrameworkBundle {
  @NonNls
  private static final String BUNDLE = "messages.FrameworkBundle";
  private static final ResourceBundle ourBundle = ResourceBundle.getBundle(BUNDLE);

  private FrameworkBundle() {
  }

  /**
   * A missing key makes getString throw; for example, pattern "File must be {0}" with "zf.php"
   * gives "File must be zf.php".
   */
  public static String message(@NotNull String key, Object... params) {
    return MessageFormat.format(ourBundle.getString(key), params);
  }
}
