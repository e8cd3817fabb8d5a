package de.elvetor.gui.ui.base;

import de.elvetor.gui.chart.ChartViewPI;
import de.elvetor.gui.view.base.ButtonViewPI;
import de.elvetor.gui.view.base.CodeEditorViewPI;
import de.elvetor.gui.view.base.DateViewPI;
import de.elvetor.gui.view.base.FlagViewPI;
import de.elvetor.gui.view.base.HTMLEditorViewPI;
import de.elvetor.gui.view.base.ListViewPI;
import de.elvetor.gui.view.base.ModuleViewPI;
import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.gui.view.base.TextViewPI;
import de.elvetor.gui.view.base.ValueViewPI;

/**
 * Platform factory of UI adapters, handed out by UIContainer.getUIFactory. Each method finds the
 * widget of the view's component ID in the container and wraps it; a table (TableViewPI) and a
 * tree are lists as well.
 */
public interface UIFactory {

  public UITextAdapter createTextAdapter(UIContainer uiContainer, TextViewPI textViewPI);

  public UICodeEditorAdapter createCodeEditorAdapter(UIContainer uiContainer, CodeEditorViewPI codeEditorViewPI);

  public UIDateAdapter createDateAdapter(UIContainer uiContainer, DateViewPI dateViewPI);

  public UITextAdapter createHTMLEditorAdapter(UIContainer uiContainer, HTMLEditorViewPI htmlEditorViewPI);

  public UIFlagAdapter createFlagAdapter(UIContainer uiContainer, FlagViewPI flagViewPI);

  public UIButtonAdapter createButtonAdapter(UIContainer uiContainer, ButtonViewPI buttonViewPI);

  public UIListAdapter createListAdapter(UIContainer uiContainer, ListViewPI listViewPI);

  public UIPaintAdapter createPaintAdapter(UIContainer uiContainer, PaintViewPI paintViewPI);

  public UIValueAdapter createValueAdapter(UIContainer uiContainer, ValueViewPI valueViewPI);

  public UIModuleAdapter createModuleAdapter(UIContainer uiContainer, ModuleViewPI moduleViewPI);

  public UIAdapter createChartAdapter(UIContainer uiContainer, ChartViewPI chartViewPI);
}
