/*
 * Opens and runs a Bluetooth SPP (RFCOMM) link to one remote device, reporting each phase as a
 * named connection step to listeners through the base class. connect() must run first: it resolves
 * the device, creates the socket and connects it, with a reflective fallback. start() then opens
 * the input stream and hands it to a StreamReceiver, which passes incoming data to the
 * StreamHandler. close() tears everything down in reverse and reports the disconnect. The socket,
 * streams and device are shared fields set by connect() and start() and cleared by close().
 */
package de.elvetor.connect.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import de.elvetor.connect.base.AbstractConnection;
import de.elvetor.connect.base.ConnectionListener;
import de.elvetor.connect.bluetooth.SPPConnection;
import de.elvetor.connect.stream.StreamHandler;
import de.elvetor.connect.stream.StreamReceiver;
import de.elvetor.log.Logger;
import de.elvetor.stream.StreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.UUID;

/**
 * <b>SPPConnectionAndroid</b> is a connection for accessing Bluetooth devices via SPP
 */
public class SPPConnectionAndroid extends AbstractConnection implements SPPConnection {

  /**
   * Step IDs, listed to listeners in this order by getConnectionSteps and started in the same
   * order by connect() and start().
   */
  public static final String STEP_INIT_ADAPTER = "Init Adapter";
  public static final String STEP_CONNECT_DEVICE = "Connect BT Device";
  public static final String STEP_CREATE_SOCKET = "Create SPP Socket";
  public static final String STEP_OPEN_SOCKET = "Open SPP Socket";
  public static final String STEP_OPEN_STREAM = "Open SPP Stream";
  public static final String STEP_START_RECEIVE = "Start Receive";

  /**
   * Passed to the StreamReceiver as its timeout; the idle sleep below is also used when polling
   * for discovery to stop.
   */
  public static final int TIMEOUT_MILLIS = -1;
  public static final int READ_LOOP_IDLE_SLEEP_MILLIS = 50;

  private String connectionURL = null;
  private String uuidString = null;
  /**
   * Address of the local adapter, set in connect() and returned as its result.
   */
  private String clientID = null;

  private StreamReceiver streamReceiver;
  private StreamHandler streamHandler;

  private BluetoothSocket sock = null;
  private InputStream inputStream = null;
  private OutputStream outputStream = null;

  private ResourceBundle resourceBundle;
  private BluetoothDevice bluetoothDevice;

  public SPPConnectionAndroid(String deviceAddress, String uuidString, StreamHandler streamHandler) {
    this.connectionURL = deviceAddress;
    this.uuidString = uuidString;
    this.streamHandler = streamHandler;
    // The bundle supplies the "details" text attached to error steps in connect(); a missing key
    // there makes getString throw.
    resourceBundle = ResourceBundle.getBundle("connectionSteps", Locale.GERMAN);
    // Listeners cannot be registered yet, so this only resets the step fields to waiting.
    resetConnectionSteps();
  }

  @Override
  public String getConnectionID() {
    return connectionURL;
  }

  @Override
  public void getConnectionSteps(ConnectionListener connectionListener) {
    connectionListener.addStep(this, STEP_INIT_ADAPTER);
    connectionListener.addStep(this, STEP_CONNECT_DEVICE);
    connectionListener.addStep(this, STEP_CREATE_SOCKET);
    connectionListener.addStep(this, STEP_OPEN_SOCKET);
    connectionListener.addStep(this, STEP_OPEN_STREAM);
    connectionListener.addStep(this, STEP_START_RECEIVE);
  }

  public void listDevices() throws IOException {
    throw new RuntimeException("TODO");
  }

  @Override
  public String getDeviceName() {
    // Needs bluetoothDevice, so it throws if called before connect().
    String name = bluetoothDevice.getName();
    try {
      // getAliasName is looked up by reflection; if it is absent, getMethod throws, the error is
      // logged and the plain getName() result is returned.
      Method method = bluetoothDevice.getClass().getMethod("getAliasName");
      if (method != null) {
        name = (String) method.invoke(bluetoothDevice);
      }
    } catch (Exception ex) {
      Logger.error("Internal error reading device name", ex);
    }
    return name;
  }

  public BluetoothDevice getDevice() {
    return bluetoothDevice;
  }

  @Override
  public String connect() throws IOException {
    try {
      // Each connect starts from a clean step state. Starting a step automatically marks the
      // previous one as success.
      resetConnectionSteps();
      startConnectionStep(STEP_INIT_ADAPTER);
      BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
      // Throws a NullPointerException if the platform has no adapter; the catch below reports it
      // as an error on the current step.
      clientID = bta.getAddress();
      startConnectionStep(STEP_CONNECT_DEVICE, connectionURL);
      bluetoothDevice = bta.getRemoteDevice(this.connectionURL);
      successConnectionStep(bluetoothDevice.getName() + "(" + bluetoothDevice.getAddress() + ")");
      Logger.debug("SPPConnectionAndroid init, local device address=" + bluetoothDevice.getAddress() + ", name=" + bluetoothDevice.getName());
      Logger.debug("Stopping Bluetooth discovery.");
      // Wait until discovery has been cancelled
      while (bta.isDiscovering()) {
        bta.cancelDiscovery();
        if (bta.isDiscovering()) {
          Thread.sleep(READ_LOOP_IDLE_SLEEP_MILLIS);
        }
      }
    } catch (Exception ex) {
      errorConnectionStep(ex.getMessage());
      throw new IOException("Could not initialize Bluetooth", ex);
    }
    Logger.info("Starting Bluetooth SPP connection...");
    BluetoothSocket tmp;
    // Socket erstellen
    startConnectionStep(STEP_CREATE_SOCKET, uuidString);
    try {
      tmp = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuidString));
      // From here isConnected() returns true, even though the socket is not connected yet.
      sock = tmp;
    } catch (Exception ex) {
      String details = resourceBundle.getString("spp.activateBluetoothSource");
      errorConnectionStep(ex.getMessage(), details);
      throw new IOException("There was an error while establishing Bluetooth connection", ex);
    }
    if (sock == null) {
      String ex = "Got NULL socket";
      errorConnectionStep(ex);
      throw new IOException("Got NULL socket while establishing Bluetooth connection");
    }
    // On success this step stays in progress until start() begins STEP_OPEN_STREAM, which marks it
    // as success.
    startConnectionStep(STEP_OPEN_SOCKET, "Normal");
    try {
      sock.connect();
      Logger.info("Bluetooth SPP connected.");
    } catch (Exception e1) {
      Logger.info("There was an error while establishing Bluetooth connection. Falling back.. msg=" + e1.getMessage());
      // Starting the step again while it is current first reports the "Normal" attempt as success,
      // then progress with detail "Fallback".
      startConnectionStep(STEP_OPEN_SOCKET, "Fallback");
      Class<?> clazz = sock.getRemoteDevice().getClass();
      Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};
      try {
        // Calls createRfcommSocket(int) on the remote device by reflection, with argument 1, and
        // keeps the new socket only if its connect() succeeds.
        Method m = clazz.getMethod("createRfcommSocket", paramTypes);
        Object[] params = new Object[]{Integer.valueOf(1)};
        BluetoothSocket sockFallback = (BluetoothSocket) m.invoke(sock.getRemoteDevice(), params);
        try {
          sockFallback.connect();
        } catch (Exception e3) {
          try {
            sockFallback.close();
          } catch (IOException closeEx) {
            Logger.error("Exception closing bluetooth socket", closeEx);
          }
          throw e3;
        }
        BluetoothSocket oldSock = sock;
        sock = sockFallback;
        try {
          oldSock.close();
        } catch (IOException closeEx) {
          Logger.error("Exception closing bluetooth socket", closeEx);
        }
        successConnectionStep(null);
      } catch (Exception e2) {
        Logger.info("Couldn't fallback while establishing Bluetooth connection. Canceling connection.. msg=" + e2.getMessage());
        String details = resourceBundle.getString("spp.activateBluetoothTarget");
        errorConnectionStep(e2.getMessage(), details);
        // Clearing the socket also notifies listeners that the connection is disconnected before
        // the exception is thrown.
        disconnect();
        throw new IOException("Could not connect to Bluetooth", e2);
      }
    }
    return clientID;
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    // The stream is fetched once and cached until close(). Needs a socket from connect(),
    // otherwise sock is null.
    if (outputStream == null) {
      outputStream = sock.getOutputStream();
    }
    return outputStream;
  }

  @Override
  public void disconnect() {
    close();
  }

  @Override
  public boolean isConnected() {
    // Tracks only whether a socket object exists, not whether it is open.
    return (sock != null);
  }

  @Override
  public void start() throws IOException {
    Logger.info("SPPConnectionAndroid[" + this.getConnectionID() + "]: connect to address=" +
        bluetoothDevice.getAddress() + ", name=" + bluetoothDevice.getName());
    // Requires a successful connect(): it uses sock and bluetoothDevice. Starting this step marks
    // the open-socket step as success.
    startConnectionStep(STEP_OPEN_STREAM);
    this.inputStream = sock.getInputStream();
    startConnectionStep(STEP_START_RECEIVE);
    // The receiver owns the read loop; close() stops it before the stream it reads is closed.
    streamReceiver = new StreamReceiver(this, READ_LOOP_IDLE_SLEEP_MILLIS, TIMEOUT_MILLIS);
    streamReceiver.startReceive(this.getDevice().getName(), inputStream, streamHandler);
    successConnectionStep(null);
  }

  @Override
  public void close() {
    // Stops the reader first so it no longer reads from the stream while it is being closed.
    if (streamReceiver != null) {
      streamReceiver.stop();
      streamReceiver = null;
    }
    StreamHelper.close(inputStream);
    inputStream = null;
    StreamHelper.close(outputStream);
    outputStream = null;
    try {
      // A failure closing the socket is only logged, so the fields are still cleared and listeners
      // are still notified.
      BluetoothSocket loc_sock = sock;
      if (loc_sock != null) {
        loc_sock.close();
      }
    } catch (Exception e) {
      Logger.error("Exception closing bluetooth socket", e);
    }
    sock = null;
    setStateDisconnected();
  }
}
