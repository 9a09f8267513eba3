/*
 * Holds the activity manager, a display-metrics listener and a scale factor for the given context.
 * The scale defaults to 4 before Android O and 1 from O on.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class MemoryInfo {

	public static final int DEFAULT_SCALE = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 4 : 1;
	public final Context context;
	public final ActivityManager activityManager;
	public final ActionClickListener displayMetrics;
	public float scale = DEFAULT_SCALE;

	public MemoryInfo( Context context ) {
		this.context = context;
		activityManager = ( ActivityManager ) context.getSystemService( Context.ACTIVITY_SERVICE );
		displayMetrics = new ActionClickListener( 12, context.getResources().getDisplayMetrics() );

		// Low-RAM status is only checked from O on, where such devices get a scale of 0.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			if( activityManager.isLowRamDevice() ) {
				scale = 0f;
			}
		}

	}

}
