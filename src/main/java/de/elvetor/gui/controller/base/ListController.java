package de.elvetor.gui.controller.base;

import de.elvetor.gui.view.base.ListViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.binding.Selection;
import de.elvetor.models.tree.XPath;
import de.elvetor.qnames.QName;

/**
 * Controller of a choice or list (ChoiceCtrlType, EnumCtrlType): rows from a lookup Selection,
 * the selected row's key bound to the value.
 */
public class ListController extends SelectionController {

  public ListController() {
  }

  /**
   * @param selection rows and selected rows (ListBindingType.createSelection)
   * @param keyID attribute of a row stored by valueBinding, null for the row's key
   * @param displayPath path from a row to the model whose displayID is shown, null for the row
   * @param displayID attribute shown for a row, null for the key
   */
  public void init(QName id, MutableControllerGroup controllerGroup, ListViewPI listView, Binding valueBinding, Selection selection,
                   QName keyID, XPath displayPath, QName displayID, boolean readOnly) {
    initSelection(id, controllerGroup, listView, valueBinding, selection, keyID, displayPath, displayID, readOnly);
  }
}
