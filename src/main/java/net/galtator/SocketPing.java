/*
 * Estimates whether a host is reachable by resolving it and connecting a UDP socket to port 80.
 * Returns the elapsed milliseconds, or -1 on any exception.
 */
package net.galtator;

import lib.net.httpdns.probe.ping.Pinger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SocketPing extends Pinger {
  @Override
  public int ping(String host) {
    DatagramSocket s = null;
    try {
      long startTime = System.currentTimeMillis();
      InetAddress address = InetAddress.getByName(host);
      InetSocketAddress socketAddress = new InetSocketAddress(address, 80);

      s = new DatagramSocket();
      s.setSoTimeout(2000);
      s.connect(socketAddress);
      // A UDP connect exchanges no packets, so the time covers name resolution and socket setup.
      // The 2000 ms timeout, also returned by getTimeout, applies to receives.
      return (int) (System.currentTimeMillis() - startTime);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // 只要初始化成功，无论如何都需要关闭
      if (s != null) {
        try {
          s.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return -1;
  }

  @Override
  public int getWeight() {
    return 10;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  public int getTimeout() {
    return 2000;
  }
}
