/*
 * Acts as one helper class for many roles: the int kind picks a role, and the two untyped slots,
 * primary and secondary, hold whatever that role works on. Each method casts the slots to the
 * types its role expects, so a method only fits instances built for that role. One role is a
 * grouped least-recently-used map whose entries are linked through a head entry kept in primary,
 * with put, get, removeLast and toString sharing that chain. Other roles are a bucketed decoder
 * registry, counted per-key write locks, an HTTP response cache check, and listener callbacks for
 * downloads, installs, decoding, data loading and feature flags.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.store.AppStoreActivity;
import com.zenvatro.launcher.usb.UsbFileManagerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class AppActionHelper implements DownloadListener, FileEncoder, LoadCallback, DataCallback, DecodeListener, InstallListener {
   /**
    * Chooses the role; the constructor and toString, onSuccess and onError switch on it.
    */
   public final int kind;
   /**
    * Its meaning depends on kind: for example the head of the linked chain for kind 6, the bucket
    * order list for kind 12, or the lock map for the default kind.
    */
   public Object primary;
   public Object secondary;

   /**
    * Fills the slots for the given kind: 6 gets a head entry plus a key-to-entry map, 11 an
    * AtomicReference plus an ArrayMap, 12 a bucket list plus a bucket-to-entries map. Kind 14
    * leaves both slots null, and any other kind gets a lock map plus a ReusePool of size 1.
    */
   public AppActionHelper(int kind) {
      this.kind = kind;
      switch(kind) {
         case 6:
            this.primary = new LinkedEntry((Object)null);
            this.secondary = new HashMap();
            return;
         case 9:
            this.primary = new HashMap();
            this.secondary = new HashMap();
            return;
         case 11:
            this.primary = new AtomicReference();
            this.secondary = new ArrayMap();
            return;
         case 12:
            this.primary = new ArrayList();
            this.secondary = new HashMap();
            return;
         case 14:
            return;
         default:
            this.primary = new HashMap();
            this.secondary = new ReusePool(1);
      }
   }

   public AppActionHelper(int kind, Object primary, Object secondary) {
      this.kind = kind;
      this.primary = primary;
      this.secondary = secondary;
   }

   public AppActionHelper(Object secondary, Object primary, int kind, boolean unused) {
      this.kind = kind;
      this.secondary = secondary;
      this.primary = primary;
   }

   /**
    * Builds kind 10, with an empty map and the given allocator in the secondary slot.
    */
   public AppActionHelper(PoolAllocator allocator) {
      this.kind = 10;
      this.primary = new HashMap();
      this.secondary = allocator;
   }

   /**
    * Answers whether a response may be stored: the status must be one the switch accepts, and
    * neither the response nor the request may carry no-store.
    */
   public static boolean isCacheable(NetResponse response, NetRequest request) {
      int code = response.code;
      check: {
         // Codes 200, 203, 204, 300, 301, 308, 404, 405, 410, 414 and 501 go straight to the
         // no-store checks. Codes 302 and 307 need an extra check first, and any other code
         // returns false.
         if(code != 200 && code != 410 && code != 414 && code != 501 && code != 203 && code != 204) {
            if(code != 307) {
               if(code == 308 || code == 404 || code == 405) {
                  break check;
               }

               switch(code) {
                  case 300:
                  case 301:
                     break check;
                  case 302:
                     break;
                  default:
                     return false;
               }
            }

            // 302 and 307 responses are only cacheable with explicit expiry or cache directives
            if(response.header("Expires") == null && response.cacheControl().maxAgeSeconds == -1 && !response.cacheControl().isPublic && !response.cacheControl().isPrivate) {
               return false;
            }
         }
      }

      // A no-store directive on either side blocks caching, so the response is checked first and
      // the request second.
      if(!response.cacheControl().noStore) {
         CacheDirectives directives = request.cacheControl;
         // Request directives are parsed from its headers on first use and stored on the request,
         // so later calls reuse them.
         if(directives == null) {
            directives = CacheDirectives.parse(request.headers);
            request.cacheControl = directives;
         }

         if(!directives.noStore) {
            return true;
         }
      }

      return false;
   }

   /**
    * Decodes through ImageDecoder with a listener that applies the requested size and options. An
    * IOException is thrown when the result is not an AnimatedImageDrawable.
    */
   public static DrawableResource decodeAnimated(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
      Drawable drawable = ImageDecoder.decodeDrawable(source, new DecodeSizeListener(width, height, options));
      if(!(drawable instanceof AnimatedImageDrawable)) {
         StringBuilder message = new StringBuilder("Received unexpected drawable type for animated webp, failing: ");
         message.append(drawable);
         throw new IOException(message.toString());
      }

      return new DrawableResource((AnimatedImageDrawable)drawable, 1);
   }

   @Override
   public void onReadyToInstall() {
      // Primary holds the APK file and secondary the activity that both starts the installer and
      // shows the toasts.
      File apkFile = (File)this.primary;
      int flag = UsbFileManagerActivity.RESERVED_ID;
      Context context = (UsbFileManagerActivity)this.secondary;
      try {
         context.startActivity(ApkInstaller.createInstallIntent(context, apkFile));
         Toast.makeText(context, "请在弹出的安装界面中确认安装", Toast.LENGTH_LONG).show();
      } catch (Exception e) {
         // Any exception from building or starting the install intent is reported in a short toast
         // with its message instead of propagating.
         Toast.makeText(context, "安装失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * Collects value classes from entries whose key class accepts dataClass and whose value class
    * is a resourceClass. Buckets are walked in registration order, so earlier buckets contribute
    * first. Each class appears once, because the contains check skips classes already added.
    */
   public synchronized ArrayList getResourceClasses(Class dataClass, Class resourceClass) {
      ArrayList result = new ArrayList();
      for(String bucket : (ArrayList<String>)this.primary) {
         List entries = (List)((HashMap)this.secondary).get(bucket);
         // A bucket name can be in the order list with no entry list in the map; such buckets are
         // skipped.
         if(entries == null) {
            continue;
         }

         for(DecoderEntry entry : (List<DecoderEntry>)entries) {
            if(entry.keyClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.valueClass) && !result.contains(entry.valueClass)) {
               result.add(entry.valueClass);
            }
         }
      }

      return result;
   }

   @Override
   public void onDecodeComplete(Bitmap bitmap, BitmapPool pool) {
      // Secondary is the stream the bitmap was decoded from; any read failure it caught is kept in
      // its exception field.
      IOException exception = ((ExceptionCatchingInputStream)this.secondary).exception;
      if(exception != null) {
         // The decoded bitmap goes back to the pool before the failure is rethrown, so it is not
         // lost to the pool.
         if(bitmap != null) {
            pool.put(bitmap);
         }

         throw rethrowUnchecked(exception);
      }
   }

   @Override
   public void onObtainBounds() {
      // Under the stream's monitor, the mark limit is widened to the full buffer length so that a
      // later reset stays inside the buffer.
      RecyclableStream stream = (RecyclableStream)this.primary;
      synchronized(stream) {
         stream.markLimit = stream.buffer.length;
      }
   }

   /**
    * Walks from the tail, the least recently fetched key, towards the head. Keys with no values
    * left are unlinked, dropped from the map and have offer() called. Returns null only when
    * every key is empty.
    */
   public Object removeLast() {
      LinkedEntry head = (LinkedEntry)this.primary;

      for(LinkedEntry entry = head.prev; !entry.equals(head); entry = entry.prev) {
         ArrayList values = entry.values;
         int size = 0;
         if(values != null) {
            size = entry.values.size();
         }

         Object removed = null;
         // Values are taken from the end of the list, so the value most recently put for that key
         // comes back first.
         if(size > 0) {
            values = entry.values;
            removed = values.remove(size - 1);
         }

         if(removed != null) {
            return removed;
         }

         // The key had nothing left, so it is unlinked from the chain and the walk moves on to the
         // next older key.
         entry.next.prev = entry.prev;
         entry.prev.next = entry.next;
         ((HashMap)this.secondary).remove(entry.key);
         ((PoolableKey)entry.key).offer();
      }

      return null;
   }

   /**
    * Stores the list under a key built from all three classes; the map's own monitor guards
    * concurrent puts.
    */
   public void putResourceClasses(Class modelClass, Class resourceClass, Class transcodeClass, List resourceClasses) {
      synchronized((ArrayMap)this.secondary) {
         ((ArrayMap)this.secondary).put(new ClassTripleKey(modelClass, resourceClass, transcodeClass), resourceClasses);
      }
   }

   @Override
   public boolean encode(Object data, File file, Options options) {
      // Takes the bitmap out of the drawable, wraps it with the pool held in primary, and hands it
      // to the encoder in secondary.
      Image image = (Image)data;
      BitmapResource resource = new BitmapResource(((BitmapDrawable)image.get()).getBitmap(), (BitmapPool)this.primary);
      return ((FileEncoder)this.secondary).encode(resource, file, options);
   }

   /**
    * Adds a value under key. A key seen for the first time is linked in as the least recently used
    * entry; its recency changes only through get.
    */
   public void put(PoolableKey key, Object value) {
      HashMap map = (HashMap)this.secondary;
      LinkedEntry entry = (LinkedEntry)map.get(key);
      if(entry == null) {
         entry = new LinkedEntry(key);
         entry.next = entry;
         entry.prev = entry;
         // Link the new entry in as the tail, just before the head
         LinkedEntry head = (LinkedEntry)this.primary;
         entry.prev = head.prev;
         entry.next = head;
         head.prev = entry;
         entry.prev.next = entry;
         map.put(key, entry);
      } else {
         // The map already holds an equal key, so offer() is called on the passed-in duplicate.
         key.offer();
      }

      // The value list is created lazily, because entries made by get start without one.
      if(entry.values == null) {
         entry.values = new ArrayList();
      }

      entry.values.add(value);
   }

   @Override
   public void onDataReady(Object data) {
      // Primary is the request this callback was made for; secondary is the loader that started
      // it.
      SourceLoader loader = (SourceLoader)this.secondary;
      LoadData request = (LoadData)this.primary;
      LoadData loading = loader.loadingData;
      // Results are acted on only if the loader is still loading this exact request, so a late
      // callback for an earlier request is ignored.
      if(loading != null && loading == request) {
         loader = (SourceLoader)this.secondary;
         request = (LoadData)this.primary;
         CacheStrategy strategy = loader.helper.diskCacheStrategy;
         // Data from a source the disk strategy can cache is parked in dataToCache and the job is
         // rescheduled. Null data, or an uncacheable source, goes straight to onDataFetcherReady.
         if(data != null && strategy.isDataCacheable(request.fetcher.getDataSource())) {
            loader.dataToCache = data;
            loader.callback.reschedule();
         } else {
            FetcherReadyCallback callback = loader.callback;
            Key sourceKey = request.sourceKey;
            Fetcher fetcher = request.fetcher;
            callback.onDataFetcherReady(sourceKey, data, fetcher, fetcher.getDataSource(), loader.originalKey);
         }
      }
   }

   /**
    * Returns and removes the newest value for key, or null. A key that is not known yet is
    * registered with no values, so a first get returns null but still tracks the key.
    */
   public Object get(PoolableKey key) {
      HashMap map = (HashMap)this.secondary;
      LinkedEntry entry = (LinkedEntry)map.get(key);
      if(entry == null) {
         entry = new LinkedEntry(key);
         map.put(key, entry);
      } else {
         key.offer();
      }

      // Unlink the entry and move it to the head
      LinkedEntry prev = entry.prev;
      prev.next = entry.next;
      entry.next.prev = prev;
      // Relinking just after the head marks the entry as most recently used; removeLast walks from
      // the other end.
      entry.prev = (LinkedEntry)this.primary;
      entry.next = entry.prev.next;
      entry.next.prev = entry;
      entry.prev.next = entry;
      ArrayList values = entry.values;
      int size;
      if(values != null) {
         size = values.size();
      } else {
         size = 0;
      }

      Object result;
      if(size > 0) {
         result = entry.values.remove(size - 1);
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Synchronized with getResourceClasses. A new bucket is appended to the order list, so the
    * order of the first calls decides lookup priority. The returned list is the live one held in
    * the map.
    */
   public synchronized List getOrAddEntryList(String bucket) {
      if(!((ArrayList)this.primary).contains(bucket)) {
         ((ArrayList)this.primary).add(bucket);
      }

      List entries = (List)((HashMap)this.secondary).get(bucket);
      if(entries == null) {
         entries = new ArrayList();
         ((HashMap)this.secondary).put(bucket, entries);
      }

      return entries;
   }

   @Override
   public void onApkMissing() {
      Toast.makeText((UsbFileManagerActivity)this.secondary, "安装失败: APK 文件不存在", Toast.LENGTH_SHORT).show();
   }

   @Override
   public void onLoadFailed(Exception e) {
      // Uses the same stale-request guard as onDataReady, then reports the failure under the
      // loader's original key.
      SourceLoader loader = (SourceLoader)this.secondary;
      LoadData request = (LoadData)this.primary;
      LoadData loading = loader.loadingData;
      if(loading != null && loading == request) {
         loader = (SourceLoader)this.secondary;
         request = (LoadData)this.primary;
         FetcherReadyCallback callback = loader.callback;
         DataCacheKey originalKey = loader.originalKey;
         Fetcher fetcher = request.fetcher;
         callback.onDataFetcherFailed(originalKey, e, fetcher, fetcher.getDataSource());
      }
   }

   @Override
   public void onDownloaded(File file) {
      AppStoreActivity activity = (AppStoreActivity)this.secondary;
      Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
      DownloadRequest request = (DownloadRequest)this.primary;
      // Only downloads typed "apk" are installed. The file is recorded as pending on the activity,
      // with no app and index -1, before the asynchronous install starts.
      if("apk".equals(request.type)) {
         int flag = AppStoreActivity.RESERVED_ID;
         activity.pendingFile = file;
         activity.pendingApp = null;
         activity.pendingIndex = -1;
         ApkInstaller.installAsync(file, new InstallCallback(activity, null, file, -1, 0));
      }
   }

   @Override
   public void onInstallSuccess() {
      Toast.makeText((UsbFileManagerActivity)this.secondary, "安装成功", Toast.LENGTH_SHORT).show();
   }

   /**
    * Drops one holder from the counted lock for safeKey, and throws if there is no entry or the
    * count is already below 1. When the count reaches 0 the entry is removed and offered back to
    * the pool. For example, a count of 2 becomes 1 and stays in the map, while a count of 1
    * becomes 0 and is removed.
    */
   public void releaseLock(String safeKey) {
      LockedCounter writeLock;
      synchronized(this) {
         Object found = ((HashMap)this.primary).get(safeKey);
         ImageUtils.checkNotNull(found, "Argument must not be null");
         writeLock = (LockedCounter)found;
         int count = writeLock.count;
         if(count < 1) {
            throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey
                    + ", interestedThreads: " + writeLock.count);
         }

         if((writeLock.count = count - 1) == 0) {
            LockedCounter removed = (LockedCounter)((HashMap)this.primary).remove(safeKey);
            // The removed lock must be the same one that was decremented; any other lock under the
            // key is reported as an error.
            if(!removed.equals(writeLock)) {
               throw new IllegalStateException("Removed the wrong lock, expected to remove: " + writeLock
                       + ", but actually removed: " + removed + ", safeKey: " + safeKey);
            }

            ((ReusePool)this.secondary).offer(removed);
         }
      }

      // The lock is unlocked only after the monitor on this object has been released.
      writeLock.lock.unlock();
   }

   @Override
   public int getEncodeStrategy(Options options) {
      return ((FileEncoder)this.secondary).getEncodeStrategy(options);
   }

   @Override
   public String toString() {
      switch(this.kind) {
      case 6:
         // Lists keys from the most recently used one, each with its value count, for example
         // "GroupedLinkedMap( {a:2}, {b:0} )". The trailing ", " after the last entry is removed.
         StringBuilder builder = new StringBuilder("GroupedLinkedMap( ");
         LinkedEntry head = (LinkedEntry)this.primary;
         boolean hasEntries = false;

         for(LinkedEntry entry = head.next; !entry.equals(head); entry = entry.next) {
            builder.append('{');
            builder.append(entry.key);
            builder.append(':');
            ArrayList values = entry.values;
            int size;
            if(values != null) {
               size = values.size();
            } else {
               size = 0;
            }

            builder.append(size);
            builder.append("}, ");
            hasEntries = true;
         }

         if(hasEntries) {
            builder.delete(builder.length() - 2, builder.length());
         }

         builder.append(" )");
         return builder.toString();
      default:
         return super.toString();
      }
   }

   @Override
   public void onSuccess(Object result) {
      FeatureFlags flags = (FeatureFlags)result;
      switch(this.kind) {
      // Kind 7 sets the flag only when the feature is disabled, and counts down the latch on every
      // result so a waiting thread wakes up.
      case 7:
         if(!flags.enabled) {
            ((AtomicBoolean)this.primary).set(true);
         }

         ((CountDownLatch)this.secondary).countDown();
         return;
      default:
         // Other kinds show the unauthorized dialog with the string held in primary, but only when
         // the flag is enabled.
         if(flags.enabled) {
            HomeActivity activity = (HomeActivity)this.secondary;
            int flag = HomeActivity.DEFAULT_FLAG;
            activity.showUnauthorizedDialog((String)this.primary);
         }
      }
   }

   @Override
   public void onError(String message) {
      switch(this.kind) {
      case 1:
         StringBuilder text = new StringBuilder("下载失败: ");
         text.append(message);
         Toast.makeText((AppStoreActivity)this.secondary, text.toString(), Toast.LENGTH_SHORT).show();
         return;
      // An error counts down the latch without setting the flag, so the waiter sees the flag's
      // previous value.
      case 7:
         ((CountDownLatch)this.secondary).countDown();
         return;
      default:
         HomeActivity activity = (HomeActivity)this.secondary;
         int flag = HomeActivity.DEFAULT_FLAG;
         activity.showUnauthorizedDialog((String)this.primary);
      }
   }

   // Throws a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // Because of erasure the cast to T is not checked at run time, so the original exception is
      // thrown unchanged. The return type lets callers write throw before the call.
      throw (T)thrown;
   }
}
