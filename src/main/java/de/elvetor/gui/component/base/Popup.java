package de.elvetor.gui.component.base;

import de.elvetor.gui.layout.FlowLayouter;
import de.elvetor.gui.layout.StackLayouter;

/**
 * Panel for popup style containers like menu, combobox
 */
public class Popup extends Panel {

  /**
   * Placement mode constants; no code in this class reads them, so their meaning comes from
   * callers.
   */
  public static final int MODE_CENTER = 2;
  public static final int MODE_STICK = 1;
  public static final int MODE_FIT = 0;

  private Component owner; // not null while this popup is open
  private Dialog dialog;
  private Popup parentPopup;
  private Popup childPopup;

  /**
   * Creates a POPUP panel
   */
  public Popup() {
    this(false, false);
  }

  /**
   * Creates a POPUP panel.
   * @param zeroWidth if true this Popup lays out itself with zero width, i.e. direction X children are limited to their pref width
   * @param zeroHeight if true this Popup lays out itself with zero height, i.e. direction Y children are limited to their pref height
   */
  public Popup( boolean zeroWidth, boolean zeroHeight ) {
    super( new StackLayouter(Direction.X), new FlowLayouter(Direction.Y), zeroWidth, zeroHeight, (short) 0 );
    // A new popup starts hidden; it only appears through showPopup, which sets it visible again
    // after layout.
    ComponentState childState = getComponentState();
    childState.setVisible(false);
  }

  /**
   * If visible is false the Popup is removed from screen. Note: This method
   * does not change layouting and focus switching. For complete internal
   * handling use showPopup() and closePopup().
   *
   * @param visible true for popup visible
   */
  @Override
  public void setVisible(boolean visible) {
    ComponentState childState = getComponentState();
    childState.setVisible(visible);
    Dialog popupDialog = getDialog();
    if (popupDialog != null) {
      popupDialog.forceRepaint();
    }
  }

  @Override
  public boolean isVisible() {
    // A popup with no dialog was never shown, so it counts as invisible whatever its own state
    // flag says.
    if (getDialog() != null) {
      ComponentState childState = getComponentState();
      return childState.isVisible();
    } else {
      return false;
    }
  }

  /**
   * Shows this popup on the specified Dialog at a position in relation to the
   * given this owner component.
   *
   * @param owner this popup's owner component
   * @param pos   Position to show popup or 'null' to determine position by owner
   * @param prefWidth preferred width of this container, 0=auto
   * @param prefHeight preferred height of this container, 0=auto
   */
  public void showPopup(Component owner, Position pos, short prefWidth, short prefHeight) {
    short posX;
    short posY;
    short width;
    short height;

    short ownerHeight = owner.getSizeLimit(Direction.Y).getCurrent();
    short ownerWidth = owner.getSizeLimit(Direction.X).getCurrent();
    // Remember previous owner and active popup
    Component oldOwner = this.owner;
    Popup oldPopup = PaintManager.getInstance().getActivePopup();

    this.owner = owner;
    // The dialog is taken from the owner, so the popup is drawn on the owner's dialog and later
    // getDialog calls return it.
    this.dialog = owner.getDialog();
    // Found after owner is set, because findParentPopup walks up from the owner; a non-null result
    // nests this popup under another instead of making it the active popup.
    this.parentPopup = findParentPopup(owner);

    short dialogWidth = dialog.getSizeLimit(Direction.X).getCurrent();
    short dialogHeight = dialog.getSizeLimit(Direction.Y).getCurrent();

    // Preferred sizes are computed only if layout has not yet reached paint state 1 in that
    // direction.
    if (!getPaintState(Direction.X).hasPaintStateReached(1)) {
      this.calcSizes(Direction.X, getSizeLimit(Direction.X));
    }
    if (!getPaintState(Direction.Y).hasPaintStateReached(1)) {
      this.calcSizes(Direction.Y, getSizeLimit(Direction.Y));
    }
    short pWidth = (prefWidth > 0) ? prefWidth : getSizeLimit(Direction.X).getPref();
    short pHeight = (prefHeight > 0) ? prefHeight : getSizeLimit(Direction.Y).getPref();

    // Auto placement happens whenever pos is null; a non-zero size given by the caller is used
    // instead of the preferred size from the layout.
    if (pos == null) {
      // Set size for x-axis
      if ((pWidth < ownerWidth) && (prefWidth <= 0)) {
        width = ownerWidth;
      } else {
        width = pWidth;
      }
      // Set size for y-axis
      height = pHeight;
      // add room for a vertical scroller if popup is higher than dialog
      if (pHeight > dialogHeight) {
        width += getScroller(Direction.Y).getMinScrollerWidth();
      }
      // calculate popup position for x-axis
      posX = calcPosX( dialogWidth, calcPosInWindow(owner, Direction.X), ownerWidth, width );
      // calculate popup position for y-axis
      posY = calcPosY( dialogHeight, calcPosInWindow(owner, Direction.Y), ownerHeight, height );
    } else {
      posX = pos.getX();
      posY = pos.getY();
      // A size of 0 or less means use the preferred size from the layout.
      if (prefWidth <= 0) {
        prefWidth = getSizeLimit(Direction.X).getPref();
      }
      width = prefWidth;
      if (prefHeight <= 0) {
        prefHeight = getSizeLimit(Direction.Y).getPref();
      }
      height = prefHeight;
    }

    // Both sizes are clamped to the dialog, so a taller popup has to scroll; this is why a
    // scroller width was added above.
    if ( height > dialogHeight ) { // limit height to dialog height
      height = dialogHeight;
    }
    if ( width > dialogWidth ) { // limit width to dialog width
      width = dialogWidth;
    }
    doShow(new Position(posX, posY), width, height, oldOwner, owner, oldPopup);
  }

  /**
   * Finds the parent popup for the given popup or null it component is not on
   * a popup.
   *
   * @param component component to find parent popup for
   * @return parent popup or null
   */
  public static Popup findParentPopup(Component component) {
    Container parent = component.getParentContainer();

    while (parent != null) {
      if (parent instanceof Popup) {
        return (Popup) parent;
      }
      parent = parent.getParentContainer();
    }
    return null;
  }

  /**
   * Tries to move and resize this popup to the given position and size.
   *
   * @param pos      position for this popup
   * @param width    preferred width
   * @param height   preferred height
   * @param oldOwner previous owner component of this popup
   * @param newOwner new owner component of this popup
   * @param oldPopup previously active popup
   */
  private void doShow(Position pos, short width, short height, Component oldOwner, Component newOwner, Popup oldPopup) {
    // Set position
    setPos(Direction.X, pos.getX());
    setPos(Direction.Y, pos.getY());

    // Fit sizes into the size limits
    SizeLimit limit = getSizeLimit(Direction.X);
    // setCurrentFit clamps to min and max, so the shown size may differ from the requested one.
    limit.setCurrentFit(width);

    limit = getSizeLimit(Direction.Y);
    limit.setCurrentFit(height);

    doLayout(Direction.X);
    doLayout(Direction.Y);

    if (parentPopup == null) {
      PaintManager.getInstance().setActivePopup(this);
    } else {
      parentPopup.setChildPopup(this);
    }

    // Set popup visible
    ComponentState childState = getComponentState();
    childState.setVisible(true);

    // Repaint components
    if ( (oldOwner != null) && (oldOwner != newOwner) ) {
      Dialog oldDialog = oldOwner.getDialog();
      oldDialog.repaint();
    } else {
      if ( (oldPopup != null) && (oldPopup != this) ) {
        Dialog oldDialog = oldPopup.getDialog();
        oldDialog.repaint();
      }
    }

    newOwner.repaint();
    repaint();
  }

  public Popup getParentPopup() {
    return parentPopup;
  }

  private void setChildPopup(Popup childPopup) {
    this.childPopup = childPopup;
  }

  public Popup getChildPopup() {
    return childPopup;
  }

  /**
   * Closes the popup. Also closes child popups.
   */
  public void closePopup() {
    // Repaint components
    Dialog oldDialog = this.getDialog();

    // Children close first, so the whole chain of nested popups is gone before this one unlinks
    // itself.
    if (childPopup != null) {
      childPopup.closePopup();
    }

    if (parentPopup == null) {
      // Only clears the active popup if it is still this one, so a newer active popup is left
      // alone.
      if (PaintManager.getInstance().getActivePopup() == this) {
        PaintManager.getInstance().setActivePopup(null);
      }
    } else {
      parentPopup.setChildPopup(null);
    }
    ComponentState childState = this.getComponentState();
    childState.setVisible(false);
    this.setLayoutParent(null);
    // Focus moves back to the owner only if it was inside this popup, and this must happen before
    // owner is cleared.
    if ((owner != null)&&(getComponentState().hasFocus())) {
      this.getDialog().switchFocus(owner);
    }
    this.owner = null;
    this.parentPopup = null;

    // The dialog was read before closing because closing can hide this popup.
    oldDialog.repaint();
  }

  /**
   * The Component in this Popup's parent Container this popup was opened from
   * @return Component this Popup was opened from
   */
  public Component getOwner() {
    return owner;
  }

  /**
   * Returns parent container for this component.
   * As long as the popup is open the owner (or the owner's parent container
   * if the owner is no container) is the parentContainer, otherwise the Dialog.
   *
   * @return the parent container or null
   */
  @Override
  public Container getParentContainer(){
    Component popupOwner = this.owner;
    if (popupOwner == null) {
      return getDialog();
    }
    else if (popupOwner instanceof Container){
      return (Container) popupOwner;
    }
    else {
      return popupOwner.getParentContainer();
    }
  }

  /**
   * Returns the parent container for layouting. A Popup is always sticked to
   * the window, i.e. this methods always returns this.getDialog()
   *
   * @return this.getDialog()
   */
  @Override
  public Container getLayoutParent() {
    return getDialog();
  }

  @Override
  public Dialog getDialog() {
    return dialog;
  }

  /**
   * Calculates popup position on x-axis (DIRECTION_X)
   *
   * @param windowWidth width of the window this popup will be shown
   * @param ownerBuddyPosX position of the component this popup belongs to on x-axis
   * @param ownerBuddyWidth width of the component this popup belongs to
   * @param popupWidth preferred width of the popup
   */
  private short calcPosX( short windowWidth,
                            short ownerBuddyPosX,
                            short ownerBuddyWidth,
                            short popupWidth ) {
    short posX;
    int freeSpaceLeft;

    // A popup wider than its owner is right-aligned to the owner's right edge when enough room is
    // to its left. Example: owner at 200, width 50, popup 100 gives 250 - 100 = 150; if there is
    // not enough room it is placed at 0.
    if (ownerBuddyWidth < popupWidth) {
      // space left of the owner's right edge
      freeSpaceLeft = ownerBuddyPosX + ownerBuddyWidth;
      if (freeSpaceLeft > popupWidth) {
        // align popup's right edge with owner's right edge
        posX = (short) (freeSpaceLeft - popupWidth);
      } else {
        posX = 0;
      }
    } else {
      posX = ownerBuddyPosX;
    }
    return posX;
  }

  /**
   * Calculates popup position on y-axis (DIRECTION_Y)
   *
   * @param windowHeight height of the window this popup will be shown
   * @param ownerBuddyPosY position of the component this popup belongs to on y-axis
   * @param ownerBuddyHeight height of the component this popup belongs to
   * @param popupHeight preferred height of the popup
   */
  private short calcPosY( short windowHeight,
                            short ownerBuddyPosY,
                            short ownerBuddyHeight,
                            short popupHeight ) {
    short posY;
    int freeSpaceBelow;
    int freeSpaceAbove;

    freeSpaceAbove = ownerBuddyPosY;
    freeSpaceBelow = windowHeight - (ownerBuddyPosY + ownerBuddyHeight);

    // The popup goes below the owner if it fits, otherwise above it; failing both it is placed at
    // the top. Example: window 300, owner at 250, height 20, popup 100 gives 30 below, so it is
    // placed at 250 - 100 = 150.
    if (freeSpaceBelow >= popupHeight) {
      // Popup fits below ownerBuddy
      posY = (short) (ownerBuddyPosY + ownerBuddyHeight);
    } else {
      if (freeSpaceAbove > popupHeight) {
        // Popup fits above ownerBuddy
        posY = (short) (ownerBuddyPosY - popupHeight);
      } else {
        // popup will be too small, but there is no better idea
        posY = 0;
      }
    }
    return posY;
  }

}
