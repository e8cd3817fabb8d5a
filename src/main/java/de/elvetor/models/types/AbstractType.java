package de.elvetor.models.types;

import de.elvetor.qnames.QName;

/**
 * Base implementation of a Type
 */
public abstract class AbstractType implements Type  {

  /**
   * Never null after construction; the constructor that takes only a typeID rejects null, and
   * every other constructor runs it first.
   */
  private QName typeID;
  private Type parentType;
  /**
   * Stays null when init() is given a null name; checkValid() then throws NullPointerException for
   * any non-null value. A name that fails to load makes init() throw.
   */
  protected Class valueClass;

  /**
   * The typeID check runs before init(), so a null typeID throws before any class is loaded.
   */
  public AbstractType( QName typeID, String valueClassName, Type parentType ) {
    this( typeID );
    init( valueClassName, parentType );
  }

  /**
   * Constructor with valueClass instead of className
   * @param typeID     the type's name
   * @param valueClass the class of the value objects
   * @param parentType parent type or null
   */
  protected AbstractType( QName typeID, Class valueClass, Type parentType ) {
    this( typeID );
    this.parentType = parentType;
    this.valueClass = valueClass;
  }

  /**
   * Constructor does just set typeID
   * @param typeID the type's name, must not be null
   */
  protected AbstractType( QName typeID ) {
    if (typeID == null) {
      throw new IllegalArgumentException( "TypeID must not be null!" );
    }
    this.typeID = typeID;
  }

  /**
   * Init datatype.
   * @param valueClassName name of the class conatining the value object
   * @param parentType parent type or null
   */
  protected void init( String valueClassName, Type parentType ) {
    this.parentType = parentType;
    if (valueClassName != null) {
      try {
        this.valueClass = Class.forName( valueClassName );
      }
      catch (ClassNotFoundException ex) {
        throw new IllegalArgumentException( "AbstractType: value class not found: "+valueClassName, ex );
      }
    }
  }

  public QName name() {
    return typeID;
  }

  public Class getValueClass() {
    return valueClass;
  }

  public Type getBaseType() {
    return parentType;
  }

  /**
   * Checks if value is valid
   * @param value the value to be checked
   * @return error code number, 0=valid value, 1=wrong value class
   */
  public int checkValid( Object value ) {
    // Null always counts as valid, and subclasses of valueClass pass as well. Example: with
    // valueClass Number, an Integer returns 0 and a String returns 1.
    if ((value != null) && (valueClass != value.getClass()) && (!valueClass.isAssignableFrom( value.getClass() )) ) {
      return 1;
    }
    else {
      return 0;
    }
  }

  /**
   * Converts the given value to the correct data type
   * @param value the value to be converted
   * @return the converted value
   */
  public Object convert( Object value ) {
    int errorCode = checkValid( value );
    // -1 is let through as well as 0, so an override of checkValid() can return -1 without
    // convert() throwing.
    if ((errorCode != 0) && (errorCode != -1)) {
      throw new IllegalArgumentException( "Value='"+value+"' cannot be converted for type="+this );
    }
    // No conversion takes place here; the value comes back unchanged once it is accepted.
    return value;
  }

  public boolean isAssignableFrom( Type subType ) {
    // Names are compared by reference, which works only while equal QNames are the same instance.
    // The walk checks subType itself and then each base type up to a null base.
    if (subType.name() == typeID) return true;
    else {
      subType = subType.getBaseType();
      while (subType != null) {
        if (subType.name() == typeID) return true;
        else {
          subType = subType.getBaseType();
        }
      }
    }
    return false;
  }

  public String getErrorMessage( int errorCode ) {
    return createErrorMessage( errorCode, this );
  }

  /**
   * Returns an error message for the given errorCode
   * @param errorCode the error code
   * @param type      type which caused the error
   * @return error message
   */
  public static String createErrorMessage( int errorCode, Type type ) {
    // The codes here have to match what checkValid() and allowsChild() return. Code 1 needs a
    // non-null value class on the type.
    if (errorCode == 1) {
      return "The value's class was wrong, expected "+type.getValueClass().toString();
    }
    else if (errorCode == 3) {
      return "The value's class must not be null";
    }
    else if (errorCode == 2) {
      return "The value's type was wrong, expected "+type.name();
    }
    else if (errorCode == 4) {
      return "Unknown Attribute";
    }
    else if (errorCode == 5) {
      return "Unknown AnyAttribute";
    }
    else if (errorCode == 6) {
      return "Attribute is read only";
    }
    else if (errorCode == 7) {
      return "Attribute is read only because ist's part of the key";
    }
    else if (errorCode == 10) {
      return "Value is too big";
    }
    else if (errorCode == 11) {
      return "Value is too small";
    }
    else if (errorCode == 12) {
      return "Value NAN is not allowed";
    }
    else if (errorCode == 13) {
      return "Value is too short";
    }
    else if (errorCode == 14) {
      return "Value is too long";
    }
    // Codes without a text, such as 17 from DefaultComplexType.allowsChild(), end up here.
    return "Unknown error id="+errorCode;
  }

  /**
   * Override method to assure hashCode() uses ID
   * @return hash code over ID
   */
  public int hashCode() {
    // Hashes on the name only, to stay consistent with equals(), which also compares only the
    // name.
    return name().hashCode();
  }

  /**
   * Override method to use ID for verification for better performance
   * @param obj the object to compare with
   * @return true if ID of types is the same
   */
  public boolean equals( Object obj ) {
    if (obj == null) return false;
    else {
      if (obj instanceof AbstractType) {
        AbstractType objType = (AbstractType)obj;
        // Compares by reference like isAssignableFrom(). Two AbstractTypes with the same name are
        // equal even if their classes differ.
        if (this.name() == objType.name()) {
          return true;
        }
      }
      return false;
    }
  }

  public String toString() {
    // typeID is never null after construction, so this branch does not run for a constructed
    // instance.
    if (typeID == null) {
      return "-- unnamed --";
    }
    else {
      return typeID.toString();
    }
  }

}
