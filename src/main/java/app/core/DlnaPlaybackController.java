/*
 * Tracks a DLNA renderer's transport state to measure how long a media run was played. It builds a
 * playback report for that time when the device belongs to the current session. setTransportState
 * drives the timing through stateChangedAt and elapsedMillis. tick and resetTickCount share
 * tickCount under transportLock; when the count reaches 60 with autoSave on, the media server is
 * dropped and the handler is told. Two static helpers walk a DIDL container tree: one collects an
 * entry per item, the other finds a container by id.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public final class DlnaPlaybackController {
    public static DlnaPlaybackController instance;
    public ControlPoint serviceManager;
    public String currentSessionId;
    public Timer tickTimer;
    public TimerTask reportTask;
    public PlaybackListener listener;
    public Handler handler;
    public Timer reconnectTimer;
    public TimerTask reconnectTask;
    public boolean autoSave;
    public String transportState;
    /**
     * Wall-clock milliseconds at which the renderer last entered PLAYING.
     */
    public long stateChangedAt;
    /**
     * Milliseconds played in earlier PLAYING spans of the current run, folded in on each pause.
     */
    public long elapsedMillis;
    public String durationText;
    public String trackUri;
    public Device mediaServer;
    public String serviceName;
    public String mediaId;
    /**
     * Guarded by transportLock; tick and resetTickCount are its only writers.
     */
    public int tickCount;
    public Timer positionTimer;
    public TimerTask positionTask;
    public ReentrantLock transportLock;
    public int retryCount;
    public Object lock;
    public Device device;
    public String uuid;
    public String deviceId;
    public String title;

    /**
     * Builds a report only when deviceId is non-empty, equals currentSessionId and a media server
     * is known; otherwise elapsedMillis is left as it is here. The report carries the device id,
     * the total duration in seconds, the server's friendly name and the seconds played.
     */
    public final void reportPlayback(long seconds) {
        if (deviceId != null && deviceId.length() != 0 && deviceId.equals(currentSessionId)) {
            if (mediaServer != null) {
                String friendlyName = mediaServer.description.getChildValue("friendlyName");
                JSONObject json = new JSONObject();
                try {
                    json.put("04", deviceId);
                    long duration = 0;
                    DateFormat format = new SimpleDateFormat("HH:mm:ss");
                    Date date;
                    try {
                        date = format.parse(durationText);
                        int hours = date.getHours();
                        int minutes = date.getMinutes();
                        int secs = date.getSeconds();
                        // For "01:02:03" this gives 3600 + 120 + 3 = 3723 seconds. Unparsable text
                        // leaves the duration at 0, and the report is still built.
                        duration = hours * 3600 + minutes * 60 + secs;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    json.put("07", duration);
                    json.put("09", friendlyName);
                    json.put("08", seconds);
                    json.put("01", "020101");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure returns before elapsedMillis is cleared here;
                    // setTransportState clears it anyway once the run ends.
                    return;
                }

                // Cleared once the JSON is built; setTransportState also clears it when a run
                // ends, reported or not.
                elapsedMillis = 0L;
            }
        }
    }

    public final void resetTickCount() {
        // Taken so the reset cannot interleave with the increment-and-check in tick.
        transportLock.lock();
        tickCount = 0;
        transportLock.unlock();
    }

    public final void sendStopMessage() {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = null;
            // Code 102 with no payload; nothing is sent when no handler is set.
            message.what = 102;
            handler.sendMessage(message);
        }
    }

    // Accumulates playing time and reports it once playback stops.
    public final void setTransportState(String newState) {
        // A repeat of the current state, compared case-insensitively, changes nothing.
        // transportState must be non-null before the first change, since the checks below call
        // methods on the old state.
        if (newState.equalsIgnoreCase(transportState)) {
            return;
        }

        String oldState = transportState;
        transportState = newState;

        if (oldState.equalsIgnoreCase("PLAYING") &&
            (transportState.equalsIgnoreCase("STOPPED") ||
             transportState.equalsIgnoreCase("TRANSITIONING"))) {
            long now = System.currentTimeMillis();
            // Current span plus earlier spans, in whole seconds. Entered PLAYING at 10000, now
            // 25500, elapsedMillis 4000: (15500 + 4000) / 1000 = 19. A run under one second
            // truncates to 0 and is not reported.
            long duration = (now - stateChangedAt + elapsedMillis) / 1000L;
            if (duration > 0L) {
                reportPlayback(duration);
            }
            // The run ends here, reported or not, so its time is not carried into the next one.
            elapsedMillis = 0L;
            return;
        }

        if (oldState.equalsIgnoreCase("PAUSED_PLAYBACK") &&
            transportState.equalsIgnoreCase("STOPPED")) {
            // The clock stopped at the pause, so only the time already folded in counts.
            long duration = elapsedMillis / 1000L;
            if (duration > 0L) {
                reportPlayback(duration);
            }
            // The run ends here, reported or not, so its time is not carried into the next one.
            elapsedMillis = 0L;
            return;
        }

        if (oldState.equalsIgnoreCase("PLAYING") &&
            transportState.equalsIgnoreCase("PAUSED_PLAYBACK")) {
            long now = System.currentTimeMillis();
            // Folds the span that just ended into the running total; stateChangedAt is set again
            // only when PLAYING resumes.
            elapsedMillis = now - stateChangedAt + elapsedMillis;
            return;
        }

        // Any entry to PLAYING restarts the clock. elapsedMillis is left alone here and is cleared
        // when a run ends.
        if (transportState.equalsIgnoreCase("PLAYING")) {
            stateChangedAt = System.currentTimeMillis();
        }
    }

    /**
     * Counts one tick under transportLock. Only the tick that makes the count exactly 60 with
     * autoSave set does more: it resets the count, removes mediaServer from the control point and
     * posts message 118. If autoSave is off at that moment, the count runs past 60 and never
     * equals 60 again until resetTickCount.
     */
    public static void tick(DlnaPlaybackController controller) {
        ReentrantLock lock = controller.transportLock;
        lock.lock();
        controller.tickCount++;
        if (controller.tickCount == 60 && controller.autoSave) {
            controller.tickCount = 0;
            ControlPoint serviceMgr = controller.serviceManager;
            Device server = controller.mediaServer;

            serviceMgr.getClass();
            ControlPoint.checkDevice(server);
            serviceMgr.removeDevice(controller.mediaServer);

            // Cleared after removal, so reportPlayback builds no report until a server is set
            // again.
            controller.mediaServer = null;
            if (controller.handler != null) {
                controller.handler.sendEmptyMessage(118);
            }
        }
        lock.unlock();
    }

    /**
     * Depth-first walk. Containers are recursed into and never added; each DidlItem adds one
     * DidlEntry to results, in document order.
     */
    public static void parseDidlItems(DidlContainer container, ArrayList results) {
        int count = container.children.size();
        for (int i = 0; i < count; i++) {
            DidlObject item = (DidlObject) container.getChild(i);
            item.getClass();
            if (item instanceof DidlContainer) {
                parseDidlItems((DidlContainer) item, results);
            } else if (item instanceof DidlItem) {
                DidlItem element = (DidlItem) item;
                DidlEntry result = new DidlEntry();
                element.getProperty("dc:date");
                DidlElement resElement = element.getElement("res");
                if (resElement != null) {
                    resElement.attributes.get("protocolInfo");
                }
                element.getProperty("res");

                long storageUsed = 0L;
                String s = element.getProperty("upnp:storageUsed");
                try {
                    // A missing or non-numeric storageUsed is swallowed and leaves 0.
                    storageUsed = Long.parseLong(s);
                } catch (Exception e) {
                }

                long size;
                if (0L > storageUsed) {
                    s = element.getProperty("upnp:storageUsed");
                    try {
                        size = Long.parseLong(s);
                    } catch (Exception e) {
                        size = 0L;
                    }
                } else {
                    size = 0L;
                }

                if (element.resources.size() > 0) {
                    DidlResource prop = (DidlResource) element.resources.get(0);
                    prop.getAttribute("protocolInfo");
                    prop.getProtocolField(2);
                    if (0L == size && prop.getAttribute("size").length() != 0) {
                        Long.parseLong(prop.getAttribute("size"));
                    }
                }

                DidlResource targetRes = null;
                int propCount = element.resources.size();
                // Takes the first resource whose isPrimary is true; targetRes stays null when
                // there is none.
                for (int j = 0; j < propCount; j++) {
                    DidlResource current = (DidlResource) element.resources.get(j);
                    if (current.isPrimary()) {
                        targetRes = current;
                        break;
                    }
                }

                if (targetRes != null && targetRes.isPrimary()) {
                    targetRes.getProtocolField(0);
                    targetRes.getProtocolField(2);
                }

                element.getAttribute("id");
                element.getAttribute("parentID");
                element.getProperty("dc:title");
                results.add(result);
            }
        }
    }

    /**
     * Pre-order depth-first search. The container's own id is checked before its children, and
     * only nested containers are searched; items are skipped. The first match wins, and null means
     * no container in the tree has that id.
     */
    public static DidlContainer findItemById(DidlContainer container, String id) {
        String containerId = container.getAttribute("id");
        if (containerId.equals(id)) {
            return container;
        }

        int count = container.children.size();
        for (int i = 0; i < count; i++) {
            DidlObject item = (DidlObject) container.getChild(i);
            item.getClass();
            if (item instanceof DidlContainer) {
                DidlContainer found = findItemById((DidlContainer) item, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
