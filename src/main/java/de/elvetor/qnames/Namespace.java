/*
 * Interns namespace URIs and the local names within each one. getInstance keeps one object per URI
 * in a global table, and getQName keeps one QName per local name in that namespace's own table, so
 * asking twice for the same text returns the same object.
 */
package de.elvetor.qnames;

import java.util.Hashtable;

/**
 * A namespace URI. There is one Namespace object per URI and one QName object per name within
 * it, so both may be compared with ==.
 */
public final class Namespace {

  /**
   * This global registry is shared by every caller, and no entry is ever removed from it.
   */
  private static final Hashtable<String, Namespace> namespaces = new Hashtable<String, Namespace>();

  private final String uri;
  private final Hashtable<String, QName> names = new Hashtable<String, QName>();

  private Namespace(String uri) {
    this.uri = uri;
  }

  public static Namespace getInstance(String uri) {
    // The lock covers both the get and the put, so two threads asking for a new URI cannot create
    // two objects for it.
    synchronized (namespaces) {
      Namespace namespace = namespaces.get(uri);
      if (namespace == null) {
        namespace = new Namespace(uri);
        namespaces.put(uri, namespace);
      }
      return namespace;
    }
  }

  public String getUri() {
    return uri;
  }

  public QName getQName(String localName) {
    // A null name returns null rather than a QName.
    if (localName == null) return null;
    synchronized (names) {
      QName qName = names.get(localName);
      if (qName == null) {
        qName = new QName(this, localName);
        names.put(localName, qName);
      }
      return qName;
    }
  }

  /**
   * Copies the slice and interns it through the same table, so for "a:bcd" the call getQName(buf,
   * 2, 3) returns the QName for "bcd".
   */
  public QName getQName(char[] buf, int offset, int length) {
    return getQName(new String(buf, offset, length));
  }

  public QName getQName(StringBuffer buf, int offset, int length) {
    return getQName(buf.substring(offset, offset + length));
  }

  @Override
  public String toString() {
    return uri;
  }
}
