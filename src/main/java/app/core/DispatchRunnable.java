/*
 * Runnable whose kind selects one of three jobs. Kinds 0 and 1 report a load result to a
 * SingleRequest. Each locks the request and then the job, checks that the request is still
 * registered on the job's callback list, and decrements the job's pending-callback count in either
 * case. Any other kind runs the payload Runnable under a TaskConfig and sends its failures to that
 * config's error handler.
 */
package app.core;

import android.os.StrictMode;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchRunnable(int param, Object param2, Object param3) {
        this.kind = param;
        this.target = param2;
        this.payload = param3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Reports the load failure to the callback if it is still registered.
                SingleRequest request = (SingleRequest) this.payload;
                // The request must not be released before it is touched.
                request.stateVerifier.checkNotReleased();
                synchronized (request.requestLock) {
                    // Lock order is the request lock first, then the job. dispatchLoad uses the
                    // same order.
                    synchronized ((LoadJob) this.target) {
                        CallbackList callbacks = ((LoadJob) this.target).callbacks;
                        ResourceCallback callback = (ResourceCallback) this.payload;
                        ListenerRegistration entry = new ListenerRegistration(callback, TaskExecutors.directExecutor);
                        // Matching relies on ListenerRegistration equality with the direct
                        // executor. A request that was removed meanwhile gets no callback.
                        if (callbacks.entries.contains(entry)) {
                            LoadJob job = (LoadJob) this.target;
                            try {
                                request.onLoadFailed(job.exception, 5);
                            } catch (Throwable throwable) {
                                // Any throwable from the callback is wrapped in CallbackException.
                                throw new CallbackException(throwable);
                            }
                        }
                        ((LoadJob) this.target).decrementPendingCallbacks();
                    }
                }
                return;
            }
            case 1: {
                this.dispatchLoad();
                return;
            }
            // Here target is a TaskConfig and payload is the task to run.
            default: {
                TaskConfig taskConfig = (TaskConfig)this.target;
                if (taskConfig.strictMode) {
                    // In strict mode, any network access on this thread kills the process.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable)this.payload).run();
                }
                catch (Throwable throwable) {
                    // Failures are sent to the error handler, not rethrown.
                    taskConfig.errorHandler.onError(throwable);
                }
                return;
            }
        }
    }

    // Delivers the loaded resource to the callback if it is still registered.
    private void dispatchLoad() {
        // Here payload is the request and also its ResourceCallback.
        SingleRequest request = (SingleRequest) this.payload;
        request.stateVerifier.checkNotReleased();
        synchronized (request.requestLock) {
            synchronized ((LoadJob) this.target) {
                CallbackList callbacks = ((LoadJob) this.target).callbacks;
                ResourceCallback callback = (ResourceCallback) this.payload;
                ListenerRegistration entry = new ListenerRegistration(callback, TaskExecutors.directExecutor);
                if (callbacks.entries.contains(entry)) {
                    ((LoadJob) this.target).resource.acquire();
                    LoadJob job = (LoadJob) this.target;
                    try {
                        EngineResource resource = job.resource;
                        int dataSource = job.dataSource;
                        boolean loadedFromAlternateKey = job.loadedFromAlternateKey;
                        request.onResourceReceived(resource, dataSource, loadedFromAlternateKey);
                    } catch (Throwable throwable) {
                        throw new CallbackException(throwable);
                    }
                    // After delivery, the request is removed from the job's callbacks.
                    job.removeCallback(request);
                }
                ((LoadJob) this.target).decrementPendingCallbacks();
            }
        }
    }
}
