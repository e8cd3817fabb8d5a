/*
 * Turns a model tree into text by walking the children depth first, appending each SimpleModel's
 * content through toString and recursing into every other child.
 */
package de.elvetor.models;

import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SimpleModel;

public class ModelHelper {

  public static String getContent(Model model) {
    StringBuilder strBld = new StringBuilder();
    ModelIterator<Model> children = model.iterator(null, null);
    Model child;
    Object childContent;
    while (children.hasNext()) {
      child = children.next();
      if (child instanceof SimpleModel) {
        childContent = child.getContent();
        // Null content is skipped, so a leaf without content adds nothing.
        if (childContent != null) {
          strBld.append(childContent.toString());
        }
      }
      else {
        strBld.append(getContent(child));
      }
    }
    return strBld.toString();
  }

}
