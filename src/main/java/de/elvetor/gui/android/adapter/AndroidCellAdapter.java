package de.elvetor.gui.android.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.elvetor.gui.android.UIFactoryAndroid;
import de.elvetor.gui.controller.base.ColumnInfo;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.ValueController;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ButtonViewPI;
import de.elvetor.gui.view.base.FlagViewPI;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.models.tree.Model;

/**
 * One column of a table shown in list rows: the column and the resource id of its cell view in
 * the row layout (the id named like the component ID of the column's render controller).
 */
public class AndroidCellAdapter {

  private final ColumnInfo columnInfo;
  private final int ressourceID;

  public AndroidCellAdapter(ColumnInfo columnInfo, int ressourceID) {
    this.columnInfo = columnInfo;
    this.ressourceID = ressourceID;
  }

  public int getRessourceID() {
    return ressourceID;
  }

  public ColumnInfo getColumnInfo() {
    return columnInfo;
  }

  /**
   * Shows the cell of row in cellView. A button cell runs its controller's operation with the row,
   * a check box cell stores its state in the row; other cells show the value as image or text and
   * run the column's cell action, if any, when clicked.
   * @param uiContainer the container of the list, may be null
   */
  public void updateCell(View cellView, Model row, UIContainer uiContainer) {
    Controller renderCtrl = columnInfo.getRenderCtrl();
    ViewPI renderView = (renderCtrl == null) ? null : renderCtrl.getView();
    boolean bound = (renderCtrl instanceof ValueController) && (((ValueController) renderCtrl).getValueBinding() != null);
    Object value = columnInfo.getCellValue(row);
    if (renderView instanceof ButtonViewPI) {
      AndroidButtonAdapter buttonAdapter;
      if ((cellView.getTag() instanceof AndroidButtonAdapter) && (((AndroidButtonAdapter) cellView.getTag()).getViewPI() == renderView)) {
        buttonAdapter = (AndroidButtonAdapter) cellView.getTag();
      }
      else {
        buttonAdapter = new AndroidButtonAdapter((ButtonViewPI) renderView, uiContainer, cellView);
        cellView.setTag(buttonAdapter);
      }
      buttonAdapter.setRowModel(row);
      if (bound) buttonAdapter.setValue(value);
    }
    else if (renderView instanceof FlagViewPI) {
      AndroidFlagAdapter flagAdapter;
      if ((cellView.getTag() instanceof AndroidFlagAdapter) && (((AndroidFlagAdapter) cellView.getTag()).getViewPI() == renderView)) {
        flagAdapter = (AndroidFlagAdapter) cellView.getTag();
      }
      else {
        flagAdapter = new AndroidFlagAdapter((FlagViewPI) renderView, uiContainer, cellView);
        cellView.setTag(flagAdapter);
      }
      flagAdapter.setRowModel(row);
      flagAdapter.setValue(toBoolean(value));
    }
    else {
      if (cellView instanceof ImageView) {
        Bitmap bitmap = UIFactoryAndroid.getBitmap(value);
        ((ImageView) cellView).setImageBitmap(bitmap);
      }
      else if (cellView instanceof TextView) {
        ((TextView) cellView).setText(AndroidUIAdapter.toText(value));
      }
      if ((columnInfo.getCellAction() != null) && (renderCtrl != null)) {
        CellClick cellClick;
        if (cellView.getTag() instanceof CellClick) {
          cellClick = (CellClick) cellView.getTag();
        }
        else {
          cellClick = new CellClick(renderCtrl);
          cellView.setTag(cellClick);
          cellView.setOnClickListener(cellClick);
        }
        cellClick.row = row;
      }
    }
  }

  /**
   * Runs the column's cell action with the row of the cell clicked.
   */
  private class CellClick implements View.OnClickListener {
    private final Controller renderCtrl;
    private Model row;

    CellClick(Controller renderCtrl) {
      this.renderCtrl = renderCtrl;
    }

    @Override
    public void onClick(View view) {
      DialogController dialogController = renderCtrl.getDialogController();
      if (dialogController != null) {
        dialogController.runOperation(columnInfo.getCellAction(), columnInfo.getColumnID(), renderCtrl, row);
      }
    }
  }

  private static Boolean toBoolean(Object value) {
    if (value == null) return null;
    if (value instanceof Boolean) return (Boolean) value;
    return Boolean.valueOf(value.toString());
  }
}
