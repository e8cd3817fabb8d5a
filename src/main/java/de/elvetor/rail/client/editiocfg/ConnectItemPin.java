/*
 * Toggles the link between the IO configuration node selected in the ioCfgTree and a pin or port
 * picked in the editor. If the node already holds a product pin, the link is removed; otherwise
 * the delegate's selected OutPin, InPin or Port is attached to the node. Each link is kept on both
 * sides: the configuration stores the connected pin or port, and the pin or port stores the
 * configuration's ID as its IO ID. Conflicts are reported through localized message boxes and
 * leave the model unchanged.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.gui.view.base.TreeNodePI;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.InCfg;
import de.elvetor.rail.model.InPin;
import de.elvetor.rail.model.OutCfg;
import de.elvetor.rail.model.OutPin;
import de.elvetor.rail.model.Port;
import de.elvetor.rail.model.PortCfg;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

public class ConnectItemPin extends GuiDelegateOperation<EditCfgDelegate> {

  public static final QName ID_IO_CFG_TREE = NAMESPACE.getQName("ioCfgTree");

  @Override
  protected void execute(QName eventID, EditCfgDelegate delegate, Controller sender, Model data) throws ServiceException {
    // The tree is found through the sender's controller group by ID_IO_CFG_TREE and is cast to a
    // TreeController; with no selected node the action does nothing.
    Controller treeController = sender.getControllerGroup().getController(ID_IO_CFG_TREE);
    TreeNodePI selectedNode = ((TreeController)treeController).getSelectedNode();
    if (selectedNode != null) {
      Model nodeModel = selectedNode.getNodeModel();
      // A non-null value under ID_PRODUCT_PIN marks the node as already connected, which switches
      // this action from connecting to disconnecting; the same key is read whichever configuration
      // type the node is.
      QName pinID = (QName) nodeModel.get(OutCfg.ID_PRODUCT_PIN);
      if (pinID != null) {
        // Disconnect Item
        if (nodeModel instanceof OutCfg) {
          OutCfg outCfg = (OutCfg) nodeModel;
          OutPin outPin = outCfg.getConnectedPin();
          // The pin's IO ID is cleared before the configuration drops its reference, because
          // afterwards the pin can no longer be reached from here; a null pin still lets the
          // configuration side be reset.
          if (outPin != null) {
            outPin.setIoID(null);
          }
          outCfg.setConnectedPin(null);
        } else if (nodeModel instanceof InCfg) {
          InCfg inCfg = (InCfg) nodeModel;
          InPin inPin = inCfg.getConnectedPin();
          if (inPin != null) {
            inPin.setIoID(null);
          }
          inCfg.setConnectedPin(null);
        } else if (nodeModel instanceof PortCfg) {
          PortCfg portCfg = (PortCfg) nodeModel;
          Port port = portCfg.getConnectedPort();
          if (port != null) {
            port.setIoID(null);
          }
          portCfg.setConnectedPort(null);
        }
      } else {
        // Connecting needs a selection of the matching kind in the delegate: an OutCfg node uses
        // the selected OutPin, an InCfg node the selected InPin, and a PortCfg node the selected
        // Port; without one nothing happens.
        if (nodeModel instanceof OutCfg) {
          OutPin selectedOutPin = delegate.getSelectedOutPin();
          if (selectedOutPin != null) {
            // A pin whose IO ID is set belongs to another configuration, so it is refused with the
            // already-connected message naming both sides.
            if (selectedOutPin.getIoID() == null) {
              OutCfg outCfg = (OutCfg) nodeModel;
              // The pin's type must equal the configuration's type; otherwise the wrong-type
              // message lists pin name, pin type and configuration type, and no link is made.
              if (outCfg.getType() == selectedOutPin.getType()) {
                outCfg.setConnectedPin(selectedOutPin);
                selectedOutPin.setIoID(outCfg.getId());
              } else {
                Properties properties = new Properties();
                properties.put("pinName", selectedOutPin.getId().getName());
                properties.put("pinType", selectedOutPin.getType());
                properties.put("cfgType", outCfg.getType());
                showMessage(sender,
                    SystemManager.getInstance().getLocalizedMessage("connectItemPinWrongType_H", null, null),
                    SystemManager.getInstance().getLocalizedMessage("connectItemPinWrongType_TXT", null, properties));
              }
            } else {
              Properties properties = new Properties();
              properties.put("pinName", selectedOutPin.getId().getName());
              properties.put("otherName", selectedOutPin.getIoID().getName());
              showMessage(sender,
                  SystemManager.getInstance().getLocalizedMessage("connectItemPinAlreadyConn_H", null, null),
                  SystemManager.getInstance().getLocalizedMessage("connectItemPinAlreadyConn_TXT", null, properties));
            }
          }
        } else if (nodeModel instanceof InCfg) {
          InPin selectedInPin = delegate.getSelectedInPin();
          if (selectedInPin != null) {
            if (selectedInPin.getIoID() == null) {
              InCfg inCfg = (InCfg) nodeModel;
              // Both directions of the link are set together, so the pin's IO ID names the
              // configuration that now holds it.
              inCfg.setConnectedPin(selectedInPin);
              selectedInPin.setIoID(inCfg.getId());
            } else {
              Properties properties = new Properties();
              properties.put("pinName", selectedInPin.getId().getName());
              properties.put("otherName", selectedInPin.getIoID().getName());
              showMessage(sender,
                  SystemManager.getInstance().getLocalizedMessage("connectItemPinAlreadyConn_H", null, null),
                  SystemManager.getInstance().getLocalizedMessage("connectItemPinAlreadyConn_TXT", null, properties));
            }
          }
        } else if (nodeModel instanceof PortCfg) {
          Port selectedPort = delegate.getSelectedPort();
          if (selectedPort != null) {
            if (selectedPort.getIoID() == null) {
              PortCfg portCfg = (PortCfg) nodeModel;
              // Ports follow the same rule as output pins: equal types are linked both ways, and a
              // different type raises the port-specific wrong-type message.
              if (portCfg.getType() == selectedPort.getType()) {
                portCfg.setConnectedPort(selectedPort);
                selectedPort.setIoID(portCfg.getId());
              } else {
                Properties properties = new Properties();
                properties.put("portName", selectedPort.getId().getName());
                properties.put("portType", selectedPort.getType());
                properties.put("cfgType", portCfg.getType());
                showMessage(sender,
                    SystemManager.getInstance().getLocalizedMessage("connectItemPinWrongPortType_H", null, null),
                    SystemManager.getInstance().getLocalizedMessage("connectItemPinWrongPortType_TXT", null, properties));
              }
            } else {
              // The already-connected text is shared with pins, so the port's name goes in under
              // the pinName key.
              Properties properties = new Properties();
              properties.put("pinName", selectedPort.getId().getName());
              properties.put("otherName", selectedPort.getIoID().getName());
              showMessage(sender,
                  SystemManager.getInstance().getLocalizedMessage("connectItemPinAlreadyConn_H", null, null),
                  SystemManager.getInstance().getLocalizedMessage("connectItemPinAlreadyConn_TXT", null, properties));
            }
          }
        }
      }
    }
  }
}
