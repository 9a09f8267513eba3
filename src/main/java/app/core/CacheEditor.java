/*
 * Routes cache edits, network registration, HTTP calls and upload fields through one type, and
 * each method reads only the fields its role filled in. Cache edits mark which value slots they
 * wrote, take the owning store's or cache's lock, and finish through that owner's static
 * completeEdit. An HTTP call runs once, either on the calling thread through an interceptor chain
 * or handed to the dispatcher. The done flag is the state shared across calls, and its meaning
 * changes with the role.
 */
package app.core;

import android.net.ConnectivityManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;

import org.apache.http.HttpResponse;

/**
 * One class with five roles picked by the constructor: kind 0 BufferedStore edit, 1 DiskLruCache
 * edit, 2 form field, 3 network callback, 4 HTTP call. owner, cache and sink hold different types
 * per role. Each method casts for its own role and throws ClassCastException if called on another.
 */
public final class CacheEditor implements ConnectivityMonitor {

   // selects the role chosen by the constructor that built this instance
   public final int kind;
   /**
    * Role by role, owner, cache and sink hold: kind 0 the entry, store and written-slot flags;
    * kind 1 the cache, entry and flags; kind 3 the provider, listener and callback; kind 4 the
    * client, request and retry interceptor; kind 2 the field name, the field name again and the
    * field stream.
    */
   public final Object owner;
   public final Object cache;
   public final Object sink;
   /**
    * done means edit finished (kind 0), network active when registered (kind 3), call already
    * started (kind 4), or the formField flag (kind 2).
    */
   public boolean done;

   public CacheEditor(BufferedStore store, CacheEntry entry) {
      this.kind = 0;
      this.cache = store;
      this.owner = entry;
      // Slot flags exist only when the entry was never readable, so newSink and getFile mark slots
      // only then, and each index must be below valueCount.
      this.sink = entry.readable ? null : new boolean[store.valueCount];
   }

   @Override
   public boolean register() {
      Provider provider = (Provider) this.owner;
      // The network state is read before registering, so done holds a reading even if registration
      // then throws.
      this.done = ((ConnectivityManager) provider.get()).getActiveNetwork() != null;
      // A RuntimeException from registration is reported as false, not rethrown.
      try {
         ((ConnectivityManager) provider.get()).registerDefaultNetworkCallback((NetworkStateCallback) this.sink);
         return true;
      } catch (RuntimeException e) {
         Log.isLoggable("ConnectivityMonitor", Log.WARN);
         return false;
      }
   }

   public HttpResponse execute() {
      // The guard under this object's lock makes a second execute, or an execute after enqueue,
      // throw.
      synchronized (this) {
         if (this.done) {
            throw new IllegalStateException("Already Executed");
         }
         this.done = true;
      }
      // The call is registered with the dispatcher before it runs, and the finally reports it
      // finished in runningSyncCalls even when getResponse throws.
      try {
         ((HttpClient) this.owner).dispatcher.executed(this);
         return getResponse();
      } finally {
         CallDispatcher dispatcher = ((HttpClient) this.owner).dispatcher;
         dispatcher.finished((ArrayDeque) dispatcher.runningSyncCalls, this, false);
      }
   }

   public File getFile() {
      File file;
      // The editor check and slot marking run under the DiskLruCache lock; an editor that has been
      // replaced gets IllegalStateException.
      synchronized ((DiskLruCache) this.owner) {
         DiskCacheEntry entry = (DiskCacheEntry) this.cache;
         if (entry.editor != this) {
            throw new IllegalStateException();
         }
         if (!entry.readable) {
            ((boolean[]) this.sink)[0] = true;
         }
         // Only slot 0 is served, and mkdirs makes sure its directory exists before the caller
         // writes.
         file = entry.dirtyFiles[0];
         ((DiskLruCache) this.owner).directory.mkdirs();
      }
      return file;
   }

   public void abort() {
      // Only kind 0 checks done and editor ownership here; every other kind goes straight to
      // DiskLruCache.completeEdit.
      switch (this.kind) {
      case 0:
         synchronized ((BufferedStore) this.cache) {
            if (this.done) {
               throw new IllegalStateException();
            }
            if (((CacheEntry) this.owner).currentEditor == this) {
               BufferedStore.completeEdit((BufferedStore) this.cache, this, false);
            }
            // done is set even when the editor was already detached, so any later commit or abort
            // throws.
            this.done = true;
         }
         return;
      default:
         DiskLruCache.completeEdit((DiskLruCache) this.owner, this, false);
         return;
      }
   }

   public HttpResponse getResponse() {
      // Chain order: application interceptors, retry, then stage interceptors holding the reader
      // lock, the cache cleanup task (null without a cache) and the client, then network
      // interceptors, with the server call last. The chain starts at index 0 with the stored
      // request.
      ArrayList list = new ArrayList<>();
      HttpClient client = (HttpClient) this.owner;
      list.addAll(client.interceptors);
      RetryInterceptor retryInterceptor = (RetryInterceptor) this.sink;
      list.add(retryInterceptor);
      ReaderLock readerLock = client.readerLock;
      list.add(new StageInterceptor(1, readerLock));
      DiskCache httpCache = client.cache;
      ActionClickListener store = httpCache != null ? httpCache.cleanupTask : null;
      list.add(new StageInterceptor(0, store));
      list.add(new StageInterceptor(2, client));
      list.addAll(client.networkInterceptors);
      list.add(new ServerCallInterceptor());
      CacheRequest request = (CacheRequest) this.cache;
      return new InterceptorChain(list, null, null, null, 0, request).proceed(request);
   }

   public void deleteFiles() {
      CacheEntry entry = (CacheEntry) this.owner;
      // Nothing happens if another editor owns the entry; otherwise every dirty file is deleted,
      // failures are ignored, and the entry is detached from this editor.
      if (entry.currentEditor == this) {
         int i = 0;
         while (true) {
            BufferedStore store = (BufferedStore) this.cache;
            if (i >= store.valueCount) {
               break;
            }
            try {
               // keeps the IOException handler below reachable for the compiler
               if (false) {
                  throw (IOException) null;
               }
               store.fileSystem.delete(entry.dirtyFiles[i]);
            } catch (IOException e) {}
            i++;
         }
         entry.currentEditor = null;
         return;
      }
   }

   @Override
   public void unregister() {
      ((ConnectivityManager) ((Provider) this.owner).get()).unregisterNetworkCallback((NetworkStateCallback) this.sink);
   }

   public DataSink newSink(int index) {
      BufferedStore store = (BufferedStore) this.cache;
      synchronized (store) {
         if (this.done) {
            throw new IllegalStateException();
         }
         CacheEntry entry = (CacheEntry) this.owner;
         if (entry.currentEditor != this) {
            // A detached editor gets a sink that drops writes instead of an exception.
            return BufferedStore.DISCARD_SINK;
         }
         if (!entry.readable) {
            ((boolean[]) this.sink)[index] = true;
         }
         File file = entry.dirtyFiles[index];
         TimeoutSink fileSink;
         try {
            try {
               if (file == null) {
                  throw new IllegalArgumentException("file == null");
               }
               FileOutputStream stream = new FileOutputStream(file);
               fileSink = new TimeoutSink(new IoTimeout(), stream);
            } catch (FileNotFoundException e) {
               // the parent directory may be missing: create it and try once more
               file.getParentFile().mkdirs();
               FileOutputStream stream = new FileOutputStream(file);
               fileSink = new TimeoutSink(new IoTimeout(), stream);
            }
         } catch (FileNotFoundException e) {
            // If the file still can't be opened after its parent is created, writes are dropped
            // rather than failing the caller.
            return BufferedStore.DISCARD_SINK;
         }
         return new EditorSink(this, fileSink, 1);
      }
   }

   public void enqueue() {
      // This is the same one-shot guard as execute, so a call can be started only once by either
      // path.
      synchronized (this) {
         if (this.done) {
            throw new IllegalStateException("Already Executed");
         }
         this.done = true;
      }
      ((HttpClient) this.owner).dispatcher.enqueue(new QueuedCall(this));
   }

   /**
    * Same path as abort for kind 0 but completes with success true; a detached editor just becomes
    * done without publishing anything.
    */
   public void commit() {
      synchronized ((BufferedStore) this.cache) {
         if (this.done) {
            throw new IllegalStateException();
         }
         if (((CacheEntry) this.owner).currentEditor == this) {
            BufferedStore.completeEdit((BufferedStore) this.cache, this, true);
         }
         this.done = true;
      }
   }

   public CacheEditor(DiskLruCache entryCache, DiskCacheEntry entry) {
      this.kind = 1;
      this.owner = entryCache;
      this.cache = entry;
      this.sink = entry.readable ? null : new boolean[entryCache.valueCount];
   }

   public CacheEditor(Provider provider, NetworkListener listener) {
      this.kind = 3;
      // The callback gets this instance, and register and unregister pass that same callback
      // object to ConnectivityManager.
      this.sink = new NetworkStateCallback(this);
      this.owner = provider;
      this.cache = listener;
   }

   public CacheEditor(HttpClient client, CacheRequest request) {
      this.kind = 4;
      this.owner = client;
      this.cache = request;
      this.sink = new RetryInterceptor(client);
   }

   public CacheEditor(FieldIterator iterator, String name, String fieldName, boolean formField, long contentLength) throws FileUploadIOException {
      this.kind = 2;
      this.owner = name;
      this.cache = fieldName;
      this.done = formField;
      DelimitedInputStream partStream = new DelimitedInputStream(iterator.input);
      InputStream stream = partStream;
      UploadLimits limits = iterator.settings;
      // fileSizeMax -1 means no limit. A known length over it fails at once: contentLength 2048
      // with limit 1024 throws before reading. An unknown length (-1) is left to BoundedField
      // while reading.
      if (limits.fileSizeMax != -1L) {
         if (contentLength != -1L && contentLength > limits.fileSizeMax) {
            String message = "The field " + fieldName + " exceeds its maximum permitted " + " size of " + limits.fileSizeMax + " characters.";
            SizeLimitExceededException error = new SizeLimitExceededException(message);
            throw new FileUploadIOException(error);
         }

         long limit = limits.fileSizeMax;
         stream = new BoundedField(this, partStream, limit, partStream);
      }

      this.sink = stream;
   }
}
