/*
 * Completes the last space-separated token of a command line as a file path.
 * addPathCompletionVariants splits that token into a directory part and a typed fragment, resolves
 * the directory as absolute or relative to vFile, and appends one full-text variant to result for
 * each child whose name contains the fragment, quoting paths with spaces. On Windows a bare drive
 * such as "C:" is completed to just "C:/" when that root exists.
 */
package com.jetbrains.php.framework.completion;

import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FrameworkPathCompletionUtil {
  public static void addPathCompletionVariants(@NotNull String text,
                                               @NotNull VirtualFile vFile,
                                               @NotNull List<String> result) {
    // A leading quote is dropped so the path can be resolved; the later call to getPathPrefix
    // keeps it for rebuilding the text.
    String chosenPath = StringUtil.trimStart(getPathPrefix(text), "\"");

    String providedPath = getProvidedPartOfPath(chosenPath);
    // A drive string like "C:" has no separator, so providedPath is empty here.
    if (providedPath.isEmpty() && SystemInfo.isWindows && isWindowsRootString(chosenPath)) {
      String resultingString = chosenPath + "/";
      VirtualFile root = LocalFileSystem.getInstance().findFileByPath(resultingString);
      if (root != null) {
        // The variant keeps everything before the token and replaces the token with the root path.
        result.add(StringUtil.substringBeforeLast(text, chosenPath) + getQuotedPath(resultingString));
        return;
      }
    }

    providedPath = FileUtil.toSystemIndependentName(providedPath);
    final VirtualFile currentFile;
    if (FileUtil.isAbsolute(providedPath)) {
      currentFile = LocalFileSystem.getInstance().findFileByPath(providedPath);
    }
    else {
      currentFile = vFile.findFileByRelativePath(providedPath);
    }
    if (currentFile != null && currentFile.isDirectory()) {
      VirtualFile[] children = currentFile.getChildren();
      // Example: for text "run dir/ab", pathPrefix is "dir/ab", prefixForCompletion "ab",
      // patternPrefix "run " and pathPrefixPart "dir/", so child "abc" gives "run dir/abc".
      String prefixForCompletion = getPrefixForCompletion(chosenPath);
      String pathPrefix = getPathPrefix(text);
      String patternPrefix = StringUtil.substringBeforeLast(text, pathPrefix);
      String pathPrefixPart = StringUtil.substringBeforeLast(pathPrefix, prefixForCompletion);
      for (VirtualFile child : children) {
        String name = child.getName();
        // Matching uses contains, not startsWith, so the fragment may appear anywhere in the name.
        if (name.contains(prefixForCompletion)) {
          result.add(patternPrefix + getQuotedPath(pathPrefixPart + name));
        }
      }
    }
  }

  @NotNull
  private static String getQuotedPath(@NotNull String path) {
    // A path that already starts with a quote is returned unchanged.
    if (path.contains(" ") && !path.startsWith("\"")) {
      return '"' + path + '"';
    }
    return path;
  }

  private static boolean isWindowsRootString(String chosenPath) {
    return chosenPath.length() == 2 &&
           ':' == chosenPath.charAt(1) &&
           Character.isLetter(chosenPath.charAt(0));
  }

  private static String getProvidedPartOfPath(String chosenPath) {
    // Taking the larger index of the two separators handles both styles; with none, the index is
    // -1 and the result is empty.
    int indexOfSeparator = Math.max(chosenPath.lastIndexOf("/"), chosenPath.lastIndexOf("\\"));
    return chosenPath.substring(0, indexOfSeparator + 1);
  }

  @NotNull
  private static String getPathPrefix(@NotNull String inputText) {
    // A trailing space means a new, empty token has begun.
    if (inputText.endsWith(" ")) {
      return "";
    }
    List<String> parts = StringUtil.splitHonorQuotes(inputText, ' ');
    if (parts.isEmpty()) {
      return "";
    }
    return parts.get(parts.size() - 1);
  }

  private static String getPrefixForCompletion(String chosenPath) {
    int indexOfSeparator = Math.max(chosenPath.lastIndexOf("/"), chosenPath.lastIndexOf("\\"));
    // Only an "=" at the very end counts, so "--dir=" yields an empty fragment that matches every
    // child, while "--dir=ab" is returned whole.
    if(indexOfSeparator == -1 && chosenPath.length() > 1 && chosenPath.lastIndexOf("=") == chosenPath.length() - 1) {
      indexOfSeparator = chosenPath.lastIndexOf("=");
    }
    if (indexOfSeparator != -1) {
      return chosenPath.substring(indexOfSeparator + 1);
    }
    return chosenPath;
  }
}
