/*
 * Describes a named service operation that creates empty input and output container models, adds
 * named parts to them and fetches parts from them by part name.
 */
package de.elvetor.models.service;

import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public interface Operation {

  QName getName();

  Model getInputContainer() throws ServiceException;

  Model getOutputContainer() throws ServiceException;

  void addInputPart(Model container, QName partName, Model value);

  void addOutputPart(Model container, QName partName, Model value);

  Model fetchInputPart(Model container, QName partName);

  Model fetchOutputPart(Model container, QName partName);

}
