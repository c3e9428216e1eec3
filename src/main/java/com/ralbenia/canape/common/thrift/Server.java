/*
 * Common shape of the Thrift servers here: a processor is set before serve, and stop ends serving.
 */
package com.ralbenia.canape.common.thrift;

import org.apache.thrift.TProcessor;

public interface Server {

  public void setProcessor(TProcessor processor);

  public void serve();

  public void stop();
}
