// Stand-in of the host platform (not the real one): runs an outside process and collects its output.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

public final class ScriptRunnerUtil {
  private ScriptRunnerUtil() {
  }

  /**
   * Runs the executable with the script file (when given) and the parameters in the working folder, and waits at most
   * timeout milliseconds for it to end.
   */
  public static ScriptOutput executeScriptInConsoleWithFullOutput(String exePath, @Nullable VirtualFile scriptFile,
                                                                  @Nullable String workingDirectory, long timeout,
                                                                  Condition<Key> scriptOutputType, String... parameters)
    throws ExecutionException {
    List<String> command = new ArrayList<>();
    command.add(exePath);
    if (scriptFile != null) {
      command.add(scriptFile.getPath());
    }
    command.addAll(Arrays.asList(parameters));
    Process process;
    try {
      process = new ProcessBuilder(command).directory(workingDirectory == null ? null : new File(workingDirectory)).start();
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
    ScriptOutput output = new ScriptOutput(scriptOutputType);
    Thread out = output.read(process.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread err = output.read(process.getErrorStream(), ProcessOutputTypes.STDERR);
    try {
      if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
        process.destroyForcibly();
        throw new ExecutionException("Timed out after " + timeout + " ms: " + String.join(" ", command));
      }
      out.join();
      err.join();
    }
    catch (InterruptedException e) {
      process.destroyForcibly();
      throw new ExecutionException(e.getMessage(), e);
    }
    output.add(ProcessOutputTypes.SYSTEM, "Process finished with exit code " + process.exitValue());
    return output;
  }

  public static class ScriptOutput {
    private final Condition<Key> myOutputTypeFilter;
    private final List<String> myLinesToParse = new ArrayList<>();
    private final StringBuilder myOutput = new StringBuilder();

    private ScriptOutput(Condition<Key> outputTypeFilter) {
      myOutputTypeFilter = outputTypeFilter;
    }

    private Thread read(InputStream stream, Key outputType) {
      Thread reader = new Thread(() -> {
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(stream))) {
          for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            add(outputType, line);
          }
        }
        catch (IOException ignored) {
          // the stream ends with the process
        }
      });
      reader.start();
      return reader;
    }

    private synchronized void add(Key outputType, String line) {
      myOutput.append(line).append('\n');
      if (myOutputTypeFilter.value(outputType)) {
        myLinesToParse.add(line);
      }
    }

    /** The lines of the kinds of output that the condition accepts. */
    public synchronized String[] getOutputToParseArray() {
      return myLinesToParse.toArray(new String[0]);
    }

    /** All of the output. */
    public synchronized String getDescriptiveOutput() {
      return myOutput.toString();
    }
  }
}
