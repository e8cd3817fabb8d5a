/*
 * Models a file configuration that holds one integer attribute, free, and a keyed list of FileDef
 * children. The child list is reached through get, add, remove, iterate and count methods, or
 * through a collection view built on this model. Nothing here checks the free value against the
 * listed files.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

public class FileCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_FILEDEF = NAMESPACE.getQName("fileDef");
  public static final QName ID_FREE = NAMESPACE.getQName("free");

  /**
   * A collection view of the fileDef children; it is passed this model and the fileDef key.
   */
  private final Collection<FileDef> fileDefs = new ModelCollection<>(ID_FILEDEF, this);

  public FileCfg() {
    super(null, PiRailFactory.FILECFG_TYPE, null, null, null);
  }

  protected FileCfg(Key key, ComplexType type, Object[] attributes, Hashtable<QName,Object> childLists, ChildList extraChildren) {
    super(key, type, attributes, childLists, extraChildren);
  }

  public FileCfg(Key key, Object[] attributes, Hashtable<QName,Object> childLists, ChildList extraChildren) {
    super(key, PiRailFactory.FILECFG_TYPE, attributes, childLists, extraChildren);
  }

  public Integer getFree() {
    return (Integer) get(ID_FREE);
  }

  public void setFree(Integer free) {
    set(ID_FREE, free);
  }

  /**
   * Looks up one child by key; add, remove and iterator below act on the same fileDef list.
   */
  public FileDef getFileDef(Key key) {
    return (FileDef) get(ID_FILEDEF, key);
  }

  public void addFileDef(FileDef fileDef) {
    add(ID_FILEDEF, fileDef);
  }

  public void removeFileDef(FileDef fileDef) {
    remove(ID_FILEDEF, fileDef);
  }

  public ModelIterator<FileDef> fileDefIter() {
    return iterator(ID_FILEDEF, null);
  }

  public int fileDefCount() {
    return childCount(ID_FILEDEF);
  }

  public Collection<FileDef> getFileDefs() {
    return fileDefs;
  }
}
