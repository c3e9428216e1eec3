/*
 * Holds a TSocket transport for a host and port, with a binary protocol layered on it that clients
 * build on through getProtocol. The socket must be opened with open before any request and
 * released with close.
 */
package com.ralbenia.canape.common.thrift;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class Connection {

  private TTransport transport;
  private TProtocol protocol;

  public Connection(String host, int port) {
    this.transport = new TSocket(host, port);
    this.protocol = new TBinaryProtocol(transport);
  }

  public Connection(int port) {
    this.transport = new TSocket( "localhost", port);
    this.protocol = new TBinaryProtocol(transport);
  }

  public void open() {
    try {
      this.transport.open();
    } catch (TTransportException e) {
      // An open failure becomes an unchecked exception with a fixed message, and the cause is
      // dropped.
      throw new RuntimeException("connection open error");
    }
  }

  public boolean isOpen() {
    return this.transport.isOpen();
  }

  public TProtocol getProtocol() {
    return protocol;
  }

  public void close() {
    this.transport.close();
  }

}
