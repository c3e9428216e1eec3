/*
 * Follows the same life cycle as SimpleServer, but TThreadPoolServer hands each accepted
 * connection to a pool worker, so several clients are served at once. serve builds the server and
 * then blocks, and a JVM shutdown hook stops it at exit.
 */
package com.ralbenia.canape.common.thrift;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;

public class ThreadPoolServer implements Server {
  private int port;
  private TServer server;
  private TProcessor processor;

  public ThreadPoolServer(int port) {
    this.port = port;
  }

  public void setProcessor(TProcessor processor) {
    this.processor = processor;
  }

  public void serve() {

    try {
      TServerSocket socket = new TServerSocket(port);
      TBinaryProtocol.Factory protocolFactory = new TBinaryProtocol.Factory(true, true);
      TThreadPoolServer.Args args = new TThreadPoolServer.Args(socket);
      args.processor(processor);
      args.protocolFactory(protocolFactory);
      server = new TThreadPoolServer(args);

      Runtime.getRuntime().addShutdownHook(new Thread() {
        public void run() {
          server.stop();
        }
      });

    } catch (TTransportException e) {
      throw new RuntimeException("simple server serve error");
    }
    // Blocks until stop is called, either directly or by the shutdown hook registered above when
    // the JVM exits.
    server.serve();
  }

  /**
   * Call only once serve has run, because the server field is assigned inside serve.
   */
  public void stop() {
    server.stop();
  }
}
