package de.elvetor.gui.component.base;

import de.elvetor.gui.layout.LayoutInfo;
import de.elvetor.gui.layout.Layoutable;

import java.util.Vector;

public abstract class AbstractContainer extends AbstractComponent implements Container {

  private static final String ME = "AbstractContainer";
  private static final boolean DEBUG = false;

  protected Vector compList = new Vector();
  private short[] childrenSize = new short[2];

  protected AbstractContainer() {
    LayoutInfo LOInfo = getLayoutInfo(Direction.X);
    LOInfo.setAlignment((byte) 3);
    LOInfo = getLayoutInfo(Direction.Y);
    LOInfo.setAlignment((byte) 3);
  }

  /**
   * Drops back to paint state 1 so the sizes are recalculated. When visible, the sizes are
   * recomputed and the state is moved to 2 before the layout, as doLayout requires the bounds to
   * be set.
   */
  @Override
  public void contentChanged() {
    getPaintState(Direction.X).undoPaintState(1);
    getPaintState(Direction.Y).undoPaintState(1);
    if (this.isVisible()) {
      calcSizes(Direction.X, getSizeLimit(Direction.X));
      calcSizes(Direction.Y, getSizeLimit(Direction.Y));
      getPaintState(Direction.X).doPaintState(2);
      getPaintState(Direction.Y).doPaintState(2);
      doLayout(Direction.X);
      doLayout(Direction.Y);
      this.repaint();
    }
  }

  @Override
  public int add(Layoutable compObj) {
    int index = compList.size();
    compList.addElement(compObj);
    compObj.setLayoutParent(this);
    contentChanged();
    return index;
  }

  @Override
  public void removeAll() {
    // Removes from the end, so indices below the current one stay valid while elements are
    // removed.
    for (int i = childCount() - 1; i >= 0; i--) {
      Layoutable compObj = getChild(i);
      compObj.setLayoutParent(null);
      compList.removeElementAt(i);
    }
    contentChanged();
  }

  @Override
  public void removeAt(int index) {
    Layoutable compObj = getChild(index);
    compObj.setLayoutParent(null);
    compList.removeElementAt(index);
    contentChanged();
  }

  public void remove(Layoutable compObj) {
    compObj.setLayoutParent(null);
    compList.removeElement(compObj);
    contentChanged();
  }

  @Override
  public int childCount() {
    return compList.size();
  }

  @Override
  public Layoutable getChild(int index) {
    Layoutable compObj = (Layoutable) compList.elementAt(index);
    return compObj;
  }

  @Override
  public Component findComponentAt(Position pos) {
    // A hit on something that is not a Component counts as a hit on the container itself.
    Layoutable layoutable = findLayoutableAt (pos);
    if (layoutable instanceof Component) {
      return (Component) layoutable;
    }
    else {
      return this;
    }
  }

  /** Returns true if the given layoutable is inside layoutable's bounds

   @param layoutable
   @param pos        position to check
   @return true if pos matches layoutable's bounds
   */
  public static boolean containsPos(Layoutable layoutable, Direction d, short pos) {
    // Covers the half-open range [pos, pos + current size); a zero size never contains anything.
    short diff = (short) (pos - layoutable.getPos(d));
    if (diff < 0) {
      return false;
    }
    return diff < layoutable.getSizeLimit(d).getCurrent();
  }

  public static short calcPosInWindow(Layoutable layoutable, Direction d) {
    Container parent = layoutable.getLayoutParent();
    short parentOffset = 0;
    // The sum stops at the Dialog, so the result is relative to the dialog, not to the screen.
    if ((parent != null) && !(parent instanceof Dialog)) {
      parentOffset = calcPosInWindow(parent, d);
    }
    return (short) (layoutable.getPos(d) + parentOffset);
  }

  public Layoutable findLayoutableAt(Position pos) {
    short relX;
    short relY;
    // Searched from last to first, so a later child, which is painted on top, gets the hit.
    int i = childCount() - 1;
    relX = pos.getX();
    relY = pos.getY();
    while (i >= 0) {
      Layoutable child = getChild(i);
      if (containsPos(child, Direction.X, relX) && (containsPos(child, Direction.Y, relY))) {
        if (child.isVisible()) {
          // The pos is changed in place by the child's position, so the caller's Position object
          // is altered on a hit.
          pos.translate(child.getPos(Direction.X), child.getPos(Direction.Y));
          if (child instanceof Container) {
            return ((Container)child).findComponentAt(pos);
          }
          else {
            return child;
          }
        }
      }
      i--;
    }
    return this;
  }

  @Override
  public void setBorder(Border border) {
    throw new IllegalArgumentException("Border not supported by this container!");
  }

  //#########################################################################
  // AbstractComponent implementation
  //#########################################################################

  /**
   * Paints the background and all children
   * @param g the graphics context of this container to paint
   */
  @Override
  public void doPaintImpl(ComponentGraphics g) {
    if (!allowPaint()) return;
    final short width = getSizeLimit(Direction.X).getCurrent();
    final short height = getSizeLimit(Direction.Y).getCurrent();
    g.paintBackground(this.getBackground(), 0, 0, width, height);
    doPaintChildren(this, g);
  }

  public void doPaintChildren(Container parent, ComponentGraphics g) {
    final int childCount = childCount();
    Rect oldClip = new Rect();
    for (int i = 0; i < childCount; i++) {
      Layoutable compObj = getChild(i);
      short pos = compObj.getPos(Direction.X);
      short childY = compObj.getPos(Direction.Y);
      short childWidth = compObj.getSizeLimit(Direction.X).getCurrent();
      short childHeight = compObj.getSizeLimit(Direction.Y).getCurrent();
      g.translate(pos, childY);
      g.getClip(oldClip);
      // The clip is one pixel wider and taller than the child, so a border drawn on its far edge
      // remains visible.
      g.clipRect((short) 0, (short) 0, (short) (childWidth + 1),
                 (short) (childHeight + 1));
      compObj.doPaint(g);
      g.setClip(oldClip);
      // The translation is undone after each child, so every child is placed relative to this
      // container.
      g.translate((short) -pos, (short) -childY);
    }
  }

  /**
   * Corrects ComponentGraphics to be usable by Component of this Container in
   * it's own coordinate system by correcting current position and clipping area.
   *
   * @param g       ComponengGraphics to be adapted
   * @param absClip Area excluded children container's areas (without current
   *                components areas!!)
   */
  public void adaptContentGraphics(ComponentGraphics g, Position absClip) {
    g.clipRect((short) 0, (short) 0, this.getSizeLimit(Direction.X).getCurrent(), this.getSizeLimit(Direction.Y).getCurrent());
  }

  @Override
  public void adaptGraphics(ComponentGraphics g, Position absClip) {
    short x = this.getPos(Direction.X);
    short y = this.getPos(Direction.Y);

    Container parent = this.getLayoutParent();
    // Ancestors are applied first, so the translations add up from the outermost container inward.
    if (parent != null) {
      parent.adaptGraphics(g, absClip);
    }

    g.translate(x, y);
    absClip.translate(x, y);
    adaptContentGraphics(g, absClip);
  }

  /**
   * Tries to let the scroller adjust the value to get all data visible.
   * @param d which ScrollerDirection (either Position.X or Position.Y)
   * @param pos from opposite direction
   * @param length the length of the component in question
   */
  public void scrollToVisible(Direction d, int pos, int length) {
    Scroller scroller = getScroller(d);
    int pageSize = (int) clientSize(d);
    if (pos < 0) {
      // start lies before the visible area
      if (scroller != null) {
        scroller.setValueFit(scroller.getValue()+pos);
      }
      pos = 0;
    }
    else if ((pos + length) > pageSize) {
      // end lies beyond the visible area
      if (scroller != null) {
        // Scrolls forward by the overflow. Example: pos 80, length 30, page 100 moves the scroller
        // by 10 and the item ends up at pos 70.
        scroller.setValueFit(scroller.getValue()+(pos-pageSize)+length);
      }
      pos = pageSize-length;
      if (pos < 0) {
        pos = 0;
      }
    }

    Container layoutParent = this.getLayoutParent();
    if (layoutParent != null) {
      // The corrected position moves up into the parent's coordinates, so each ancestor can scroll
      // as well.
      layoutParent.scrollToVisible(d, pos+this.getPos(d), length);
    }
  }

  @Override
  public short clientSize(Direction d) {
    short result = getSizeLimit(d).getCurrent();
    Scroller secondScroller = getScroller(d.getOpposite());
    if ((secondScroller != null) && secondScroller.isVisible()) {
      // A visible scroller running across the other axis takes up part of this direction's length.
      result -= secondScroller.getSizeLimit(d).getCurrent();
    }
    return result;
  }

  public void setChildrenSize(Direction d, short size) {
    childrenSize[d.getIndex()] = size;
  }

  public short getChildrenSize(Direction d) {
    return childrenSize[d.getIndex()];
  }

  @Override
  public void calcSizeLimit(SizeLimit limit, Direction driection) {
    int min = limit.getMin();
    int pref = limit.getPref();
    int max = limit.getMax();

    Border border = getBorder();
    Scroller scroller = getScroller(driection.getOpposite());
    if (scroller != null) {
      // With a scroller the minimum is set to the scroller's own size, so content may shrink down
      // to that size.
      min = (short) (scroller.getMinScrollerLength() + scroller.getMinScrollerWidth());
      if (pref < min) {
        pref = min;
      }
      // With pref kept within int, this test is always false, so max becomes Short.MAX_VALUE.
      if (Short.MAX_VALUE < pref) {
        max = pref;
      }
      else {
        max = Short.MAX_VALUE;
      }
    }
    if (border != null) {
      // add border size
      short borderSize = border.get2BorderSize(driection);
      min += borderSize;
      pref += borderSize;
      max += borderSize;
    }
    // check if the size went out of bounds
    min = (min > Short.MAX_VALUE) ? Short.MAX_VALUE : min;
    pref = (pref > Short.MAX_VALUE) ? Short.MAX_VALUE : pref;
    max = (max > Short.MAX_VALUE) ? Short.MAX_VALUE : max;

    limit.set(min, pref, max);
  }

  @Override
  public Border getBorder() {
    return null;
  }

  @Override
  public Scroller getScroller(Direction d) {
    return null;
  }

  @Override
  public boolean doesLayout(Direction d) {
    return true;
  }

  /**
   * Returns the layout length of this container; by default the given space.
   *
   * @param d      the direction for which to calculate the length
   * @param space  the available length
   * @param prefer preferred length of caller
   * @param limit  maximum length available for caller
   * @return the length as short value
   */
  @Override
  public short getLayoutSize(Direction d, short space, short prefer, short limit) {
    return space;
  }

}
