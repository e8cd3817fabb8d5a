/*
 * Defines a web view control showing a bound text value. createController creates a TextController
 * and asks the builder's view factory for a web view on the component named by webViewCompID. It
 * takes the value binding from attrBinding, wires all of these together in init, and only then
 * calls initBindings on the initialized controller.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.TextController;
import de.elvetor.gui.view.base.TextViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Web view showing the bound URL or HTML text: a TextController on webViewCompID
 */
@SuppressWarnings({"unused"})
public class WebViewCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  // Unlike the row or attrBinding children of other definitions, this ID is a plain attribute
  // value set with set.
  public final static QName ID_WEBVIEWCOMPID  = NAMESPACE.getQName( "webViewCompID" );

  public WebViewCtrlType( Key id ) {
    super( id, ControllerFactory.WEBVIEWCTRLTYPE_TYPE, null, null, null );
  }

  public WebViewCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.WEBVIEWCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected WebViewCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getWebViewCompID() {
    return( (QName) get( ID_WEBVIEWCOMPID ));
  }

  public void setWebViewCompID( QName newValue ) {
    set( ID_WEBVIEWCOMPID, newValue );
  }

  public TextController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    TextController webCtrl = newController( TextController.class, TextController.class );
    // The configured ID is passed through compID before the view factory creates the web view for
    // it.
    TextViewPI webView = builder.getViewFactory().createWebView( compID( getWebViewCompID() ) );
    Binding valueBinding = createBinding( builder, parentGroup );
    // valueBinding is null when no attrBinding is defined, and init still receives it.
    webCtrl.init( getID(), parentGroup, webView, valueBinding, readOnly() );
    // Runs after init, on the fully set-up controller, with the same parent group.
    initBindings( parentGroup, webCtrl );

    return( webCtrl );
  }
}
