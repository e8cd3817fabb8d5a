/*
 * Callback contract through which a listener is handed Csv data, State objects and WifiState
 * updates, one method for each.
 */
package de.elvetor.rail.railway;

import de.elvetor.rail.comm.WifiState;
import de.elvetor.rail.model.Csv;
import de.elvetor.rail.model.State;

public interface DataListener {

  void processData(Csv data);

  void processState(State state);

  void processWifiState(WifiState wifiState);

}
