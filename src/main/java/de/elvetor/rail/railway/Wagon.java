package de.elvetor.rail.railway;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.track.WagonCfg;

import java.util.Hashtable;

/**
 * A rolling-stock model. It tracks the block the wagon was last seen in, and when, so that leaving
 * a block can be reported.
 */
public class Wagon extends SequenceModel
{
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LASTBLOCKID = NAMESPACE.getQName("lastBlockID");
  public static final QName ID_LASTBLOCKMS = NAMESPACE.getQName("lastBlockMs");
  public static final QName ID_LEN = NAMESPACE.getQName("len");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_TAGPOS = NAMESPACE.getQName("tagPos");

  /**
   * Both are held only on the Java object, not in the model tree, so they are not part of the
   * stored data.
   */
  private WagonCfg wagonCfg = null;
  private QName imageID;

  public Wagon()
  {
    super(null, RailwayFactory.WAGON_TYPE, null, null, null);
  }

  protected Wagon(Key id, ComplexType type, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children)
  {
    super(id, type, constrValues, attributes, children);
  }

  public Wagon(Key id, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children)
  {
    super(id, RailwayFactory.WAGON_TYPE, constrValues, attributes, children);
  }

  /**
   * Getter for child id
   * 
   * @return Value of child id or null
   */
  public QName getId()
  {
    return (QName) get(ID_ID);
  }

  /**
   * Setter for child id
   * 
   * @param id
   *          new value for child id
   */
  public void setId(QName id)
  {
    set(ID_ID, id);
  }

  /**
   * Getter for child name
   * 
   * @return Value of child name or null
   */
  public String getName()
  {
    return (String) get(ID_NAME);
  }

  /**
   * Setter for child name
   * 
   * @param name
   *          new value for child name
   */
  public void setName(String name)
  {
    set(ID_NAME, name);
  }

  /**
   * Getter for child len
   * 
   * @return Value of child len or null
   */
  public Integer getLen()
  {
    return (Integer) get(ID_LEN);
  }

  /**
   * Setter for child len
   * 
   * @param len
   *          new value for child len
   */
  public void setLen(Integer len)
  {
    set(ID_LEN, len);
  }

  /**
   * Getter for child tagPos
   * 
   * @return Value of child tagPos or null
   */
  public Integer getTagPos()
  {
    return (Integer) get(ID_TAGPOS);
  }

  /**
   * Setter for child tagPos
   * 
   * @param tagPos
   *          new value for child tagPos
   */
  public void setTagPos(Integer tagPos)
  {
    set(ID_TAGPOS, tagPos);
  }

  /**
   * Getter for child lastBlockID
   * 
   * @return Value of child lastBlockID or null
   */
  public QName getLastBlockID()
  {
    return (QName) get(ID_LASTBLOCKID);
  }

  /**
   * Setter for child lastBlockID
   * 
   * @param lastBlockID
   *          new value for child lastBlockID
   */
  public void setLastBlockID(QName lastBlockID)
  {
    set(ID_LASTBLOCKID, lastBlockID);
  }

  /**
   * Getter for child lastBlockMs
   * 
   * @return Value of child lastBlockMs or null
   */
  public Long getLastBlockMs()
  {
    return (Long) get(ID_LASTBLOCKMS);
  }

  /**
   * Setter for child lastBlockMs
   * 
   * @param lastBlockMs
   *          new value for child lastBlockMs
   */
  public void setLastBlockMs(Long lastBlockMs)
  {
    set(ID_LASTBLOCKMS, lastBlockMs);
  }

  /**
   * imageID is kept for getWagonImage and is not written as model data.
   */
  public Wagon(QName id, QName imageID)
  {
    this();
    setId(id);
    this.imageID = imageID;
  }

  /**
   * Copies name, length and tag position from the configuration into the model. Keeps the config
   * itself for getWagonCfg. A null config throws NullPointerException.
   */
  public void init(WagonCfg wagonCfg)
  {
    setName(wagonCfg.getName());
    setLen(wagonCfg.getLen());
    setTagPos(wagonCfg.getTagPos());

    this.wagonCfg = wagonCfg;
  }

  /**
   * Records the block the wagon is now in and the time it was seen there.
   */
  public void setLastBlock(RailBlock block, long trackTime_ms)
  {
    QName lastBlockID = getLastBlockID();
    if (lastBlockID != null) {
      // The names are compared with != on references, so two equal but distinct QName objects
      // count as a change of block. This relies on QNames from the same namespace being the same
      // instance.
      if (lastBlockID != block.getId()) {
        // Left last block
        RailBlock lastBlock = PiRail.getInstance().getModelRailway().getOrCreateBlock(lastBlockID);
        // The previous block is told before the new ID is stored, so it still sees the wagon's old
        // state.
        lastBlock.left(this);
      }
    }
    setLastBlockID(block.getId());
    setLastBlockMs(trackTime_ms);
  }

  public ComponentBitmap getWagonImage()
  {
    // Falls back to the missing icon when there is no bitmap for imageID.
    return ModelRailway.getBitmapOrMissing(imageID, GuiBuilder.NAMESPACE.getQName("icons/missing.png"));
  }

  public WagonCfg getWagonCfg()
  {
    return wagonCfg;
  }
}
