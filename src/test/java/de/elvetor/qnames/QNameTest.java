/*
 * Tests that qualified names are interned: the same namespace URI yields one instance, and the
 * same local name within it yields one QName. It also checks that prefix tables resolve names
 * through their parent chain.
 */
package de.elvetor.qnames;

import org.junit.Test;

import static org.junit.Assert.*;

public class QNameTest {

  @Test
  public void qnamesAreInternedPerNamespace() {
    Namespace ns1 = Namespace.getInstance("http://test.elvetor.de/ns1.xsd");
    Namespace ns2 = Namespace.getInstance("http://test.elvetor.de/ns2.xsd");
    // A fresh String with equal content still returns the same instance, so lookup goes by value.
    assertSame(ns1, Namespace.getInstance(new String("http://test.elvetor.de/ns1.xsd")));
    QName a = ns1.getQName("item");
    assertSame(a, ns1.getQName(new StringBuilder("it").append("em").toString()));
    // The arguments are offset 1 and length 4. Taken from "xitemx" they give "item"; read as
    // start/end they would give "ite" and this assertion would fail.
    assertSame(a, ns1.getQName("xitemx".toCharArray(), 1, 4));
    assertSame(a, ns1.getQName(new StringBuffer("xitemx"), 1, 4));
    assertNotSame(a, ns2.getQName("item"));
    assertSame(ns2, ns2.getQName("item").getNamespace());
  }

  @Test
  public void namespaceTableResolvesPrefixesThroughParent() {
    Namespace def = Namespace.getInstance("http://test.elvetor.de/default.xsd");
    Namespace gui = Namespace.getInstance("http://test.elvetor.de/gui.xsd");
    NamespaceTable parent = new NamespaceTable();
    parent.addNamespace(def, "");
    parent.addNamespace(gui, "g");
    NamespaceTable child = new NamespaceTable(parent);
    Namespace other = Namespace.getInstance("http://test.elvetor.de/other.xsd");
    // The child maps "g" to a different namespace than its parent does.
    child.addNamespace(other, "g");

    // Unprefixed names fall back to the parent's empty-prefix namespace.
    assertSame(def.getQName("cfg"), child.getQName("cfg"));
    // The child's own "g" shadows the parent's.
    assertSame(other.getQName("btn"), child.getQName("g:btn"));
    assertSame(gui.getQName("btn"), parent.getQName("g:btn"));
    // Reverse lookup still finds the parent's prefix for gui, even though "g" in the child now
    // means another namespace.
    assertEquals("g", child.getPrefix(gui));
    // An unknown prefix gives null here, but getQName below throws instead.
    assertNull(child.getNamespace("unknown"));
    try {
      child.getQName("unknown:x");
      fail("unknown prefix accepted");
    } catch (IllegalArgumentException expected) {
      // ok
    }
  }
}
