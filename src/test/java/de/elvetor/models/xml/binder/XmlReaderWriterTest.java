/*
 * Reads a layout XML document into typed models and writes them back out. TestFactory defines an
 * item type keyed by a QName id and a layout type with defaults, a QName ref, any-attributes and
 * at most one text note. register() files the factory in ModelFactoryTable for its namespace
 * before the tests run, so XmlReader builds those types. The tests check an exact round trip,
 * rewriting after edits with new namespace declarations and indentation, and the handling of
 * unknown elements and bad values.
 */
package de.elvetor.models.xml.binder;

import de.elvetor.models.tree.AbstractModelFactory;
import de.elvetor.models.tree.DefaultModel;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelFactoryTable;
import de.elvetor.models.types.complex.AnyAttribute;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class XmlReaderWriterTest {

  public enum Kind { left, right }

  static final Namespace NS = Namespace.getInstance("http://test.elvetor.de/layout");
  static final Namespace OTHER = Namespace.getInstance("http://test.elvetor.de/other");
  static final QName ID_LAYOUT = NS.getQName("layout");
  static final QName ID_ITEM = NS.getQName("item");
  static final QName ID_NOTE = NS.getQName("note");
  static final QName ID_NAME = NS.getQName("name");
  static final QName ID_VERSION = NS.getQName("version");
  static final QName ID_REF = NS.getQName("ref");
  static final QName ID_ID = NS.getQName("id");
  static final QName ID_COUNT = NS.getQName("count");
  static final QName ID_KIND = NS.getQName("kind");

  public static class TestFactory extends AbstractModelFactory {
    static final DefaultComplexType ITEM_TYPE = new DefaultComplexType(NS.getQName("itemType"), DefaultModel.class.getName(), 1);
    static final DefaultComplexType LAYOUT_TYPE = new DefaultComplexType(NS.getQName("layoutType"), DefaultModel.class.getName(), 0);
    static {
      ITEM_TYPE.addKeyAttributeType(0, ID_ID, QNameType.getInstance());
      ITEM_TYPE.addAttributeType(ID_COUNT, IntegerType.getDefInt());
      // kind is limited to the Kind names and defaults to "left"; item b2 has no kind in DOC and
      // is written back without one.
      ITEM_TYPE.addAttributeType(ID_KIND, new StringType(NS.getQName("kind"), StringType.getDefString(), Kind.class), "left");
      LAYOUT_TYPE.addAttributeType(ID_NAME, StringType.getDefString());
      // version defaults to 1. DOC omits it, reading yields 1, and writing leaves it out again
      // until it changes.
      LAYOUT_TYPE.addAttributeType(ID_VERSION, IntegerType.getDefInt(), 1);
      LAYOUT_TYPE.addAttributeType(ID_REF, QNameType.getInstance());
      LAYOUT_TYPE.addRelation(ID_ITEM, ITEM_TYPE, 0, Integer.MAX_VALUE);
      LAYOUT_TYPE.setAnyAttribute(new AnyAttribute());
      // note is a relation to a plain string type, at most one, whose value is the element text.
      LAYOUT_TYPE.addRelation(ID_NOTE, StringType.getDefString(), 0, 1);
    }

    public TestFactory() {
      super(NS, "layout.xsd", "1");
      addType(ITEM_TYPE);
      addType(LAYOUT_TYPE);
      addRootRelation(ID_LAYOUT, LAYOUT_TYPE, 1, 1, null);
    }
  }

  /**
   * Header, entity escapes, a prefixed ref value and a foreign any-attribute; the first test
   * expects writing to reproduce this string exactly.
   */
  static final String DOC = XmlWriter.HEADER + "\n"
      + "<layout xmlns=\"http://test.elvetor.de/layout\" xmlns:o=\"http://test.elvetor.de/other\""
      + " name=\"Yard &amp; &quot;Depot&quot;\" ref=\"o:signal\" o:flag=\"on\">"
      + "<item id=\"a1\" count=\"3\" kind=\"right\">first &lt;one&gt;</item><item id=\"b2\"/><note>hello</note></layout>";

  @BeforeClass
  public static void register() {
    ModelFactoryTable.getInstance().getOrSetFactory(NS, TestFactory.class);
  }

  private static Model read(String xml) throws IOException {
    return new XmlReader().loadData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
  }

  @Test
  public void readsTypedModelsAndWritesThemBackUnchanged() throws IOException {
    Model layout = read(DOC);
    assertSame(TestFactory.LAYOUT_TYPE, layout.type());
    assertSame(ID_LAYOUT, layout.getParentRelationID());
    assertEquals("Yard & \"Depot\"", layout.get(ID_NAME));
    assertEquals(1, layout.get(ID_VERSION));
    assertSame(OTHER.getQName("signal"), layout.get(ID_REF));
    assertEquals("on", layout.get(OTHER.getQName("flag")));
    assertEquals(2, layout.childCount(ID_ITEM));
    assertEquals(1, layout.indexOfChild(ID_ITEM, layout.get(ID_ITEM, NS.getQName("b2"))));
    Model first = layout.firstChild(ID_ITEM);
    assertEquals(3, first.get(ID_COUNT));
    assertSame(Kind.right, first.get(ID_KIND));
    assertEquals("first <one>", first.getContent());
    assertEquals("hello", layout.get(ID_NOTE, null).getContent());

    // XmlWriter(null, false) with true as the last argument yields the compact form with the
    // header, matching DOC.
    String written = new XmlWriter(null, false).writeXML(layout, ID_LAYOUT, true).toString();
    assertEquals(DOC, written);
  }

  @Test
  public void writesChangesAndDeclaresNewNamespaces() throws IOException {
    Model layout = read(DOC);
    layout.set(ID_VERSION, 2);
    layout.set(ID_REF, Namespace.getInstance("urn:third").getQName("x"));
    layout.remove(ID_ITEM, layout.firstChild(ID_ITEM));
    // This writer indents by two spaces with newlines, and false omits the header. ref's new
    // namespace gets the generated prefix ns1, declared on the root, and version now appears
    // because 2 differs from the default.
    String written = new XmlWriter(null, true).writeXML(layout, ID_LAYOUT, false).toString();
    assertEquals("<layout xmlns=\"http://test.elvetor.de/layout\" xmlns:ns1=\"urn:third\" xmlns:o=\"http://test.elvetor.de/other\""
        + " name=\"Yard &amp; &quot;Depot&quot;\" version=\"2\" ref=\"ns1:x\" o:flag=\"on\">\n"
        + "  <item id=\"b2\"/>\n  <note>hello</note>\n</layout>\n", written);
    // Reading the written text back shows that the new declaration resolves.
    Model again = read(written);
    assertEquals(2, again.get(ID_VERSION));
    assertSame(Namespace.getInstance("urn:third").getQName("x"), again.get(ID_REF));
  }

  @Test
  public void skipsUnknownElementsAndRejectsBadValues() throws IOException {
    // bogus has no type, so it is skipped together with its contents: item z inside it is dropped
    // and only y is read.
    Model layout = read("<layout xmlns=\"http://test.elvetor.de/layout\"><bogus><item id=\"z\"/></bogus><item id=\"y\"/></layout>");
    assertEquals(1, layout.childCount(ID_ITEM));
    assertSame(NS.getQName("y"), layout.firstChild(ID_ITEM).key());
    try {
      // A non-integer count fails the whole read with an IOException whose message names the
      // attribute.
      read("<layout xmlns=\"http://test.elvetor.de/layout\"><item id=\"a\" count=\"many\"/></layout>");
      fail("invalid int accepted");
    }
    catch (IOException ex) {
      assertTrue(ex.getMessage(), ex.getMessage().contains("count"));
    }
  }
}
