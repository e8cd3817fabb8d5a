/*
 * Keeps the three string codes of a security configuration as attributes of a sequence model node.
 * Each getter and setter pair reads and writes one code through the inherited get and set, keyed
 * by a qualified name. All three names come from one namespace, so a code is found only under the
 * matching name in that namespace.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class SecurityCfg extends SequenceModel {

  /**
   * The other model classes of this package build their attribute names from the same namespace
   * string.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_CONFIGCODE = NAMESPACE.getQName("configCode");
  public static final QName ID_CONTROLCODE = NAMESPACE.getQName("controlCode");
  public static final QName ID_IOCFGCODE = NAMESPACE.getQName("ioCfgCode");

  /**
   * Passes null for the id, attribute values, extra attributes and children, so every code stays
   * unset until a setter runs.
   */
  public SecurityCfg() {
    super(null, PiRailFactory.SECURITYCFG_TYPE, null, null, null);
  }

  public SecurityCfg(Key id, Object[] attrValues,  Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, PiRailFactory.SECURITYCFG_TYPE, attrValues, anyAttribs, children);
  }

  protected SecurityCfg(Key id, ComplexType type, Object[] attrValues,  Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, type, attrValues, anyAttribs, children);
  }
  
  // =========================================================
  // Code for handling attribute IoCfgCode
  // =========================================================

  public String getIoCfgCode() {
    // The cast expects the value stored under this name to be a String or null; any other stored
    // type throws ClassCastException here.
    return (String) this.get(ID_IOCFGCODE);
  }

  public void setIoCfgCode(String value) {
    this.set(ID_IOCFGCODE, value);
  }
  
  // =========================================================
  // Code for handling attribute ConfigCode
  // =========================================================

  public String getConfigCode() {
    return (String) this.get(ID_CONFIGCODE);
  }

  public void setConfigCode(String value) {
    this.set(ID_CONFIGCODE, value);
  }
  
  // =========================================================
  // Code for handling attribute ControlCode
  // =========================================================

  public String getControlCode() {
    return (String) this.get(ID_CONTROLCODE);
  }

  public void setControlCode(String value) {
    this.set(ID_CONTROLCODE, value);
  }

} // SecurityCfg
