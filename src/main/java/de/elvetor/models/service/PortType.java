/*
 * A named group of service operations, looked up by operation name.
 */
package de.elvetor.models.service;

import de.elvetor.qnames.QName;

public interface PortType {

  QName getName();

  Operation getOperation(QName opID);

}
