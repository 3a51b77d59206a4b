// Stand-in of the host platform (not the real one): what a file chooser may pick.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  private final boolean myChooseFolders;

  public FileChooserDescriptor(boolean chooseFolders) {
    myChooseFolders = chooseFolders;
  }

  public boolean isChooseFolders() {
    return myChooseFolders;
  }
}
