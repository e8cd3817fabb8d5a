/*
 * An Operation defined by a name and by input and output complex types, whose value classes are
 * instantiated as fresh containers. Part definitions map part names to Relations, given directly
 * or resolved as root relations of a namespace's model factory. Parts are added to and fetched
 * from containers under their part names, and fetching removes them.
 */
package de.elvetor.models.service;

import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelFactoryTable;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Relation;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

import java.util.Hashtable;

public class SimpleOperation implements Operation {

  private QName name;
  private ComplexType inputType;
  private ComplexType outputType;
  /**
   * Part definitions keyed by part name; both maps stay null until the first matching
   * addInputPartDef or addOutputPartDef call creates them.
   */
  private Hashtable inputParts;
  private Hashtable outputParts;

  public SimpleOperation(QName name, ComplexType inputType, ComplexType outputType) {
    this.name = name;
    this.inputType = inputType;
    this.outputType = outputType;
  }

  /**
   * Registers the root relation resolved for ref under that relation's own ID rather than under
   * ref itself.
   */
  public void addInputPartDef(
      QName ref) {
    Relation ref1 = ref(ref);
    addInputPartDef(ref1.getRelationID(), ref1);
  }

  /**
   * Throws IllegalArgumentException when the namespace has no factory or the factory has no root
   * relation for name, so a bad name fails when the part is defined.
   */
  private Relation ref(QName name) {
    Namespace namespace = name.getNamespace();
    if (ModelFactoryTable.getInstance().getFactory(namespace) == null) {
	    throw new IllegalArgumentException("Factory missing for namespace: " + namespace);
    }
    Relation ref = ModelFactoryTable.getInstance().getFactory(namespace).getRootRelation(name);
    if (ref == null) {
	    throw new IllegalArgumentException("Missing root relation: " + name);
    }
    return ref;
  }

  /**
   * A repeated part name replaces the earlier relation.
   */
  public void addInputPartDef(QName partName, Relation value) {
    if (inputParts == null) inputParts = new Hashtable();
    inputParts.put(partName, value);
  }

  public void addOutputPartDef(
      QName ref) {
    Relation ref1 = ref(ref);
    addOutputPartDef(ref1.getRelationID(), ref1);
  }

  public void addOutputPartDef(QName partName, Relation value) {
    if (outputParts == null) outputParts = new Hashtable();
    outputParts.put(partName, value);
  }

  @Override
  public QName getName() {
    return this.name;
  }

  @Override
  public Model getInputContainer() throws ServiceException {
    try {
      return (Model) this.inputType.getValueClass().newInstance();
    } catch(Exception ex) {
      throw new ServiceException("SERVICE_CONFIG_ERROR", "Could not create input container for op=" + this.name, ex);
    }
  }

  @Override
  public Model getOutputContainer() throws ServiceException {
    try {
      return (Model) this.outputType.getValueClass().newInstance();
    } catch(Exception ex) {
      throw new ServiceException("SERVICE_CONFIG_ERROR", "Could not create output container for op=" + this.name, ex);
    }
  }

  @Override
  public void addInputPart(Model container, QName partName, Model part) {
    // TODO: There may be more parts specified
    QName elementName = getElementName(partName, true);
    container.add(elementName, part.clone(null, true, false)); // TODO use Relation clone flags, adjust to inputParts map
  }

  @Override
  public void addOutputPart(Model container, QName partName, Model part) {
    // TODO: There may be more parts specified
    QName elementName = getElementName(partName, false);
    container.add(elementName, part.clone(null, true, false)); // TODO use Relation clone flags, adjust to outputParts map
  }

  @Override
  public Model fetchInputPart(Model container, QName partName) {
    // TODO: There may be more parts specified
    QName elementName = getElementName(partName, true);
    // When get returns null nothing is removed and null is returned.
    Model child = container.get(elementName, null);
    if (child != null) {
      container.remove(elementName, child);
    }
    return child;
  }

  @Override
  public Model fetchOutputPart(Model container, QName partName) {
    // TODO: There may be more parts specified
    QName elementName = getElementName(partName, false);
    Model child = container.get(elementName, null);
    if (child != null) {
      container.remove(elementName, child);
    }
    return child;
  }

  /**
   * Returns partName unchanged for input and output alike, so parts are stored under their own
   * names.
   */
  private QName getElementName(QName partName, boolean input) {
    // TODO: factory for aop parts
    return partName;
  }
}
