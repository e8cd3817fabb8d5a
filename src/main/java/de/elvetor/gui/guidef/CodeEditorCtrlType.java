/*
 * Defines a code editor controller and builds it at runtime. createController picks a default or
 * configured controller class and requires a code area comp ID. It creates the editor view through
 * the builder's view factory and copies this definition's namespace onto the controller when one
 * is set. It then creates the value binding, initialises the controller with the read-only flag
 * and runs the inherited binding setup. The code area comp ID is the only value this class adds.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.CodeEditorController;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.view.base.CodeEditorViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * GUI definition class CodeEditorCtrlType
 */
@SuppressWarnings({"unused"})
public class CodeEditorCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CODEAREACOMPID  = NAMESPACE.getQName( "codeAreaCompID" );

  public CodeEditorCtrlType( Key id ) {
    super( id, ControllerFactory.CODEEDITORCTRLTYPE_TYPE, null, null, null );
  }

  public CodeEditorCtrlType(Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.CODEEDITORCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected CodeEditorCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super(id, complexType, values, mandatory, children);
  }

  public QName getCodeAreaCompID() {
    return( (QName) get( ID_CODEAREACOMPID ));
  }

  public void setCodeAreaCompID( QName newValue ) {
    set( ID_CODEAREACOMPID, newValue );
  }

  public CodeEditorController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    CodeEditorController codeCtrl;
    // A null or empty class name selects the default CodeEditorController. Otherwise the named
    // class is created through its no-argument constructor and must be a CodeEditorController.
    String className = getClassname();
    if ((className == null) || (className.length() == 0)) {
      codeCtrl = new CodeEditorController();
    }
    else {
      Class cls = Class.forName( className );
      codeCtrl = (CodeEditorController) cls.newInstance();
    }

    QName codeCompID = getCodeAreaCompID();
    // Checked before the view is created, so a missing code area comp fails with
    // IllegalArgumentException naming this controller's ID.
    if (codeCompID == null) {
      throw new IllegalArgumentException("CodeEditor controller ID="+getID()+": comp is missing");
    }
    CodeEditorViewPI codeComp = builder.getViewFactory().createCodeEditorView( codeCompID );
    // The namespace is set only when this definition has one; with null, setNamespace is not
    // called.
    Namespace controllerNamespace = namespace();
    if (controllerNamespace != null) {
      codeCtrl.setNamespace( controllerNamespace );
    }
    Binding valueBinding = createBinding(builder, parentGroup);
    // Init runs before initBindings, so the inherited bindings attach to an initialised
    // controller.
    codeCtrl.init(getID (), parentGroup, codeComp, valueBinding, readOnly());
    initBindings( parentGroup, codeCtrl );

    return( codeCtrl );
  }


}
