package de.elvetor.gui.component.base;

import de.elvetor.qnames.Namespace;

/**
 * Namespace of the named colors and bitmap formats. It is the GUI namespace, so color IDs written
 * in GUI definitions resolve to the same QNames as the ComponentColor constants.
 */
public interface ComponentFactory {

  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");

}
