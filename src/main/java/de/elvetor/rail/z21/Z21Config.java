/*
 * Exposes a static qualified name, Z21 in the PiRail factory namespace, built once when the class
 * loads.
 */
package de.elvetor.rail.z21;

import de.elvetor.qnames.QName;
import de.elvetor.rail.model.PiRailFactory;

public class Z21Config
{

  public static final QName Z21_EXTCFG_ID = PiRailFactory.NAMESPACE.getQName( "Z21" );

  public void FSTORAGEMODE( int cmd, long value )
  {
  }

  public int read( int adr )
  {
    return 0;
  }

}
