/*
 * Runs a Pig script through a PigServer built in the chosen execution mode, which defaults to
 * "mapreduce". Every jar path is registered first, then the script with its parameter map. The
 * shorter overloads pass an empty array or an empty map and delegate to the three-argument run.
 */
package com.ralbenia.canape.common.pig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.pig.PigServer;

public class PigDriver {
  private String mode;

  public PigDriver() {
    this("mapreduce");
  }

  public PigDriver(String mode) {
    this.mode = mode;
  }

  public void run(String script, String[] jars, Map<String, String> params) throws IOException {
    PigServer pigServer = null;
    try {
      pigServer = new PigServer(mode);

      for (String jarPath : jars) {
        pigServer.registerJar(jarPath);
      }

      pigServer.registerScript(script, params);
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (pigServer != null) {
        pigServer.shutdown();
      }
    }
  }
  public void run(String script, String[] jars) throws IOException {
    run(script, jars, new HashMap<String, String>());
  }

  public void run(String script, Map<String, String> params) throws IOException {
    run(script, new String[0], params);
  }

  public void run(String script) throws IOException {
    run(script, new String[0], new HashMap<String, String>());
  }

}
