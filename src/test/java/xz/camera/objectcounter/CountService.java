/*
 * Launches the counting server as a child JVM that runs a single Java source file, reads its port
 * from the first line the server prints, and keeps the resulting url for every later call. Being
 * synchronized with a null check, concurrent first calls still start just one process.
 */
package xz.camera.objectcounter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;

/**
 * Starts the counting stand-in, stubs/count-server, on a free loopback port, once per test JVM,
 * and points count.api.url at it unless that is set already; it stops with the JVM.
 */
public final class CountService {
    private static String url;

    private CountService() {
    }

    public static synchronized String start() throws Exception {
        if (url == null) {
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            // Running a .java file directly needs a JDK that launches single source files; the
            // path is relative to the working directory, and 0 asks the server for a free port.
            Process server = new ProcessBuilder(java, "stubs/count-server/CountServer.java", "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // readLine blocks until the server prints; a first line of "listening on 40123" gives
            // port 40123. Errors are merged into this stream, so a failing server's line is not
            // the expected one and the substring throws.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            url = "http://127.0.0.1:" + line.substring("listening on ".length()) + "/rest/v1/hard_number";
            // A value set beforehand, for example with -D, is kept; tests that point it elsewhere
            // set it back with start's return value.
            if (System.getProperty("count.api.url") == null) {
                System.setProperty("count.api.url", url);
            }
        }
        return url;
    }
}
