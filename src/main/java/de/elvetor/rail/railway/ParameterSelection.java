/*
 * Model of PARAMETERSELECTION_TYPE holding a parameter name, its value as a string, an isNumber
 * flag and a repeated list of DefaultParameter children. Scalars are read and written through get
 * and set, the list through add, remove, iterator and childCount keyed by ID_PARAMETER, and the
 * parameters field offers a Collection over that list.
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

public class ParameterSelection extends SequenceModel  {

	public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd");
	
  public static final QName ID_PARAMNAME = NAMESPACE.getQName("paramName");
  public static final QName ID_PARAMVALUE = NAMESPACE.getQName("paramValue");
  public static final QName ID_ISNUMBER = NAMESPACE.getQName("isNumber");
  public static final QName ID_PARAMETER = NAMESPACE.getQName("parameter");

  private final Collection<DefaultParameter> parameters = new ModelCollection<DefaultParameter>(ParameterSelection.ID_PARAMETER, this);

  /**
   * Builds an empty selection with a null key and no values.
   */
  public ParameterSelection() {
    super(null, RailwayFactory.PARAMETERSELECTION_TYPE, null, null, null);
  } 

  protected ParameterSelection(Key key, ComplexType complexType, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, complexType, values, attributes, childList);
  }

  public ParameterSelection(Key key, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, RailwayFactory.PARAMETERSELECTION_TYPE, values, attributes, childList);
  }

  public String getParamName() {
    return (String) get(ID_PARAMNAME);
  }

  public void setParamName( String value ) {
    set(ID_PARAMNAME, value);
  }

  /**
   * The value is kept as a String; isNumber is a separate flag, and nothing here converts the text
   * or checks it against that flag.
   */
  public String getParamValue() {
    return (String) get(ID_PARAMVALUE);
  }

  public void setParamValue( String value ) {
    set(ID_PARAMVALUE, value);
  }

  /**
   * Callers that unbox this Boolean into a boolean get a NullPointerException whenever get returns
   * null.
   */
  public Boolean getIsNumber() {
    return (Boolean) get(ID_ISNUMBER);
  }

  public void setIsNumber( Boolean value ) {
    set(ID_ISNUMBER, value);
  }

  /**
   * Looks up one DefaultParameter by its key; a null result passes through the cast unchanged.
   */
  public DefaultParameter getParameter(Key key) {
    return (DefaultParameter) get(ID_PARAMETER, key);
  }

  public void addParameter(DefaultParameter child) {
    add(ID_PARAMETER, child);
  }

  public void removeParameter(DefaultParameter child) {
    remove(ID_PARAMETER, child);
  }

  public ModelIterator<DefaultParameter> parameterIter() {
    return iterator(ID_PARAMETER, null);
  }

  public int parameterCount() {
    return childCount(ID_PARAMETER);
  }
  
  public Collection<DefaultParameter> getParameters() {
    return parameters;
  }
  
}
