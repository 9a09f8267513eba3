package com.zenvatro.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The README's start command, not a test (surefire runs it only when named: mvn test -Dtest=Start).
 * Starts the stand-in management server (stubs/server) on a free port of 127.0.0.1 and points the
 * launcher's server setting (api_config/server_url) at it, then starts the launcher in its host,
 * Robolectric: the HOME activity of the manifest, resolved and
 * started the way Android starts a launcher, or with -Dstart=CLASS another activity, service or
 * receiver of the manifest, with extras from -Dextras=key=value,key:int=1,key:bool=true,key:strings=a|b.
 * Runs the main looper and background work for -Dseconds (default 15), then prints what is on the
 * screen and writes PNGs of the windows to target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 picks a free port; the stub's data is read from stubs/server/data.json.
        StubServer server = StubServer.start(0, new File("stubs/server/data.json"));
        // commit, unlike apply, writes synchronously, so the setting is in place before the
        // launcher starts and reads it.
        app.getSharedPreferences("api_config", 0).edit().putString("server_url", server.url()).commit();
        System.out.println("== stand-in server at " + server.url());
        String name = System.getProperty("start", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_HOME);
            // Resolves the HOME activity of the manifest the way Android would; with none
            // declared, home is null and the next line throws.
            ResolveInfo home = app.getPackageManager().resolveActivity(intent, 0);
            name = home.activityInfo.name;
        }
        // A name starting with a dot is relative to the launcher package, as in the manifest: .X
        // becomes the package name followed by .X.
        Class<?> cls = Class.forName(name.startsWith(".") ? "com.zenvatro.launcher" + name : name);
        intent.setClassName(app, cls.getName());
        // Each comma-separated entry is key, an optional :type, then =value. An entry without = is
        // skipped, including the single empty one an unset property gives. For example count:int=3
        // puts the int 3, tags:strings=a|b puts the array {a, b}, and any other or missing type
        // keeps the value as a string.
        for (String extra : System.getProperty("extras", "").split(",")) {
            // Only the first = splits key from value, so a value may itself contain =.
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String[] key = extra.substring(0, eq).split(":");
            String value = extra.substring(eq + 1);
            String type = key.length > 1 ? key[1] : "";
            if (type.equals("int")) {
                intent.putExtra(key[0], Integer.parseInt(value));
            } else if (type.equals("bool")) {
                intent.putExtra(key[0], Boolean.parseBoolean(value));
            } else if (type.equals("strings")) {
                intent.putExtra(key[0], value.split("\\|"));
            } else {
                intent.putExtra(key[0], value);
            }
        }
        Activity activity = null;
        // Activities go through setup, so they are created, started, resumed and made visible.
        // Services get create and one startCommand with flags 0 and start id 1. Anything else is
        // cast to BroadcastReceiver, built by its no-argument constructor and handed the intent.
        if (Activity.class.isAssignableFrom(cls)) {
            activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        } else if (Service.class.isAssignableFrom(cls)) {
            Robolectric.buildService((Class<Service>) cls, intent).create().startCommand(0, 1);
        } else {
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
        }
        System.out.println("== started " + cls.getName());
        Toast lastToast = null;
        // Ten 100 ms steps per second, so the default of 15 gives 150 steps.
        long steps = Long.parseLong(System.getProperty("seconds", "15")) * 10;
        for (int i = 0; i < steps; i++) {
            // Each step advances the main looper 100 ms of its clock and then sleeps 100 ms of
            // real time, so background threads also get to run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            Toast toast = ShadowToast.getLatestToast();
            // Only a toast other than the last one printed is printed, so each new toast appears
            // once.
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        // Drains the application's queue of started activities, then of started services, printing
        // each intent.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("activity started: " + started);
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("service started: " + started);
        }
        // Makes sure target exists before any PNG is written there.
        new File("target").mkdirs();
        if (activity != null) {
            // Activities started through the activity itself are queued on the activity, not on
            // the application.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("activity started: " + started);
            }
            System.out.println("== screen of " + activity.getClass().getName());
            show(activity.getWindow().getDecorView(), "target/start-screen.png");
        }
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are printed and saved, numbered from 1.
            if (dialog.isShowing()) {
                System.out.println("== dialog " + (++n));
                show(dialog.getWindow().getDecorView(), "target/start-dialog-" + n + ".png");
            }
        }
        server.stop();
    }

    static void show(View root, String png) throws Exception {
        print(root, "");
        // A view that was never laid out has zero size and createBitmap would throw, so only its
        // tree is printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(picture: " + png + ")");
        }
    }

    static void print(View view, String indent) {
        // Invisible or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids above 0 are looked up; an id with no resource entry makes the lookup throw,
        // which safeName turns into an empty string.
        String id = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        // TextViews with text are printed with that text, other views only when they have a name,
        // while unnamed containers still have their children printed, indented two more spaces per
        // level.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + id + " \"" + ((TextView) view).getText() + "\"");
        } else if (!id.isEmpty()) {
            System.out.println(indent + id + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
