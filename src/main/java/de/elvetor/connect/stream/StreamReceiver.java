/*
 * Reads an input stream in its own WorkerThread and hands every char to a StreamHandler. Without a
 * timeout the loop blocks in read. With a timeout (> 0) it polls: while no data is available it
 * sleeps idleSleepMillis, and when nothing arrives for timeoutMillis it ends with a timeout error
 * (end of input is then only seen if the stream reports it as ready). Errors go to the handler's
 * processError; an error from the handler's received ends the loop only if the handler did not
 * deal with it, stream errors and end of input always end it. disconnected is called once the loop
 * has ended. stop ends the loop without closing the stream; the owner closes it.
 */
package de.elvetor.connect.stream;

import de.elvetor.connect.base.Connection;
import de.elvetor.log.Logger;
import de.elvetor.worker.WorkerThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class StreamReceiver implements Runnable {

  private final Connection owner;
  private final int idleSleepMillis;
  private final int timeoutMillis;
  private String callerName;
  private Reader reader;
  private StreamHandler handler;
  private volatile boolean running = false;
  private WorkerThread receiveThread;

  /**
   * @param owner           the connection the stream belongs to
   * @param idleSleepMillis pause between polls while no data is available
   * @param timeoutMillis   maximum time without data, -1 = no timeout
   */
  public StreamReceiver(Connection owner, int idleSleepMillis, int timeoutMillis) {
    this.owner = owner;
    this.idleSleepMillis = Math.max(1, idleSleepMillis);
    this.timeoutMillis = timeoutMillis;
  }

  public String getCallerName() {
    return callerName;
  }

  /**
   * Starts the receive thread; the stream is read as UTF-8.
   */
  public synchronized void startReceive(String callerName, InputStream in, StreamHandler handler) {
    if (running) throw new IllegalStateException("StreamReceiver already running for " + this.callerName);
    this.callerName = callerName;
    this.reader = new InputStreamReader(in, StandardCharsets.UTF_8);
    this.handler = handler;
    this.running = true;
    receiveThread = new WorkerThread(this, "Stream-Receive-" + callerName);
    receiveThread.start();
  }

  public synchronized void stop() {
    running = false;
    if ((receiveThread != null) && (receiveThread != Thread.currentThread())) {
      receiveThread.interrupt();
    }
    receiveThread = null;
  }

  private String getConnectionID() {
    return (owner == null) ? null : owner.getConnectionID();
  }

  @Override
  public void run() {
    char[] buffer = new char[1024];
    handler.connected(this);
    long lastReceived = System.currentTimeMillis();
    try {
      while (running) {
        if ((timeoutMillis <= 0) || reader.ready()) {
          int len = reader.read(buffer);
          if (len < 0) break;
          for (int i = 0; (i < len) && running; i++) {
            try {
              handler.received(buffer[i]);
            } catch (IOException ex) {
              if (!handler.processError(ex)) {
                Logger.error("Error processing data from " + callerName + ", connection=" + getConnectionID(), ex);
                running = false;
              }
            }
          }
          lastReceived = System.currentTimeMillis();
        } else {
          if ((timeoutMillis > 0) && (System.currentTimeMillis() - lastReceived > timeoutMillis)) {
            throw new SocketTimeoutException("No data from " + callerName + " for " + timeoutMillis + " ms");
          }
          Thread.sleep(idleSleepMillis);
        }
      }
    } catch (InterruptedException ex) {
      // stop() was called
    } catch (Exception ex) {
      // Errors after stop() come from the owner closing the stream and are expected.
      if (running && !handler.processError(ex)) {
        Logger.error("Error reading stream from " + callerName + ", connection=" + getConnectionID(), ex);
      }
    } finally {
      running = false;
      handler.disconnected();
    }
  }
}
