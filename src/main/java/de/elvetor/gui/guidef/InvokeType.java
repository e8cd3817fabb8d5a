/*
 * Holds the definition of one service invocation as a tree node: three QName attributes (service,
 * operation, messageType) stored and read by QName key through the inherited get and set, plus two
 * repeated groups of PartType children, inputs and outputs. Each group can be reached by key
 * lookup, add, remove, iterator, count, or a Collection field. The no-argument and public
 * constructors fix the node type to ControllerFactory.INVOKETYPE_TYPE, while the protected one
 * lets a subclass pass its own ComplexType.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Invoke Service: Method, Parameter
 */
public class InvokeType extends SequenceModel {
  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public static final QName ID_INPUT = NAMESPACE.getQName("input");
  public static final QName ID_MESSAGETYPE = NAMESPACE.getQName("messageType");
  public static final QName ID_OPERATION = NAMESPACE.getQName("operation");
  public static final QName ID_OUTPUT = NAMESPACE.getQName("output");
  public static final QName ID_SERVICE = NAMESPACE.getQName("service");

  /**
   * Field initializers run only after the superclass constructor returns, so both collections are
   * built over the inherited children list as that constructor left it. Inputs and outputs share
   * that one list and are told apart only by their QName, ID_INPUT or ID_OUTPUT.
   */
  private Collection<PartType> inputs = new ModelCollection<PartType>(ID_INPUT, children);
  private Collection<PartType> outputs = new ModelCollection<PartType>(ID_OUTPUT, children);

  public InvokeType() {
    super(null, ControllerFactory.INVOKETYPE_TYPE, null, null, null);
  }

  protected InvokeType(Key key, ComplexType type, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
    super(key, type, attributes, anyAttribs, childList);
  }

  public InvokeType(Key key, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
    super(key, ControllerFactory.INVOKETYPE_TYPE, attributes, anyAttribs, childList);
  }

  public QName getService() {
    return (QName) get(ID_SERVICE);
  }

  public void setService(QName value) {
    set(ID_SERVICE, value);
  }

  public QName getOperation() {
    return (QName) get(ID_OPERATION);
  }

  public void setOperation(QName value) {
    set(ID_OPERATION, value);
  }

  public QName getMessageType() {
    return (QName) get(ID_MESSAGETYPE);
  }

  public void setMessageType(QName value) {
    set(ID_MESSAGETYPE, value);
  }

  public PartType getInput(Key valueKey) {
    // Looks up the single child under ID_INPUT whose key matches valueKey; a child of another
    // class stored there fails the cast with ClassCastException.
    return (PartType) get(ID_INPUT, valueKey);
  }

  public void addInput(PartType child) {
    add(ID_INPUT, child);
  }

  public void removeInput(PartType child) {
    remove(ID_INPUT, child);
  }

  public ModelIterator<PartType> inputIter() {
    return iterator(ID_INPUT, null);
  }

  public int inputCount() {
    return childCount(ID_INPUT);
  }

  public Collection<PartType> getInputs() {
    return inputs;
  }

  public PartType getOutput(Key valueKey) {
    return (PartType) get(ID_OUTPUT, valueKey);
  }

  public void addOutput(PartType child) {
    add(ID_OUTPUT, child);
  }

  public void removeOutput(PartType child) {
    remove(ID_OUTPUT, child);
  }

  public ModelIterator<PartType> outputIter() {
    return iterator(ID_OUTPUT, null);
  }

  public int outputCount() {
    return childCount(ID_OUTPUT);
  }

  public Collection<PartType> getOutputs() {
    return outputs;
  }
}
