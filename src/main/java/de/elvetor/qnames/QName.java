package de.elvetor.qnames;

/**
 * A name within a Namespace. QNames are created only by their Namespace, which hands out one
 * object per name, so QNames may be compared with ==.
 */
public final class QName implements Key {

  private final Namespace namespace;
  private final String name;

  QName(Namespace namespace, String name) {
    this.namespace = namespace;
    this.name = name;
  }

  public Namespace getNamespace() {
    return namespace;
  }

  public String getName() {
    return name;
  }

  @Override
  public Object getKeyValue(int index) {
    if (index != 0) throw new IndexOutOfBoundsException("QName has one key value, index=" + index);
    return this;
  }

  @Override
  public String toString() {
    return "{" + namespace.getUri() + "}" + name;
  }
}
