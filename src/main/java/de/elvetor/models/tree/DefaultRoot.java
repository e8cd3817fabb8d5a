/*
 * Supplies a data root model whose type is AnyElement.ANY_TYPE and which serves as a Root.
 */
package de.elvetor.models.tree;

import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.AnyElement;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * A data root that takes children of any type in any relation.
 */
public class DefaultRoot extends DefaultModel implements Root {

  public static final QName ID_ROOT = ComplexType.NAMESPACE_MODELS.getQName("root");

  public DefaultRoot() {
    // The no-argument root takes the constant QName ID_ROOT as its key.
    super(ID_ROOT, AnyElement.ANY_TYPE);
  }

  /**
   * Has the constructor signature that SequenceModel.newInstance looks up by reflection, so a
   * cloned root is again a DefaultRoot.
   */
  public DefaultRoot(Key key, ComplexType type, Object[] attrValues, Hashtable<QName, Object> anyAttribs, ChildList children) {
    super(key, type, attrValues, anyAttribs, children);
  }
}
