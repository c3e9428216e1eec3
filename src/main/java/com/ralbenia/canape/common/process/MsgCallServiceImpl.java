/*
 * Adapts a MsgCallServer.Handler to the generated MsgCallService.Iface, so the Thrift processor
 * hands each call and its reply straight through.
 */
package com.ralbenia.canape.common.process;

import org.apache.thrift.TException;

public class MsgCallServiceImpl implements MsgCallService.Iface {

  private MsgCallServer.Handler handler;

  public MsgCallServiceImpl(MsgCallServer.Handler handler) {
    this.handler = handler;
  }
  
  @Override
  public String call(String msg) throws TException {
    return handler.call(msg);
  }

}
