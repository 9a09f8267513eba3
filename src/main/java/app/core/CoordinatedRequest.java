/*
 * Coordinates a thumbnail request and a full request that run in sequence: begin starts only the
 * thumbnail, and the thumbnail's success starts the full request. Each child's state moves between
 * running, paused, cleared, failed and complete, always under the shared lock object. Success,
 * failure and permission checks are passed up to the parent coordinator when one is set, and
 * getRoot climbs to the topmost coordinator.
 */
package app.core;

public final class CoordinatedRequest implements RequestCoordinator, Request {
    public final Object lock;
    public final RequestCoordinator coordinator;

    public volatile Request fullRequest;
    public volatile Request thumbRequest;

    // 状态值：1 运行中，2 已暂停，3 已清除
    public int thumbState;
    /**
     * Besides the listed values, 4 is set on failure and 5 on success; both fields start at 3
     * (cleared) in the constructor.
     */
    public int fullState;

    public CoordinatedRequest(Object requestLock, RequestCoordinator requestCoordinator) {
        this.thumbState = 3;
        this.fullState = 3;
        this.lock = requestLock;
        this.coordinator = requestCoordinator;
    }

    @Override
    public void onRequestSuccess(Request request) {
        synchronized (lock) {
            // Success of the full request completes the pair and is reported upward; any other
            // request that succeeds is treated as the thumbnail.
            if (request.equals(fullRequest)) {
                fullState = 5;

                if (coordinator != null) {
                    coordinator.onRequestSuccess(this);
                }

                return;
            }

            thumbState = 5;

            // The guard stops a repeated thumbnail success from restarting a full request that is
            // already running.
            if (fullState != 1) {
                fullState = 1;
                fullRequest.begin();
            }
        }
    }

    @Override
    public void onRequestFailed(Request request) {
        // A request that matches neither child changes no state but is still reported upward as a
        // failure.
        synchronized (lock) {
            if (request.equals(thumbRequest)) {
                thumbState = 4;
            } else if (request.equals(fullRequest)) {
                fullState = 4;
            }

            if (coordinator != null) {
                coordinator.onRequestFailed(this);
            }
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            // The pair counts as complete as soon as either child has succeeded.
            return thumbState == 5 || fullState == 5;
        }
    }

    @Override
    public boolean canSetImage(Request request) {
        synchronized (lock) {
            return coordinator == null || coordinator.canSetImage(this);
        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request request) {
        synchronized (lock) {
            // Only the thumbnail may report status changes, and only when the parent allows it.
            return (coordinator == null || coordinator.canNotifyStatusChanged(this))
                    && request.equals(thumbRequest);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            thumbState = 3;
            thumbRequest.clear();

            // The full request's clear is skipped when it never left the cleared state.
            if (fullState != 3) {
                fullState = 3;
                fullRequest.clear();
            }
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        synchronized (lock) {
            return coordinator != null ? coordinator.getRoot() : this;
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (lock) {
            return thumbState == 1 || fullState == 1;
        }
    }

    @Override
    public boolean isCancelled() {
        synchronized (lock) {
            return thumbState == 3 && fullState == 3;
        }
    }

    @Override
    public boolean isResourceSet() {
        synchronized (lock) {
            return thumbRequest.isResourceSet() || fullRequest.isResourceSet();
        }
    }

    @Override
    public boolean canNotifyCleared(Request request) {
        synchronized (lock) {
            boolean isNull = coordinator == null || coordinator.canNotifyCleared(this);
            boolean isValid = false;

            if (isNull) {
                // Before the thumbnail succeeds, only the thumbnail may report a clear; after
                // that, only the full request may, and only once it has failed or completed.
                if (thumbState != 5) {
                    isValid = request.equals(thumbRequest);
                } else {
                    if (request.equals(fullRequest) && (fullState == 4 || fullState == 5)) {
                        isValid = true;
                    }
                }
            }

            return isValid;
        }
    }

    @Override
    public void begin() {
        synchronized (lock) {
            // Calling begin again while the thumbnail runs does nothing; the full request starts
            // later, from onRequestSuccess.
            if (thumbState != 1) {
                thumbState = 1;
                thumbRequest.begin();
            }
        }
    }

    @Override
    public boolean isEquivalentTo(Request request) {
        // Equivalence is checked child by child, without taking the lock.
        if (request instanceof CoordinatedRequest) {
            CoordinatedRequest other = (CoordinatedRequest) request;
            return thumbRequest.isEquivalentTo(other.thumbRequest)
                    && fullRequest.isEquivalentTo(other.fullRequest);
        }

        return false;
    }

    @Override
    public void pause() {
        synchronized (lock) {
            // Only running children are paused; cleared, failed or complete ones keep their state.
            if (thumbState == 1) {
                thumbState = 2;
                thumbRequest.pause();
            }

            if (fullState == 1) {
                fullState = 2;
                fullRequest.pause();
            }
        }
    }

}
