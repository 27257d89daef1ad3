/*
 * Base class for Robolectric tests that start MainActivity either against a local HTTP server
 * process or with no server at all. A test first calls useServer or useNoServer, which write the
 * server address setting, and then calls startApp. The server process is kept in a field and
 * destroyed after each test. idle and waitFor drive the paused main looper, so that posted
 * callbacks and replies from worker threads run.
 */
package org.zenvevex.neshan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.zenvevex.neshan.activities.MainActivity;
import org.zenvevex.neshan.tools.network.NetworkClient;

/**
 * Starts the app as its launcher does, with the server-address setting pointed at the API server
 * stand-in on a free loopback port, or at a port where nothing answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private Process server;

    /** Starts stubs/server/api_server.py with the data file and points the setting at it. */
    protected void useServer(File dataFile) throws Exception {
        int port = freePort();
        server = new ProcessBuilder("python3", "stubs/server/api_server.py", String.valueOf(port), dataFile.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Connects every 50 ms until the script accepts, for up to 10 s, so that requests never
        // race the server's start-up.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    fail("the API server stand-in did not start");
                }
                Thread.sleep(50);
            }
        }
        // The address is written only once the server answers.
        setServerAddress(port);
    }

    protected void useServer() throws Exception {
        useServer(new File("stubs/server/data.json"));
    }

    /** Points the setting at a loopback port where nothing listens. */
    protected void useNoServer() throws IOException {
        setServerAddress(freePort());
    }

    private static void setServerAddress(int port) {
        // commit writes synchronously, so the address is already stored when the app next reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(NetworkClient.SERVER_ADDRESS, "http://127.0.0.1:" + port + "/").commit();
    }

    private static int freePort() throws IOException {
        // Port 0 lets the OS pick any free port; the socket is closed on return so that the script
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @After
    public void stopServer() {
        // Null when the test used useNoServer or no server.
        if (server != null) {
            server.destroy();
        }
    }

    protected ActivityController<MainActivity> controller;

    protected MainActivity startApp() {
        // setup takes the activity through create, start, resume and visible; idle then runs what
        // those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for answers that come from worker threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each pass sleeps 20 ms to let worker threads progress, then runs the looper so their
        // posted results land before the next check.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
