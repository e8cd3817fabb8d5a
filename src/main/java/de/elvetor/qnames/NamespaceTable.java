package de.elvetor.qnames;

import java.util.Hashtable;

/**
 * Maps prefixes to namespaces, for prefixed names in XML and paths. The empty prefix stands for
 * the default namespace. A prefix not found here is looked up in the parent table.
 */
public class NamespaceTable {

  private final NamespaceTable parent;
  private final Hashtable<String, Namespace> byPrefix = new Hashtable<String, Namespace>();
  private final Hashtable<Namespace, String> byNamespace = new Hashtable<Namespace, String>();

  public NamespaceTable() {
    this(null);
  }

  public NamespaceTable(NamespaceTable parent) {
    this.parent = parent;
  }

  public void addNamespace(Namespace ns, String prefix) {
    byPrefix.put(prefix, ns);
    byNamespace.put(ns, prefix);
  }

  public Namespace getNamespace(String prefix) {
    Namespace ns = byPrefix.get(prefix);
    if ((ns == null) && (parent != null)) ns = parent.getNamespace(prefix);
    return ns;
  }

  public String getPrefix(Namespace ns) {
    String prefix = byNamespace.get(ns);
    if ((prefix == null) && (parent != null)) prefix = parent.getPrefix(ns);
    return prefix;
  }

  /**
   * Resolves "prefix:name", or "name" in the default namespace.
   */
  public QName getQName(String prefixedName) {
    int pos = prefixedName.indexOf(':');
    String prefix = (pos < 0) ? "" : prefixedName.substring(0, pos);
    Namespace ns = getNamespace(prefix);
    if (ns == null) throw new IllegalArgumentException("Unknown namespace prefix '" + prefix + "' in " + prefixedName);
    return ns.getQName(prefixedName.substring(pos + 1));
  }
}
