/*
 * Parses XML with a namespace-aware SAX parser and builds the model tree as elements open and
 * close. A Handler keeps a stack of frames, one per open known element, each holding its model,
 * type, namespace table and collected text. startElement picks the type from the parent's type or
 * from the root relations and creates complex models at once. endElement creates simple-valued
 * models and sets text content. Unknown elements are skipped by counting depth, and attribute
 * index maps are cached per type in the reader across its loadData calls.
 */
package de.elvetor.models.xml.binder;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelFactory;
import de.elvetor.models.tree.ModelFactoryTable;
import de.elvetor.models.tree.SimpleKey;
import de.elvetor.models.tree.SimpleModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Relation;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;
import de.elvetor.stream.StreamHelper;
import de.elvetor.system.base.Storage;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an XML document into a tree of typed models. The root element is looked up in the root
 * relations of the registered ModelFactories, each child element in the relations of its parent's
 * type; every element is created by the factory of its type's namespace, with the key made of its
 * key attributes. Elements unknown to the parent's type are skipped.
 */
public class XmlReader {

  /**
   * Attributes in this namespace are namespace declarations, which arrive through
   * startPrefixMapping instead.
   */
  private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";

  /** Index of unprefixed attribute names by type */
  private final Map<ComplexType, Map<String, Integer>> attrIndexes = new HashMap<ComplexType, Map<String, Integer>>();

  public XmlReader() {
  }

  /**
   * Reads the XML file at filePath
   * @return the model of the root element
   */
  public static Model loadData(String filePath) throws IOException {
    // The static loaders use a fresh reader each time, so the attribute index cache lasts for one
    // document only.
    InputStream in = new FileInputStream(filePath);
    try {
      return new XmlReader().loadData(in, null);
    }
    finally {
      StreamHelper.close(in);
    }
  }

  /**
   * Reads the XML file name of storage
   * @return the model of the root element
   */
  public static Model loadData(Storage storage, String name) throws IOException {
    InputStream in = storage.read(name);
    try {
      return new XmlReader().loadData(in, null);
    }
    finally {
      StreamHelper.close(in);
    }
  }

  /**
   * Reads an XML document from in; in is not closed.
   * @param parent if not null, the root element is read as a child of parent and added to it;
   *               otherwise it must be a root relation of a registered ModelFactory
   * @return the model of the root element
   */
  public Model loadData(InputStream in, Model parent) throws IOException {
    // The handler is built outside the try so that its position can go into the error message if
    // parsing fails.
    Handler handler = new Handler(parent);
    try {
      SAXParserFactory parserFactory = SAXParserFactory.newInstance();
      parserFactory.setNamespaceAware(true);
      parserFactory.setValidating(false);
      SAXParser parser = parserFactory.newSAXParser();
      parser.parse(new InputSource(in), handler);
    }
    catch (IOException ex) {
      // IOExceptions pass through unchanged; SAX, parser configuration and runtime errors are
      // wrapped with the line and column the locator last reported.
      throw ex;
    }
    catch (Exception ex) {
      throw new IOException("Error reading XML" + handler.position() + ": " + ex.getMessage(), ex);
    }
    // Root stays null when nothing closed at the outermost level, for example when a parent is
    // given and the top element is skipped as unknown to it.
    if (handler.root == null) {
      throw new IOException("XML document contains no known root element");
    }
    return handler.root;
  }

  private int indexOfAttribute(ComplexType type, String uri, String localName, Namespace elementNS) {
    // A namespaced attribute is looked up by its full QName, bypassing the cache.
    if ((uri != null) && (uri.length() > 0)) {
      return type.indexOfAttribute(Namespace.getInstance(uri).getQName(localName));
    }
    // For unprefixed attributes, the type's attribute names are indexed by local name once per
    // type and reused afterwards.
    Map<String, Integer> index = attrIndexes.get(type);
    if (index == null) {
      index = new HashMap<String, Integer>();
      // Because the loop counts down, the highest index keeps a shared local name, unless an
      // attribute in the element's namespace has it; then the lowest such index wins.
      for (int i = type.attributeCount() - 1; i >= 0; i--) {
        QName attrName = type.getAttributeName(i);
        // the element's namespace wins if two attributes have the same local name
        if (!index.containsKey(attrName.getName()) || (attrName.getNamespace() == elementNS)) {
          index.put(attrName.getName(), i);
        }
      }
      attrIndexes.put(type, index);
    }
    // -1 means the type has no such attribute, and the caller then keeps it as an any-attribute.
    Integer i = index.get(localName);
    return (i == null) ? -1 : i.intValue();
  }

  /** One open element */
  private static class Frame {
    /**
     * Stays null for simple-typed elements, whose SimpleModel is made in endElement.
     */
    Model model;
    Type type;
    NamespaceTable nsTable;
    /**
     * Holds only this element's own character data, since each child collects into its own frame.
     */
    StringBuilder text;
  }

  private class Handler extends DefaultHandler {

    /**
     * This is the parent passed to loadData; when it is null, the top element must match a root
     * relation.
     */
    private final Model parent;
    private Model root = null;
    private final List<Frame> stack = new ArrayList<Frame>();
    /**
     * Holds the prefix mappings reported before the next startElement, which takes and clears
     * them.
     */
    private List<String[]> pendingPrefixes = null;
    /** Depth within an element that is skipped */
    private int skipDepth = 0;
    private Locator locator;

    Handler(Model parent) {
      this.parent = parent;
    }

    String position() {
      if (locator == null) return "";
      return " at line " + locator.getLineNumber() + ", column " + locator.getColumnNumber();
    }

    @Override
    public void setDocumentLocator(Locator locator) {
      this.locator = locator;
    }

    /**
     * An empty source is returned instead of null, since null would let the parser fetch systemId
     * itself.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
      // no external DTDs or entities are loaded
      return new InputSource(new StringReader(""));
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
      if (pendingPrefixes == null) pendingPrefixes = new ArrayList<String[]>();
      // A null prefix is stored as "", the default namespace, which QNameType.format writes
      // without a colon.
      pendingPrefixes.add(new String[] {(prefix == null) ? "" : prefix, uri});
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      // The mappings are taken before the skip check so that those of a skipped element do not
      // carry over to its next sibling.
      List<String[]> prefixes = pendingPrefixes;
      pendingPrefixes = null;
      // Inside a skipped element only the depth is counted; the matching endElement calls bring it
      // back to zero.
      if (skipDepth > 0) {
        skipDepth++;
        return;
      }
      Namespace namespace = Namespace.getInstance((uri == null) ? "" : uri);
      QName elementID = namespace.getQName(localName);
      Frame parentFrame = stack.isEmpty() ? null : stack.get(stack.size() - 1);
      Model parentModel = (parentFrame == null) ? parent : parentFrame.model;

      NamespaceTable nsTable;
      NamespaceTable parentTable = (parentFrame == null) ? null : parentFrame.nsTable;
      // The first element under a given parent resolves prefixes through that parent's namespace
      // table.
      if ((parentFrame == null) && (parent != null)) parentTable = parent.namespaceTable();
      // A new table is built on parentTable only where prefixes are declared or at the top;
      // otherwise the parent's table is shared.
      boolean ownTable = (prefixes != null) || (parentFrame == null);
      if (ownTable) {
        nsTable = new NamespaceTable(parentTable);
        if (prefixes != null) {
          for (String[] mapping : prefixes) {
            nsTable.addNamespace(Namespace.getInstance(mapping[1]), mapping[0]);
          }
        }
      }
      else {
        nsTable = parentTable;
      }

      Type type;
      if (parentModel == null) {
        // With no parent, the element name must match a root relation of a registered factory, and
        // that relation's child type becomes the element's type.
        Relation relation = ModelFactoryTable.findRootRelation(elementID);
        if (relation == null) {
          throw new SAXException("Unknown root element " + elementID);
        }
        type = relation.getChildType();
      }
      else if (parentModel.type() instanceof ComplexType) {
        // getChildType yields null for names the parent type does not know, which leads to the
        // skip below.
        type = ((ComplexType) parentModel.type()).getChildType(elementID);
      }
      else {
        // A parent of simple type takes no child elements, so any child it has is skipped.
        type = null;
      }
      if (type == null) {
        if (parentModel == null) throw new SAXException("No type for root element " + elementID);
        Logger.warn("XmlReader: skipping unknown element " + elementID + " in " + parentModel.type().name() + position());
        // Depth 1 counts this element itself; since nothing is pushed, its children and text are
        // ignored.
        skipDepth = 1;
        return;
      }

      Frame frame = new Frame();
      frame.type = type;
      frame.nsTable = nsTable;
      frame.text = new StringBuilder();
      if (type instanceof ComplexType) {
        // A complex model is created and attached at its start tag, so children can be added to it
        // as they arrive.
        frame.model = createModel((ComplexType) type, elementID, attributes, nsTable);
        // Only an element that got its own table hands that table to its model.
        if (ownTable) frame.model.ownNamespaceTable(nsTable);
        if (parentModel != null) parentModel.add(elementID, frame.model);
        else frame.model.setParent(null, elementID);
      }
      // A simple-typed element is pushed without a model, because its value needs the complete
      // text.
      stack.add(frame);
    }

    private Model createModel(ComplexType type, QName elementID, Attributes attributes, NamespaceTable nsTable) throws SAXException {
      Namespace typeNS = type.name().getNamespace();
      // The factory is chosen by the namespace of the type, falling back to the namespace of the
      // element.
      ModelFactory factory = ModelFactoryTable.getInstance().getFactory(typeNS);
      if (factory == null) {
        factory = ModelFactoryTable.getInstance().getFactory(elementID.getNamespace());
      }
      if (factory == null) {
        throw new SAXException("No ModelFactory for namespace " + typeNS);
      }
      Object[] attrValues = type.createAttributeArray();
      Hashtable<QName, Object> anyAttribs = null;
      for (int i = 0; i < attributes.getLength(); i++) {
        String attrURI = attributes.getURI(i);
        String attrLocal = attributes.getLocalName(i);
        String attrQName = attributes.getQName(i);
        // When the parser reports no local name, the qualified name stands in for it.
        if ((attrLocal == null) || (attrLocal.length() == 0)) attrLocal = attrQName;
        // Namespace declarations do not become model attributes.
        if (XMLNS_URI.equals(attrURI) || "xmlns".equals(attrQName) || attrQName.startsWith("xmlns:")) {
          continue;
        }
        String value = attributes.getValue(i);
        int index = indexOfAttribute(type, attrURI, attrLocal, elementID.getNamespace());
        if (index >= 0) {
          SimpleType attrType = type.getAttributeType(index);
          try {
            // Values are converted with the element's namespace table, which QName attributes need
            // to resolve their prefixes.
            attrValues[index] = attrType.createValue(value, nsTable);
          }
          catch (RuntimeException ex) {
            throw new SAXException("Invalid value '" + value + "' of attribute " + attrQName + " in element " + elementID + ": " + ex.getMessage(), ex);
          }
        }
        else {
          // Unknown attributes are kept as raw strings, and an unprefixed one is placed in the
          // element's namespace.
          Namespace attrNS = ((attrURI == null) || (attrURI.length() == 0)) ? elementID.getNamespace() : Namespace.getInstance(attrURI);
          if (anyAttribs == null) anyAttribs = new Hashtable<QName, Object>();
          anyAttribs.put(attrNS.getQName(attrLocal), value);
        }
      }
      // The key is built from the converted attribute values before the model exists.
      Model model = factory.createInstance(createKey(type, attrValues), type, attrValues, anyAttribs, null);
      if (model == null) {
        throw new SAXException("Factory " + factory.getClass().getName() + " did not create type " + type.name());
      }
      return model;
    }

    /**
     * Returns the key made of the key attribute values: the value itself for a single Key
     * valued key attribute, else a SimpleKey; null if the type has no key or no value is set
     */
    private Key createKey(ComplexType type, Object[] attrValues) {
      int keyCount = type.keyAttributeCount();
      if (keyCount == 0) return null;
      Object[] keyValues = new Object[keyCount];
      boolean found = false;
      for (int i = 0; i < keyCount; i++) {
        // A key attribute the type does not declare leaves its slot null.
        int index = type.indexOfAttribute(type.getKeyAttribute(i));
        if (index >= 0) keyValues[i] = attrValues[index];
        if (keyValues[i] != null) found = true;
      }
      // A single key value that is already a Key is used as is; otherwise the values are wrapped
      // in a SimpleKey, with null for unset ones.
      if (!found) return null;
      if ((keyCount == 1) && (keyValues[0] instanceof Key)) return (Key) keyValues[0];
      return new SimpleKey(keyValues);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
      // The parser may split one text into several calls, each of which appends in turn.
      if ((skipDepth == 0) && !stack.isEmpty()) {
        stack.get(stack.size() - 1).text.append(ch, start, length);
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
      if (skipDepth > 0) {
        // Closing a skipped element, or one nested inside it, only unwinds the depth.
        skipDepth--;
        return;
      }
      Frame frame = stack.remove(stack.size() - 1);
      String text = frame.text.toString();
      // Whitespace-only text counts as none: a simple element then gets a null value, and a
      // complex one is given no content.
      boolean hasText = text.trim().length() > 0;
      Model parentModel = stack.isEmpty() ? parent : stack.get(stack.size() - 1).model;
      if (frame.type instanceof SimpleType) {
        SimpleType simpleType = (SimpleType) frame.type;
        // The untrimmed text goes to createValue, and the types that trim do so themselves.
        Object value = hasText ? convert(simpleType, text, frame.nsTable, qName) : null;
        frame.model = new SimpleModel(simpleType, value);
        QName elementID = Namespace.getInstance((uri == null) ? "" : uri).getQName(localName);
        // A simple model joins its parent only at its end tag, once its value is known.
        if (parentModel != null) parentModel.add(elementID, frame.model);
        else frame.model.setParent(null, elementID);
      }
      else if (hasText) {
        // Text in a complex element becomes its content, converted when the type has a content
        // type and kept as a string otherwise.
        SimpleType contentType = frame.type.getContentType();
        frame.model.setContent((contentType == null) ? text : convert(contentType, text, frame.nsTable, qName));
      }
      // The frame that empties the stack belongs to the document's top element.
      if (stack.isEmpty()) {
        root = frame.model;
      }
    }

    private Object convert(SimpleType type, String text, NamespaceTable nsTable, String elementName) throws SAXException {
      try {
        return type.createValue(text, nsTable);
      }
      catch (RuntimeException ex) {
        // The error is wrapped as a SAXException so that loadData reports it as an IOException
        // with the position.
        throw new SAXException("Invalid content of element " + elementName + ": " + ex.getMessage(), ex);
      }
    }
  }
}
