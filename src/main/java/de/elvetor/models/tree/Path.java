package de.elvetor.models.tree;

import de.elvetor.log.Logger;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Vector;

/**
 * A Path specifies a path to a node in a Model tree.
 * The path is a sequence of QNames pointing to subsequent child nodes.
 */
public class Path {

  public final static char DELIMITER = '/';

  /**
   * Root first, leaf last; elements are compared by identity in equals().
   */
  private Object[] path; //QNames

  /**
   * Creates a path using the specified Object-Array. It is not checked
   * if each array entry is a valid QName.
   *
   * @param path the Object-Array with the path
   */
  public Path(QName[] path) {
    this.path = path;
  }

  /**
   * Creates a single element path using the specified ModelID.
   *
   * @param modelID the specified ModelID
   */
  public Path(QName modelID) {
    this.path = new QName[1];
    this.path[0] = modelID;
  }

  /**
    * Creates a two element path using the specified ModelIDs.
    *
    * @param modelID1 the first ModelID
    * @param modelID2 the second ModelID
    */
    public Path(QName modelID1, QName modelID2) {
      this.path = new QName[2];
      this.path[0] = modelID1;
      this.path[1] = modelID2;
    }

    /**
    * Creates a three element path using the specified ModelIDs.
    *
    * @param modelID1 the first ModelID
    * @param modelID2 the second ModelID
    * @param modelID3 the third ModelID
    */
    public Path(QName modelID1, QName modelID2, QName modelID3) {
      this.path = new QName[3];
      this.path[0] = modelID1;
      this.path[1] = modelID2;
      this.path[2] = modelID3;
    }

  /**
   * Creates a path from the specified text. Each single ModelID is split by '/'
   *
   * @param namespace the Namespace to be used for QNames
   * @param text a String representing the path
   */
  public Path(Namespace namespace, String text) {
    // A text like "a/b/c" gives three elements; an "ns:" prefix changes the namespace for that
    // element only.
    path = splitPath(namespace, text, 0, 0);
  }

  /**
   * Creates a path to the specified model
   *
   * @param model the end element of the path
   */
  public Path(Model model) {
    // Walks up through linked parents (getParent(true)) and inserts at the front, so the array
    // ends up root first.
    Vector idVector = new Vector();
    int i = 0;
    do {
      // Each key is later cast to QName, so every model on the way to the root must have a QName
      // key or ClassCastException follows.
      idVector.insertElementAt(model.key(), 0);
      model = model.getParent(true);
    } while (model != null);
    path = new QName[idVector.size()];
    while (i < idVector.size()) {
      path[i] = (QName) idVector.elementAt(i);
      i++;
    }
  }

  /**
   * Splits a text into several ModelIDs using the DELIMITER as element separator.
   *
   * @param text the text to split
   * @param startIdx start index for current iteration
   * @param pathIdx index of the path element to be created in current iteration
   * @return a QName array with ModelIDs -- should be casted into QName[]
   */
  private QName[] splitPath(Namespace namespace, String text, int startIdx, int pathIdx) {
    int splitIdx;
    QName[] pathArr;

    // Recursion goes down to the last segment first, where the array is sized to the total segment
    // count, and fills slots on the way back up.
    splitIdx = text.indexOf(DELIMITER, startIdx);
    if (splitIdx >= 0) {
      pathArr = splitPath(namespace, text, splitIdx+1, pathIdx+1);
    }
    else {
      // For "a/b/c" the deepest call sees pathIdx 2 and allocates length 3.
      pathArr = new QName[pathIdx+1];
      splitIdx = text.length();
    }
    int colonIdx = text.indexOf(':', startIdx);
    // A colon counts only inside the current segment and not at index 0; "x:a/b" resolves "a" in
    // namespace x and "b" in the passed namespace.
    if ((colonIdx > 0) && (colonIdx < splitIdx)) {
      namespace = Namespace.getInstance(text.substring(startIdx, colonIdx));
      startIdx = colonIdx + 1;
    }
    pathArr[pathIdx] = namespace.getQName(text.substring(startIdx, splitIdx));
    return pathArr;
  }

  /**
   * Returns the length of the path.
   *
   * @return the length of the path
   */
  public int size() {
    return path.length;
  }

  /**
   * Returns the ModelID at the specified index.
   *
   * @param index the index of the requested ModelID
   * @return the ModelID at the specified index.
   */
  public QName modelIDAt(int index) {
    return (QName) path[index];
  }

  /**
   * Returns the submodel specified by this path and the given rootModel.
   *
   * @param rootModel the rootModel
   * @return the submodel specified by this path and the given rootModel.
   */
  public Model getModel(Model rootModel) {
    int i;
    Object node;

    int n = size();
    for (i = 0; (i < n) && (rootModel != null); i++) {
      try {
        node = path[i];
        if (node instanceof QName) {
          // An element equal to the current model's own key is skipped rather than looked up, so a
          // path from new Path(model) that starts with the root's key resolves from that root.
          if (rootModel.key() != node)
            rootModel = rootModel.get(null, (QName) node);
        } else {
          throw new RuntimeException("TODO");
        }
      } catch (Exception ex) {
        Logger.error("Could not find model", ex);
        return null;
      }
    }
    return rootModel;
  }

  /**
   * Returns the text representation of the object.
   *
   * @return the text representation of the object.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < path.length; i++) {
      if (i > 0) buf.append("/");
      buf.append(path[i]);
    }
    return buf.toString();
  }

  /**
   * Returns the text representation of the object
   * but strips the namespace of each element.
   * Higher level elements first, down to lower
   *
   *
   * @return the text representation of the object.
   */
  public String toStringNoNS() {
    StringBuffer buf = new StringBuffer();
    // Despite the javadoc, the output starts at the last element and runs to the first, so the
    // leaf comes first.
    for (int i = path.length - 1; i >= 0; i--) {
      if (i < path.length - 1) buf.append("/");

      String elementS = ((QName) path[i]).getName();
      int index = elementS.lastIndexOf('.');
      // When no dot exists, lastIndexOf gives -1 and substring(0) keeps the whole name; a leading
      // dot at index 0 is kept.
      if (index != 0)
        elementS = elementS.substring(index + 1);

      buf.append(elementS);
    }
    return buf.toString();
  }

  /**
   * Indicates whether some other object is "equal to" this one.
   * true if both path size and each ModelID are equal
   * @param obj the Object which should be compared
   * @return true if both path size and each ModelID are equal
   */
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if ((obj == null) || (obj.getClass() != this.getClass())) {
      return false;
    } else {
      Path  other   = (Path)obj;
      int   thisLen = this.size();
      int   otherLen = other.size();
      if (thisLen == otherLen) {
        for (int i = 0; i < path.length; i++) {
          // Identity comparison, consistent with QName instances being unique.
          if (other.modelIDAt(i) != this.modelIDAt(i)) {
            return false;
          }
        }
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Returns the hash code
   *
   * @return the hash code
   */
  public int hashCode() {
    int hash = 0;
    for (int i = 0; i < this.size(); i++) {
      // Summing hashes ignores order, so "a/b" and "b/a" collide; equality still tells them apart.
      hash += this.modelIDAt(i).hashCode();
    }
    return hash;
  }
}
