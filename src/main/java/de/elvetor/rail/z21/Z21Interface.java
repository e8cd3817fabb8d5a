/*
 * Callback contract between Z21 handling and the code hosting it. The get methods return
 * identification data as int arrays. The notify methods report events such as rail power,
 * accessory, detector, loco function and CV programming commands. The request and set methods read
 * or change loco state by loco address. Implementers supply all of these members.
 */
package de.elvetor.rail.z21;

import java.net.InetAddress;

public interface Z21Interface
{
  int[] getFWVersion();

  int[] getHWType();

  int[] getSerialNumber();

  void notifyz21Accessory( int addr, boolean active, boolean bBIDIactive );

  boolean notifyz21AccessoryInfo( int addr );

  void notifyz21CANdetector( InetAddress client, int group, int type  );

  /**
   * Argument order differs from the accessory write variants: the address comes first here, the CV
   * second.
   */
  void notifyz21CVPOMACCREADBYTE( int addr, int CV);

  void notifyz21CVPOMACCWRITEBIT( int CV, int addr, int data );

  void notifyz21CVPOMACCWRITEBYTE( int CV, int addr, int data );

  void notifyz21CVPOMREADBYTE( int cvAdr, int mAddr );

  /**
   * Unlike the byte variant, this takes no address parameter, only CV, bit and value.
   */
  void notifyz21CVPOMWRITEBIT( final int CV, final int bit, final int value );

  void notifyz21CVPOMWRITEBYTE( final int CV, final int mAddr, final int value );

  void notifyz21CVREAD( int cvAdr, int mAddr );

  void notifyz21CVWRITE( int cvAdr, int addr, int value );

  void notifyz21EthSend( InetAddress client, int len, int [] data );

  void notifyz21ExtAccessory( int addr, int data );

  /**
   * The data array comes before its length here, the reverse of notifyz21EthSend.
   */
  void notifyz21LNSendPacket( final int [] data, final int dataLen );

  void notifyz21LNdetector( InetAddress client, int module, int value );

  int notifyz21LNdispatch( final int adr, final int data );

  void notifyz21LocoFkt0to4( final int addr, final int data );

  void notifyz21LocoFkt13to20( final int addr, final int data );

  void notifyz21LocoFkt21to28( final int addr, final int data );

  void notifyz21LocoFkt29to36( int addr, int data );

  void notifyz21LocoFkt37to44( int addr, int data );

  void notifyz21LocoFkt45to52( int addr, int data );

  void notifyz21LocoFkt53to60( int addr, int data );

  void notifyz21LocoFkt5to8( final int addr, final int data );

  void notifyz21LocoFkt61to68( int addr, int data );

  void notifyz21LocoFkt9to12( final int addr, final int data );

  void notifyz21LocoFktExt( int addr, int Lindex, int data );

  void notifyz21RailPower( int state );

  int notifyz21Railcom();

  void notifyz21S88Data( int group );

  void notifyz21UpdateConf(); // Veränderungen an den Datensätzen

  void notifyz21getSystemInfo( InetAddress client, int header );

  int[] requestZ21LocoState( int lAdr );

  void setZ21LocoFkt( int lAdr , int nr , int data  );

  void setZ21LocoSpeed( int lAdr, int speed, int mode );

}
