package de.elvetor.gui.component.base;

import de.elvetor.gui.event.ComponentListener;
import de.elvetor.gui.event.InputManager;
import de.elvetor.gui.guidef.CompDef;
import de.elvetor.gui.guidef.InputMode;
import de.elvetor.gui.layout.LayoutInfo;
import de.elvetor.log.Logger;
import de.elvetor.models.binding.AttributeBinding;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * This class holds common behaviour of all components
 */
public abstract class AbstractComponent implements Component {

  private static final String ME = "AbstractComponent";
  private static final boolean DEBUG = false;

  private Container parent = null;
  /**
   * Position, size limit, layout info and paint state are kept per direction, indexed by
   * Direction.getIndex().
   */
  protected ComponentState componentState = new ComponentState(this);
  protected ComponentListener listener;
  private PaintState[] paintState = new PaintState[2];
  private CompSizeLimit[] sizeLimit = new CompSizeLimit[2];
  private short[] pos = new short[2];
  private LayoutInfo[] layoutInfo = new LayoutInfo[2];
  private ComponentColor foreground = null;
  private ComponentColor background = null;
  private ComponentFont compFont;
  private QName compID;
  protected InputMode inputMode = InputMode.none;
  protected String errorText = null;
  protected AttributeBinding binding;

  public AbstractComponent() {
    sizeLimit[Direction.X.getIndex()] = new CompSizeLimit(this, Direction.X);
    sizeLimit[Direction.Y.getIndex()] = new CompSizeLimit(this, Direction.Y);
    layoutInfo[Direction.X.getIndex()] = new LayoutInfo();
    layoutInfo[Direction.Y.getIndex()] = new LayoutInfo();
    paintState[Direction.X.getIndex()] = new PaintState(this);
    // The setters below call repaint(), which reads the paint states, so these arrays must be
    // filled before the font and colors are set.
    paintState[Direction.Y.getIndex()] = new PaintState(this);

    Platform platform = Platform.getInstance();
    setFont(platform.getFont(ComponentFont.DEFAULT));

    //#-- set default colors
    setForeground(platform.getColor(ComponentFactory.COLOR_LABEL_TEXT));
    setBackground(platform.getColor(ComponentFactory.COLOR_BACKGROUND_PANEL));

    getLayoutInfo(Direction.X).setAlignment((byte) 3);
    getLayoutInfo(Direction.Y).setAlignment((byte) 1);
  }

  public void setID(QName compID) {
    this.compID = compID;
  }

  public QName getID() {
    return compID;
  }

  public void setCompForeground(ComponentColor componentColor) {
    this.foreground = componentColor;
  }

  public void setCompBackground(ComponentColor componentColor) {
    this.background = componentColor;
  }

  public void setCompFont(ComponentFont compFont) {
    this.compFont = compFont;
  }

  public ComponentFont getCompFont() {
    return compFont;
  }

  @Override
  public Dialog getDialog() {
    Container parent = this.parent;
    if (parent == null) {
      return null;
    }
    else {
      return parent.getDialog();
    }
  }

  @Override
  public void repaint() {
    if (!isVisible()) return;
    // Dropping both directions back to paint state 5 marks the component as needing a repaint
    // before the event is queued.
    getPaintState(Direction.X).undoPaintState(5);
    getPaintState(Direction.Y).undoPaintState(5);
    PaintManager.getInstance().deliverPaintEvent(this);
  }

  //#########################################################################
  // Layout methods
  //#########################################################################

  /**
   * Returns false if this component's paintState does not allow paint, i.e.
   * at least one PaintState is < PaintState.STATE_BOUNDS_SET.
   * If the bounds are set but the layout is not yet done, doLayout()
   * will be called as a side effect.
   * So if this method returns true, this component may be completely painted.
   *
   * @return true if this component's paintState allows paint
   */
  @Override
  public boolean allowPaint() {
    boolean allowed = isVisible();
    PaintState paintState = this.getPaintState(Direction.X);
    // State 2 is the bounds-set state named in the log text; below it painting is denied, and at
    // state 2 the layout is still run so painting can go ahead.
    if (!paintState.hasPaintStateReached(2)) {
      Logger.info("allowPaint() denies painting - PaintState X < STATE_BOUNDS_SET");
      allowed = false;
    }
    else if (!paintState.hasPaintStateReached(3)) {
      this.doLayout(Direction.X);
    }

    PaintState paintStateY = this.getPaintState(Direction.Y);
    if (!paintStateY.hasPaintStateReached(2)) {
      Logger.info("allowPaint() denies painting - PaintState Y < STATE_BOUNDS_SET");
      allowed = false;
    }
    else if (!paintStateY.hasPaintStateReached(3)) {
      this.doLayout(Direction.Y);
    }
    return allowed;
  }

  @Override
  public final void doPaint(ComponentGraphics g) {
    PaintState paintState = this.getPaintState(Direction.X);
    PaintState paintStateY = this.getPaintState(Direction.Y);
    // Both directions are advanced in steps to state 4 and then 5, X before Y at each step.
    paintState.doPaintState(4);
    paintStateY.doPaintState(4);
    paintState.doPaintState(5);
    paintStateY.doPaintState(5);
    paintState.setPainting(true);
    paintStateY.setPainting(true);
    // An exception from a subclass is logged, not thrown, so the painting flags are always reset
    // and the siblings still get painted.
    try {
      doPaintImpl(g);
    }
    catch (Exception ex) {
      Logger.error("Error while painting comp="+this.getClass()+", id="+getID(), ex);
    }
    paintState.setPainting(false);
    paintStateY.setPainting(false);
  }

  @Override
  public void doLayout(Direction d) {
    PaintState paintState = getPaintState(d);
    paintState.doPaintState(3);
  }

  /**
   * Returns this component's position in direction d relative to its parent's origin
   *
   * @return this componet's position
   */
  @Override
  public short getPos(Direction d) {
    return pos[d.getIndex()];
  }

  /**
   * Do not call directly!! Only parent's layout method may do so!
   *
   * @param x
   */
  @Override
  public void setPos(Direction d, short x) {
    pos[d.getIndex()] = x;
  }

  @Override
  public SizeLimit getSizeLimit(Direction d) {
    // Sizes are only recalculated while the paint state is below 1; after that the cached limit is
    // returned.
    if (!getPaintState(d).hasPaintStateReached(1)) {
      calcSizes(d, sizeLimit[d.getIndex()]);
    }
    return sizeLimit[d.getIndex()];
  }

  @Override
  public LayoutInfo getLayoutInfo(Direction d) {
    return layoutInfo[d.getIndex()];
  }

  @Override
  public ComponentState getComponentState() {
    return componentState;
  }

  @Override
  public PaintState getPaintState(Direction d) {
    return paintState[d.getIndex()];
  }

  @Override
  public void setComponentListener(ComponentListener listener) {
    this.listener = listener;
  }

  @Override
  public ComponentListener getComponentListener() {
    return listener;
  }

  //#########################################################################

  /**
   * Sets any of the given component states
   *
   * @param hasFocus   true if component should have focus, null if ignore
   * @param isSelected true if component should be selected, null if ignore
   * @param isEnabled  true if component should be enabled, null if ignore
   * @param isVisible  true if component should be visible, null if ignore
   */
  @Override
  public void setState(short mouseX, short mouseY, Boolean hasFocus, Boolean isSelected, Boolean isEnabled, Boolean isVisible) {
    ComponentState state = this.getComponentState();
    if (hasFocus != null) {
      // The dialog is told only on a change to focused, so a component that already has the focus
      // does not trigger switchFocus again.
      if (hasFocus && !state.hasFocus()) {
        Dialog dialog = getDialog();
        if (dialog != null) {
          dialog.switchFocus(this);
        }
      }
      state.setFocus(hasFocus);
    }
    if (isSelected != null) {
      state.setSelected(isSelected);
      //TODO update UI state
    }
    if (isEnabled != null) {
      state.setEnabled(isEnabled);
      //TODO update UI state
    }
    if (isVisible != null) {
      state.setVisible(isVisible);
    }
  }

  /**
   * Sets the focus state; on a change the listener is notified and, when gaining
   * the focus, the parent is asked to scroll this component into view.
   */
  public boolean setFocus(boolean focus) {
    // Nothing happens unless the state really changes; the method returns true either way.
    boolean focusChanged = (getComponentState().hasFocus() != focus);
    if (focusChanged) {
      getComponentState().setFocus(focus);
      ComponentListener listener = this.listener;
      if (listener != null) {
        listener.onFocusChanged(compID, focus);
      }
      if (focus) {
        Container container = this.parent;
        if (container != null) {
          // Scrolls each ancestor so this component's position and current size are in view.
          this.parent.scrollToVisible(Direction.X, this.getPos(Direction.X), this.getSizeLimit(Direction.X).getCurrent());
          this.parent.scrollToVisible(Direction.Y, this.getPos(Direction.Y), this.getSizeLimit(Direction.Y).getCurrent());
        }
      }
    }
    return true;
  }

  @Override
  public boolean isEnabled() {
    return getComponentState().isEnabled();
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.getComponentState().setEnabled(enabled);
  }

  @Override
  public boolean isVisible() {
    // Visible only if the own flag is set and the parent is visible; a component without a parent
    // always counts as invisible.
    Component children = getParentContainer();
    boolean visible = getComponentState().isVisible();
    if (visible && children != null) {
      visible = children.isVisible();
    }
    else {
      visible = false;
    }
    return visible;
  }

  @Override
  public void setVisible(boolean visible) {
    // The change is measured against the effective visibility, parents included, so only a real
    // change makes the parent re-layout.
    boolean change = isVisible() != visible;
    getComponentState().setVisible(visible);
    if ((parent != null) && (change)) {
      parent.contentChanged();
    }
  }

  public void setInfoText(int type, String text) {
    if (type == 2) {
      errorText = text;
    }
  }

  public boolean command(QName actionID, char filter, int transition) {
    ComponentListener listener = this.listener;
    if (listener != null) {
      return listener.command(compID, actionID, filter, transition);
    }
    return false;
  }

  /**
   * Returns the parent component
   *
   * @return the parent component
   */
  public Container getParentContainer() {
    return getLayoutParent();
  }

  @Override
  public Container getLayoutParent() {
    return parent;
  }

  @Override
  public void setLayoutParent(Container parent) {
    this.parent = parent;
    // Attaching makes the component visible and detaching makes it invisible, which replaces any
    // earlier visibility setting.
    this.setVisible(parent != null);
  }

  /**
   * Returns true if component is in layout container (child on any level)
   *
   * @param component
   * @return true if component is in layout container
   */
  public boolean isDescendant(Component component) {
    if (component instanceof Container) {
      Component children = getParentContainer();
      if (children == null) {
        return false;
      }
      else if (children == component) {
        return true;
      }
      else if (children instanceof Container) {
          return ((Container)children).isDescendant(component);
      }
    }
    return false;
  }

  //#########################################################################
  // getter/setter
  //#########################################################################


  @Override
  public ComponentColor getForeground() {
    return foreground;
  }

  @Override
  public void setForeground(ComponentColor foreground) {
      // A null foreground is ignored and the current one is kept.
      if ((foreground != null) && (!foreground.equals(this.foreground))) {
          this.foreground = foreground;
          repaint();
      }
  }

  @Override
  public ComponentColor getBackground() {
    return background;
  }

  @Override
  public void setBackground(ComponentColor background) {
      // Unlike the foreground, a null background is accepted and causes a repaint.
      if ((background != null) && (background.equals(this.background))) {
          return;
      }
      this.background = background;
      this.repaint();
  }

  @Override
  public ComponentFont getFont() {
    return compFont;
  }

  @Override
  public void setFont(ComponentFont compFont) {
      if ((compFont != null) && (!compFont.equals(this.compFont))) {
          this.compFont = compFont;
          this.repaint();
      }
  }

  @Override
  public InputMode getInputMode() {
    return inputMode;
  }

  @Override
  public void setInputMode(InputMode inputMode) {
    this.inputMode = inputMode;
  }

  protected void processScroller(Position pos) {
    if (listener != null) {
      short rotation = pos.getY();
      if (rotation > 0) {
        // The number of commands sent equals the wheel rotation: positive values send CMD_DOWN and
        // negative ones CMD_UP.
        for (int i = 0; i < rotation; i++) {
          listener.command(getID(), InputManager.CMD_DOWN, '\0', 0);
        }
      }
      else {
        for (int i = rotation; i < 0; i++) {
          listener.command(getID(), InputManager.CMD_UP, '\0', 0);
        }
      }
    }
  }

  //#########################################################################
  // InputListener implementation
  //#########################################################################

  public void processMouseEvent(int eventType, Component comp, Position mousePos) {
    switch (eventType) {
      case 3:
      // Event types 3 and 5 focus and select the component, but only when it is the target itself.
      case 5: {
        if (comp == this) {
          setState(mousePos.getX(), mousePos.getY(), Boolean.TRUE, Boolean.TRUE, null, null);
          ComponentListener listener = this.listener;
          if (listener != null) {
            listener.selected(getID(), mousePos.getX(), mousePos.getY(), componentState.isSelected());
          }
        }
        break;
      }
      case 7:
        processScroller(mousePos);
        break;
    }
  }

  //#########################################################################
  // methods for handling comp in comp
  //#########################################################################

  public void fromCompDef(CompDef compDef) {
    if (compDef != null) {
      QName defID = compDef.getID();
      // Compared by reference, so only a non-null definition ID that is not the same QName object
      // as the current one is rejected.
      if ((defID != null) && (defID != compID)) {
        throw new IllegalArgumentException("Changing component ID is not allowed, old="+compID+", new="+defID);
      }
    }
    // TODO set current container content from compDef
  }

  @Override
  public final void valueChanged(Binding binding, Object newValue) {
    try {
      // Reads the model of this component's own binding, using the attribute name of the binding
      // that reported the change.
      Model model = this.binding.getModel();
      if (model != null) {
        String compDefXml = (String) model.get(((AttributeBinding) binding).getAttributeName());
        CompDef compDef;
        if ((compDefXml != null) && (compDefXml.length() > 0)) {
          // The XML text is turned into UTF-8 bytes, independent of the platform default charset.
          ByteArrayInputStream bais = new ByteArrayInputStream(compDefXml.getBytes("UTF-8"));
          XmlReader reader = new XmlReader();
          compDef = (CompDef) reader.loadData(bais, null);
          this.fromCompDef(compDef);
        }
        else {
          // Empty compDef xml
          this.fromCompDef(null);
        }
      }
      else {
        // model not set
        this.fromCompDef(null);
      }
    }
    catch (IOException ex) {
      Logger.error("Error reading/prodcessing comp definition", ex);
      this.fromCompDef(null);
    }
  }

  @Override
  public void modelChanged(Binding binding, Model newModelValue) {
  }

  @Override
  public void modelSourceChanged(Binding binding, ModelSource newModelSource) {
  }

  /**
   * Called to draw this component without regarding its parents, that means the
   * Graphics context is initialized to this component's top left corner. So
   * width and height can be determined by getSizeLimit(Direction.X).getCurrent()
   * and getSizeLimit(Direction.Y).getCurrent() respectively
   *
   * @param g ComponengGraphics to be used for drawing
   */
  public abstract void doPaintImpl(ComponentGraphics g);

  @Override
  public void contentChanged() {
  }

  @Override
  public void setDataCount(short count, short selectedIndex) {
  }

  @Override
  public void closing() {
  }

}
