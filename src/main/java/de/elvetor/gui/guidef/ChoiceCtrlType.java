/*
 * Defines a choice controller that selects one entry from a list. createController creates the
 * controller and requires a choice comp ID, failing fast without one. It builds the list view with
 * an optional row comp, creates the value binding and then a Selection. That Selection comes from
 * the list binding when one is defined, or otherwise from an empty string table, with a logged
 * warning. It finally initialises the controller with key and display settings and the read-only
 * flag, then runs the inherited binding setup.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.DefaultListController;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.view.base.ListViewPI;
import de.elvetor.log.Logger;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.binding.Selection;
import de.elvetor.models.binding.SimpleModelSource;
import de.elvetor.models.binding.SingleSelection;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.DefaultModel;
import de.elvetor.models.tree.XPath;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;

import java.util.Hashtable;

/**
 * GUI definition class ChoiceCtrlType
 */
@SuppressWarnings({"unused"})
public class ChoiceCtrlType extends SelectionCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CHOICECOMPID  = NAMESPACE.getQName( "choiceCompID" );
  public final static QName ID_ROWCOMPID  = NAMESPACE.getQName( "rowCompID" );

  public ChoiceCtrlType( Key id ) {
    super( id, ControllerFactory.CHOICECTRLTYPE_TYPE, null, null, null );
  }

  public ChoiceCtrlType(Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.CHOICECTRLTYPE_TYPE, values, mandatory, children );
  }

  protected ChoiceCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super(id, complexType, values, mandatory, children);
  }

  public QName getChoiceCompID() {
    return( (QName) get( ID_CHOICECOMPID ));
  }

  public void setChoiceCompID( QName newValue ) {
    set( ID_CHOICECOMPID, newValue );
  }

  public QName getRowCompID() {
    return( (QName) get( ID_ROWCOMPID ));
  }

  public void setRowCompID( QName newValue ) {
    set( ID_ROWCOMPID, newValue );
  }

  public ListController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    ListController choiceCtrl;
    // A null or empty class name selects DefaultListController. Otherwise the named class is
    // created through its no-argument constructor and must be a ListController.
    String className = getClassname();
    if ((className == null) || (className.length() == 0)) {
      choiceCtrl = new DefaultListController();
    }
    else {
      Class cls = Class.forName( className );
      choiceCtrl = (ListController) cls.newInstance();
    }

    QName choiceCompID = getChoiceCompID();
    // Checked before any view or binding is created, so a definition without a choice comp fails
    // with IllegalArgumentException naming this controller's ID.
    if (choiceCompID == null) {
      throw new IllegalArgumentException("Choice controller ID="+getID()+": comp is missing");
    }
    ListViewPI choiceControl = builder.getViewFactory().createListView( choiceCompID, getRowCompID(), choiceCtrl);
    Binding valueBinding = createBinding(builder, parentGroup);
    Selection choiceSelection;
    ListBindingType lookupBinding = getListBinding();
    QName keyID = null;
    XPath displayPath;
    QName displayID = null;
    // With a list binding, the selection, key attribute ID and display ID all come from it. The
    // display path is parsed as an XPath against this definition's namespace table only when it is
    // non-empty, so a null or "" path leaves displayPath null.
    if (lookupBinding != null) {
      choiceSelection = lookupBinding.createSelection(parentGroup, namespaceTable());
      keyID = lookupBinding.getKeyAttrID();
      displayID = lookupBinding.getDisplayID();
      String path = lookupBinding.getDisplayPath();
      if (!Helper.isNullOrEmpty( path )) {
        displayPath = new XPath(namespaceTable(), path);
      }
      else {
        displayPath = null;
      }
    }
    else {
      // The fallback lists entries of an empty string table. Its key and display columns are fixed
      // to KeyAndValue's ID and value, so the controller still initialises, with nothing to choose
      // from.
      Logger.warn("Lookup missing for Choice controller ID=" + getID());
      DefaultModel stringTable = new DefaultModel(ControllerFactory.STRINGTABLE_TYPE.name(), ControllerFactory.STRINGTABLE_TYPE);
      keyID = KeyAndValue.ID_ID;
      displayID = KeyAndValue.ID_VALUE;
      displayPath = null;
      SimpleModelSource listModel = new SimpleModelSource( parentGroup.getContext(), stringTable);
      choiceSelection = new SingleSelection( parentGroup.getContext(), namespaceTable(), listModel, StringTable.ID_STRINGENTRY, null, true );
    }
    // Passes everything gathered above in one call; keyID, displayPath and displayID may be null
    // on the list-binding path.
    choiceCtrl.init(getID(), parentGroup, choiceControl, valueBinding, choiceSelection, keyID, displayPath, displayID, readOnly());
    initBindings( parentGroup, choiceCtrl );

    return( choiceCtrl );
  }


}
