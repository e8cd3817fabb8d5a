/*
 * Describes one kind of track piece for the track panel: a name, manufacturer, part number, two
 * icon file names, an eight-character panelChars string, and a keyed group of TrackConnector
 * children. Lookups by name and by panel character run over a static list of twelve built-in
 * parts, built on first use. Within a part, a character's position in panelChars selects the icon
 * (even index straight, odd index diagonal), an angle in 45-degree steps and a rotation in
 * 90-degree steps. getCharByAngle maps an angle back to a character.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.PiRailFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class TrackPart extends SequenceModel
{
  /**
   * Shared catalogue returned by getTrackPartList. It stays null until the first call fills it.
   * After that the same list and the same TrackPart instances go to every caller, so a change to
   * one of them is seen everywhere.
   */
  private static List<TrackPart> trackPartList = null;

	public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
	public static final QName ID_ICONDIAG = NAMESPACE.getQName( "iconDiag" );
	public static final QName ID_ICONSTRAIGHT = NAMESPACE.getQName( "iconStraight" );
	public static final QName ID_MANUFACTURER = NAMESPACE.getQName( "manufacturer" );
	public static final QName ID_NAME = NAMESPACE.getQName( "name" );
	public static final QName ID_PANELCHARS = NAMESPACE.getQName( "panelChars" );
	public static final QName ID_PARTNUMBER = NAMESPACE.getQName( "partnumber" );
	public static final QName ID_VERBINDER = NAMESPACE.getQName( "Verbinder" );

  /**
   * Part names use PiRailFactory's namespace, not the railway namespace used by the ID_ child keys
   * above. getByName therefore only matches QNames taken from PiRailFactory.NAMESPACE, such as
   * these constants.
   */
  public static final QName STRAIGHT       = PiRailFactory.NAMESPACE.getQName("straight");
  public static final QName BOW_L          = PiRailFactory.NAMESPACE.getQName("bow_l");
  public static final QName BOW_R          = PiRailFactory.NAMESPACE.getQName("bow_r");
  public static final QName RIGHT          = PiRailFactory.NAMESPACE.getQName("right");
  public static final QName LEFT           = PiRailFactory.NAMESPACE.getQName("left");
  public static final QName THREE          = PiRailFactory.NAMESPACE.getQName("three");
  public static final QName LIGHT          = PiRailFactory.NAMESPACE.getQName("light");
  public static final QName CROSS          = PiRailFactory.NAMESPACE.getQName("cross");
  public static final QName EMPTY          = PiRailFactory.NAMESPACE.getQName("empty");
  public static final QName IR_STRAIGHT    = PiRailFactory.NAMESPACE.getQName("ir_straight");
  public static final QName SENSOR_STRAIGHT    = PiRailFactory.NAMESPACE.getQName("sensor_straight");
  public static final QName ERROR         = PiRailFactory.NAMESPACE.getQName("error");


	/**
	 * Built once over this part and ID_VERBINDER. getVerbinders returns this same instance on
	 * every call.
	 */
	private final Collection<TrackConnector> Verbinders = new ModelCollection<TrackConnector>( ID_VERBINDER, this );


	public TrackPart()
  {
    super( null, RailwayFactory.TRACKPART_TYPE, null, null, null );
  }

  protected TrackPart( Key id, ComplexType type, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children )
  {
    super( id, type, constrValues, attributes, children );
  }

	public TrackPart( Key id, Object[] constrValues, Hashtable< QName, Object > attributes, ChildList children )
  {
    super( id, RailwayFactory.TRACKPART_TYPE, constrValues, attributes, children );
  }

  /**
   * Getter for child name
   * 
   * @return Value of child name or null
   */
  public QName getName()
  {
    return (QName)get( ID_NAME );
  }

  /**
   * Setter for child name
   *
   * @param name new value for child name
   */
  public void setName( QName name )
  {
    set( ID_NAME, name );
  }

  /**
   * Getter for child manufacturer
   * 
   * @return Value of child manufacturer or null
   */
  public QName getManufacturer()
  {
    return (QName)get( ID_MANUFACTURER );
  }

  /**
   * Setter for child manufacturer
   *
   * @param manufacturer new value for child manufacturer
   */
  public void setManufacturer( QName manufacturer )
  {
    set( ID_MANUFACTURER, manufacturer );
  }

  /**
   * Getter for child partnumber
   * 
   * @return Value of child partnumber or null
   */
  public QName getPartnumber()
  {
    return (QName)get( ID_PARTNUMBER );
  }

  /**
   * Setter for child partnumber
   *
   * @param partnumber new value for child partnumber
   */
  public void setPartnumber( QName partnumber )
  {
    set( ID_PARTNUMBER, partnumber );
  }

  /**
   * Getter for child iconStraight
   * 
   * @return Value of child iconStraight or null
   */
  public String getIconStraight()
  {
    return (String)get( ID_ICONSTRAIGHT );
  }

  /**
   * Setter for child iconStraight
   *
   * @param iconStraight new value for child iconStraight
   */
  public void setIconStraight( String iconStraight )
  {
    set( ID_ICONSTRAIGHT, iconStraight );
  }

  /**
   * Getter for child iconDiag
   * 
   * @return Value of child iconDiag or null
   */
  public String getIconDiag()
  {
    return (String)get( ID_ICONDIAG );
  }

  /**
   * Setter for child iconDiag
   *
   * @param iconDiag new value for child iconDiag
   */
  public void setIconDiag( String iconDiag )
  {
    set( ID_ICONDIAG, iconDiag );
  }

  /**
   * Getter for child panelChars
   * 
   * @return Value of child panelChars or null
   */
  public String getPanelChars()
  {
    return (String)get( ID_PANELCHARS );
  }

  /**
   * Setter for child panelChars
   *
   * @param panelChars new value for child panelChars
   */
  public void setPanelChars( String panelChars )
  {
    set( ID_PANELCHARS, panelChars );
  }

	public TrackConnector getVerbinder( Key key )
	{
		// The keyed result is cast, so a child of another type stored under ID_VERBINDER fails
		// here with ClassCastException.
		return (TrackConnector)get( ID_VERBINDER, key );
	}

	public void addVerbinder( TrackConnector verbinder )
	{
		add( ID_VERBINDER, verbinder );
	}

	public void removeVerbinder( TrackConnector verbinder )
	{
		remove( ID_VERBINDER, verbinder );
	}

	public ModelIterator<TrackConnector> verbinderIter()
	{
		return iterator( ID_VERBINDER, null );
	}

	public int verbinderCount()
	{
		return childCount( ID_VERBINDER );
	}
	
	public Collection<TrackConnector> getVerbinders()
	{
		return Verbinders;
	}
	  
  /**
   * Used by getTrackPartList to build the built-in parts. this() fixes TRACKPART_TYPE with no
   * contents, then only name, both icons and panelChars are set, so manufacturer, partnumber and
   * connectors stay unset on those parts.
   */
  public TrackPart( QName name, String iconStraight, String iconDiag, String panelChars )
  {
    this();
    setName(name);
    setIconStraight( iconStraight );
    setIconDiag( iconDiag );
    setPanelChars( panelChars );
  }

  /**
   * Builds the catalogue on the first call and returns the stored list afterwards. Entry order
   * matters, because getByName and getByChar return the first match in this order. Each panelChars
   * string below has eight characters, indexes 0 to 7, one per 45-degree step.
   */
  public static List<TrackPart> getTrackPartList()
  {
    if (trackPartList == null) {
      trackPartList = new ArrayList<TrackPart>();
      trackPartList.add(new TrackPart(STRAIGHT,  "icon_straight.png",           "icon_straight_diag.png",   "|/-\\|/-\\") );
      trackPartList.add(new TrackPart(BOW_L,     "icon_bow_l.png",              "icon_bow_l.png",           "ii**ll,,") );
      trackPartList.add(new TrackPart(BOW_R,     "icon_bow_r.png",              "icon_bow_r.png",           "II..jj++") );
      trackPartList.add(new TrackPart(RIGHT,     "right_straight_inactive.png", "right_straight_inactive_diag.png",    "RrpbdDBP") );
      trackPartList.add(new TrackPart(LEFT,      "left_straight_inactive.png",  "left_straight_inactive_diag.png",     "YytQhHTq") );
      trackPartList.add(new TrackPart(THREE,     "three_straight_inactive.png",  "three_straight_inactive_diag.png",   "WFEemM3f") );
      trackPartList.add(new TrackPart(LIGHT,     "straight_light_off_inactive.png",                 "straight_light_off_inactive_diag.png",             "AUONauon") );
      trackPartList.add(new TrackPart(CROSS,     "cross_cross_inactive.png",  "cross_cross_inactive_diag.png",   "XkKxXkKx") );
      trackPartList.add(new TrackPart(EMPTY,     "icon_empty.png",              "icon_empty.png",           "        ") );
      trackPartList.add(new TrackPart(IR_STRAIGHT, "ir_straight_inactive.png",  "ir_straight_inactive_diag.png",        ":781'$%@") );
      trackPartList.add(new TrackPart(SENSOR_STRAIGHT, "sensor_straight_inactive.png",  "sensor_straight_inactive_diag.png",        "!9c4[(~)") );
      trackPartList.add(new TrackPart(ERROR,      "missing.png",                 "missing.png",    "????????") );
    }
    return trackPartList;
  }

  public static TrackPart getByName( QName name )
  {
    // Linear scan that calls name.equals, so a null name throws NullPointerException. A name that
    // matches no entry yields null, not the ERROR part.
    TrackPart trackPart;
    Iterator<TrackPart> iter = getTrackPartList().iterator();
    while (iter.hasNext()) {
      trackPart = iter.next();
      if (name.equals( trackPart.getName() )) {
        return trackPart;
      }
    }
    return null;
  }
	
  public static TrackPart getByChar( char panelChar )
  {
    // Returns the first catalogue part whose panelChars contains the character, or null. The
    // caller still needs getImageByChar, getAngleByChar or getRotByChar on that part to learn the
    // orientation the character encodes.
    TrackPart trackPart;
    Iterator<TrackPart> iter = getTrackPartList().iterator();
    while (iter.hasNext()) {
      trackPart = iter.next();
      // A part with unset panelChars would throw NullPointerException here. Every built-in part
      // sets it.
      if (trackPart.getPanelChars().indexOf( panelChar ) >= 0 ) {
        return trackPart;
      }
    }
    return null; 
  }
  
  public String getImageByChar( char panelChar )
  {
    // indexOf finds the first occurrence, so a character repeated in panelChars always resolves to
    // its earlier index. For example, index 4 gives iconStraight and index 3 gives iconDiag. A
    // character not present gives -1, and -1 % 2 is -1 in Java, so it falls through to iconDiag.
    int idx = getPanelChars().indexOf( panelChar );
    if ((idx % 2) == 0) {
      return getIconStraight();
    }
    else {
      return getIconDiag();
    }
  }

  public int getAngleByChar( char panelChar )
  {
    int idx = getPanelChars().indexOf( panelChar );
    // Index times 45: index 3 gives 135. A character not present gives -1 and so -45.
    return idx * 45;
  }

  public int getRotByChar( char panelChar )
  {
    int idx = getPanelChars().indexOf( panelChar );
    // Index pairs share a rotation: 0 and 1 give 0, 2 and 3 give 90, 6 and 7 give 270. For a
    // missing character, -1 / 2 truncates to 0, so the result is 0, the same as index 0.
    return (idx / 2) * 90;
  }

  /**
   * Returns the panel char for the given angle (one char per 45 degrees)
   */
  public char getCharByAngle( int angle )
  {
    // Integer division truncates, so 100 maps to index 2 just as 90 does, and -44 to -1 map to 0.
    // An angle of 360 or more, or of -45 or less, gives an index outside 0 to 7, and charAt throws
    // StringIndexOutOfBoundsException.
    int idx = angle / 45;
    return getPanelChars().charAt( idx );
  }

}
