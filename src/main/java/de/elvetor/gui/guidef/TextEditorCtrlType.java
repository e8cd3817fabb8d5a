/*
 * Builds a multi-line text editor controller from its definition, following the same steps as the
 * single-line text field. The view factory is asked for a text editor view at
 * compID(textAreaCompID). That view is still typed TextViewPI, so the controller receives it
 * through the same interface as a plain field. The value binding is created in the parent group,
 * init gets view, binding and readOnly(), and initBindings runs last.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.TextEditorController;
import de.elvetor.gui.view.base.TextViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Multi-line text area: a TextEditorController on textAreaCompID
 */
@SuppressWarnings({"unused"})
public class TextEditorCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  // Key of the textAreaCompID attribute, read and written through get and set.
  public final static QName ID_TEXTAREACOMPID  = NAMESPACE.getQName( "textAreaCompID" );

  public TextEditorCtrlType( Key id ) {
    super( id, ControllerFactory.TEXTEDITORCTRLTYPE_TYPE, null, null, null );
  }

  public TextEditorCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.TEXTEDITORCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected TextEditorCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getTextAreaCompID() {
    return( (QName) get( ID_TEXTAREACOMPID ));
  }

  public void setTextAreaCompID( QName newValue ) {
    set( ID_TEXTAREACOMPID, newValue );
  }

  public TextEditorController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    TextEditorController editorCtrl = newController( TextEditorController.class, TextEditorController.class );
    // The view comes from createTextEditorView rather than createTextView, but it is held as a
    // TextViewPI.
    TextViewPI textAreaView = builder.getViewFactory().createTextEditorView( compID( getTextAreaCompID() ) );
    Binding valueBinding = createBinding( builder, parentGroup );
    editorCtrl.init( getID(), parentGroup, textAreaView, valueBinding, readOnly() );
    // Called after init, in the same order as the other controller definitions in this package.
    initBindings( parentGroup, editorCtrl );

    return( editorCtrl );
  }
}
