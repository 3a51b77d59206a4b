// Stand-in of the host platform (not the real one): string helpers.
package com.intellij.openapi.util.text;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isEmpty(@Nullable String s) {
    return s == null || s.isEmpty();
  }

  @NotNull
  public static String notNullize(@Nullable String s) {
    return s == null ? "" : s;
  }

  public static String join(String[] strings, String separator) {
    return String.join(separator, strings);
  }

  public static String trimStart(String s, String prefix) {
    return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
  }

  /** The text before the last occurrence of subString, or the whole text when there is none. */
  public static String substringBeforeLast(String text, String subString) {
    int index = text.lastIndexOf(subString);
    return index < 0 ? text : text.substring(0, index);
  }

  /** Drops one pair of enclosing '...' or "..." quotes. */
  public static String unquoteString(String s) {
    if (s.length() > 1 && (s.charAt(0) == '"' || s.charAt(0) == '\'') && s.charAt(s.length() - 1) == s.charAt(0)) {
      return s.substring(1, s.length() - 1);
    }
    return s;
  }

  public static List<String> split(String text, String separator, boolean excludeSeparator, boolean excludeEmptyStrings) {
    List<String> result = new ArrayList<>();
    int start = 0;
    while (true) {
      int end = text.indexOf(separator, start);
      String part = end < 0 ? text.substring(start) : text.substring(start, excludeSeparator ? end : end + separator.length());
      if (!excludeEmptyStrings || !part.isEmpty()) {
        result.add(part);
      }
      if (end < 0) {
        return result;
      }
      start = end + separator.length();
    }
  }

  /**
   * Splits at the separator where it is outside '...' and "..." quotes. The quotes stay in the parts, empty parts are
   * dropped, and the list may be changed.
   */
  public static List<String> splitHonorQuotes(String s, char separator) {
    List<String> result = new ArrayList<>();
    StringBuilder part = new StringBuilder();
    char quote = 0;
    for (char ch : s.toCharArray()) {
      if (quote == 0 && ch == separator) {
        if (part.length() > 0) {
          result.add(part.toString());
          part.setLength(0);
        }
        continue;
      }
      if (quote == 0 && (ch == '"' || ch == '\'')) {
        quote = ch;
      }
      else if (ch == quote) {
        quote = 0;
      }
      part.append(ch);
    }
    if (part.length() > 0) {
      result.add(part.toString());
    }
    return result;
  }
}
