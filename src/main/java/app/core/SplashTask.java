/*
 * Runnable that calls one of two static tasks on the given splash activity: action 0 runs the
 * primary task, and any other value runs the secondary one.
 */
package app.core;

import com.shenma.tvlauncher.SplashActivity;

public final class SplashTask implements Runnable {

	public final int action;
	public final SplashActivity activity;

	public SplashTask( SplashActivity activity, int action ) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch( this.action ) {
			case 0:
				SplashActivity.runPrimaryTask( this.activity );
				break;
			default:
				SplashActivity.runSecondaryTask( this.activity );
				return;
		}

	}

}
