package de.elvetor.models.service;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A generic class to register and make available services.
 * During the session, the servicemanager can temporarily be deactivated.
 * As long as the service manger is inactive, service calls block their thread until the service manager gets activated again.
 */
public class ServiceManager {

  public final static int SERVICETYPE_APPLICATION = 10;
  public final static int SERVICETYPE_BUSINESSLOGIC = 11;
  public final static int SERVICETYPE_UNSPECIFIED = 12;

  protected boolean active = true;

  private static ServiceManager instance;

  private static Hashtable instanceMap = new Hashtable();

  protected String targetID;
  protected Hashtable services;

  public ServiceManager() {
    if (instance != null) {
      throw new RuntimeException("Changing default ServiceManager is not allowed.");
    } else {
      init();
      instance = this;
    }
  }

  protected ServiceManager(String targetID) {
    this.targetID = targetID;
    init();
  }

  public static ServiceManager getInstance(String targetID) {
    ServiceManager result;

    if (targetID == null) {
      return instance;
    } else if (instance == null) {
      throw new RuntimeException("Must create default ServiceManager before calling getInstance()");
    } else {
      synchronized (instanceMap) {
        result = (ServiceManager) instanceMap.get(targetID);
        if (result == null) {
          result = instance.createInstance(targetID);
          instanceMap.put(targetID, result);
        }
      }
      return result;
    }
  }

  public static ServiceManager getInstance() {
    return getInstance(null);
  }

  private void init() {
    this.services = new Hashtable();
  }

  protected ServiceManager createInstance(String targetID) {
    return new ServiceManager(targetID);
  }

  public String getTargetID() {
    return targetID;
  }

   /**
   * Use this to temporarily deactivate (active=false) or reactivate (active=true) the service manager.
   * As long as the service manager is inactive, service calls will be blocked until the service manager gets activated again.
   *
   * @param active deactivate (false) or reactivate (true) service manager
   */
  public void setActive(boolean active) {

    synchronized (this) {
      this.active = active;
      if (active) {
        //reactivate service manager
        this.notifyAll(); //end waiting invokes
      }
    }
  }

  protected void waitActive(String operationID) {
    boolean interrupted = false;
    synchronized (this) {
      while (!this.active) {
        //service manager is insactive, wait until manager gets active again
        try {
          Logger.info("ServiceManager is inactive, suspending service call: " + operationID);
          this.wait();
        } catch (InterruptedException e) {
          //keep waiting, interrupt status is restored afterwards
          interrupted = true;
        }
      }
    }
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Invoke service identified by serviceId and operation operationID with input
   * @deprecated use invokeService() with string parameters
   * @param context       context to create new objects with
   * @param serviceId     identifies service (usually namespace)
   * @param operationID   operation on service
   * @param input         input data for service operation
   * @return result of service operation
   * @throws ServiceException
   */
  @Deprecated
  public Model invokeService(Context context, QName serviceId,
                             QName operationID, Model input)
                             throws ServiceException {
    return invokeService(context, serviceId.getName(), operationID.getName(), input);
  }

  /**
   * Invoke service identified by serviceName and operation operationID with input
   * @param context       context to create new objects with
   * @param serviceName   identifies service (usually namespace)
   * @param operationID   operation on service
   * @param input         input data for service operation
   * @return result of service operation
   * @throws ServiceException
   */
  public Model invokeService(Context context, String serviceName,
                             String operationID, Model input)
                             throws ServiceException {
    Model output;
    Service service;
    QName operationQName;

    waitActive(operationID);

    service = getService(serviceName);
    if (service == null) {
      throw new ServiceException("SERVICE_NOT_FOUND", "Service name='"+serviceName+"' could not be found.");
    }

    operationQName = service.portType().getName().getNamespace().getQName(operationID);
    try {
      output = service.invoke(context, operationQName, input);
    } catch (ServiceException sex) {
      String msg = "Target service call failed, serviceName="+serviceName+" opID="+operationQName+", msg="+sex.getMessage();
      Logger.warn(msg);
      throw new ServiceException(sex.getCode(), sex.getMessage(), sex);
    } catch (Exception ex) {
      String msg = "Target service call failed, serviceName="+serviceName+" opID="+operationQName+", msg="+ex.getMessage();
      Logger.warn(msg);
      throw new ServiceException("SERVICE_FAILED", msg, ex);
    }

    return output;
  }


  @Deprecated
  public void registerService(QName serviceID, Service service) {
    registerService(serviceID.getName(), service);
  }

  /**
   * Register Service. Access to this service is possible with the service id serviceName.
   * @param serviceName String with service id
   * @param service service to register
   */
  public void registerService(String serviceName, Service service) {
    services.put(serviceName, service);
  }

  /**
   * Register Service, defined by the class c. Access to this service is possible with the service id serviceName.
   * @param serviceName String with service id
   * @param c class of service to register
   * @throws ServiceException
   */
  public void registerService(String serviceName, Class c)
     throws ServiceException {
    try {
      registerService(serviceName, (Service) c.newInstance());
    } catch (Exception e) {
      throw new ServiceException("SERVICE_NOT_FOUND", "could not create instance for service name '"+serviceName+"'", e);
    }
  }

  /**
   * Remove service, defined by service id
   * @param serviceName service id
   */
  public void removeService(String serviceName) {
    services.remove(serviceName);
  }

  /**
   * Return service for serviceName
   *
   * @param serviceName  service
   * @return        service object
   */
  public Service getService(String serviceName) {
    Service service;

    service = (Service) this.services.get(serviceName);
    return service;
  }

  /**
   * Shutdown all registered services
   */
  public void shutdown() {
    Enumeration elements;
    Service service;

    elements = this.services.elements();
    while (elements.hasMoreElements()) {
      service = (Service) elements.nextElement();
      try {
        service.shutdown();
      } catch (Exception ex) {
        Logger.error("Could not shutdown service, portType= " + service.portType(), ex);
      }
    }
  }

}
