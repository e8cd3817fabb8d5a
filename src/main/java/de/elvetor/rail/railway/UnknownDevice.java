/*
 * Represents a device that sends messages but is not handled as a known device type. It is created
 * from its address and first message, and that message becomes its device type. Each later message
 * passed to receivedMsg is kept as lastMsg and also sets the name and the firmware value.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Cfg;

import java.net.InetAddress;
import java.util.Hashtable;

public class UnknownDevice extends RailDevice
{
  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );
  public static final QName ID_LASTMSG = UnknownDevice.NAMESPACE.getQName( "lastMsg" );

  public UnknownDevice( Key id )
  {
    super( id, RailwayFactory.UNKNOWNDEVICE_TYPE, null, null, null );
  }

  public UnknownDevice( Key id, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children )
  {
    super( id, RailwayFactory.UNKNOWNDEVICE_TYPE, constrValues, attributes, children );
  }

  protected UnknownDevice( Key id, ComplexType type, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children )
  {
    super( id, type, constrValues, attributes, children );
  }

  /**
   * Getter for child lastMsg
   * 
   * @return Value of child lastMsg or null
   */
  public String getLastMsg()
  {
    return (String) get( ID_LASTMSG );
  }

  /**
   * Setter for child lastMsg
   * 
   * @param lastMsg
   *          new value for child lastMsg
   */
  public void setLastMsg( String lastMsg )
  {
    set( ID_LASTMSG, lastMsg );
  }

  public UnknownDevice( QName id, InetAddress address, String msg )
  {
    // Only the address and device type are set here. lastMsg, name and firmware stay unset until
    // receivedMsg is called.
    this( id );
    setAddress( new RailDeviceAddress(address) );
    setDeviceType( msg );
  }

  public void receivedMsg( String msg )
  {
    setLastMsg( msg );
    // The name is the text before the first colon, and is taken only when the colon is not the
    // first character. "abc:..." gives the name abc, while ":x" or a message with no colon leaves
    // the name unchanged. A null msg throws NullPointerException here, after lastMsg has already
    // been set.
    int idx = msg.indexOf( ":" );
    if (idx > 0) {
      setName( NAMESPACE.getQName( msg.substring( 0, idx ) ) );
    }
    // Firmware runs from just after "fw=" to the next comma, or to the end if there is none, and
    // is then trimmed: "abc: fw=1.2 ,x" gives 1.2.
    int fw = msg.indexOf( "fw=" );
    if (fw >= 0) {
      int end = msg.indexOf( ",", fw );
      setFirmwareSketch( msg.substring( fw + 3, (end < 0) ? msg.length() : end ).trim() );
    }
  }

  @Override
  public void updateConfig( Cfg config )
  {
    // The config is ignored; the device is only marked as having a valid configuration.
    configValid = true;
  }
}
