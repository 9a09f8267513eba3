package com.zenvatro.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;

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
 * (api_config/server_url) pointed at it; a wait that idles the main looper until a condition
 * holds; and an installed, launchable app in the package manager.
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

    /** Installs a launchable app (a MAIN/LAUNCHER activity with an icon) in the package manager. */
    public static void installApp(String pkg, String label, boolean system) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xFF3366CC));
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
