// Stand-in of the host platform (not the real one): the kinds of a process's output.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
  Key STDOUT = new Key("stdout");
  Key STDERR = new Key("stderr");
  /** Lines that the runner itself adds, such as the exit code. */
  Key SYSTEM = new Key("system");
}
