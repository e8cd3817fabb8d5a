/*
 * Sends a test command for the output or port configuration selected in ioCfgTree to the device
 * being configured. execute picks the sendTestCmd overload by the selected model's type. Each
 * overload builds a SetCmd, wraps it as the test part of a Cmd and sends it to the RailDevice
 * registered under the delegate's IP address. Other node types and an empty selection send
 * nothing.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.gui.view.base.TreeNodePI;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.model.IoCfg;
import de.elvetor.rail.model.OutCfg;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.PortCfg;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.service.base.ServiceException;

public class TestAction extends GuiDelegateOperation <EditCfgDelegate>  {

  public final static QName ID_IO_CFG_TREE = NAMESPACE.getQName("ioCfgTree");

  public TestAction() {
  }

  @Override
  protected void execute(QName actionID, EditCfgDelegate delegate, Controller source, Model contextModel) throws ServiceException {
    TreeController ioCfgTree = (TreeController) source.getControllerGroup().getController(ID_IO_CFG_TREE);
    TreeNodePI selectedNode = ioCfgTree.getSelectedNode();
    if (selectedNode != null) {
      Model nodeModel = selectedNode.getNodeModel();
      if (nodeModel instanceof OutCfg) {
        OutCfg cfg = (OutCfg) nodeModel;
        // Both branches pass the test QName of the PiRailFactory namespace as the test ID.
        sendTestCmd(delegate, cfg, PiRailFactory.NAMESPACE.getQName("test"));
      } else if (nodeModel instanceof PortCfg) {
        PortCfg cfg = (PortCfg) nodeModel;
        sendTestCmd(delegate, cfg, PiRailFactory.NAMESPACE.getQName("test"));
      }
    }
  }

  private void sendTestCmd(EditCfgDelegate delegate, OutCfg cfg, QName testID) {

    Integer pin = cfg.getPin();

    Cmd cmd = new Cmd();
    SetCmd setCmdTable = new SetCmd();
    // For an output, the command targets ID_OUTCFG, with the configuration's ID as the variable
    // and its pin number as the value.
    setCmdTable.setId(IoCfg.ID_OUTCFG);
    setCmdTable.setVarID(cfg.getId());
    setCmdTable.setIntVal(pin);

    cmd.setTst(setCmdTable);

    RailDevice dev = PiRail.getInstance().getModelRailway().getRailDevice(delegate.getIpAddress());

    PiRail.getInstance().sendCmd(dev, cmd);
  }

  private void sendTestCmd(EditCfgDelegate delegate, PortCfg cfg, QName testID) {
    Cmd cmd = new Cmd();
    SetCmd setCmdTable = new SetCmd();
    // For a port, the port configuration's own ID is the target, the given testID the variable and
    // 0 the value.
    setCmdTable.setId(cfg.getId());
    setCmdTable.setVarID(testID);
    setCmdTable.setIntVal(0);

    cmd.setTst(setCmdTable);
    RailDevice dev = PiRail.getInstance().getModelRailway().getRailDevice(delegate.getIpAddress());
    PiRail.getInstance().sendCmd(dev, cmd);
  }

}
