/*
 * Checkbox-style view that owns one UIFlagAdapter, created lazily by attachUIComponent and
 * released by detachUIComponent, and reports check changes to a FlagController. Value and label
 * reads and writes go to the attached adapter and yield null or nothing while detached.
 * attachUIRenderComponent builds extra adapters for cell rendering that are never stored.
 * onCheckChanged uses adapter identity to tell the view's own checkbox from such cells. The
 * tristate flag is only stored here.
 */
package de.elvetor.gui.view.base;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.FlagController;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIFlagAdapter;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

public class FlagViewPI extends AbstractViewPI {

  private UIFlagAdapter flagAdapter;
  private FlagController flagController;
  private boolean isTristate;
  private Object format;

  public FlagViewPI(QName componentID, QName moduleID, boolean isTristate) {
    super(componentID, moduleID);
    this.isTristate = isTristate;
  }

  public void setController(FlagController flagController) {
    this.flagController = flagController;
  }

  public Controller getController() {
    return flagController;
  }

  public UIAdapter getUIAdapter() {
    return flagAdapter;
  }

  @Override
  public void attachUIComponent(UIContainer uiContainer) {
    // Repeated attach calls keep the existing adapter.
    if( flagAdapter == null ) {
      flagAdapter = uiContainer.getUIFactory().createFlagAdapter(uiContainer, this);
    }
  }

  /**
   * Creates an UIAdapter for rendering of a cell or similar context to draw on a graphics context.
   * I.e. the UIAdapter is not bound to an actual UI-component and is not added to the UIContainer.
   * @return The new created UIAdapter
   */
  public UIAdapter attachUIRenderComponent(UIContainer uiContainer) {
    return uiContainer.getUIFactory().createFlagAdapter(uiContainer, this);
  }

  public void detachUIComponent() {
    if( flagAdapter != null ) {
      flagAdapter.detach();
      // Clearing the field makes later calls no-ops and lets the next attach create a fresh
      // adapter.
      flagAdapter = null;
    }
  }

  public Object getValue() {
    if( flagAdapter != null ) {
      return flagAdapter.getValue();
    } else {
      return null;
    }
  }

  public void updateValue(Boolean state) {
    if( flagAdapter != null ) {
      flagAdapter.setValue(state);
    }
  }

  public void onCheckChanged(UIFlagAdapter uiFlagAdapter, Boolean newState, Model rowModel) {
    if( flagController != null ) {
      Model dataContext = rowModel;
      // A change from the view's own checkbox carries no row context; one from a render adapter
      // passes the row model, such as a table row.
      if( uiFlagAdapter == flagAdapter ) dataContext = null;
      flagController.onCheckChanged(newState, dataContext);
    }
  }

  public void updateLabel(Object labelValue) {
    if( flagAdapter != null ) {
      flagAdapter.setLabelValue(labelValue);
    }
  }

  public Object getLabelValue() {
    if( flagAdapter != null ) {
      return flagAdapter.getLabelValue();
    } else {
      return null;
    }
  }

  public boolean isTristate() {
    return isTristate;
  }

  public void setTristate(boolean isTristate) {
    this.isTristate = isTristate;
  }

}
