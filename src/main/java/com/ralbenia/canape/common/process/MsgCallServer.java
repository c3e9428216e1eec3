/*
 * Serves MsgCallService on a port through a SimpleServer, passing each incoming message string to
 * the supplied Handler and returning its reply.
 */
package com.ralbenia.canape.common.process;

import com.ralbenia.canape.common.thrift.Server;
import com.ralbenia.canape.common.thrift.SimpleServer;

import org.apache.thrift.TProcessor;

public class MsgCallServer {

  public static interface Handler {
    public String call(String msg);
  }

  private Server server;
  private Handler handler;

  public MsgCallServer(Handler handler, int port) {
    server = new SimpleServer(port);
    this.handler = handler;
  }

  /**
   * The processor is built here around the constructor's handler, and the call blocks until the
   * server stops.
   */
  public void serve() {
    MsgCallServiceImpl serviceHandler = new MsgCallServiceImpl(handler);
    TProcessor processor = new MsgCallService.Processor<>(serviceHandler);
    server.setProcessor(processor);
    server.serve();
  }

}
