/*
 * Runs a TSimpleServer on a port with the processor set beforehand, handling one connection at a
 * time. serve builds the server and then blocks, and a JVM shutdown hook stops it at exit.
 */
package com.ralbenia.canape.common.thrift;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TSimpleServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;

public class SimpleServer implements Server {
  private int port;
  private TServer server;
  private TProcessor processor;

  public SimpleServer(int port) {
    this.port = port;
  }

  public void setProcessor(TProcessor processor) {
    this.processor = processor;
  }

  public void serve() {

    try {
      TServerSocket socket = new TServerSocket(port);
      // Both flags are true, for strict read and strict write, so incoming messages must carry the
      // versioned header that a default TBinaryProtocol client writes.
      TBinaryProtocol.Factory protocolFactory = new TBinaryProtocol.Factory(true, true);
      TServer.Args args = new TServer.Args(socket);
      args.processor(processor);
      args.protocolFactory(protocolFactory);
      server = new TSimpleServer(args);

      Runtime.getRuntime().addShutdownHook(new Thread() {
        public void run() {
          server.stop();
        }
      });

    } catch (TTransportException e) {
      throw new RuntimeException("simple server serve error");
    }
    server.serve();
  }

  /**
   * Call only once serve has run, because the server field is assigned inside serve.
   */
  public void stop() {
    server.stop();
  }
}
