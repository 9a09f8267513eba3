package com.zenvatro.launcher;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/**
 * For the tests: the stand-in management server on a free port of 127.0.0.1, serving a copy of
 * stubs/server (data.json and files/) that a test may change, with the launcher's server setting
 * (api_config/server_url) pointed at it; and a wait that idles the main looper until a condition
 * holds.
 */
public final class TestServer {
    public final StubServer server;
    public final File dataFile;

    private TestServer(File dataFile) throws Exception {
        this.dataFile = dataFile;
        this.server = StubServer.start(0, dataFile);
        RuntimeEnvironment.getApplication().getSharedPreferences("api_config", 0).edit()
                .putString("server_url", server.url()).commit();
    }

    public static TestServer start() throws Exception {
        File dir = Files.createTempDirectory("stub-server").toFile();
        File files = new File(dir, "files");
        files.mkdirs();
        for (File f : new File("stubs/server/files").listFiles()) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(files, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        File data = new File(dir, "data.json");
        Files.copy(new File("stubs/server/data.json").toPath(), data.toPath());
        return new TestServer(data);
    }

    /** The data the server answers from; change it and {@link #save} it. */
    public JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    public void save(JSONObject data) throws Exception {
        Files.write(dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper's due tasks (without moving its clock) until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.nanoTime() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
