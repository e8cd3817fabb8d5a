/*
 * Supplies the add-action popup with its list of choices. On init it builds a string table that
 * maps each AddAction kind constant to a display label, and sets it as the module's model.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.guidef.StringTable;
import de.elvetor.models.binding.ModelBinding;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.service.base.ParameterList;

public class AddActionModule extends ModuleGroup {

  public AddActionModule() {
  }

  @Override
  public void init(QName name, ModuleController hostController, ModelBinding contextBinding, boolean modal, ParameterList parameterList) {
    super.init(name, hostController, contextBinding, modal, parameterList);
    StringTable stringTable = new StringTable(ModelRailway.NAMESPACE.getQName("addActionTable"));
    stringTable.addStringEntry(AddAction.ADD_ENUM, "Funktion");
    stringTable.addStringEntry(AddAction.ADD_SENSOR, "Sensor");
    stringTable.addStringEntry(AddAction.ADD_TIMER, "Timer");
    stringTable.addStringEntry(AddAction.ADD_TRIGGER, "Trigger");
    stringTable.addStringEntry(AddAction.ADD_RANGE, "Wert-Regler");
    // The keys must stay the same QName constants that AddAction compares by identity; only the
    // labels can change freely.
    setModel(stringTable);
  }
}
