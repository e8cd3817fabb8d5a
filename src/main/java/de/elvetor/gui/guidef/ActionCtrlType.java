/*
 * Holds an action-control element of the GUI definition: its ID and its action OperationType are
 * stored in the SequenceModel under the QName keys below. Both factory methods follow the same
 * path. They read the action, let it build a GuiOperation for this element's ID within the given
 * group, and register that operation with the group's dialog controller if a shortcut is set. They
 * then initialise a fresh controller with the ID, group and operation.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.ButtonController;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.gui.controller.base.DefaultActionController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.view.base.ButtonViewPI;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class ActionCtrlType extends SequenceModel {

  /**
   * Namespace for GuiBuilder XML files
   */
  public static final Namespace NAMESPACE = Namespace.getInstance( "de.elvetor.gui" );

  /**
   * Key of the child element holding the OperationType; written with setChild and read with a
   * keyed child lookup.
   */
  public static final QName ID_ACTION = NAMESPACE.getQName("action");
  public static final QName ID_ID = NAMESPACE.getQName("ID");

  public ActionCtrlType( Key id ) {
    super(id, ControllerFactory.ACTIONCTRLTYPE_TYPE, null, null, null);
  }

  public ActionCtrlType( Key id, Object[] anAttrValueArr, Hashtable aChildTable, ChildList aChildList ) {
    super( id, ControllerFactory.ACTIONCTRLTYPE_TYPE, anAttrValueArr, aChildTable, aChildList );
  }

  protected ActionCtrlType( Key id, ComplexType type, Object[] anAttrValueArr, Hashtable aChildTable, ChildList aChildList ) {
    super( id, type, anAttrValueArr, aChildTable, aChildList );
  }

  public QName getID() {
    return (QName) get( ID_ID );
  }

  public OperationType getAction() {
    // Looks up the action child with a null key, so the result can be null; both create methods
    // dereference it directly, so an action must be set before they run.
    return (OperationType) get( ID_ACTION, null );
  }

  public void setAction( OperationType action ) {
    setChild( ID_ACTION, action );
  }

  /**
   * Creates an ActionControler with a GuiOperation created according to action OperationType
   * @param group
   * @return ActionController
   */
  public Controller createActionController( ControllerBuilder builder, ControllerGroup group ) {
    DefaultActionController actionCtrl = new DefaultActionController();
    OperationType action = getAction();
    // The operation is built for this element's ID within the caller's group; the same instance is
    // registered for the shortcut and passed to init, so both trigger one operation.
    GuiOperation operation = action.createGuiOp( getID(), group );
    QName shortCut = action.getShortCut();
    // A null shortcut skips the dialog-controller registration entirely.
    if (shortCut != null) {
      group.getDialogController().addShortCut( shortCut, operation, actionCtrl );
    }
    actionCtrl.init( getID(), group, operation );
    return actionCtrl;
  }

  public ButtonController createButtonController( ControllerBuilder builder, ButtonViewPI buttonPI, MutableControllerGroup group) throws Exception {
    ButtonController btnCtrl = new ButtonController();
    OperationType action = getAction();
    // Same steps as createActionController, except that the controller also receives the button
    // view interface and the group must be mutable.
    GuiOperation operation = action.createGuiOp( getID(), group );
    QName shortCut = action.getShortCut();
    if (shortCut != null) {
      group.getDialogController().addShortCut( shortCut, operation, btnCtrl );
    }
    btnCtrl.init( getID(), group, buttonPI, null, operation );
    return btnCtrl;
  }

}
