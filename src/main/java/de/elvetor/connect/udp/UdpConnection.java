/*
 * Listens for UDP datagrams on a fixed port in its own WorkerThread and hands each payload to an
 * InetReceiveListener through an executor. run keeps the socket open, reopening it after failures,
 * and polls with a 5 second timeout so it notices when active turns false. send, close and the
 * status checks share the socket, so every read or change of it happens under the object's lock.
 * close stops the loop, closes the socket and shuts down the pool.
 */
package de.elvetor.connect.udp;

import de.elvetor.log.Logger;
import de.elvetor.worker.WorkerThread;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * UDP connection handler class used for receiving UDP packets
 */
public class UdpConnection implements Runnable {

  private static final boolean DEBUG = false;

  private DatagramSocket socket;
  private boolean active = false;
  private int receivePort;
  private InetReceiveListener listener = null;
  private ExecutorService threadPool;
  private WorkerThread receiveThread;

  /**
   * Creates an UdpConnection and starts the receive thread listening on the given UDP port.
   *
   * @param port      the UDP port for listening
   */
  public UdpConnection(int port, InetReceiveListener listener, ExecutorService threadPool) {
    this.receivePort = port;
    this.listener = listener;
    this.threadPool = threadPool;
    // The receive thread starts inside the constructor, so listening begins as soon as the object
    // exists; run is the thread's body. active is set first, so a close before run starts ends it.
    active = true;
    receiveThread = new WorkerThread(this, "Udp-Receive-"+port);
    receiveThread.start();
  }

  public UdpConnection(int port, InetReceiveListener listener) {
    // The pool created here is shut down by close together with the connection.
    this(port, listener, Executors.newCachedThreadPool());
  }

  public boolean isActive() {
    return active;
  }

  public synchronized boolean isConnected() {
    return (socket != null);
  }

  /**
   * Formats each byte as " 0x" plus two hex digits. Integer.toHexString sign-extends negatives, so
   * byte -1 gives "ffffffff" and only the last two chars "ff" are kept; byte 5 gives "5", which is
   * padded to "05".
   */
  public static String getHexCodes(byte[] data) {
    StringBuilder msgText = new StringBuilder();
    String byteStr;
    for (int i = 0; i < data.length; i++) {
      byteStr = Integer.toHexString(data[i]);
      if (byteStr.length() > 2) {
        byteStr = byteStr.substring(byteStr.length() - 2);
      } else if (byteStr.length() < 2) {
        byteStr = "0" + byteStr;
      }
      msgText.append(" 0x").append(byteStr);
    }
    return msgText.toString();
  }

  /**
   * Does nothing when the socket is already null, so run, close and the error paths may all call
   * it.
   */
  private synchronized void doCloseSocket() {
    if (socket != null) {
      socket.disconnect();
      socket.close();
      socket = null;
      Logger.info("UdpConnection stopped, port="+receivePort);
    }
  }


  /**
   * Acts only while active is true, which the constructor sets. Clearing active ends the
   * receive loop, closing the socket makes a blocked receive fail, and the interrupt wakes the
   * retry sleep.
   */
  public void close() {
    if (this.active) {
      this.active = false;
      doCloseSocket();
      if (receiveThread != null) {
        receiveThread.interrupt();
        receiveThread = null;
      }
      if (threadPool != null) {
        threadPool.shutdown();
        threadPool = null;
      }
    }
  }

  /**
   * Returns the InetReceiveListener used as callback
   *
   * @return the InetReceiveListener used as callback
   */
  public InetReceiveListener getListener() {
    return listener;
  }

  public synchronized boolean socketActive() {
    return (socket != null);
  }

  public void run() {
    // One buffer is reused for every packet, which is why each payload is copied out before it is
    // handed on.
    byte[] buffer = new byte[8192];
    while (active) {
      DatagramSocket receiveSocket;
      synchronized (this) {
        if (socket == null) {
          try {
            // The socket is created unbound so address reuse can be enabled before it binds to the
            // port on all local addresses.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(receivePort));
            // The timeout makes receive return regularly, so the loop can see that active has gone
            // false.
            socket.setSoTimeout(5000);
            Logger.info("UdpConnection started listening on UDP port="+receivePort);
          } catch (Exception ex) {
            // A half-opened socket is closed and left null, so this pass sleeps and the next pass
            // retries.
            doCloseSocket();
            Logger.error("Error opening socket", ex);
          }
        }
        receiveSocket = socket;
      }
      if (receiveSocket != null) {
        DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);
        try {
          receiveSocket.receive(receivePacket);
          final byte[] responseData = new byte[receivePacket.getLength()];
          System.arraycopy(receivePacket.getData(), 0, responseData, 0, receivePacket.getLength());
          if (listener == null) {
            Logger.info("No listener, UDP Service data=" + getHexCodes(responseData));
          } else {
            final InetAddress packetAddr = receivePacket.getAddress();
            final int packetPort = receivePacket.getPort();
            // process message in extra thread
            try {
              // Once the pool is shut down or gone, received packets are dropped without notice.
              if ((threadPool != null) && (!threadPool.isShutdown())) {
              threadPool.execute(new Runnable() {
                @Override
                public void run() {
                  try {
                    // The remote socket address is always passed as null, and the sender address
                    // and port are given separately. This runs on a pool thread, so the listener
                    // may be called from several threads at once.
                    listener.receivedData(packetAddr, responseData, null, packetPort);
                  } catch (Exception ex) {
                    Logger.error("Error processing UDP message", ex);
                  }
                }
              });
            }
            } catch (RejectedExecutionException ex) {
              // nop not our problem
            }
          }
        } catch (SocketTimeoutException ex) {
          // no packet received within timeout, continue waiting
        } catch (SocketException ex) {
          // This could occur when calling close()
          doCloseSocket();
        } catch (Exception ex) {
          // Other errors are logged only while active, so failures during shutdown stay quiet;
          // reading the packet address is guarded and may log null.
          if (active) {
            InetAddress addr = null;
            try {
              addr = receivePacket.getAddress();
            } catch (Exception ex2) {
              // nop
            }
            Logger.error("Error in UDP run loop, addr="+addr, ex);
          }
        }
      }
      // Sleeps only when no socket exists, which gives a one second pause between reopen attempts;
      // an interrupt, such as the one close sends, ends the loop.
      if (receiveSocket == null) {
        try {
          Thread.sleep(1000L);
        } catch (InterruptedException ex) {
          active = false;
        }
      }
    }
    // Releases the socket however the loop ended.
    doCloseSocket();
  }

  /**
   * Sends from the listening socket, so packets leave from the receive port; throws IOException
   * while no socket is open.
   */
  public void send(InetAddress deviceAddr, int port, byte[] data) throws IOException {
    DatagramSocket sendSocket;
    synchronized (this) {
      // The socket is read under the lock but used outside it, so a concurrent close can still
      // make the send fail.
      sendSocket = socket;
    }
    if (sendSocket != null) {
      DatagramPacket packet = new DatagramPacket(data, data.length, deviceAddr, port);
      sendSocket.send(packet);
    } else {
      throw new IOException("Socket is not active");
    }
  }



}
