/*
 * A JUnit rule that gives each test its own backend. Before the test it makes a fresh temp folder
 * and starts BackendServer on it. It then puts the server's URL in the abokiforex.backend system
 * property, and after the test it stops the server and clears that property. During the test,
 * write fills the folder with replies, and await pumps the main looper until the app's background
 * work shows its result.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Starts the backend stand-in on a data folder that the test writes, and points the app at it. */
public class Backend extends ExternalResource {
    private Path data;
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        data = Files.createTempDirectory("backend");
        // Port 0 lets the system pick any free port, so the real port has to be read back from the
        // server on the next line.
        server = BackendServer.start(0, data);
        System.setProperty("abokiforex.backend", "http://127.0.0.1:" + server.getAddress().getPort() + "/_ah/api/");
    }

    @Override
    protected void after() {
        stop();
        System.clearProperty("abokiforex.backend");
    }

    /**
     * before must have run, or data is still null. The file is named after the call and replaces
     * any earlier reply; for example, write("fieldValues", json) answers GET .../fieldValues.
     */
    public void write(String call, String json) throws IOException {
        Files.write(data.resolve(call + ".json"), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A test may call this early, and after calls it again; the null check makes the second call
     * do nothing.
     */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, as background fetches post their results. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 10 seconds. The condition is checked after every idle, so if it already
        // holds the method returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // The pause gives background threads time to post before the looper is idled
                // again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
