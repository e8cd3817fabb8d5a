/*
 * Defines an HTML editor field. createController builds a TextEditorController, an HTML editor
 * view for htmlEditorCompID and the value binding, then initialises the controller with the
 * readOnly setting and installs the inherited bindings.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.TextEditorController;
import de.elvetor.gui.view.base.HTMLEditorViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * HTML editor: a TextEditorController on htmlEditorCompID
 */
@SuppressWarnings({"unused"})
public class HtmlEditorCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_HTMLEDITORCOMPID  = NAMESPACE.getQName( "htmlEditorCompID" );

  public HtmlEditorCtrlType( Key id ) {
    super( id, ControllerFactory.HTMLEDITORCTRLTYPE_TYPE, null, null, null );
  }

  public HtmlEditorCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.HTMLEDITORCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected HtmlEditorCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getHtmlEditorCompID() {
    return( (QName) get( ID_HTMLEDITORCOMPID ));
  }

  public void setHtmlEditorCompID( QName newValue ) {
    set( ID_HTMLEDITORCOMPID, newValue );
  }

  public TextEditorController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    // TextEditorController serves as both the expected type and the default class, so a text
    // editor controller drives the HTML view.
    TextEditorController editorCtrl = newController( TextEditorController.class, TextEditorController.class );
    HTMLEditorViewPI editorView = builder.getViewFactory().createHTMLEditorView( compID( getHtmlEditorCompID() ) );
    Binding valueBinding = createBinding( builder, parentGroup );
    // The editor view reaches the controller only through init, together with the binding. No
    // separate setController call is made here, unlike in ImageCtrlType.
    editorCtrl.init( getID(), parentGroup, editorView, valueBinding, readOnly() );
    initBindings( parentGroup, editorCtrl );

    return( editorCtrl );
  }
}
