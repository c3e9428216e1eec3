/*
 * Wraps a generated MsgCallService client around a Connection so a caller can send a string and
 * get the string reply. Call open before call, and close afterwards; client and connection share
 * one protocol.
 */
package com.ralbenia.canape.common.process;

import com.ralbenia.canape.common.thrift.Connection;

import org.apache.thrift.TException;

public class MsgCallClient {
  private Connection conn;
  private MsgCallService.Client client;

  public MsgCallClient(String host, int port) {
    conn = new Connection(host, port);
    client = new MsgCallService.Client(conn.getProtocol());
  }

  public MsgCallClient(int port) {
    conn = new Connection( "localhost", port);
    client = new MsgCallService.Client(conn.getProtocol());
  }

  public void open() {
    conn.open();
  }

  public boolean isOpen() {
    return conn.isOpen();
  }

  public void close() {
    conn.close();
  }

  public String call(String msg) {
    try {
      return client.call(msg);
    } catch (TException e) {
      throw new RuntimeException("open error");
    }
  }

}
