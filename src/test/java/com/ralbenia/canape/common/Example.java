/*
 * Runs one Pig script through a message-call round trip inside a single process. It builds the
 * parameter map from the command line, reserves a free port, then starts a MsgCallServer on a
 * daemon thread whose handler runs PigDriver on each message it receives. A MsgCallClient on the
 * same port sends the script path and prints the handler's reply.
 */
package com.ralbenia.canape.common;

import com.ralbenia.canape.common.pig.PigDriver;
import com.ralbenia.canape.common.process.MsgCallClient;
import com.ralbenia.canape.common.process.MsgCallServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/**
 * Example, not a test: serves PigDriver through a MsgCallServer and asks it to run a script.
 * args[0] is the script's path, the rest are name=value parameters.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    Map<String, String> params = new HashMap<>();
    // Starts at 1 because args[0] is the script path; the split limit of 2 keeps later '=' signs
    // in the value, so x=a=b maps x to a=b.
    for (int i = 1; i < args.length; i++) {
      String[] pair = args[i].split("=", 2);
      params.put(pair[0], pair[1]);
    }
    int port;
    // Port 0 makes the OS choose a free port; the socket is closed again so the server can bind
    // that number.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    MsgCallServer server = new MsgCallServer(script -> {
      try {
        new PigDriver().run(script, params);
        return "ok";
      } catch (IOException e) {
        // An IOException becomes a reply string, so the client gets an answer instead of an error.
        return "failed: " + e.getMessage();
      }
    }, port);
    Thread serving = new Thread(server::serve);
    // The serving thread is never stopped; as a daemon it does not keep the JVM alive after main
    // returns.
    serving.setDaemon(true);
    serving.start();

    MsgCallClient client = new MsgCallClient(port);
    // The server thread may not be listening yet, so open is retried every 100 ms with no limit on
    // tries.
    while (!client.isOpen()) {
      try {
        client.open();
      } catch (RuntimeException notListeningYet) {
        Thread.sleep(100);
      }
    }
    System.out.println(client.call(args[0]));
  }
}
