/*
 * Stand-in for ExoPlayer's DownloadManager (com.google.android.exoplayer2.offline),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.offline;

import java.util.ArrayList;

/**
 * Keeps the download actions it was handed; the stored copy stands for the action file. No media
 * is downloaded.
 */
public final class DownloadManager {
    public final ArrayList<DownloadAction> actions = new ArrayList<>();
    public DownloadAction[] storedActions = new DownloadAction[0];

    /** Adds an action; returns its task id. */
    public int handleAction(DownloadAction action) {
        actions.add(action);
        return actions.size() - 1;
    }

    /** Loads the stored actions back. */
    public static void loadActions(DownloadManager manager) {
        for (DownloadAction action : manager.storedActions) {
            manager.handleAction(action);
        }
    }

    /** Stores the actions. */
    public static void saveActions(DownloadManager manager, DownloadAction[] actions) {
        manager.storedActions = actions.clone();
    }
}
