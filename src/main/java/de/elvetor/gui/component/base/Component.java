package de.elvetor.gui.component.base;

import de.elvetor.gui.event.ComponentListener;
import de.elvetor.gui.guidef.InputMode;
import de.elvetor.gui.layout.Layoutable;
import de.elvetor.models.binding.BindingListener;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.QName;

/**
 * A widget that takes part in layout and data binding. Cells are addressed by column and row, and
 * -1 in setState means the whole component.
 */
public interface Component extends Layoutable, BindingListener {

  public QName getID();

  public void setID(QName id);

  public PaintState getPaintState(Direction direction);

  /**
   * Returns the container this Widget is contained in
   * @return the Container
   */
  public Container getParentContainer();

  public void calcSizes(Direction direction, SizeLimit sizeLimit);

  public boolean setFocus(boolean grabFocus);

  /**
   * Processes keyboard commands
   * @param command     specifies the command to process
   * @param keyChar     the character that has been pressed (for CMD_INPUT only)
   * @param keyModifier the key-modifiers pressed (shift, alt...)
   * @return true: command has been consumed / false: bubble the command
   */
  public boolean command(QName command, char keyChar, int keyModifier);

  public void processMouseEvent(int clickType, Component path, Position position);

  public ComponentState getComponentState();

  /**
   * Each Boolean may be null, meaning that attribute is left unchanged; CharEditorHandler passes
   * null for the flags it does not set.
   */
  public void setState(short column, short row, Boolean focused, Boolean visible, Boolean enabled, Boolean editable);

  public void stateChanged(int changedMask, int newState);

  public boolean isDescendant(Component ancestorComp);

  /**
   * fieldInx selects the column; CharEditorHandler passes 0 with the current number of text rows.
   */
  public void setDataCount(short fieldInx, short dataCount);

  /**
   * Inserts a value at cell column,row
   *
   * @param column the column to insert the value into
   * @param row    the row to insert the value into
   */
  public void insertValue(short column, short row, SimpleType type, Object value);

  /**
   * Sets the value to be displayed (either in cell column,row or for component if column and row is 0)
   *
   * @param column the column to insert the value into
   * @param row    the row to insert the value into
   */
  public void updateValue(short column, short row, Type type, Object value);

  /**
   * @return the foreground color of this Component
   */
  public ComponentColor getForeground();
  /**
   * @param color the foreground color of this Component
   */
  public void setForeground(ComponentColor color);

  /**
   * @return the background color of this Component
   */
  public ComponentColor getBackground();
  /**
   * @param color the background color of this Component
   */
  public void setBackground(ComponentColor color);

  public ComponentFont getFont();

  public void setFont(ComponentFont font);

  /**
   * Flag that the content of the component has changed.
   * This is called to avoid unnecessary re-layouts and re-paints.
   * If called, the component will repaint itself, if the size of the component
   * changes and this component or any ancestor is being remeasured, then
   * the parents will be remeasured next time they are painted.
   * Otherwise the parents will only be repainted.
   */
  public void contentChanged();

  /**
   * Set whether or not this component is visible. If your components
   * design contains a visibility binding note the following:<br>
   * If the visibility is set to true you should update the complete
   * subtree below this component/container.
   *
   * @param isVisible
   */
  public void setVisible(boolean isVisible);

  /**
   * Returns true, if this component is visible
   */
  public boolean isVisible();

  /**
   * @param component the componentListener to set
   */
  public void setComponentListener(
      ComponentListener component);

  /**
   * @return the componentListener
   */
  public ComponentListener getComponentListener();

  /**
   * Set whether or not this component is enabled. If your components
   * design contains a enabled binding note the following:<br>
   * If the component is enabled you should enable the complete
   * subtree below this component/container.
   *
   * @param isEnabled
   */
  public void setEnabled(boolean isEnabled);

  /**
   * Returns true, if this component is enabled, false otherwise.
   */
  public boolean isEnabled();

  /**
   * Register this component to be laid out with the next layout-run, will not be
   * processed, if component and parents have not been painted with an earlier paint run.
   *
   * @param direction specifies to calculate horizontal and/or vertical size
   */
  public void doLayout(Direction direction);

  /**
   * @param cursorCol cursor column
   * @param cursorRow cursor row
   */
  public void setCursorPos(short cursorCol, short cursorRow);

  /**
   * Flag layout of this component (if possible) and all ancestors to updated.
   * The layout manager will work on this component and the paint manager will paint
   * this component as soon as possible (i.e. with the next run of the operating
   * systems event dispatch thread).
   */
  public void repaint();

  /**
   * Input mode in effect for keyboard entry into this component.
   */
  public InputMode getInputMode();

  public void setInputMode(InputMode inputMode);

  /**
   * @return true = this component and all its descendants are allowed to be painted
   */
  public boolean allowPaint();

  public Dialog getDialog();

  /**
   * Called when the component is removed, so that it can drop its listener links.
   */
  public void closing();
}
