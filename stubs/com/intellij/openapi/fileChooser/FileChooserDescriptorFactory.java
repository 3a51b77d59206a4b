// Stand-in of the host platform (not the real one): common file chooser descriptors.
package com.intellij.openapi.fileChooser;

public final class FileChooserDescriptorFactory {
  private FileChooserDescriptorFactory() {
  }

  /** One file, no folder; the stand-in opens no archives, so jars are never looked into. */
  public static FileChooserDescriptor createSingleFileNoJarsDescriptor() {
    return new FileChooserDescriptor(false);
  }
}
