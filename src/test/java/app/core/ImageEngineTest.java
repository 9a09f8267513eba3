package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.zenvatro.launcher.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * The image engine's own rules: load, memory-cache hit, failure path, request coordination, pool
 * reuse, modules, reference draining.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEngineTest {
    /** Records what the request hands its target. */
    static final class Target extends SizedTarget {
        Object data;
        Drawable failed;

        Target() {
            super(40, 30);
        }

        @Override
        public void onResourceReady(Object resource) {
            data = resource;
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        @Override
        public void onLoadFailed(Drawable drawable) {
            failed = drawable;
        }
    }

    /** Records the registry it is handed. */
    public static final class RecordingModule implements GlideModule {
        Registry registry;

        @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {
            this.registry = registry;
        }
    }

    static SingleRequest request(Object model, Target target, ImageRequest options) {
        Context context = RuntimeEnvironment.getApplication();
        Glide glide = Glide.get(context);
        return new SingleRequest(context, glide.glideContext, new Object(), model, Bitmap.class,
                options.decodeTypeOf(Bitmap.class), 40, 30, Priority.NORMAL, target, null, null, glide.engine, PoolHolder.pool);
    }

    static File png(String name, int w, int h) throws Exception {
        File file = new File(Files.createTempDirectory("img").toFile(), name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void loadsThenServesTheSameKeyFromMemoryCache() throws Exception {
        File file = png("a.png", 40, 30);
        Engine engine = Glide.get(RuntimeEnvironment.getApplication()).engine;
        Target first = new Target();
        SingleRequest r1 = request(file, first, new ImageRequest());
        r1.begin();
        TestServer.waitFor(r1::isComplete);
        Bitmap bitmap = (Bitmap) first.data;
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        // Cleared: the resource goes to the memory cache, and the next load of the key takes it
        // from there at once, without a job.
        r1.clear();
        long cached = engine.cache.currentSize;
        assertTrue(cached > 0);
        Target second = new Target();
        SingleRequest r2 = request(file, second, new ImageRequest());
        r2.begin();
        assertTrue(r2.isComplete());
        assertSame(bitmap, second.data);
        assertTrue(engine.cache.currentSize < cached);
    }

    @Test
    public void failuresReachOnLoadFailedWithTheirDrawable() throws Exception {
        Drawable placeholder = new ColorDrawable(Color.GRAY);
        TestServer server = TestServer.start();
        try {
            Object[] models = {new File(png("b.png", 4, 4).getParent(), "missing.png"), server.url() + "/files/missing.png"};
            for (Object model : models) {
                Target target = new Target();
                ImageRequest options = new ImageRequest();
                options.placeholder = placeholder;
                SingleRequest request = request(model, target, options);
                request.begin();
                TestServer.waitFor(() -> target.failed != null);
                assertFalse(request.isComplete());
                assertNull(target.data);
                assertSame(placeholder, target.failed);
            }
        } finally {
            server.stop();
        }
        // No model fails at once, with the error drawable.
        Drawable error = new ColorDrawable(Color.RED);
        Target target = new Target();
        ImageRequest options = new ImageRequest();
        options.errorPlaceholder = error;
        request(null, target, options).begin();
        assertSame(error, target.failed);
    }

    @Test
    public void aFailedLoadShowsItsErrorDrawable() throws Exception {
        Drawable error = new ColorDrawable(Color.RED);
        Target target = new Target();
        ImageRequest options = new ImageRequest();
        options.errorPlaceholder = error;
        options.placeholder = new ColorDrawable(Color.GRAY);
        request(new File(png("d.png", 4, 4).getParent(), "missing.png"), target, options).begin();
        TestServer.waitFor(() -> target.failed != null);
        assertSame(error, target.failed);
    }

    @Test
    public void coordinatedRequestIsCompleteOnSuccessOnly() {
        SingleRequest thumb = request(new File("thumb.png"), new Target(), new ImageRequest());
        SingleRequest full = request(new File("full.png"), new Target(), new ImageRequest());
        CoordinatedRequest succeeded = new CoordinatedRequest(new Object(), null);
        succeeded.thumbRequest = thumb;
        succeeded.fullRequest = full;
        succeeded.onRequestSuccess(full);
        assertTrue(succeeded.isComplete());
        CoordinatedRequest failed = new CoordinatedRequest(new Object(), null);
        failed.thumbRequest = thumb;
        failed.fullRequest = full;
        failed.onRequestFailed(full);
        assertFalse(failed.isComplete());
    }

    @Test
    public void poolsHandBackWhatWasRecycled() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        Target target = new Target();
        SingleRequest request = request(png("c.png", 90, 30), target, new ImageRequest().transform(new CenterCropTransform()));
        request.begin();
        LoadJob job = (LoadJob) request.loadStatus.payload;
        TestServer.waitFor(request::isComplete);
        // The finished decode task went back to its pool and is handed out again.
        TestServer.waitFor(() -> glide.engine.jobFactory.pool.acquire() == job.decodeJob);
        // The cropped bitmap, evicted from the memory cache, goes back to the bitmap pool, which
        // hands it out again.
        Bitmap bitmap = (Bitmap) target.data;
        assertEquals(40, bitmap.getWidth());
        request.clear();
        glide.engine.cache.clearMemory();
        assertSame(bitmap, glide.bitmapPool.get(40, 30, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void modulesAreFoundByName() {
        assertTrue(GlideRegistry.loadGlideModule(RecordingModule.class.getName()) instanceof RecordingModule);
    }

    @Test
    public void modulesRegisterTheirComponents() {
        RecordingModule module = new RecordingModule();
        ArrayList modules = new ArrayList();
        modules.add(module);
        Registry registry = GlideRegistry.buildRegistry(Glide.get(RuntimeEnvironment.getApplication()), modules);
        assertSame(registry, module.registry);
    }

    @Test
    public void referenceDrainEndsWhenInterrupted() throws Exception {
        ImageDataHolder holder = new ImageDataHolder(0);
        holder.extra = new ReferenceQueue<>();
        Thread drain = new Thread(new TaskRunnable(1, holder));
        drain.setDaemon(true);
        drain.start();
        drain.interrupt();
        drain.join(5000);
        assertFalse(drain.isAlive());
    }
}
