/*
 * Initialised with its manager, configuration and binding, a service exposes its port type,
 * invokes a named operation on an input model within a context, and can be shut down.
 */
package de.elvetor.models.service;

import de.elvetor.models.config.Binding;
import de.elvetor.models.config.Configurator;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public interface Service {

  void init(ServiceManager serviceManager, Configurator config, Binding binding) throws Exception;

  void shutdown();

  PortType portType();

  Model invoke(Context context, QName operationID, Model input) throws ServiceException;

}
