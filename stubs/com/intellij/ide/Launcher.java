// Stand-in of the host platform's start (not the real one): opens the project folder given on the command line in one
// window whose Tools menu holds the actions that META-INF/plugin.xml registers.
package com.intellij.ide;

import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.w3c.dom.Element;

public final class Launcher {
  private Launcher() {
  }

  public static void main(String[] args) {
    if (args.length != 1 || !new File(args[0]).isDirectory()) {
      System.err.println("Usage: Launcher <project folder>");
      System.exit(2);
    }
    Project project = new Project(new File(args[0]).toPath().toAbsolutePath().normalize().toString());
    // plain labels, so that the bold in the plug-in's texts stands out
    UIManager.put("swing.boldMetal", Boolean.FALSE);
    SwingUtilities.invokeLater(() -> {
      JFrame frame = new JFrame(project.getBasePath());
      frame.getRootPane().putClientProperty(CommonDataKeys.PROJECT.getName(), project);
      JMenu menu = new JMenu("Tools");
      for (Element element : PluginManager.getElements("action")) {
        AnAction action = (AnAction)PluginManager.createInstance(element.getAttribute("class"), null);
        menu.add(element.getAttribute("text")).addActionListener(e -> action.actionPerformed(new AnActionEvent(project, frame.getRootPane())));
      }
      JMenuBar menuBar = new JMenuBar();
      menuBar.add(menu);
      frame.setJMenuBar(menuBar);
      frame.add(new JLabel("Project: " + project.getBasePath(), SwingConstants.CENTER));
      frame.setSize(640, 400);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setVisible(true);
    });
  }
}
