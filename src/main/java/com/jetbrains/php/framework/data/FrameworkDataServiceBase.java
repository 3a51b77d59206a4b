/*
 * Keeps an in-memory list of tools in step with one XML file per tool. initialize reads the .xml
 * files of the descriptions folder into the list, and addFramework writes a new file before adding
 * the tool. writeFramework and readFramework mirror each other: the root holds the tool's
 * attributes, and each command element holds its name, help and flag, with parameter and option
 * children. Subclasses supply the folder and say whether they are project-level; a project-level
 * store appends the global store's commands and aliases after its own.
 */
package com.jetbrains.php.framework.data;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A store of tools, kept as one XML file per tool in the descriptions folder that the subclass names. A project-level
 * store also offers the tools of the global store, after its own.
 */
public abstract class FrameworkDataServiceBase {
  private static final Logger LOG = Logger.getInstance(FrameworkDataServiceBase.class);
  @NonNls
  private static final String FILE_EXTENSION = ".xml";
  /**
   * Tools in the order they were loaded, then added; getCommands and getAliasesAndInvokeTexts
   * build fresh results from it on each call.
   */
  private final List<FrameworkConfigurationDescription> myFrameworks = new ArrayList<>();

  /**
   * Loads the tool files of the descriptions folder; when there is no folder yet there are no tools. A file that cannot
   * be read is logged and skipped.
   */
  protected void initialize() {
    // The base constructor does not call this; the subclass calls it once its own fields are set,
    // since getDescriptionsDir may read them. Passing false means loading never creates a folder.
    VirtualFile dir = getDescriptionsDir(false);
    if (dir == null) {
      return;
    }
    // Only names ending in .xml are read, each opened through its local path.
    for (VirtualFile file : dir.getChildren()) {
      if (file.getName().endsWith(FILE_EXTENSION)) {
        try {
          myFrameworks.add(readFramework(new File(file.getPath())));
        }
        catch (Exception e) {
          LOG.error(e);
        }
      }
    }
  }

  /**
   * Adds the tool and saves its file at once.
   */
  public void addFramework(@NotNull FrameworkConfigurationDescription framework) throws IOException {
    // Passing true creates the folder if needed; null means it could be neither found nor made.
    VirtualFile dir = getDescriptionsDir(true);
    if (dir == null) {
      throw new IOException("No folder to keep the tool in");
    }
    // createTempFile gives each file a new unique name, made of the alias, "_", a generated part
    // and ".xml", so two tools with one alias get separate files.
    File file = Files.createTempFile(Paths.get(dir.getPath()), framework.getFramework().getAlias() + "_", FILE_EXTENSION).toFile();
    try {
      writeFramework(framework, file);
    }
    catch (Exception e) {
      // The partly written file is removed so a later initialize does not try to read it, and the
      // tool is not added, keeping list and folder alike.
      Files.delete(file.toPath());
      throw new IOException("Cannot save the tool in " + file, e);
    }
    // Reached only after the write succeeded.
    myFrameworks.add(framework);
  }

  public List<FrameworkCommand> getCommands() {
    // Own commands come first; FrameworkCurrentInputData.findCommand keeps the first of equally
    // long matches, so a project command wins over a global one with the same aliased text.
    List<FrameworkCommand> result = new ArrayList<>();
    for (FrameworkConfigurationDescription framework : myFrameworks) {
      result.addAll(framework.getCommands());
    }
    if (isProjectLevel()) {
      result.addAll(FrameworkApplicationDataService.getInstance().getCommands());
    }
    return result;
  }

  /**
   * Alias to invoke text; where two tools have one alias, the first one kept wins.
   */
  public Map<String, String> getAliasesAndInvokeTexts() {
    // LinkedHashMap keeps project aliases ahead of global ones; for example, project "zf" to "php
    // a/zf.php" and global "zf" to "php b/zf.php" leave only "zf" to "php a/zf.php".
    Map<String, String> result = new LinkedHashMap<>();
    for (FrameworkConfigurationDescription framework : myFrameworks) {
      result.putIfAbsent(framework.getFramework().getAlias(), framework.getInvokeText());
    }
    if (isProjectLevel()) {
      FrameworkApplicationDataService.getInstance().getAliasesAndInvokeTexts().forEach(result::putIfAbsent);
    }
    return result;
  }

  @Nullable
  protected static VirtualFile getOrCreateChildDir(@NotNull VirtualFile parent, @NotNull String name, boolean createIfNotFound) {
    // An existing child of that name is returned as is; without createIfNotFound a missing one
    // yields null.
    VirtualFile child = parent.findChild(name);
    if (child != null || !createIfNotFound) {
      return child;
    }
    try {
      // A failed creation is logged and returns null, which the callers here treat as having no
      // folder.
      return parent.createChildDirectory(FrameworkDataServiceBase.class, name);
    }
    catch (IOException e) {
      LOG.error(e);
      return null;
    }
  }

  @Nullable
  protected abstract VirtualFile getDescriptionsDir(boolean createIfNotFound);

  protected abstract boolean isProjectLevel();

  private static void writeFramework(FrameworkConfigurationDescription framework, File file) throws Exception {
    // setAttribute skips null values, so optional fields such as frameworkId, version or a
    // parameter's default are left out of the file and read back as null.
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    FrameworkDescription description = framework.getFramework();
    Element root = addElement(document, document, "framework");
    setAttribute(root, "name", description.getName());
    setAttribute(root, "invokeText", description.getInvokeText());
    setAttribute(root, "alias", description.getAlias());
    // Booleans are written as "true" or "false"; readFramework parses them with
    // Boolean.parseBoolean, so a missing attribute reads as false.
    setAttribute(root, "enabled", String.valueOf(description.isEnabled()));
    setAttribute(root, "frameworkId", description.getFrameworkId());
    setAttribute(root, "version", description.getVersion());
    for (FrameworkCommand command : framework.getCommands()) {
      Element commandElement = addElement(document, root, "command");
      setAttribute(commandElement, "name", command.getBasicText());
      setAttribute(commandElement, "infiniteParameters", String.valueOf(command.hasInfiniteParameters()));
      setAttribute(commandElement, "help", command.getHelp());
      for (FrameworkCommand.Parameter parameter : command.getParameters()) {
        Element parameterElement = addElement(document, commandElement, "parameter");
        setAttribute(parameterElement, "name", parameter.getName());
        setAttribute(parameterElement, "defaultValue", parameter.getDefaultValue());
      }
      for (FrameworkOption option : command.getOptionsBeforeParams()) {
        setAttribute(addElement(document, commandElement, "option"), "name", option.getName());
      }
    }
    // Writes indented XML straight into the file made by addFramework.
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.transform(new DOMSource(document), new StreamResult(file));
  }

  private static FrameworkConfigurationDescription readFramework(File file) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    // Every command built below shares this one description, so each command's aliased and
    // invocation texts use the root's alias and invoke text.
    FrameworkDescription description = new FrameworkDescription(
      getAttribute(root, "name"), getAttribute(root, "invokeText"), getAttribute(root, "alias"),
      Boolean.parseBoolean(getAttribute(root, "enabled")), getAttribute(root, "frameworkId"), getAttribute(root, "version"));
    List<FrameworkCommand> commands = new ArrayList<>();
    for (Element commandElement : getChildren(root, "command")) {
      List<FrameworkCommand.Parameter> parameters = new ArrayList<>();
      for (Element parameterElement : getChildren(commandElement, "parameter")) {
        // A parameter element without defaultValue gives a null default, so that parameter counts
        // toward getMinAllowedParametersNumber.
        parameters.add(new FrameworkCommand.Parameter(getAttribute(parameterElement, "name"), getAttribute(parameterElement, "defaultValue")));
      }
      List<FrameworkOption> options = new ArrayList<>();
      for (Element optionElement : getChildren(commandElement, "option")) {
        options.add(new FrameworkOption(getAttribute(optionElement, "name")));
      }
      commands.add(new FrameworkCommand(getAttribute(commandElement, "name"), parameters,
                                        Boolean.parseBoolean(getAttribute(commandElement, "infiniteParameters")),
                                        getAttribute(commandElement, "help"), options, description));
    }
    return new FrameworkConfigurationDescription(description, commands);
  }

  private static Element addElement(Document document, org.w3c.dom.Node parent, String name) {
    return (Element)parent.appendChild(document.createElement(name));
  }

  /** A null value is left out, so that it reads back as null. */
  private static void setAttribute(Element element, String name, @Nullable String value) {
    if (value != null) {
      element.setAttribute(name, value);
    }
  }

  @Nullable
  private static String getAttribute(Element element, String name) {
    // DOM getAttribute returns an empty string for a missing attribute; checking hasAttribute
    // first keeps missing apart from empty, so an omitted value reads back as null.
    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }

  private static List<Element> getChildren(Element element, String name) {
    // getElementsByTagName matches elements at any depth below this one, in document order, not
    // only direct children.
    NodeList nodes = element.getElementsByTagName(name);
    List<Element> result = new ArrayList<>();
    for (int i = 0; i < nodes.getLength(); i++) {
      result.add((Element)nodes.item(i));
    }
    return result;
  }
}
