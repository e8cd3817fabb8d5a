/*
 * Exercises the model tree on a root with two relations. One relation holds Child, a SequenceModel
 * subclass keyed by a QName that has a computed transient attribute; the other holds plain items
 * keyed by a string label. setUp builds a root whose children alternate childA, itemX, childB,
 * itemY, and every test starts from that layout. The tests cover typed attributes with defaults
 * and checks, listener events, child order and cardinality, lookup by key, XPath navigation and
 * paths, and cloning.
 */
package de.elvetor.models.tree;

import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import static org.junit.Assert.*;

public class SequenceModelTest {

  static final Namespace NS = Namespace.getInstance("http://test.elvetor.de/tree");
  static final QName ID_ID = NS.getQName("id");
  static final QName ID_COUNT = NS.getQName("count");
  static final QName ID_NAME = NS.getQName("name");
  static final QName ID_LABEL = NS.getQName("label");
  static final QName ID_DOUBLE = NS.getQName("double");
  static final QName ID_CHILD = NS.getQName("child");
  static final QName ID_ITEM = NS.getQName("item");

  /**
   * The last constructor argument is 1 exactly for the types here that declare a key attribute at
   * index 0 (label for items, id for children) and 0 for the rest.
   */
  static final DefaultComplexType ITEM_TYPE = new DefaultComplexType(NS.getQName("itemType"), DefaultModel.class.getName(), 1);
  static final DefaultComplexType CHILD_TYPE = new DefaultComplexType(NS.getQName("childType"), Child.class.getName(), 1);
  static final DefaultComplexType ROOT_TYPE = new DefaultComplexType(NS.getQName("rootType"), DefaultModel.class.getName(), 0);
  static final DefaultComplexType CHILD_TRANSIENT = new DefaultComplexType(NS.getQName("childTransient"), Child.class.getName(), 0);
  static {
    ITEM_TYPE.addKeyAttributeType(0, ID_LABEL, StringType.getDefString());
    CHILD_TYPE.addKeyAttributeType(0, ID_ID, QNameType.getInstance());
    // count defaults to 7, and name uses a string type bounded 0 to 5, so the 8-character "too
    // long" is rejected.
    CHILD_TYPE.addAttributeType(ID_COUNT, IntegerType.getDefInt(), 7);
    CHILD_TYPE.addAttributeType(ID_NAME, new StringType(NS.getQName("shortName"), 0, 5));
    CHILD_TYPE.addRelation(ID_ITEM, ITEM_TYPE, 0, Integer.MAX_VALUE);
    CHILD_TRANSIENT.addAttributeType(ID_DOUBLE, IntegerType.getDefInt());
    ROOT_TYPE.addAttributeType(ID_NAME, StringType.getDefString());
    ROOT_TYPE.addRelation(ID_CHILD, CHILD_TYPE, 0, Integer.MAX_VALUE);
    // The root takes any number of children but at most two items, and setUp already fills both
    // item places.
    ROOT_TYPE.addRelation(ID_ITEM, ITEM_TYPE, 0, 2);
  }

  /** A generated-style model with a computed transient attribute. */
  public static class Child extends SequenceModel {
    public Child(Key key) {
      // Attribute values, any-attributes and children are passed as null, and the tests then see
      // the type's defaults, such as count 7.
      super(key, CHILD_TYPE, null, null, null);
    }

    protected Child(Key key, ComplexType type, Object[] attrValues, Hashtable<QName, Object> anyAttribs, ChildList children) {
      super(key, type, attrValues, anyAttribs, children);
    }

    @Override
    public ComplexType transientType() {
      return CHILD_TRANSIENT;
    }

    @Override
    public Object transientGet(int index) {
      // double is computed from count on each read, so count 7 gives 14 and count 3 gives 6; any
      // other transient index goes to the superclass.
      if (transientType().getAttributeName(index) == ID_DOUBLE) return 2 * (Integer) get(ID_COUNT);
      return super.transientGet(index);
    }
  }

  static class Recorder implements EventListener {
    final List<String> events = new ArrayList<String>();

    public void eventOccured(EventSender sender, int eventType, Object source, QName modelID, Object oldValue, Object newValue) {
      // Each event is logged as "type name old new". The expected lists use 0 for an attribute
      // change, 1 for an added child and 2 for a removed one.
      events.add(eventType + " " + modelID.getName() + " " + describe(oldValue) + " " + describe(newValue));
    }

    static String describe(Object value) {
      // Models print by key and QNames by local name, so childB shows as "b" and an item keyed by
      // SimpleKey("z") as "z".
      if (value instanceof Model) value = ((Model) value).key();
      return (value instanceof QName) ? ((QName) value).getName() : String.valueOf(value);
    }
  }

  final QName a = NS.getQName("a");
  final QName b = NS.getQName("b");
  DefaultModel root;
  Child childA;
  Child childB;
  DefaultModel itemX;
  DefaultModel itemY;

  @Before
  public void setUp() {
    root = new DefaultModel(null, ROOT_TYPE);
    childA = new Child(a);
    childB = new Child(b);
    // itemX is given its key directly, while itemY gets its key from its label value "y", so both
    // ways of keying are used.
    itemX = new DefaultModel(new SimpleKey("x"), ITEM_TYPE);
    itemY = new DefaultModel(null, ITEM_TYPE, new Object[] { "y" }, null, null);
    root.add(ID_CHILD, childA);
    root.add(ID_ITEM, itemX);
    root.add(ID_CHILD, childB);
    root.add(ID_ITEM, itemY);
  }

  private static List<Model> list(ModelIterator<Model> iter) {
    List<Model> result = new ArrayList<Model>();
    for (Model model : iter) result.add(model);
    return result;
  }

  @Test
  public void attributesAreTypedDefaultedAndChecked() {
    // Key and key attribute mirror each other: Child(a) reads back a as its id, and itemX's key
    // "x" reads back as its label.
    assertSame(a, childA.get(ID_ID));
    assertEquals(7, childA.get(ID_COUNT));
    assertEquals("x", itemX.get(ID_LABEL));
    assertEquals(new SimpleKey("y"), itemY.key());
    assertEquals(14, childA.get(ID_DOUBLE));

    childA.set(ID_COUNT, 3);
    assertEquals(6, childA.get(ID_DOUBLE));
    // Each rejected set throws ValidationException and leaves the stored value untouched: count
    // stays 3 and name stays null.
    assertThrows("a String is no int", ValidationException.class, () -> childA.set(ID_COUNT, "three"));
    assertThrows("name is at most 5 characters", ValidationException.class, () -> childA.set(ID_NAME, "too long"));
    assertThrows("unknown attribute", ValidationException.class, () -> childA.set(NS.getQName("unknown"), "x"));
    assertEquals(3, childA.get(ID_COUNT));
    assertNull(childA.get(ID_NAME));
  }

  @Test
  public void listenersGetAttributeAndChildEvents() {
    Recorder recorder = new Recorder();
    root.addListener(recorder);
    childA.addListener(recorder);
    childA.set(ID_COUNT, 8);
    // Setting the same value again fires nothing, so only one "0 count 7 8" entry is expected,
    // even though the recorder listens on both root and childA.
    childA.set(ID_COUNT, 8);
    DefaultModel itemZ = new DefaultModel(new SimpleKey("z"), ITEM_TYPE);
    childA.add(ID_ITEM, itemZ);
    // remove returns true only when the child was present; the second call finds nothing and fires
    // nothing.
    assertTrue(root.remove(ID_CHILD, childB));
    assertFalse(root.remove(ID_CHILD, childB));
    // Once the recorder is off root, the rename of root logs nothing, but the removal of itemZ
    // from childA is still logged because the recorder stays on childA.
    root.removeListener(recorder);
    root.set(ID_NAME, "quiet");
    childA.remove(ID_ITEM, itemZ);

    List<String> expected = new ArrayList<String>();
    expected.add("0 count 7 8");
    expected.add("1 item null z");
    expected.add("2 child b null");
    expected.add("2 item z null");
    assertEquals(expected, recorder.events);
    assertNull(childB.getParent(false));
  }

  @Test
  public void childrenKeepDocumentOrderAndCardinality() {
    // Children of all relations share one list in insertion order. A relation ID narrows
    // iteration, indexing and sibling lookup to that relation, so childB is index 2 overall but
    // index 1 among children.
    assertEquals(list(root.iterator(null, null)), java.util.Arrays.asList(childA, itemX, childB, itemY));
    assertEquals(list(root.iterator(ID_CHILD, null)), java.util.Arrays.asList(childA, childB));
    assertSame(itemX, childA.nextSibling(null));
    assertSame(childB, childA.nextSibling(ID_CHILD));
    assertSame(itemX, childB.prevSibling(ID_ITEM));
    assertEquals(2, root.indexOfChild(null, childB));
    assertEquals(1, root.indexOfChild(ID_CHILD, childB));
    assertSame(root, itemY.getParent(false));
    assertSame(ID_ITEM, itemY.getParentRelationID());

    // The root already holds the maximum of two items, and an item cannot enter the child
    // relation, so both adds fail and the count stays 4.
    assertThrows("item allows at most 2", ValidationException.class, () -> root.add(ID_ITEM, new DefaultModel(new SimpleKey("z"), ITEM_TYPE)));
    assertThrows("an item is no child", ValidationException.class, () -> root.add(ID_CHILD, new DefaultModel(new SimpleKey("z"), ITEM_TYPE)));
    assertEquals(4, root.childCount(null));

    // swap exchanges positions across relations: itemY moves to the front and childA to the end,
    // which leaves itemX as the last item.
    root.swap(childA, itemY);
    assertEquals(list(root.iterator(null, null)), java.util.Arrays.asList(itemY, itemX, childB, childA));
    assertEquals(list(root.iterator(ID_CHILD, null)), java.util.Arrays.asList(childB, childA));
    assertSame(itemX, root.lastChild(ID_ITEM));

    // ModelCollection is a live view of one relation inside root.children. Removing childB and
    // adding child c through it changes root itself, which keeps four children with childA first
    // in the child relation.
    Collection<Child> childColl = new ModelCollection<Child>(ID_CHILD, root.children);
    assertEquals(2, childColl.size());
    assertTrue(childColl.remove(childB));
    childColl.add(new Child(NS.getQName("c")));
    assertEquals(list(root.iterator(null, null)).size(), 4);
    assertSame(childA, root.firstChild(ID_CHILD));
    // Keeps only items whose label equals "y".
    Filter onlyY = new AttributeFilter(ID_LABEL, true, "y");
    assertEquals(list(root.iterator(ID_ITEM, onlyY)), java.util.Arrays.asList((Model) itemY));
  }

  @Test
  public void childrenAreFoundByKey() {
    assertSame(childB, root.get(ID_CHILD, b));
    // A null relation ID searches all children by key. A key from the other relation gives null,
    // and a null key returns the relation's first child, as get with the relation alone does.
    assertSame(childB, root.get(null, b));
    assertNull(root.get(ID_ITEM, b));
    assertSame(itemY, root.get(ID_ITEM, new SimpleKey("y")));
    assertSame(childA, root.get(ID_CHILD, null));
    assertSame(childA, root.get(ID_CHILD));

    QName renamed = NS.getQName("renamed");
    // Changing the key attribute changes the key itself, so the child is found under the new key
    // and no longer under b.
    childB.set(ID_ID, renamed);
    assertSame(renamed, childB.key());
    assertSame(childB, root.get(ID_CHILD, renamed));
    assertNull(root.get(ID_CHILD, b));
  }

  @Test
  public void xpathNavigates() {
    childB.add(ID_ITEM, new DefaultModel(new SimpleKey("q"), ITEM_TYPE));
    Model itemQ = childB.firstChild(ID_ITEM);
    NamespaceTable nsTable = new NamespaceTable();
    // NS is bound both to the empty prefix and to "t", so steps with and without a prefix resolve
    // alike.
    nsTable.addNamespace(NS, "");
    nsTable.addNamespace(NS, "t");

    // Bracketed steps select by key, quoted for the SimpleKey 'q' and bare for the QName b, and
    // the lone name b is expected to reach childB. A leading "/" starts at the tree's root, ".."
    // climbs one level and "." stays put. A missing key gives null, not an exception, and
    // createPath writes the same form back.
    assertSame(itemQ, new XPath(nsTable, "child[b]/item['q']").getModel(root, null));
    assertSame(childA, new XPath(nsTable, "t:child").getModel(root, null));
    assertSame(childB, new XPath(nsTable, "b").getModel(root, null));
    assertSame(root, new XPath(nsTable, "child[t:b]/..").getModel(root, null));
    assertSame(itemX, new XPath(nsTable, "/item").getModel(itemQ, null));
    assertSame(itemQ, new XPath(nsTable, ".").getModel(itemQ, null));
    assertNull(new XPath(nsTable, "child[c]/item").getModel(root, null));
    assertEquals("child[b]/item['q']", itemQ.createPath(root).toString());
    assertThrows("unknown prefix", IllegalArgumentException.class, () -> new XPath(nsTable, "x:child"));
  }

  @Test
  public void pathUsesParentsNamespacesOnceAttached() {
    Child childC = new Child(NS.getQName("c"));
    // childC has its own namespace table before it is attached, yet once it is under root its path
    // uses root's "t" prefix.
    childC.namespaceTable();
    root.namespaceTable().addNamespace(NS, "t");
    root.add(ID_CHILD, childC);
    assertEquals("t:child[t:c]", childC.createPath(root).toString());
  }

  @Test
  public void cloneCopiesDeepAndLinksToSource() {
    childA.set(ID_NAME, "abc");
    childA.add(ID_ITEM, new DefaultModel(new SimpleKey("q"), ITEM_TYPE));
    QName c = NS.getQName("c");

    // clone(c, true, false) copies attributes and children into new objects that have no parent.
    // The copied item's parent is the copy, and edits to the copy leave childA alone.
    Child copy = (Child) childA.clone(c, true, false);
    assertSame(c, copy.key());
    assertSame(c, copy.get(ID_ID));
    assertEquals("abc", copy.get(ID_NAME));
    assertNull(copy.getParent(true));
    Model copiedItem = copy.get(ID_ITEM, new SimpleKey("q"));
    assertNotNull(copiedItem);
    assertNotSame(childA.firstChild(ID_ITEM), copiedItem);
    assertSame(copy, copiedItem.getParent(false));
    copy.set(ID_NAME, "xyz");
    assertEquals("abc", childA.get(ID_NAME));

    // With a null key the clone keeps the key a. With the third argument true it records childA as
    // cloneSource and has no parent of its own, while getParent(true) still reaches root.
    Model linked = childA.clone(null, true, true);
    assertSame(a, linked.key());
    assertSame(childA, linked.cloneSource());
    assertNull(linked.getParent(false));
    assertSame(root, linked.getParent(true));

    // With the second argument false no children are copied, but attributes are, such as count,
    // still at its default 7 here.
    Model empty = childA.clone(c, false, false);
    assertEquals(7, empty.get(ID_COUNT));
    assertEquals(0, empty.childCount(null));
  }
}
