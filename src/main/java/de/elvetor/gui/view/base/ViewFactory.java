package de.elvetor.gui.view.base;

import de.elvetor.gui.chart.ChartViewPI;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.qnames.QName;

/**
 * Creates the view of each kind of control (ControllerBuilder.getViewFactory(), used by the
 * guidef *CtrlType.createController). compID is the component ID of the control's widget. The
 * views are platform independent, so every method has a working default; a platform overrides
 * only what it needs. The controller given is the one the view reports to; other controllers are
 * set by their init.
 */
public interface ViewFactory {

  public default ButtonViewPI createButtonView(QName compID) {
    return new ButtonViewPI(compID, null);
  }

  public default TextViewPI createTextView(QName compID) {
    return new TextViewPI(compID, null);
  }

  public default TextViewPI createPasswordView(QName compID) {
    return new TextViewPI(compID, null);
  }

  public default TextViewPI createNumberView(QName compID) {
    return new TextViewPI(compID, null);
  }

  public default TextViewPI createIntegerView(QName compID) {
    return new TextViewPI(compID, null);
  }

  public default TextViewPI createWebView(QName compID) {
    return new TextViewPI(compID, null);
  }

  public default TextViewPI createTextEditorView(QName compID) {
    return new TextViewPI(compID, null);
  }

  public default CodeEditorViewPI createCodeEditorView(QName compID) {
    return new CodeEditorViewPI(compID, null);
  }

  public default HTMLEditorViewPI createHTMLEditorView(QName compID) {
    return new HTMLEditorViewPI(compID, null);
  }

  public default DateViewPI createDateView(QName compID) {
    return new DateViewPI(compID, null);
  }

  public default FlagViewPI createFlagView(QName compID, boolean tristate) {
    return new FlagViewPI(compID, null, tristate);
  }

  public default ValueViewPI createImageView(QName compID) {
    return new ValueViewPI(compID, null);
  }

  public default PaintViewPI createPaintView(QName compID) {
    return new PaintViewPI(compID, null);
  }

  public default ValueViewPI createProgressView(QName compID, int minValue, int maxValue) {
    ValueViewPI progressView = new ValueViewPI(compID, null);
    progressView.setRange(minValue, maxValue);
    return progressView;
  }

  public default ValueViewPI createTabPaneView(QName compID) {
    return new ValueViewPI(compID, null);
  }

  /**
   * View of a group control's widget; it is only shown and hidden.
   */
  public default ValueViewPI createGroupView(QName compID) {
    return new ValueViewPI(compID, null);
  }

  /**
   * List or spinner (choice, enum).
   * @param rowCompID layout of a row, null for plain text rows
   */
  public default ListViewPI createListView(QName compID, QName rowCompID, ListController listCtrl) {
    return new ListViewPI(compID, null, rowCompID, listCtrl);
  }

  public default TableViewPI createTableView(QName compID, QName rowCompID, TableController tableCtrl, boolean selectable) {
    return new TableViewPI(compID, null, rowCompID, tableCtrl, selectable);
  }

  /**
   * A tree is shown as a list of its visible nodes.
   */
  public default ListViewPI createTreeView(QName compID, QName rowCompID, TreeController treeCtrl) {
    return new ListViewPI(compID, null, rowCompID, treeCtrl);
  }

  /**
   * Container of a ModuleController (moduleCtrl containerCompID).
   */
  public default ModuleViewPI createModuleView(QName containerCompID) {
    return new ModuleViewPI(containerCompID, null);
  }

  public default ChartViewPI createChartView(QName compID) {
    return new ChartViewPI(compID, null);
  }
}
