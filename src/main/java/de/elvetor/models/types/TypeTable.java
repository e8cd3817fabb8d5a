package de.elvetor.models.types;

import de.elvetor.models.types.simple.AbstractSimpleType;
import de.elvetor.models.types.simple.BooleanType;
import de.elvetor.models.types.simple.DateTimeType;
import de.elvetor.models.types.simple.DecimalType;
import de.elvetor.models.types.simple.DurationType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class TypeTable {

  /**
   * Shared by all threads; Hashtable synchronizes each call, and getInstance() is synchronized
   * so its check and put run together.
   */
  private static Hashtable namespaceTypeTables = new Hashtable();

  private Namespace namespace = null;
  private Hashtable types = new Hashtable();

  static {
    // Runs when the class is first used, so the schema types are present before any lookup.
    initSchemaTypes();
  }

  private TypeTable( Namespace namespace ) {
    this.namespace = namespace;
  }

  private static void initSchemaTypes() {
    // Wir erzeugen die vordefinierten Datentypen
    TypeTable typeTable = getInstance( AbstractSimpleType.NAMESPACE_SCHEMA );
    typeTable.addType( StringType.getDefString() );
    typeTable.addType( StringType.getDefLanguage() );
    typeTable.addType( StringType.getDefNMTOKEN() );
    typeTable.addType( StringType.getDefAnyURI() );
    typeTable.addType( IntegerType.getDefInteger() );
    typeTable.addType( IntegerType.getDefLong() );
    typeTable.addType( IntegerType.getDefInt() );
    typeTable.addType( IntegerType.getDefShort() );
    typeTable.addType( BooleanType.getDefault() );
    typeTable.addType( DecimalType.getDefault() );
    typeTable.addType( DateTimeType.getDefDateTime() );
    typeTable.addType( DateTimeType.getDefDate() );
    typeTable.addType( DateTimeType.getDefTime() );
    typeTable.addType( DurationType.getDefault() );
    // Each addType() keys the table by name(). A later type with the same name replaces an earlier
    // one.
    typeTable.addType( QNameType.getInstance() );
    typeTable.addType( QNameType.getQName() );
    typeTable.addType( QNameType.getNCName() );
    typeTable.addType( QNameType.getNameType() );
    typeTable.addType( QNameType.getIDType() );
    typeTable.addType( QNameType.getIDREFType() );
    typeTable.addType( QNameType.getENTITYType() );
    namespaceTypeTables.put( AbstractSimpleType.NAMESPACE_SCHEMA, typeTable );
  }

  /**
   * Returns the type table for the given namespace.
   * If no type table for namespace exists yet, it is created first.
   * @param namespace the namespace
   * @return the matching type table
   */
  public static synchronized TypeTable getInstance( Namespace namespace ) {
    // A lookup with an unknown namespace creates and keeps an empty table, so the map keeps
    // growing with each new namespace.
    if (namespaceTypeTables.containsKey( namespace )) {
      return (TypeTable) namespaceTypeTables.get( namespace );
    }
    else {
      TypeTable typeTable = new TypeTable( namespace );
      namespaceTypeTables.put( namespace, typeTable );
      return typeTable; 
    }
  }

  /**
   * Returns the type with the given QName
   * @param typeId QName of the type to return
   * @return the type
   */
  public static Type findType( QName typeId ) {
    // Returns null for a name that is not registered. A null typeId throws NullPointerException.
    return getInstance( typeId.getNamespace() ).getType( typeId );
  }

  public Type getType( QName typeId ) {
    return (Type) types.get( typeId );
  }

  public void addType( Type typeNode ) {
    types.put( typeNode.name(), typeNode );
  }
}
