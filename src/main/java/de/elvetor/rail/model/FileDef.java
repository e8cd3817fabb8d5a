/*
 * Models one file entry, with a name and a deletable flag, and carries no nested content. It
 * appears as a child of FileCfg under the fileDef key.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class FileDef extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_DELETABLE = NAMESPACE.getQName("deletable");
  public static final QName ID_NAME = NAMESPACE.getQName("name");


  public FileDef() {
    super(null, PiRailFactory.FILEDEF_TYPE, null, null, null);
  }

  public FileDef(Key key, Object[] attributes, Hashtable<QName,Object> childLists, ChildList extraChildren) {
    super(key, PiRailFactory.FILEDEF_TYPE, attributes, childLists, extraChildren);
  }

  protected FileDef(Key key, ComplexType type, Object[] attributes, Hashtable<QName,Object> childLists, ChildList extraChildren) {
    super(key, type, attributes, childLists, extraChildren);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName(String name) {
    set(ID_NAME, name);
  }

  public Boolean getDeletable() {
    return (Boolean) get(ID_DELETABLE);
  }

  public void setDeletable(Boolean deletable) {
    set(ID_DELETABLE, deletable);
  }

  /**
   * Example: a file named a.txt prints as "FileDef:a.txt", and an unset name prints as
   * "FileDef:null".
   */
  public String toString() {
    return "FileDef:"+getName();
  }

  /**
   * Returning false declares that the entry holds only attributes.
   */
  public boolean isContentAllowed() {
    return false;
  }
}
