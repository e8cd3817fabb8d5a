/*
 * Exercises UdpConnection on the loopback interface. One test sends a datagram from one connection
 * to another whose listener queues each arrival, then checks the sender address, payload and
 * reported port. The other closes a connection right after construction and waits, within a time
 * limit, for it to report no open socket.
 */
package de.elvetor.connect.udp;

import org.junit.Test;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class UdpConnectionTest {

  private static int freePort() throws Exception {
    DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
    int port = s.getLocalPort();
    s.close();
    return port;
  }

  /**
   * Polls in 10 ms steps for at most 5000 ms, then asserts, so a socket that opens after the
   * constructor returns still passes.
   */
  private static void awaitConnected(UdpConnection conn) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (!conn.isConnected() && (System.currentTimeMillis() < end)) Thread.sleep(10);
    assertTrue("socket not opened", conn.isConnected());
  }

  @Test
  public void sendsAndReceivesDatagramOnLoopback() throws Exception {
    final BlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();
    InetReceiveListener listener = new InetReceiveListener() {
      @Override
      public void receivedData(InetAddress deviceAddr, byte[] data, InetSocketAddress remoteAddr, int port) {
        received.add(new Object[] {deviceAddr, data, port});
      }
    };
    int portA = freePort();
    int portB = freePort();
    UdpConnection a = new UdpConnection(portA, null);
    UdpConnection b = new UdpConnection(portB, listener);
    try {
      awaitConnected(a);
      awaitConnected(b);
      InetAddress loopback = InetAddress.getByName("127.0.0.1");
      a.send(loopback, portB, "<state id=\"x\"/>".getBytes("UTF-8"));
      // poll returns null after 5 s without a datagram, which the next assertion reports.
      Object[] got = received.poll(5, TimeUnit.SECONDS);
      assertNotNull("no datagram received", got);
      assertEquals(loopback, got[0]);
      assertEquals("<state id=\"x\"/>", new String((byte[]) got[1], "UTF-8"));
      // sent from the listening socket, so the reply port is the sender's receive port
      assertEquals(portA, got[2]);
    } finally {
      // close waits for the receive timeout on JDK 15+, so both close at once
      Thread closeA = new Thread(a::close);
      closeA.start();
      b.close();
      // Bounds the wait for a's close to 10 s.
      closeA.join(10000);
    }
    assertFalse(b.isConnected());
  }

  @Test
  public void closeRightAfterCreationReleasesSocket() throws Exception {
    UdpConnection conn = new UdpConnection(freePort(), null);
    conn.close();
    // a receive thread that was already opening the socket gives it up within its 5 s timeout
    Thread.sleep(1000);
    // The 1 s sleep plus up to 7 s of polling outlasts that 5 s timeout.
    long end = System.currentTimeMillis() + 7000;
    while (conn.isConnected() && (System.currentTimeMillis() < end)) Thread.sleep(10);
    assertFalse("socket still open after close", conn.isConnected());
  }
}
