/*
 * Gathers static helpers for the image-loading setup. buildRegistry wires decoders, loaders,
 * encoders and transcoders into a new Registry according to the SDK level, and then lets each
 * GlideModule add its own. loadGlideModule builds those modules by reflection from class names.
 * loadDrawableCompat loads a drawable through AppCompat and falls back to ResourcesCompat,
 * recording in a shared volatile flag when AppCompat classes are missing. The null-check helpers
 * throw NullPointerException with this class's frames trimmed off by trimStackTrace, and a pair of
 * AES helpers encrypt and decrypt with one shared key and IV.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class GlideRegistry
{
    /**
     * Starts true and is cleared once AppCompat classes fail to load, so later calls go straight
     * to ResourcesCompat. It is volatile so the change is visible to every thread.
     */
    public static volatile boolean appCompatAvailable = true;
    public static final TypedHolder closedEmpty = new TypedHolder(18, "CLOSED_EMPTY");

    /**
     * Null-aware equality: two nulls are equal, a null and a non-null are not, and otherwise
     * o1.equals(o2) decides.
     */
    public static boolean equalsNullSafe(Object o1, Object o2) {
      boolean result;
      if (o1 == null) {
         if (o2 == null) {
            result = true;
         } else {
            result = false;
         }
      } else {
         result = o1.equals(o2);
      }

      return result;
   }

    /**
     * Reads the bitmap pool, array pool and GlideContext from the Glide instance, so these must
     * already be set. The glideModules run last, after every default component is in place. An
     * empty list means no module calls, and a null list fails at iterator().
     */
    public static Registry buildRegistry(com.bumptech.glide.Glide builder, ArrayList glideModules)
    {
        BitmapPool bitmapPool = builder.bitmapPool;
        GlideContext glideContext = builder.glideContext;
        Context context = glideContext.getApplicationContext();
        TypedHolder glideExtrasList = glideContext.experiments;
        Registry registry = new Registry();
        DefaultHeaderParser headerParser = new DefaultHeaderParser();
        // The default header parser goes in first, added directly under the entry list's lock,
        // ahead of the platform parser that is added on SDK 27 and later.
        EntryList entries = registry.entries;
        synchronized (entries) {
            entries.list.add(headerParser);
        }

        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt>=27) registry.registerParser(new PlatformHeaderParser());

        Resources resources = context.getResources();
        // Taken after both header parsers are registered, so the GIF and animation decoders below
        // see the full parser list.
        ArrayList parser = registry.getImageHeaderParsers();
        LruArrayPool decodeOptions = builder.arrayPool;
        ByteBufferGifDecoder gifDecoder = new ByteBufferGifDecoder(context, parser, bitmapPool, decodeOptions);
        ResourceDecoder streamBitmapDecoder;
        ResourceDecoder byteBufferBitmapDecoder;
        FileDescriptorBitmapDecoder boundedTypeFactory = new FileDescriptorBitmapDecoder(bitmapPool, new IntHolder(7));
        Downsampler downsampler = new Downsampler(registry.getImageHeaderParsers(), resources.getDisplayMetrics(), bitmapPool,decodeOptions);
        // The ImageDecoder-based bitmap decoders are used only on SDK 28 and later, and only when
        // the experiments map has an ImageUtils key. Otherwise both stream and ByteBuffer inputs
        // go through the shared Downsampler.
        if (sdkInt >= 28 && ((Map) glideExtrasList.map).containsKey(ImageUtils.class)) {
            streamBitmapDecoder = new ImageDecoderBitmapDecoder(1);
            byteBufferBitmapDecoder = new ImageDecoderBitmapDecoder(0);
        } else {
            byteBufferBitmapDecoder = new DownsamplerBitmapDecoder(downsampler, 0);
            streamBitmapDecoder = new BitmapDecoder(2, downsampler, decodeOptions);
        }

        AppActionHelper animatedHelper;
        BitmapDecoder drawableDecoder;
        // On SDK 28 and later, animated stream and ByteBuffer inputs can also decode to a plain
        // Drawable through WebpImageDecoder, each with its own AppActionHelper.
        if (sdkInt >= 28) {
            animatedHelper = new AppActionHelper(0, parser, decodeOptions);
            registry.append("Animation", InputStream.class, Drawable.class, new WebpImageDecoder(animatedHelper, 1));
            animatedHelper = new AppActionHelper(0, parser, decodeOptions);
            registry.append("Animation", ByteBuffer.class, Drawable.class, new WebpImageDecoder(animatedHelper, 0));
        }

        AssetUriLoader assetUriLoader = new AssetUriLoader(context);
        ResourceLoader resourceStreamLoader = new ResourceLoader( resources, 3);
        ResourceLoader resourceUriLoader = new ResourceLoader(resources, 4);
        ResourceLoader resourceFdLoader = new ResourceLoader(resources, 2);
        ResourceLoader resourceAssetLoader = new ResourceLoader(resources, 1);
        BitmapTranscoder bitmapTranscoder = new BitmapTranscoder( decodeOptions);
        ByteArrayTranscoder byteArrayTranscoder = new ByteArrayTranscoder();
        PoolAllocator animatedBytesTranscoder = new PoolAllocator(14);
        ContentResolver contentResolver = context.getContentResolver();
        // Encoders for ByteBuffer and InputStream data; the InputStream encoder is given the array
        // pool.
        registry.registerEncoder(ByteBuffer.class, new CodedFactory(27));
        registry.registerEncoder(InputStream.class, new TypedHolder( 16, decodeOptions));
        registry.append("Bitmap", ByteBuffer.class, Bitmap.class, byteBufferBitmapDecoder);
        registry.append("Bitmap", InputStream.class, Bitmap.class, streamBitmapDecoder);
        // The Downsampler-backed file-descriptor decoder is skipped when Build.FINGERPRINT equals
        // "robolectric". The FileDescriptorBitmapDecoder on the next line is registered either
        // way.
        if (!"robolectric".equals(android.os.Build.FINGERPRINT)) registry.append("Bitmap", ParcelFileDescriptor.class, Bitmap.class, new DownsamplerBitmapDecoder(downsampler, 1));
        registry.append("Bitmap", ParcelFileDescriptor.class, Bitmap.class, boundedTypeFactory);
        registry.append("Bitmap", AssetFileDescriptor.class, Bitmap.class, new FileDescriptorBitmapDecoder(bitmapPool, new IntHolder(4)));
        registry.register(Bitmap.class, Bitmap.class, CodedFactory.IDENTITY);
        registry.append("Bitmap", Bitmap.class, Bitmap.class, new IdentityLoader(1));
        registry.registerTranscoder(Bitmap.class, bitmapTranscoder);
        // Each BitmapDrawable decoder wraps one of the Bitmap decoders chosen above together with
        // the Resources, so ByteBuffer, InputStream and ParcelFileDescriptor inputs decode the
        // same way as they do for Bitmap.
        drawableDecoder = new BitmapDecoder(resources, byteBufferBitmapDecoder);
        registry.append("BitmapDrawable", ByteBuffer.class, BitmapDrawable.class, drawableDecoder);
        drawableDecoder = new BitmapDecoder(resources, streamBitmapDecoder);
        registry.append("BitmapDrawable", InputStream.class, BitmapDrawable.class, drawableDecoder);
        drawableDecoder = new BitmapDecoder(resources, boundedTypeFactory);
        registry.append("BitmapDrawable", ParcelFileDescriptor.class, BitmapDrawable.class, drawableDecoder);
        AppActionHelper bitmapDrawableTranscoder = new AppActionHelper(2,bitmapPool, bitmapTranscoder);
        registry.registerTranscoder(BitmapDrawable.class, bitmapDrawableTranscoder);
        // Stream animations go through AnimatedDecoder, which wraps the same gifDecoder that is
        // registered directly for ByteBuffer on the next line.
        registry.append("Animation", InputStream.class, AnimatedDrawable.class, new AnimatedDecoder( parser, gifDecoder, decodeOptions));
        registry.append("Animation", ByteBuffer.class, AnimatedDrawable.class, gifDecoder);
        registry.registerTranscoder(AnimatedDrawable.class, new PoolAllocator(15));
        registry.register(GifFrameDecoder.class, GifFrameDecoder.class, CodedFactory.IDENTITY);
        registry.append("Bitmap", GifFrameDecoder.class, Bitmap.class, new GifFrameResourceDecoder(bitmapPool));
        registry.append("legacy_append", Uri.class, Drawable.class, assetUriLoader);
        registry.append("legacy_append", Uri.class, Bitmap.class, new BitmapDecoder(1, assetUriLoader, bitmapPool));
        registry.registerFactory(new DecoderFactory(0));
        registry.register(File.class, ByteBuffer.class, new CodedFactory(28));
        registry.register(File.class, InputStream.class, new FileLoaderFactory(new PoolAllocator(11)));
        registry.append("legacy_append", File.class, File.class, new IdentityLoader(0));
        registry.register(File.class, ParcelFileDescriptor.class, new FileLoaderFactory(new PoolAllocator(10)));
        registry.register(File.class, File.class, CodedFactory.IDENTITY);
        registry.registerFactory(new InputStreamRewinderFactory(decodeOptions));
        // The same "robolectric" fingerprint check guards this factory.
        if (!"robolectric".equals(android.os.Build.FINGERPRINT)) registry.registerFactory(new DecoderFactory(2));

        // Resource ids are registered for both int and Integer, so primitive and boxed models
        // reach the same loader instances.
        registry.register(Integer.TYPE, InputStream.class, resourceStreamLoader);
        registry.register(Integer.TYPE, ParcelFileDescriptor.class, resourceFdLoader);
        registry.register(Integer.class, InputStream.class, resourceStreamLoader);
        registry.register(Integer.class, ParcelFileDescriptor.class, resourceFdLoader);
        registry.register(Integer.class, Uri.class, resourceUriLoader);
        registry.register(Integer.TYPE, AssetFileDescriptor.class, resourceAssetLoader);
        registry.register(Integer.class, AssetFileDescriptor.class, resourceAssetLoader);
        registry.register(Integer.TYPE, Uri.class, resourceUriLoader);
        registry.register(String.class, InputStream.class, new TypedHolder(3));
        registry.register(Uri.class, InputStream.class, new TypedHolder(3));
        registry.register(String.class, InputStream.class, new IntHolder(0));
        registry.register(String.class, ParcelFileDescriptor.class, new PoolAllocator(29));
        registry.register(String.class, AssetFileDescriptor.class, new PoolAllocator(28));
        registry.register(Uri.class, InputStream.class, new AssetStreamOpener(context.getAssets(), 1));
        registry.register(Uri.class, AssetFileDescriptor.class, new AssetStreamOpener(context.getAssets(), 0));
        registry.register(Uri.class, InputStream.class, new HomeAppProvider(context, 2));
        registry.register(Uri.class, InputStream.class, new HomeAppProvider(context, 3));
        // Content-URI loaders typed to InputStream and ParcelFileDescriptor are added only from
        // SDK 29, and always ahead of the ContentResolver loaders that follow.
        if (sdkInt >= 29) {
            registry.register(Uri.class, InputStream.class, new ContentUriLoader(context, InputStream.class));
            registry.register(Uri.class, ParcelFileDescriptor.class, new ContentUriLoader(context, ParcelFileDescriptor.class));
        }

        // ContentResolver loaders for InputStream, ParcelFileDescriptor and AssetFileDescriptor
        // are registered on every SDK level.
        registry.register(Uri.class, InputStream.class, new ContentResolverLoader( contentResolver,4));
        registry.register(Uri.class, ParcelFileDescriptor.class, new ContentResolverLoader( contentResolver,3));
        registry.register(Uri.class, AssetFileDescriptor.class, new ContentResolverLoader( contentResolver,2));
        registry.register(Uri.class, InputStream.class, new IntHolder(2));
        registry.register(URL.class, InputStream.class, new IntHolder(1));
        registry.register(Uri.class, File.class, new HomeAppProvider(context, 1));
        registry.register(ModelUrl.class, InputStream.class, new TypedHolder(8));
        registry.register(byte[].class, ByteBuffer.class, new CodedFactory(24));
        registry.register(byte[].class, InputStream.class, new CodedFactory(26));
        registry.register(Uri.class, Uri.class, CodedFactory.IDENTITY);
        registry.register(Drawable.class, Drawable.class, CodedFactory.IDENTITY);
        registry.append("legacy_append", Drawable.class, Drawable.class, new IdentityLoader(2));
        ResourceLoader bitmapDrawableLoader = new ResourceLoader( resources, 0);
        registry.registerTranscoder(Bitmap.class, BitmapDrawable.class, bitmapDrawableLoader);
        registry.registerTranscoder(Bitmap.class, byte[].class, byteArrayTranscoder);
        // Drawable-to-bytes transcoding reuses the bitmap byte transcoder and the animated
        // transcoder built earlier, so both must exist before this point.
        BytesDrawableFactory drawableBytesFactory = new BytesDrawableFactory( bitmapPool, byteArrayTranscoder, animatedBytesTranscoder, 3);
        registry.registerTranscoder(Drawable.class, byte[].class, drawableBytesFactory);
        registry.registerTranscoder(AnimatedDrawable.class, byte[].class, animatedBytesTranscoder);
        // From SDK 23, ByteBuffer inputs also decode through a new FileDescriptorBitmapDecoder.
        // Reassigning boundedTypeFactory here does not touch the instance already registered for
        // ParcelFileDescriptor.
        if (sdkInt >= 23) {
            boundedTypeFactory = new FileDescriptorBitmapDecoder(bitmapPool, new IntHolder(5));
            registry.append("legacy_append", ByteBuffer.class, Bitmap.class, boundedTypeFactory);
            drawableDecoder = new BitmapDecoder(resources, boundedTypeFactory);
            registry.append("legacy_append", ByteBuffer.class, BitmapDrawable.class, drawableDecoder);
        }

        // Each module receives the same context, Glide instance and registry. An element that is
        // not a GlideModule fails the cast with ClassCastException.
        Iterator moduleIterator = glideModules.iterator();
        while (moduleIterator.hasNext()) {
            Object module = moduleIterator.next();
            ((GlideModule) module).registerComponents(context, builder, registry);
        }
        return registry;
    }

    /**
     * Always throws UnsupportedOperationException and never returns.
     */
    public static void unsupportedInline() {
       throw new UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
    }

    /**
     * Tries AppCompatResources first, wrapping themedContext in a ContextThemeWrapper when a theme
     * is given, and otherwise falls through to ResourcesCompat.
     */
    public static Drawable loadDrawableCompat(Context baseContext, Context themedContext, int resId, Resources.Theme theme) {
        try {
            if (appCompatAvailable) {
                Context wrappedContext;
                if (theme != null) {
                    wrappedContext = new ContextThemeWrapper(themedContext, theme);
                } else {
                    wrappedContext = themedContext;
                }

              return AppCompatResources.getDrawable(wrappedContext, resId);
            }
        } catch (NoClassDefFoundError e) {
            // AppCompat classes are absent, so the flag is cleared and this and every later call
            // falls through to ResourcesCompat.
            appCompatAvailable = false;
        } catch (IllegalStateException e) {
            // The IllegalStateException is rethrown when both contexts share a package name.
            // Otherwise ContextCompat loads the drawable from themedContext without the theme.
            if (baseContext.getPackageName().equals(themedContext.getPackageName())) {
                throw e;
            }

            return ContextCompat.getDrawable(themedContext, resId);
        } catch (Resources.NotFoundException e) {}

        Resources.Theme finalTheme;
        // The fallback uses the given theme, or themedContext's own theme when none is given. A
        // NotFoundException from AppCompat also lands here.
        if (theme == null) {
           finalTheme = themedContext.getTheme();
        } else {
         finalTheme = theme;
        }

        Resources resources = themedContext.getResources();
        return ResourcesCompat.getDrawable(resources, resId, finalTheme);
     }

    /**
     * Throws a NullPointerException for a null value, with this class's frames removed so that the
     * trace starts at the caller.
     */
    public static void checkNotNull(Object value) {
         if (value == null) {
            NullPointerException exception = new NullPointerException();
            String className =  GlideRegistry.class.getName();
            trimStackTrace(exception, className);
            throw exception;
         }
    }

    /**
     * Plain concatenation, so a null value appears as the text "null".
     */
    public static String prependString(Object value, String prefix) {
        return prefix + value;
    }

    /**
     * Always throws, wrapping the reflective failure with the module class in the message.
     */
    public static void throwModuleInstantiationError(Class moduleClass, ReflectiveOperationException cause) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + moduleClass, cause);
    }

    /**
     * Same as checkNotNull, with the message "<name> must not be null". Name itself must be
     * non-null, or the concat call throws first.
     */
    public static void checkNotNullNamed(Object value, String name) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(name.concat(" must not be null"));
            String className =  GlideRegistry.class.getName();
            trimStackTrace(exception, className);
            throw exception;
        }
    }

    /**
     * Decrypts with AES in CBC mode with PKCS5 padding. Both the key and the IV are the bytes of
     * the same 16-character string in the platform default charset, which gives a 128-bit key.
     * Input must be whole 16-byte blocks carrying valid padding, such as output of encryptAes, or
     * doFinal throws IllegalBlockSizeException or BadPaddingException.
     */
    public static byte[] decryptAes(byte[] input)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        SecretKeySpec key = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key,new IvParameterSpec("AES_KEY_16_BYTES".getBytes()));
        byte[] output = cipher.doFinal(input);
        return output;
    }

    /**
     * The inverse of decryptAes, using the same key and IV. Padding rounds the output up to the
     * next multiple of 16 bytes: 20 bytes in gives 32 out, and exactly 16 bytes in also gives 32,
     * because a full padding block is added.
     */
    public static byte[] encryptAes(byte[] input)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException{
        SecretKeySpec key = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key,new IvParameterSpec("AES_KEY_16_BYTES".getBytes()));
        byte[] output = cipher.doFinal(input);
        return output;
    }

    /**
     * Loads the class by name and invokes its declared no-argument constructor. An unknown name
     * becomes an IllegalArgumentException. Reflective failures become a RuntimeException through
     * throwModuleInstantiationError. An instance that is not a GlideModule is rejected with a
     * RuntimeException.
     */
    public static GlideModule loadGlideModule(String className) {
        Class moduleClass;
        Object instance;
        try {
            moduleClass = Class.forName(className);
            instance = moduleClass;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", (Throwable) e);
        }

        Constructor constructor;
        try {
           constructor = moduleClass.getDeclaredConstructor();
           instance = constructor.newInstance();
        } catch (InstantiationException e) {
           // The helper always throws, so the "throw null" that follows only tells the compiler
           // this branch ends.
           throwModuleInstantiationError(moduleClass, e);
           throw null;
        } catch (IllegalAccessException e) {
           throwModuleInstantiationError(moduleClass, e);
           throw null;
        } catch (NoSuchMethodException e) {
           throwModuleInstantiationError(moduleClass, e);
           throw null;
        } catch (InvocationTargetException e) {
           throwModuleInstantiationError(moduleClass, e);
           throw null;
        }

        if (!(instance instanceof GlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + instance);
        }
        return (GlideModule) instance;
    }

   // Drops every stack frame up to and including the last one of the given class.
   public static void trimStackTrace(RuntimeException exception, String cname) {
       StackTraceElement[] stackTrace = exception.getStackTrace();
       int length = stackTrace.length;
       int lastIndex = -1;
       for (int index = 0; index < length; index++) {
           if (cname.equals(stackTrace[index].getClassName())) {
               lastIndex = index;
           }
       }
       // Example: frames [GlideRegistry, GlideRegistry, Caller, Main] leave lastIndex at 1, which
       // becomes 2 and keeps [Caller, Main]. When no frame matches, -1 becomes 0 and the whole
       // trace is kept.
       lastIndex++;
       exception.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex, length));
   }

    /**
     * Takes the class and method names for the message from a fixed index, 4, of the current
     * thread's stack. Which frame gets named therefore depends on how deep the call to this method
     * sits.
     */
    public static void checkParameterNotNull(Object param, String paramName) {
       if (param == null) {
          StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
          String callerClass = caller.getClassName();
          String message = "Parameter specified as non-null is null: method " + callerClass + "." + caller.getMethodName() + ", parameter " + paramName;
          NullPointerException exception = new NullPointerException(message);
          String className =  GlideRegistry.class.getName();
          trimStackTrace(exception, className);
          throw exception;
       }
    }

    /**
     * Same as checkNotNull, but with a message supplied by the caller.
     */
    public static void checkNotNullWithMessage(Object value, String message) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(message);
            String className =  GlideRegistry.class.getName();
            trimStackTrace(exception, className);
            throw exception;
        }
    }

}
