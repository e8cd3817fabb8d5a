package de.elvetor.models.xml.binder;

import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes a model tree as XML: each model as an element named by its relation, its attributes
 * where they differ from the type's default, any attributes, its content, then its children in
 * sequence order. The root element's namespace is the default namespace; every other namespace
 * is declared on the root element with the prefix found in the writer's or the model's
 * NamespaceTable, else with a generated one.
 */
public class XmlWriter {

  public static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

  private final NamespaceTable prefixTable;
  private final boolean indent;

  private NamespaceTable modelTable;
  private Namespace defaultNS;
  private String defaultAttrPrefix;
  private Map<Namespace, String> prefixes;
  private Set<String> usedPrefixes;
  /** prefix and URI of each namespace declared on the root element besides the default one */
  private List<String[]> declared;

  /**
   * @param prefixTable preferred namespace prefixes, may be null
   * @param indent true to write each element on its own, indented line
   */
  public XmlWriter(NamespaceTable prefixTable, boolean indent) {
    this.prefixTable = prefixTable;
    this.indent = indent;
  }

  /**
   * Returns the XML of model as element rootElementID
   * @param withHeader true to start with the XML declaration
   */
  public synchronized StringBuilder writeXML(Model model, QName rootElementID, boolean withHeader) {
    modelTable = model.namespaceTable();
    defaultNS = rootElementID.getNamespace();
    defaultAttrPrefix = null;
    prefixes = new HashMap<Namespace, String>();
    usedPrefixes = new HashSet<String>();
    declared = new ArrayList<String[]>();

    StringBuilder body = new StringBuilder();
    int rootTagEnd = writeElement(body, model, rootElementID, 0);

    StringBuilder xml = new StringBuilder(body.length() + 200);
    if (withHeader) {
      xml.append(HEADER).append('\n');
    }
    xml.append(body, 0, rootTagEnd);
    xml.append(" xmlns=\"");
    appendEscaped(xml, defaultNS.getUri(), true);
    xml.append('"');
    for (String[] declaration : declared) {
      xml.append(" xmlns:").append(declaration[0]).append("=\"");
      appendEscaped(xml, declaration[1], true);
      xml.append('"');
    }
    xml.append(body, rootTagEnd, body.length());
    if (indent) xml.append('\n');
    return xml;
  }

  /**
   * Writes model as element elementID
   * @return the position in buf right behind the element's name
   */
  private int writeElement(StringBuilder buf, Model model, QName elementID, int depth) {
    if (indent && (depth > 0)) {
      buf.append('\n');
      for (int i = 0; i < depth; i++) buf.append("  ");
    }
    String tagName = prefixed(elementID);
    buf.append('<').append(tagName);
    int tagEnd = buf.length();
    Type type = model.type();
    if (type instanceof ComplexType) {
      ComplexType complexType = (ComplexType) type;
      int count = complexType.attributeCount();
      for (int i = 0; i < count; i++) {
        QName attrName = complexType.getAttributeName(i);
        Object value = model.get(attrName);
        if (value != null) {
          String text = toXmlString(value);
          Object defaultValue = complexType.getAttributeDefault(i);
          if ((defaultValue == null) || !text.equals(toXmlString(defaultValue))) {
            appendAttribute(buf, attrName.getName(), text);
          }
        }
      }
      Enumeration anyNames = model.anyAttributeNames();
      while ((anyNames != null) && anyNames.hasMoreElements()) {
        QName attrName = (QName) anyNames.nextElement();
        Object value = model.get(attrName);
        if (value != null) {
          String name = (attrName.getNamespace() == elementID.getNamespace()) ? attrName.getName() : prefixedAttribute(attrName);
          appendAttribute(buf, name, toXmlString(value));
        }
      }
    }
    Object content = model.getContent();
    boolean hasChildren = (type instanceof ComplexType) && (model.childCount(null) > 0);
    if ((content == null) && !hasChildren) {
      buf.append("/>");
      return tagEnd;
    }
    buf.append('>');
    if (content != null) {
      appendEscaped(buf, toXmlString(content), false);
    }
    if (hasChildren) {
      ModelIterator children = model.iterator(null, null);
      while (children.hasNext()) {
        Model child = (Model) children.next();
        writeElement(buf, child, child.getParentRelationID(), depth + 1);
      }
      if (indent && (content == null)) {
        buf.append('\n');
        for (int i = 0; i < depth; i++) buf.append("  ");
      }
    }
    buf.append("</").append(tagName).append('>');
    return tagEnd;
  }

  private void appendAttribute(StringBuilder buf, String name, String value) {
    buf.append(' ').append(name).append("=\"");
    appendEscaped(buf, value, true);
    buf.append('"');
  }

  /**
   * Returns the XML form of value: QNames as prefix:name, enum constants by name, anything else
   * by toString()
   */
  private String toXmlString(Object value) {
    if (value instanceof QName) return prefixed((QName) value);
    else if (value instanceof Enum) return ((Enum) value).name();
    else return value.toString();
  }

  private String prefixed(QName name) {
    String prefix = prefixOf(name.getNamespace(), true);
    if (prefix.length() == 0) return name.getName();
    else return prefix + ":" + name.getName();
  }

  private String prefixedAttribute(QName name) {
    // unprefixed attributes do not belong to the default namespace, so a prefix is required
    return prefixOf(name.getNamespace(), false) + ":" + name.getName();
  }

  private String prefixOf(Namespace ns, boolean defaultAllowed) {
    if (ns == defaultNS) {
      if (defaultAllowed) return "";
      if (defaultAttrPrefix == null) defaultAttrPrefix = declarePrefix(ns);
      return defaultAttrPrefix;
    }
    String prefix = prefixes.get(ns);
    if (prefix == null) {
      prefix = declarePrefix(ns);
      prefixes.put(ns, prefix);
    }
    return prefix;
  }

  private String declarePrefix(Namespace ns) {
    String prefix = findPrefix(prefixTable, ns);
    if (prefix == null) prefix = findPrefix(modelTable, ns);
    int n = 1;
    while (prefix == null) {
      String candidate = "ns" + n++;
      if (!usedPrefixes.contains(candidate)) prefix = candidate;
    }
    usedPrefixes.add(prefix);
    declared.add(new String[] {prefix, ns.getUri()});
    return prefix;
  }

  private String findPrefix(NamespaceTable table, Namespace ns) {
    if (table == null) return null;
    String prefix = table.getPrefix(ns);
    if ((prefix == null) || (prefix.length() == 0) || prefix.startsWith("xml") || usedPrefixes.contains(prefix)) return null;
    return prefix;
  }

  private static void appendEscaped(StringBuilder buf, String text, boolean attribute) {
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': if (attribute) buf.append("&quot;"); else buf.append(ch); break;
        case '\n': if (attribute) buf.append("&#10;"); else buf.append(ch); break;
        case '\r': buf.append("&#13;"); break;
        case '\t': if (attribute) buf.append("&#9;"); else buf.append(ch); break;
        default: buf.append(ch);
      }
    }
  }
}
