/*
 * Holds the two settings of a filter definition, a class name under the attribute classname and a
 * data source ID, as typed accessors over a SequenceModel of type FILTERDEF_TYPE.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Filter class of a lookup (old style), root element "filterDef"
 */
@SuppressWarnings({"unused"})
public class FilterDef extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  // The attribute is spelled classname here, unlike className in FilterType, so the two QNames are
  // distinct keys.
  public final static QName ID_CLASSNAME  = NAMESPACE.getQName( "classname" );
  public final static QName ID_DATASOURCE  = NAMESPACE.getQName( "dataSource" );

  public FilterDef() {
    // The no-arg form leaves the key null and supplies no values, mandatory table or children.
    super( null, ControllerFactory.FILTERDEF_TYPE, null, null, null );
  }

  public FilterDef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.FILTERDEF_TYPE, values, mandatory, children );
  }

  protected FilterDef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public String getClassname() {
    return( (String) get( ID_CLASSNAME ));
  }

  public void setClassname( String newValue ) {
    set( ID_CLASSNAME, newValue );
  }

  public QName getDataSource() {
    return( (QName) get( ID_DATASOURCE ));
  }

  public void setDataSource( QName newValue ) {
    set( ID_DATASOURCE, newValue );
  }
}
