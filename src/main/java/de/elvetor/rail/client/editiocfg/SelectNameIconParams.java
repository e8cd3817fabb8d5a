package de.elvetor.rail.client.editiocfg;

import de.elvetor.qnames.QName;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.service.base.AbstractParameterList;

/**
 * In and out parameter of the state name selection: the function type whose state icons are
 * offered and the state name picked (null if none).
 */
public class SelectNameIconParams extends AbstractParameterList {

  private final FunctionType functionType;
  private final QName selectedID;

  public SelectNameIconParams(FunctionType functionType, QName selectedID) {
    this.functionType = functionType;
    this.selectedID = selectedID;
  }

  public FunctionType getFunctionType() {
    return functionType;
  }

  public QName getSelectedID() {
    return selectedID;
  }

  @Override
  public String toString() {
    return "SelectNameIconParams type=" + functionType + ", selectedID=" + selectedID;
  }
}
