package de.elvetor.models.tree;

import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * A generic model for types that have no model class of their own.
 */
public class DefaultModel extends SequenceModel {

  public DefaultModel(Key key, ComplexType type) {
    super(key, type, null, null, null);
  }

  public DefaultModel(Key key, ComplexType type, Object[] attrValues, Hashtable<QName, Object> anyAttribs, ChildList children) {
    super(key, type, attrValues, anyAttribs, children);
  }
}
