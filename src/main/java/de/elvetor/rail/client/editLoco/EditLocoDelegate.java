package de.elvetor.rail.client.editLoco;

import de.elvetor.rail.client.editcfg.AbstractEditConfig;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailDevice;

/**
 * Delegate of the loco settings hub (edit_loco); its model is the loco.
 */
public class EditLocoDelegate extends AbstractEditConfig {

  /**
   * The loco with the ID given, else the device at the address given.
   */
  @Override
  protected RailDevice findRailDevice(ModelRailway modelRailway, EditCfgParamList params) {
    Locomotive loco = null;
    if (params.getDeviceId() != null) {
      loco = modelRailway.getLoco(params.getDeviceId());
    }
    if (loco != null) {
      return loco;
    }
    return modelRailway.getRailDevice(params.getIPAddress());
  }
}
