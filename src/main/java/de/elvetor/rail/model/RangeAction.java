/*
 * An Action for an integer value control: it stores minimum, maximum and default values plus the
 * ids of the pin and the parameter it targets. Its value type is fixed to intVal, and it reports
 * no type image and an empty values string. The int accessors give 0 and 100 as the range bounds
 * when minVal or maxVal is unset.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

public class RangeAction extends Action {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");

  public static final QName ID_DEFAULT = NAMESPACE.getQName( "default" );
  public static final QName ID_MAXVAL = NAMESPACE.getQName( "maxVal" );
  public static final QName ID_MINVAL = NAMESPACE.getQName( "minVal" );
	public static final QName ID_PARAMID = NAMESPACE.getQName( "paramID" );
	public static final QName ID_PINID = NAMESPACE.getQName( "pinID" );
	
  public RangeAction(Key id) {
    super(id, PiRailFactory.RANGEACTION_TYPE, null, null, null);
  }

  public RangeAction(Key id, Object[] complexKey, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, PiRailFactory.RANGEACTION_TYPE, complexKey, attributes, children);
  }

  protected RangeAction(Key id, ComplexType type, Object[] complexKey, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, type, complexKey, attributes, children);
  }
  
  public QName getPinID() {
    return (QName) get(ID_PINID);
  }

  public void setPinID(QName id) {
    set(ID_PINID, id);
  }
  
  public QName getParamID() {
    return (QName) get(ID_PARAMID);
  }

  public void setParamID(QName id) {
    set(ID_PARAMID, id);
  }

  public Integer getDefault() {
    return (Integer) get(ID_DEFAULT);
  }

  public void setDefault(Integer val) {
    set(ID_DEFAULT, val);
  }

  public Integer getMinVal() {
    return (Integer) get(ID_MINVAL);
  }

  public void setMinVal(Integer val) {
    set(ID_MINVAL, val);
  }

  public Integer getMaxVal() {
    return (Integer) get(ID_MAXVAL);
  }

  public void setMaxVal(Integer val) {
    set(ID_MAXVAL, val);
  }

  @Override
  protected String getLabel() {
    String txtValue = SystemManager.getInstance().getGlossaryString( "valueControl" );
    // Example: an action with id dimmer reads as the valueControl glossary word followed by ":
    // dimmer".
    return txtValue +": "+getId().getName();
  }

  @Override
  public ValueType getValueType() {
    // Range actions always carry integer values, whatever attributes are set.
    return ValueType.intVal;
  }

  @Override
  protected QName getTypeImage() {
    // Returns null, meaning this action type supplies no image.
    return null;
  }

  @Override
  protected String getValuesString() {
    // There is no list of discrete values to show, so the string is empty.
    return "";
  }

  public int getMinValInt() {
    Integer val = getMinVal();
    // An unset minimum counts as 0.
    if( val == null ) {
      return 0;
    }
    else {
      return val.intValue();
    }
  }

  public int getMaxValInt() {
    Integer val = getMaxVal();
    if( val == null ) {
      // An unset maximum counts as 100, so an action with neither bound set covers 0 to 100.
      return 100;
    }
    else {
      return val.intValue();
    }
  }

}
