/*
 * Typed wrapper for service call input: a SequenceModel of type GUISERVICEINPUT_TYPE whose
 * selection is a PartType child element.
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
 * Input of a GUI service call, root element "guiServiceInput": the selection part and any further elements
 */
@SuppressWarnings({"unused"})
public class GuiServiceInput extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_SELECTION  = NAMESPACE.getQName( "selection" );

  public GuiServiceInput() {
    super( null, ControllerFactory.GUISERVICEINPUT_TYPE, null, null, null );
  }

  public GuiServiceInput( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.GUISERVICEINPUT_TYPE, values, mandatory, children );
  }

  protected GuiServiceInput( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public PartType getSelection() {
    // Returns the selection child, read with get(id, null) because it is an element, not a plain
    // attribute.
    return( (PartType) get( ID_SELECTION, null ));
  }

  public void setSelection( PartType newValue ) {
    // setChild stores the PartType as a child element under selection.
    setChild( ID_SELECTION, newValue );
  }
}
