/*
 * Defines what a control's operation does and turns that definition into a runnable GuiOperation.
 * createGuiOp chooses in a fixed order: a non-empty className is instantiated reflectively through
 * ControllerBuilder. Otherwise the builtin value is used, and it defaults to openDialog when only
 * dialogID is set. The nested BuiltinGuiOperation keeps the builtin, dialog ID and parameter. On
 * execute it acts on the source control's dialog: closing dialogs, validating, saving the focused
 * value, reactivating, opening a child dialog or moving a selection.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogValidator;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.SelectionController;
import de.elvetor.gui.controller.base.ValueController;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

import java.util.Hashtable;
import java.util.List;

/**
 * Operation of a control: a GuiOperation class (className), or a builtin operation; a dialogID
 * without className and builtin opens that dialog as child. shortCut registers a key for it.
 */
@SuppressWarnings({"unused"})
public class OperationType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_BUILTIN  = NAMESPACE.getQName( "builtin" );
  public final static QName ID_CLASSNAME  = NAMESPACE.getQName( "className" );
  public final static QName ID_DIALOGID  = NAMESPACE.getQName( "dialogID" );
  public final static QName ID_PARAMETER  = NAMESPACE.getQName( "parameter" );
  public final static QName ID_SHORTCUT  = NAMESPACE.getQName( "shortCut" );

  /**
   * Runs a builtin operation for the dialog of its source control.
   */
  public static class BuiltinGuiOperation extends GuiOperation {

    /**
     * Fixed at construction; createGuiOp makes sure dialogID is non-null whenever builtin is
     * openDialog.
     */
    private final BuiltinOperation builtin;
    private final QName dialogID;
    /**
     * Free text: the dialog title for openDialog and the target controller's local name for the
     * selection moves.
     */
    private final String parameter;

    public BuiltinGuiOperation( BuiltinOperation builtin, QName dialogID, String parameter ) {
      this.builtin = builtin;
      this.dialogID = dialogID;
      this.parameter = parameter;
    }

    public BuiltinOperation getBuiltin() {
      return builtin;
    }

    public QName getDialogID() {
      return dialogID;
    }

    @Override
    public void execute( QName operationID, Controller source, Model dataContext ) {
      DialogController dialogController = source.getDialogController();
      switch (builtin) {
        case Ok:
          dialogController.close( true );
          break;
        case Cancel:
          dialogController.close( false );
          break;
        case Exit:
          // closes this dialog and every dialog that opened it
          for (DialogController dlgCtrl = dialogController; dlgCtrl != null; ) {
            // The parent is fetched before close so the walk can continue up the chain; it stops
            // once a dialog reports no parent.
            DialogController parent = dlgCtrl.getParentDialogController();
            dlgCtrl.close( false );
            dlgCtrl = parent;
          }
          break;
        case Validate:
          DialogValidator validator = dialogController.getValidator();
          // A dialog without a validator makes Validate do nothing.
          if (validator != null) {
            validator.validate( dialogController );
          }
          break;
        case Sync:
          Controller focusCtrl = dialogController.getFocusController();
          // Only a focused ValueController has a value to write back; any other focus, or none, is
          // ignored.
          if (focusCtrl instanceof ValueController) {
            ((ValueController) focusCtrl).saveValue();
          }
          break;
        case InitBindings:
          // Reactivating needs the dialog's UI container, so a dialog that has none is left
          // untouched.
          if (dialogController.getUIContainer() != null) {
            dialogController.activate( dialogController.getUIContainer() );
          }
          break;
        case openDialog:
          // A null or empty parameter falls back to the dialog ID's local name as title. For
          // example, parameter "" with a dialogID named orders gives the title orders.
          String title = ((parameter == null) || (parameter.length() == 0)) ? dialogID.getName() : parameter;
          openChildDialog( source, dialogID, title, AbstractParameterList.EMPTY );
          break;
        // Next and NextSelection both move one step forward; Prev and PrevSelection one step back.
        case Next:
        case NextSelection:
          moveSelection( source, 1 );
          break;
        case Prev:
        case PrevSelection:
          moveSelection( source, -1 );
          break;
        default:
          Logger.warn( "Builtin operation "+builtin+" (ID="+operationID+") is not supported" );
      }
    }

    /**
     * Selects the next (step 1) or previous (-1) row of the selection controller named by
     * parameter, else of source itself.
     */
    private void moveSelection( Controller source, int step ) {
      // Without a parameter, the source control itself must be the selection controller.
      Controller target = source;
      if ((parameter != null) && (parameter.length() > 0)) {
        // The parameter is read as a local name in this class's namespace. The lookup tries the
        // source's controller group first, then the whole dialog.
        QName targetID = NAMESPACE.getQName( parameter );
        MutableControllerGroup group = source.getControllerGroup();
        target = (group == null) ? null : group.getController( targetID );
        if (target == null) {
          target = source.getDialogController().getController( targetID );
        }
      }
      // Also covers a lookup that found nothing, since instanceof is false for null.
      if (!(target instanceof SelectionController)) {
        Logger.warn( "Builtin operation "+builtin+": no selection controller "+((parameter == null) ? source.getID() : parameter) );
        return;
      }
      SelectionController selectionCtrl = (SelectionController) target;
      List<Model> rows = selectionCtrl.getRows();
      // Returns on an empty row list so that rows.get below always has a row to fetch.
      if (rows.isEmpty()) {
        return;
      }
      // The index is -1 when nothing is selected or the selected row is not in the list. In that
      // case a forward step picks the first row and a backward step the last.
      int index = rows.indexOf( selectionCtrl.getSelectedRow( 0 ));
      if (index < 0) {
        index = (step > 0) ? 0 : rows.size() - 1;
      }
      else {
        // Clamped, not wrapped: with 5 rows and index 4, step 1 gives min(4, 5) = 4, so the last
        // row stays selected. At index 0, step -1 gives max(0, -1) = 0.
        index = Math.max( 0, Math.min( rows.size() - 1, index + step ));
      }
      selectionCtrl.selectRow( rows.get( index ));
    }

    @Override
    public String toString() {
      return "BuiltinGuiOperation " + builtin;
    }
  }

  public OperationType( Key id ) {
    super( id, ControllerFactory.OPERATIONTYPE_TYPE, null, null, null );
  }

  public OperationType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.OPERATIONTYPE_TYPE, values, mandatory, children );
  }

  protected OperationType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public String getClassName() {
    return( (String) get( ID_CLASSNAME ));
  }

  public void setClassName( String newValue ) {
    set( ID_CLASSNAME, newValue );
  }

  public String getParameter() {
    return( (String) get( ID_PARAMETER ));
  }

  public void setParameter( String newValue ) {
    set( ID_PARAMETER, newValue );
  }

  public BuiltinOperation getBuiltin() {
    return( (BuiltinOperation) get( ID_BUILTIN ));
  }

  public void setBuiltin( BuiltinOperation newValue ) {
    set( ID_BUILTIN, newValue );
  }

  public QName getDialogID() {
    return( (QName) get( ID_DIALOGID ));
  }

  public void setDialogID( QName newValue ) {
    set( ID_DIALOGID, newValue );
  }

  public QName getShortCut() {
    return( (QName) get( ID_SHORTCUT ));
  }

  public void setShortCut( QName newValue ) {
    set( ID_SHORTCUT, newValue );
  }

  /**
   * Creates the operation run by control ctrlID: an instance of className (no-arg constructor),
   * else the builtin operation.
   * @throws IllegalArgumentException if the class cannot be instantiated or nothing is defined
   */
  public GuiOperation createGuiOp( QName ctrlID, ControllerGroup group ) {
    // A non-empty className takes precedence; builtin, dialogID and parameter are then not
    // consulted.
    String className = getClassName();
    if ((className != null) && (className.length() > 0)) {
      try {
        return ControllerBuilder.newInstance( className, GuiOperation.class, null );
      }
      catch (Exception ex) {
        throw new IllegalArgumentException( "Cannot create operation "+className+" of controller ID="+ctrlID, ex );
      }
    }
    BuiltinOperation builtin = getBuiltin();
    QName dialogID = getDialogID();
    // A dialogID alone implies openDialog; with an explicit builtin, the dialogID is just handed
    // on.
    if ((builtin == null) && (dialogID != null)) {
      builtin = BuiltinOperation.openDialog;
    }
    if (builtin == null) {
      throw new IllegalArgumentException( "Operation of controller ID="+ctrlID+" has neither className nor builtin nor dialogID" );
    }
    // Only openDialog needs a dialogID, which execute then reads for the title and the dialog to
    // open.
    if ((builtin == BuiltinOperation.openDialog) && (dialogID == null)) {
      throw new IllegalArgumentException( "Operation openDialog of controller ID="+ctrlID+" has no dialogID" );
    }
    // The parameter is passed even when null; BuiltinGuiOperation treats null and empty alike.
    return new BuiltinGuiOperation( builtin, dialogID, getParameter() );
  }
}
