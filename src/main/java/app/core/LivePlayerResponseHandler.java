/*
 * Sends the result of a Volley string request back to one LivePlayerActivity. A successful body
 * goes to its static showResponse, and any VolleyError goes to showError.
 */
package app.core;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shenma.tvlauncher.vod.LivePlayerActivity;

public final class LivePlayerResponseHandler implements Response.Listener<String>, Response.ErrorListener {
    public final LivePlayerActivity activity;

    public LivePlayerResponseHandler(LivePlayerActivity player) {
        activity = player;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LivePlayerActivity.showError(activity, error);
    }

    @Override
    public void onResponse(String response) {
        LivePlayerActivity.showResponse(activity, response);
    }
}
