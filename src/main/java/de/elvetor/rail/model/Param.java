/*
 * Models a typed parameter node whose value is kept either in the intVal attribute (for intVal and
 * rgbVal types) or as a string in the value attribute (for every other type, such as charVal). A
 * cached strValue is derived from whichever attribute the type selects. transientGet fills that
 * cache lazily, and fireEvent recomputes it and announces a strValue change whenever intVal or
 * value is set. getStringValue, setStringValue and updateStrValue all branch on the type the same
 * way, so a new ValueType has to be handled in all three together.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;
import java.util.Properties;

public class Param extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  @SuppressWarnings("unused")
	public static final QName ID_ID = NAMESPACE.getQName( "id" );
  public static final QName ID_INTVAL = NAMESPACE.getQName( "intVal" );
  public static final QName ID_TYPE = NAMESPACE.getQName( "type" );
  public static final QName ID_VALUE = NAMESPACE.getQName( "value" );
	public static final QName PARAM_CMD = NAMESPACE.getQName( "cmd" );
	public static final QName PARAM_CMD_DIST = NAMESPACE.getQName( "cmdDist" );
	public static final QName PARAM_DCC_ADDR = PiRailFactory.NAMESPACE.getQName( "dccAddr" );
  public static final QName ID_STR_VALUE = NAMESPACE.getQName( "strValue" );
  public static final QName ID_VALUE_COLOR = NAMESPACE.getQName( "valueColor" );
  public static final QName ID_LABEL = NAMESPACE.getQName( "label" );

  /**
   * Built once by transientType and shared by every Param; it declares the three derived
   * attributes strValue, valueColor and label that transientGet answers.
   */
  public static ComplexType TRANSIENT_TYPE;

  /**
   * Cached display string; it stays null until the first transientGet for strValue and is then
   * kept current by fireEvent.
   */
  private String strValue;

  public Param(Key id) {
    super(id, PiRailFactory.PARAM_TYPE, null, null, null);
  }

  public Param(Key id, Object[] complexKey, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, PiRailFactory.PARAM_TYPE, complexKey, attributes, children);
  }

  protected Param(Key id, ComplexType type, Object[] complexKey, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, type, complexKey, attributes, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public ValueType getType() {
    return (ValueType) get(ID_TYPE);
  }

  public void setType( ValueType type ) {
    set(ID_TYPE, type);
  }

  public String getValue() {
    return (String) get(ID_VALUE);
  }

  public void setValue( String value ) {
    set( ID_VALUE, value );
  }

  public Integer getIntVal() {
    return (Integer) get(ID_INTVAL);
  }

  public void setIntVal( Integer value ) {
    set( ID_INTVAL, value );
  }

  /**
   * Stores the char as a one-character string in value, e.g. 'A' becomes "A", with type charVal;
   * intVal stays unset.
   */
  public Param( QName id, char value ) {
    this( id );
    setValue( ""+value );
    setType( ValueType.charVal );
  }

  /**
   * Stores the number in intVal with type intVal; the value attribute stays unset.
   */
  public Param( QName id, int value ) {
    this( id );
    setIntVal( value );
    setType( ValueType.intVal );
  }

  @Override
  @SuppressWarnings("unchecked")
  public ComplexType transientType() {
    // Built lazily on first call; later calls on any instance return the same static type.
    if (TRANSIENT_TYPE == null) {
	    DefaultComplexType DefaultComplexType = new DefaultComplexType(NAMESPACE.getQName("Param_Transient"), Param.class.getName(), 0);
      DefaultComplexType.addAttributeType(ID_STR_VALUE, StringType.getDefString());
      DefaultComplexType.addAttributeType( ID_VALUE_COLOR, StringType.getDefString() );
      DefaultComplexType.addAttributeType( ID_LABEL, StringType.getDefString() );
	    TRANSIENT_TYPE = DefaultComplexType;
    }
    return TRANSIENT_TYPE;
  }

  /**
   * Unlike getStringValue, an unset intVal gives "" here rather than "0", and a non-int type with
   * no value leaves the cache null.
   */
  private void updateStrValue() {
    if( getType() == ValueType.intVal ) {
      Integer intVal = getIntVal();
      if( intVal == null ) {
        strValue = "";
      }
      else {
        strValue = intVal.toString();
      }
    }
    else if( getType() == ValueType.rgbVal ) {
      // Hex form of the int, e.g. 255 gives "0xff"; an unset intVal reads as 0 through getInt and
      // gives "0x0".
      strValue = "0x"+Integer.toHexString( getInt() );
    }
    else {
      strValue = getValue();
    }
  }

  public Object transientGet(int index) {
    QName propName = transientType().getAttributeName(index);
    if (propName == ID_STR_VALUE) {
      // Only the first read computes the cache; after that fireEvent keeps it in step with intVal
      // and value.
      if (strValue == null){
        updateStrValue();
      }
      return strValue;
    }
    else if( propName == ID_VALUE_COLOR ) {
      // For an rgbVal param the raw int is the colour; any other type reports 0xffffffff, which as
      // an int is -1.
      if( getType() == ValueType.rgbVal ) {
        return getIntVal();
      }
      else {
        return 0xffffffff;
      }
    }
    else if( propName == ID_LABEL ) {
      return this.getLabel();
    }
    else {
      return super.transientGet(index);
    }
  }

  @Override
  protected void fireEvent( int comon, Object source, QName property, Object oldValue, Object newValue) {
    super.fireEvent( comon, source, property, oldValue, newValue );
    // Runs after the base notification, keeps the previous cached string as the old value and
    // fires a strValue change so bound views refresh.
    if (property == ID_INTVAL || property == ID_VALUE ) {
      String oldStr = strValue;
      updateStrValue();
      fireDataChanged( ID_STR_VALUE, oldStr, strValue );
    }
  }

	/**
	 * Return string representation of value e.g. "1" for intValue
	 * @return string from value
	 */
	public String getStringValue() {
		// Example: intVal 5 gives "5", while an unset intVal gives "0" rather than an empty
		// string.
		if( getType() == ValueType.intVal ) {
			Integer intVal = getIntVal();
			if (intVal == null) return "0";

			return intVal.toString();
		}
		else if( getType() == ValueType.rgbVal ) {
			return "0x"+Integer.toHexString( getInt() );
		}
    else {
      String strVal = getValue();
      if( strVal == null ) {
        strVal = "";
      }
      return strVal;
    }
	}

	/**
	 * Sets value from string based on ValueType
	 * @param strVal string representation
	 */
	public void setStringValue( String strVal ) {
		// Both integer types parse into intVal; null input and unparsable text both end up as 0.
		if ((getType() == ValueType.intVal) || (getType() == ValueType.rgbVal)) {
			int intVal;
			try {
				if (strVal == null) {
					intVal = 0;
				}
				else if (strVal.startsWith("0x")) {
					// Parsed as long and then cast, so "0xffffffff" gives 4294967295 and then -1,
					// the same value getStringValue prints back as "0xffffffff"; "0x" with no
					// digits throws and becomes 0.
					intVal = (int) Long.parseLong(strVal.substring(2), 16);
				}
				else {
					// Decimal input outside the int range, e.g. "3000000000", throws
					// NumberFormatException and so stores 0.
					intVal = Integer.parseInt(strVal);
				}
			}
			catch (NumberFormatException e) {
				intVal = 0;
			}
			setIntVal(intVal);
		}
		else {
			// Non-integer types keep only the first character, e.g. "abc" stores "a"; null or
			// empty clears value.
			if( Helper.isNullOrEmpty( strVal ) ) {
        setValue(null);
      }
      else {
			  setValue( ""+strVal.charAt( 0 ) );
      }
		}
	}


	/**
	 * Returns the char 0 when value is unset or empty, otherwise its first character.
	 */
	public char getChar() {
		String value = getValue();
		if (Helper.isNullOrEmpty(value)) {
			return 0;
		}
		else {
			return value.charAt(0);
		}
	}

  public int getInt() {
    Integer intVal = getIntVal();
    if( intVal == null ) {
      return 0;
    }
    else {
      return intVal.intValue();
    }
  }

  public String getLabel() {
    String txtParam = SystemManager.getInstance().getGlossaryString( "parameter" );
	  // Example: an intVal param with id speed and value 5 reads as the glossary word, then
	  // "speed", the type in parentheses, and "= 5".
	  return txtParam +" "+getId().getName()+" ("+getType()+") = "+getStringValue();
  }

	public boolean isContentAllowed() {
		return false;
	}

  /**
   * Returns null if given ID is valid, error-message otherwise
   */
  public static String checkID( String id ) {
    // Checks run in order: empty id, then length above PiRailFactory.ID_MAX_LEN, with the limit
    // passed as the maxLen message parameter, then the character set.
    if( Helper.isNullOrEmpty( id ) ) {
      return SystemManager.getInstance().getLocalizedMessage( "paramTooShort_TXT", null, null );
    }
    else if( id.length() > PiRailFactory.ID_MAX_LEN ) {
      Properties para = new Properties();
      para.put("maxLen", Integer.toString( PiRailFactory.ID_MAX_LEN ) );
      return SystemManager.getInstance().getLocalizedMessage( "paramTooLong_TXT", null, para );
    }
    else {
      char ch;
      // Each character must be an ASCII digit or letter, '_', '-' or '+'; the first other one
      // returns the invalidCharName message, e.g. "a b" fails at the space.
      for (int i = 0; i < id.length(); i++) {
        ch =  id.charAt( i );
        if ((ch >= '0') && (ch <= '9')) continue;
        if ((ch >= 'A') && (ch <= 'Z')) continue;
        if ((ch >= 'a') && (ch <= 'z')) continue;
        if (ch == '_') continue;
        if (ch == '-') continue;
        if (ch == '+') continue;
        return SystemManager.getInstance().getLocalizedMessage( "invalidCharName", null, null );
      }
    }
    return null;
  }

  @Override
  public String toString() {
    // Same text as getLabel, so printing a Param also performs the glossary lookup.
    return getLabel();
  }
}
