/*
 * Starts message-call servers on free ports and talks to them through MsgCallClient or raw thrift
 * Connections. Servers run on daemon threads. Clients retry open until the server listens, because
 * serving starts asynchronously. Failure cases are checked by their exact RuntimeException
 * messages. The last test checks that ThreadPoolServer answers two open connections and that stop
 * makes serve return.
 */
package com.ralbenia.canape.common.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ralbenia.canape.common.thrift.Connection;
import com.ralbenia.canape.common.thrift.Server;
import com.ralbenia.canape.common.thrift.SimpleServer;
import com.ralbenia.canape.common.thrift.ThreadPoolServer;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;

public class MsgCallTest {

  static int freePort() throws IOException {
    // The socket is closed before the number is returned, so a server can bind that port
    // afterwards.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  static Thread daemon(Runnable serve) {
    Thread thread = new Thread(serve);
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  /** Runs open until the server listens. */
  static void openWhenListening(Runnable open) throws InterruptedException {
    // Tries counts from 0, so open is attempted up to 101 times, 100 ms apart, before the last
    // exception is rethrown.
    for (int tries = 0;; tries++) {
      try {
        open.run();
        return;
      } catch (RuntimeException e) {
        if (tries == 100) {
          throw e;
        }
        Thread.sleep(100);
      }
    }
  }

  @Test
  public void clientsGetTheHandlersAnswers() throws Exception {
    int first = freePort();
    int second = freePort();
    for (int port : new int[] {first, second}) {
      daemon(new MsgCallServer(msg -> "<" + msg + ">", port)::serve);
    }
    // One client gets only a port and the other gets an explicit host, so both constructors are
    // exercised against their own server.
    for (MsgCallClient client : new MsgCallClient[] {
        new MsgCallClient(first), new MsgCallClient("127.0.0.1", second)}) {
      openWhenListening(client::open);
      assertEquals("<a>", client.call("a"));
      assertEquals("<bc>", client.call("bc"));
      client.close();
      assertFalse(client.isOpen());
    }
  }

  @Test
  public void callBeforeOpenAndOpenWithNoServerFail() throws Exception {
    // Nothing listens on this freshly freed port, so open cannot connect.
    MsgCallClient client = new MsgCallClient(freePort());
    assertFails("open error", () -> client.call("a"));
    assertFails("connection open error", client::open);
  }

  @Test
  public void simpleServerOnAPortInUseFails() throws Exception {
    try (ServerSocket taken = new ServerSocket(0)) {
      // The port stays bound by taken for the whole call, so SimpleServer cannot listen on it.
      assertFails("simple server serve error", new SimpleServer(taken.getLocalPort())::serve);
    }
  }

  /**
   * The timeout bounds the test if stop never makes serve return.
   */
  @Test(timeout = 30000)
  public void threadPoolServerAnswersConnectionsAtOnceAndStops() throws Exception {
    int port = freePort();
    Server server = new ThreadPoolServer(port);
    server.setProcessor(new MsgCallService.Processor<>(new MsgCallServiceImpl(String::toUpperCase)));
    Thread serving = daemon(server::serve);
    Connection first = new Connection(port);
    Connection second = new Connection("127.0.0.1", port);
    openWhenListening(first::open);
    // No retry is needed here, since first's successful open shows the server is already
    // listening.
    second.open();
    MsgCallService.Client firstClient = new MsgCallService.Client(first.getProtocol());
    MsgCallService.Client secondClient = new MsgCallService.Client(second.getProtocol());
    // Calls alternate between the two connections while both are open, and each gets its own
    // uppercased reply.
    assertEquals("A", firstClient.call("a"));
    assertEquals("B", secondClient.call("b"));
    assertEquals("C", firstClient.call("c"));
    first.close();
    second.close();
    server.stop();
    // Waiting up to 10 s and then asserting the thread has ended shows that stop made serve
    // return.
    serving.join(10000);
    assertFalse(serving.isAlive());
  }

  private static void assertFails(String message, Runnable job) {
    try {
      job.run();
      // fail throws an AssertionError, which is not a RuntimeException, so a job that does not
      // throw fails the test instead of being caught below.
      fail("no exception");
    } catch (RuntimeException e) {
      assertEquals(message, e.getMessage());
    }
  }
}
