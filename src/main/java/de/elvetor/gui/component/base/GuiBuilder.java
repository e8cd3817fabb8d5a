package de.elvetor.gui.component.base;

import de.elvetor.qnames.Namespace;

/**
 * Holds the namespace of GUI definitions: controller, component and dialog IDs.
 */
public final class GuiBuilder {

  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");

  private GuiBuilder() {
  }
}
