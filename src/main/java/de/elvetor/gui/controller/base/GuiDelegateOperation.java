package de.elvetor.gui.controller.base;

import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

/**
 * GuiOperation working on the delegate of its source's dialog.
 * @param <D> the type of that delegate
 */
public abstract class GuiDelegateOperation<D extends DialogControllerDelegate> extends GuiOperation {

  public GuiDelegateOperation() {
  }

  @Override
  @SuppressWarnings("unchecked")
  public void execute(QName operationID, Controller source, Model dataContext) throws ServiceException {
    D delegate = (D) source.getDialogController().getDelegate();
    execute(operationID, delegate, source, dataContext);
  }

  protected abstract void execute(QName operationID, D delegate, Controller source, Model dataContext) throws ServiceException;
}
