/*
 * Typed wrapper over a SequenceModel node of RailwayFactory.ACTIONGROUP_TYPE that holds a QName id
 * and a repeated railAction child list. Its accessors pass a QName constant to the inherited get,
 * add, remove, iterator and childCount calls, so those constants must match the element names in
 * the type definition.
 */
package de.elvetor.rail.railway;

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

public class ActionGroup extends SequenceModel  {

	public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd");
	
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_RAILACTION = NAMESPACE.getQName("railAction");

  /**
   * Collection view of the railAction children, built over this model and ID_RAILACTION;
   * getRailActions hands out this same instance on every call.
   */
  private final Collection<RailAction> railActions = new ModelCollection<RailAction>(ActionGroup.ID_RAILACTION, this);

  /**
   * Convenience constructor that passes no values, attributes or children, so the group starts
   * empty apart from its key.
   */
  public ActionGroup(Key key) {
    super(key, RailwayFactory.ACTIONGROUP_TYPE, null, null, null);
  } 

  protected ActionGroup(Key key, ComplexType complexType, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, complexType, values, attributes, childList);
  }

  public ActionGroup(Key key, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, RailwayFactory.ACTIONGROUP_TYPE, values, attributes, childList);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  /**
   * Looks up one railAction child by its key; the cast assumes every child under ID_RAILACTION is
   * a RailAction.
   */
  public RailAction getRailAction(Key key) {
    return (RailAction) get(ID_RAILACTION, key);
  }

  public void addRailAction(RailAction child) {
    add(ID_RAILACTION, child);
  }

  public void removeRailAction(RailAction child) {
    remove(ID_RAILACTION, child);
  }

  public ModelIterator<RailAction> railActionIter() {
    return iterator(ID_RAILACTION, null);
  }

  public int railActionCount() {
    return childCount(ID_RAILACTION);
  }
  
  public Collection<RailAction> getRailActions() {
    return railActions;
  }
  /**
   * A group whose getId returns null prints as "ActionGroup null".
   */
  public String toString() {
    return "ActionGroup " + getId();
  }

}
