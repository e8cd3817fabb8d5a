package de.elvetor.rail.railway;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.view.figure.BitmapPI;
import de.elvetor.gui.view.figure.CombinedFigure;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.BinaryType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.ActionLogger;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.InModeType;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rect.SimpleRect;
import de.elvetor.system.base.SystemManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A block is the logical configuration for a track part.
 */
public class RailBlock extends RailSensor {

  public static final long WAGGON_READER_TIMEOUT = 5000;
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  public static final QName ID_STATE = NAMESPACE.getQName("state");
  public static final QName ID_WAGON = NAMESPACE.getQName("wagon");
  public static final QName ID_WAGONREAD = NAMESPACE.getQName("wagonRead");
  public static final QName ID_CURRENT_LOCO = NAMESPACE.getQName("currentLoco");
  public static final QName ID_WAGON_COUNT = NAMESPACE.getQName("wagonCount");
  public static final QName ID_BLOCK_IMAGE = NAMESPACE.getQName("blockImage");

  public String getState() {
    return (String) get(ID_STATE);
  }

  public void setState(String state) {
    set(ID_STATE, state);
  }

  public WagonRead getWagonRead(Key key) {
    return (WagonRead) get(ID_WAGONREAD, key);
  }

  public void addWagonRead(WagonRead wagonread) {
    add(ID_WAGONREAD, wagonread);
  }

  public void removeWagonRead(WagonRead wagonread) {
    remove(ID_WAGONREAD, wagonread);
  }

  public ModelIterator<WagonRead> wagonReadIter() {
    return iterator(ID_WAGONREAD, null);
  }

  public int wagonReadCount() {
    return childCount(ID_WAGONREAD);
  }

  private final Collection<WagonRead> wagonReads = new ModelCollection<WagonRead>(ID_WAGONREAD, this);

  public Collection<WagonRead> getWagonReads() {
    return this.wagonReads;
  }

  public Wagon getWagon(Key key) {
    return (Wagon) get(ID_WAGON, key);
  }

  public void addWagon(Wagon wagon) {
    add(ID_WAGON, wagon);
  }

  public void removeWagon(Wagon wagon) {
    remove(ID_WAGON, wagon);
  }

  public ModelIterator<Wagon> wagonIter() {
    return iterator(ID_WAGON, null);
  }

  public int wagonCount() {
    return childCount(ID_WAGON);
  }

  private final List<Wagon> wagonList = new ModelList<Wagon>(ID_WAGON, this);

  public List<Wagon> getWagonList() {
    return this.wagonList;
  }

  private Locomotive currentLoco = null;
  private QName reservedForID = null;
  private char reservedDir = '+'; // dir to be used when locked by reservedForID
  private Map<QName, RailAction> actionMap = new HashMap<QName, RailAction>();
  private RailFunction leftExitSignal = null;
  private RailFunction rightExitSignal = null;

  private CombinedFigure blockImageData = null;
  private ShapeStyle bitmapStyle = new ShapeStyle(ComponentColor.LIGHTGRAY, null);
  private static final double imageHeight = 50;

  private int lastWaggonEventIndex = 0;

  /**
   * Creates a new block instance with the specified ID and default type
   *
   * @param id this RailBlock's ID
   */
  public RailBlock(Key id) {
    super(id, RailwayFactory.RAILBLOCK_TYPE, null, null, null);
  }

  /**
   * Creates a new block instance with the specified ID and type.
   * This constructor is needed by model mapping.
   *
   * @param id         this RailBlock's ID
   * @param type        this RailBlock's type
   * @param attributes  list of attribute values or null if data is represented by child elements
   * @param attributeDefs if non-null this is used to initialise the transient values map
   * @param childLists  list of childRelation values or null if data is represented by child elements
   */
  protected RailBlock(Key id, ComplexType type, Object[] attributes, Hashtable<QName, Object> attributeDefs, ChildList childLists) {
    super(id, type, attributes, attributeDefs, childLists);
  }

  /**
   * Creates a new block instance with the specified ID and default type
   * Constructor is needed by model mapping.
   *
   * @param id         this RailBlock's ID
   * @param attributes  list of attribute values or null if data is represented by child elements
   * @param attributeDefs if non-null this is used to initialise the transient values map
    * @param childLists  list of childRelation values or null if data is represented by child elements
  */
  public RailBlock(Key id, Object[] attributes, Hashtable<QName, Object> attributeDefs, ChildList childLists) {
    super(id, RailwayFactory.RAILBLOCK_TYPE, attributes, attributeDefs, childLists);
  }

  /**
   * Creates a new RailBlock from the configuration provided by action
   *
   * @param action the action this RailBlock illustrates
   * @param device this RailBlock's RailDevice
   */
  public RailBlock(SensorAction action, RailDevice device) {
    this(action.getId());
    setType("" + action.getType());
    init(action, device);
  }

  @Override
  public ComplexType transientType() {
    DefaultComplexType complexType = (DefaultComplexType) super.transientType();
    complexType.addAttributeType(ID_CURRENT_LOCO, StringType.getDefString());
    complexType.addAttributeType(ID_WAGON_COUNT, StringType.getDefString());
    complexType.addAttributeType(ID_BLOCK_IMAGE, BinaryType.base64Binary);
    return complexType;
  }

  @Override
  public Object transientGet(int attrIndex) {
    QName attrName = transientType().getAttributeName(attrIndex);
    if (attrName == ID_CURRENT_LOCO) {
      Locomotive currentLoco = getCurrentLoco();
      if (currentLoco == null) {
        return null;
      }
      else {
        return currentLoco.getDisplayName();
      }
    }
    else if (attrName == ID_WAGON_COUNT) {
      return wagonReadCount();
    }
    else if (attrName == ID_BLOCK_IMAGE) {
      return blockImageData;
    }
    else {
      return super.transientGet(attrIndex);
    }
  }

  @Override
  protected void fireEvent(int type, Object source, QName name, Object oldValue, Object newValue) {
    // The wagon-read count is captured before the event is passed on, so the follow-up
    // ID_WAGON_COUNT change event can report the old count as oldValue.
    int wagonReadCount = 0;
    if (name == ID_WAGONREAD) wagonReadCount = wagonReadCount();

    super.fireEvent(type, source, name, oldValue, newValue);

    if (name == ID_WAGONREAD) {
      this.fireDataChanged(ID_WAGON_COUNT, wagonReadCount, wagonReadCount());
    }
  }

  /**
   * Returns the loco currently on this block or null, if no loco is on this block
   * @return the loco currently on this block or null, if no loco is on this block
   */
  public Locomotive getCurrentLoco() {
    return this.currentLoco;
  }

  /**
   * Returns this RailBlock's track part type.
   * @return this RailBlock's track part type.
   */
  @Override
  public QName getTrackPartName() {
    return TrackPart.SENSOR_STRAIGHT;
  }

  /**
   * Returns the image ID for the current state of this track part.
   *
   * @param flip flag if this track part is shown diagonally
   * @return image ID
   */
  @Override
  public QName getCurrentImageID(boolean flip) {
    StringBuilder imgName = new StringBuilder("icons/actions/Block/block");

    if (this.currentLoco == null) {
      if (this.reservedForID == null) {
          imgName.append("_free");
      }
      else {
          imgName.append("_reserved");
      }
    }
    else {
        imgName.append("_locked");
    }

    imgName.append("_active");
    if (flip) {
        imgName.append("_diag");
    }
    imgName.append(".png");
    return NAMESPACE.getQName(imgName.toString());
  }

  public QName getReservedForID() {
    return this.reservedForID;
  }

  /**
   * Reserves this block for the train with ID reservedForID
   * @param reservedForID
   * @param eventID
   * @return true, if the block could be reserved
   */
  public boolean reserveFor(QName reservedForID, int eventID) {
    // A block occupied by a loco can neither be reserved nor released through this method.
    if (this.currentLoco != null) {
      ActionLogger.log(eventID, "Cannot reserve Block " + getId().getName() + ", used by loco=" + currentLoco.getDisplayName());
      return false;
    }
    else if ((this.reservedForID == null) && (reservedForID != null)) {
      ActionLogger.log(eventID, "Successfully reserved block " + getId().getName() + " for ID=" + reservedForID.getName());
      this.reservedForID = reservedForID;
      this.stateChanged();
      return true;
    }
    else if (reservedForID == null) {
      ActionLogger.log(eventID, "Successfully unlocked block " + getId().getName());
      this.reservedForID = null;
      this.stateChanged();
      return true;
    }
    else {
      ActionLogger.log(eventID, "Block " + getId().getName() + " already reserved for ID=" + reservedForID.getName());
      // Reserving for the ID that already holds the block counts as success; any other ID fails.
      // Comparison is by reference, as QNames are obtained through getQName.
      return (this.reservedForID == reservedForID);
    }
  }

  /**
   * Registers an action belonging to this block; stop and sign functions become exit signals.
   */
  public void addPart(RailAction action) {
    this.actionMap.put(action.getId(), action);
    // Find signals before and after this block
    if (action instanceof RailFunction) {
      RailFunction function = (RailFunction) action;
      FunctionType type = function.getType();
      if ((type == FunctionType.Stop) ||
          (type == FunctionType.Sign)) {
        // The position ID's last character picks the side: '+' gives the right exit signal and '-'
        // the left one. A later signal on the same side replaces an earlier one.
        String posID = action.getTrackPos().getPosID().getName();
        if (posID.endsWith("+")) {
          this.rightExitSignal = function;
        }
        else if (posID.endsWith("-")) {
          this.leftExitSignal = function;
        }
      }
    }
  }

  /**
   * Called whenever currentLoco, reservedForID or the wagons change; updates state and block image.
   */
  private void stateChanged() {
    char state;
    // State is '0' when free, 'r' when reserved and 'l' when a loco or any wagon is present. It is
    // upper-cased when reservedDir is '+', e.g. a reserved block gives "R".
    if ((this.currentLoco == null) && (wagonCount() == 0)) {
      if (this.reservedForID == null) {
        state = '0';
      }
      else {
        state = 'r';
      }
    }
    else {
      state = 'l';
    }
    String stateStr = ""+state;
    if (reservedDir == '+') {
      stateStr = stateStr.toUpperCase();
    }

    // actionState is created lazily, so blocks that were never reserved or entered have none until
    // their first state change.
    if (this.actionState == null) {
      this.actionState = new ActionState(this.getId());
    }
    actionState.setCur(stateStr);
    actionState.setTgt(stateStr);
    setState(stateStr);

    CombinedFigure oldBlockImage = this.blockImageData;
    // The image is rebuilt from scratch on every change. The loco comes first, then its coupled
    // wagons, then wagons standing alone on the block, laid out left to right.
    this.blockImageData = new CombinedFigure();
    double xStart = 0;
    if (this.currentLoco != null) {
      ComponentBitmap locoBmp = (ComponentBitmap) this.currentLoco.getIcon();
      if (locoBmp != null) {
        xStart = this.addToBlockImage(locoBmp, xStart);
      }
      for (Wagon wagon : this.currentLoco.wagonIter()) {
        xStart = this.addToBlockImage(wagon.getWagonImage(), xStart);
      }
    }
    for (Wagon wagon : wagonIter()) {
      xStart = this.addToBlockImage(wagon.getWagonImage(), xStart);
    }
    this.initIconList();
    this.fireDataChanged(ID_BLOCK_IMAGE, oldBlockImage, this.blockImageData);

    // The railway model is notified last, after state and image are updated, so listeners see
    // consistent data.
    RailModel modelRailway = PiRail.getInstance().getModelRailway();
    modelRailway.stateChanged(this, actionState);
  }  //  stateChanged()

  private double addToBlockImage(ComponentBitmap locoBmp, double x1) {
    double locoW = locoBmp.getWidth();
    double locoH = locoBmp.getHeight();
    // scale loco bitmap to image height
    double locoScale = imageHeight / locoH;
    locoW = locoW * locoScale;
    SimpleRect rect = new SimpleRect(x1, 0, locoW, imageHeight);
    BitmapPI bmp = new BitmapPI(this.blockImageData, rect, locoBmp, bitmapStyle);
    blockImageData.addShape(bmp);
    return x1 + rect.getWidth();
  }

  /**
   * Called when a loco left this block
   *
   * @param loco the left loco
   */
  public void left(Locomotive loco) {
    ActionLogger.logState(this, "Loco "+loco+" left block "+this.getId().getName());
    if (this.currentLoco == loco) {
      this.currentLoco = null;
      stateChanged();
    }
  }

  /**
   * Called when a loco arrives at this block
   *
   * @param loco   the arrived loco
   * @param eventTime event time in ms
   */
  public void entered(Locomotive loco, long eventTime) {
    ActionLogger.logState(this, "Loco "+loco+" arrived at block "+this.getId().getName());
    // Re-entering with the same loco is ignored. A new loco replaces the current one, clears any
    // reservation and also enters all of its coupled wagons.
    if (this.currentLoco != loco) {
      this.currentLoco = loco;
      this.reservedForID = null;
      stateChanged();
      if (this.currentLoco != null) {
        RailModel modelRailway = PiRail.getInstance().getModelRailway();
        modelRailway.locoArrived(this.currentLoco, this.getId());
        for (Wagon wagon : this.currentLoco.wagonIter()) {
          entered(wagon, eventTime);
        }
      }
    }
  }

  /**
   * Returns the WagonRead object for the specified wagon, or null, if wagon
   *
   * @param wagon the wagon to search for in wagonRead list
   * @return the WagonRead object for the specified wagon, or null, if wagon not contained in wagonRead list
   */
  public WagonRead findWagon(Wagon wagon) {
    for (WagonRead wagonRead : this.wagonReads) {
      // Wagons are matched by reference equality of their IDs.
      if (wagonRead.getWagonID() == wagon.getId()) {
        return wagonRead;
      }
    }
    return null;
  }


  /**
   * Called when a wagon left this block
   *
   * @param wagon the left wagon
   */
  public void left(Wagon wagon) {
    WagonRead wgRead = this.findWagon(wagon);
    if (wgRead != null) {
      this.removeWagonRead(wgRead);
      // A wagon is removed from the wagon list only if this block is its parent; wagons coupled to
      // a loco stay with the loco.
      if (wagon.getParent(false) == this) {
        this.removeWagon(wagon);
      }
    }
    // The state is recomputed even when the wagon was not found here.
    this.stateChanged();
  }

  /**
   * Called when wagon is disconnected from a loc on this block,
   * adds wagon the block list
   *
   * @param wagon the disconnected wagon
   */
  public void disconnected(Wagon wagon) {
    long time = System.currentTimeMillis();
    if (this.findWagon(wagon) == null) {
      WagonRead wagread = new WagonRead(wagon, time);
      this.addWagonRead(wagread);
    }
    wagon.setLastBlock(this, time);
    Model parent = wagon.getParent(false);
    // A wagon has one parent, so it is detached from its previous parent (e.g. a loco) before
    // being added to this block.
    if (parent != this) {
      if (parent != null) parent.remove(wagon.getParentRelationID(), wagon);
      this.addWagon(wagon);
    }
    this.stateChanged();
  }

  /**
   * Called when a wagon arrives at this block
   *
   * @param wagon   the arrived wagon
   * @param eventTime event time in ms
   */
  public void entered(Wagon wagon, long eventTime) {
    WagonRead wgRead = this.findWagon(wagon);
    if (wgRead == null) {
      WagonRead wagread = new WagonRead(wagon, eventTime);
      this.addWagonRead(wagread);
    }
    else {
      wgRead.setReadTime(eventTime);
    }
    wagon.setLastBlock(this, eventTime);
    // With no loco on the block, the wagon becomes a child of the block. Otherwise it is handed to
    // the loco, which decides about coupling.
    if (this.currentLoco == null) {
      Model parent = wagon.getParent(false);
      if (parent != this) {
        if (parent != null) parent.remove(wagon.getParentRelationID(), wagon);
        this.addWagon(wagon);
      }
    }
    else {
      this.currentLoco.wagonRead(this, wagon);
    }
    this.stateChanged();
  }

  /**
   * Called when a loco or wagon is read on this (RFID) block.
   *
   * @param actionState ActionState containing the RFID tag and the index of the action
   */
  public void processTag(ActionState actionState) {
    int eventAction = actionState.getCurInt();
    // Only events with an index above the last processed one are handled, so repeated or older
    // reports of the same tag do nothing.
    if (eventAction > this.lastWaggonEventIndex) {
      Wagon wagon = PiRail.getInstance().getModelRailway().getOrCreateWagon(actionState.getId(), null);
      entered(wagon, System.currentTimeMillis());
      this.lastWaggonEventIndex = eventAction;
    }
  }

  /**
   * Called when a not block specific RFID is read on this (RFID) block.
   *
   * @param sensor Sensor causing this (RFID read)
   * @param actionState ActionState containing the RFID tag and the index of the action
   * @param eventTime Sensor event time
   */
  public void sensorEvent(RailSensor sensor, ActionState actionState, long eventTime) {
    SensorAction sensorAction = (SensorAction) sensor.getAction();
    InModeType inMode = sensorAction.getType();
    // Only RFID sensors identify wagons; other sensor types are ignored here, as are reads without
    // a tag.
    if (inMode == InModeType.RFID) {
      QName rfidTag = actionState.getSrcID();
      if (rfidTag != null) {
        Wagon wagon = PiRail.getInstance().getModelRailway().getOrCreateWagon(rfidTag, null);
        entered(wagon, eventTime);
      }
    }
  }

  /**
   * Returns the state of the signal after (called with + parameter) or before (called with - parameter) this block
   *
   * @param dir parameter indicating requested signal direction
   * @return the state of the requested signal or ' ', if there is no signal
   */
  public char getExitSignalState(char dir) {
    if (dir == '+') {
      return (this.rightExitSignal == null) ? ' ' : this.rightExitSignal.getStateChar();
    }
    else if (dir == '-') {
      return (this.leftExitSignal == null) ? ' ' : this.leftExitSignal.getStateChar();
    }
    else {
      // Any direction other than '+' or '-' returns the char 0, which is distinct from ' ' meaning
      // there is no signal.
      return 0;
    }
  }

  /**
   * Returns the signal after (called with + parameter) or before (called with - parameter) this block
   *
   * @param dir parameter indicating requested signal direction
   * @return the requested signal or null, if there is no signal
   */
  public RailFunction getExitSignal(char dir) {
    if (dir == '+') {
      return this.rightExitSignal;
    }
    else if (dir == '-') {
      return this.leftExitSignal;
    }
    else {
      return null;
    }
  }

  /**
   * Returns the paths (functions of type Path) of the model railway that start at this block.
   *
   * @return list of the paths' EnumActions, empty if there is none
   */
  public List<EnumAction> getPathList() {
    List<EnumAction> pathList = new ArrayList<EnumAction>();
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    ActionGroup actionGroup = (ActionGroup) modelRailway.firstChild(ModelRailway.ID_ACTIONGROUP);
    while (actionGroup != null) {
      for (RailAction railAction : actionGroup.railActionIter()) {
        if (railAction instanceof RailFunction) {
          RailFunction function = (RailFunction) railAction;
          if ((function.getType() == FunctionType.Path) && (function.getStartBlock() == this.getId())) {
            pathList.add((EnumAction) function.getAction());
          }
        }
      }
      actionGroup = (ActionGroup) actionGroup.nextSibling(ModelRailway.ID_ACTIONGROUP);
    }
    return pathList;
  }

  /**
   * Checks if blockID is valid, a blockID must be exactly 2 char long and each char must be a letter (A-Z or a-z), digit (0-9), '+' or '-'
   * @param blockID
   * @return null = ok, otherwise error message
   */
  public static String checkBlockID(String blockID) {
    // The length message is a fixed German text, while the invalid-character message is localized.
    if ((blockID == null) || (blockID.length() != 2)) {
      return "Eine Block-ID muss exakt 2 Zeichen lang sein!";
    }
    char c;
    for (int i = 0; i < blockID.length(); i++) {
      c = blockID.charAt(i);
      // Allowed characters are ASCII digits and letters, plus '+' and '-'.
      if (!((c >= '0') && (c <= '9') ||
          (c >= 'A') && (c <= 'Z') ||
          (c >= 'a') && (c <= 'z'))
          && (c != '+') && (c != '-')) {
        return SystemManager.getInstance().getLocalizedMessage("invalidCharPosID",null,null);
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "Block "+getId().getName();
  }

}
