/*
 * Feeds a RecyclerView with launcher app tiles from a list of DesktopApp entries. The constructor
 * and reloadIcons ask the PackageManager whether each package is installed and cache its icon on
 * the entry. bindApp then picks an icon source per entry, hands remote icons to a small thread
 * pool, and wires click and focus listeners. The payload bind overload lets a download percentage
 * refresh without rebinding the whole row.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DesktopAppAdapter extends RecyclerView.Adapter {

	public final String tag;
	public final Context context;
	public final List apps;
	public final PackageManager packageManager;
	public final ThreadPoolExecutor iconExecutor;
	public final Handler mainHandler;
	/**
	 * Row width in pixels; zero or less keeps wrap-content width.
	 */
	public int iconWidth;
	public PacketCallback callback;

	public DesktopAppAdapter( Context context, ArrayList apps, String tag, int iconWidth ) {
		// Icon downloads use at most three threads; further tasks wait in the queue. Idle threads
		// end after 60 seconds.
		this.iconExecutor = new ThreadPoolExecutor( 3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue() );
		this.iconExecutor.allowCoreThreadTimeOut( true );
		this.mainHandler = new Handler( Looper.getMainLooper() );
		this.iconWidth = 0;
		this.context = context;
		this.apps = apps;
		this.tag = tag;
		this.packageManager = context.getPackageManager();
		this.iconWidth = iconWidth;
		int iconSize = context.getResources().getDimensionPixelSize( R.dimen.home_app_icon_size );
		float density = context.getResources().getDisplayMetrics().density;

		for( Object entry : apps ) {
			DesktopApp item = ( DesktopApp ) entry;
			PackageManager pm = packageManager;
			String pkg = item.getPackageName();

			// A missing or empty package name skips the lookup and falls through to the
			// not-installed mark below.
			if( pkg != null && !pkg.isEmpty() ) {
				try {
					pm.getPackageInfo( pkg, 0 );
					item.setInstalled( true );
					item.setLocalIcon( pm.getApplicationIcon( pkg ) );
					// continue skips the fallback line, which marks every unresolved app as not
					// installed.
					continue;
				} catch( PackageManager.NameNotFoundException e ) {
				}
			}

			item.setInstalled( false );
		}
	}

	/**
	 * Static so the payload bind can refresh only the download overlay; the text is the stored
	 * progress value followed by a percent sign.
	 */
	public static void bindProgress( IconViewHolder holder, DesktopApp app ) {
		if( app.isDownloading() ) {
			holder.progressOverlay.setVisibility( View.VISIBLE );
			String progressText = app.getDownloadProgress() + "%";
			holder.progressText.setText( progressText );
		} else {
			holder.progressOverlay.setVisibility( View.GONE );
		}

	}

	public final void bindApp( final IconViewHolder holder, final int position ) {
		final DesktopApp app = ( DesktopApp ) this.apps.get( position );
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		if( lp != null ) {
			if( this.iconWidth > 0 ) {
				lp.width = this.iconWidth;
			}
			// -2 is wrap-content height, so the row grows to fit its name text.
			lp.height = -2;
			holder.itemView.setLayoutParams( lp );
		}

		holder.itemView.setFocusable( true );
		holder.itemView.setFocusableInTouchMode( true );

		ImageView iconView = holder.iconView;
		// A recycled row drops the previous app's icon before this app's icon is looked up.
		iconView.setImageDrawable( null );
		// Icon sources in order: the store entry's built-in drawable, a cached icon for an
		// installed app, a fresh PackageManager lookup for a local app with a placeholder if
		// missing, then a background download when a URL is set. An entry matching none of these
		// keeps no icon.
		if( "__APP_STORE__".equals( app.getPackageName() ) ) {
			iconView.setImageResource( R.drawable.ic_app_store );
		} else if( app.isInstalled() && app.getLocalIcon() != null ) {
			iconView.setImageDrawable( app.getLocalIcon() );
		} else if( app.isFromLocal() ) {
			int placeholderIcon = R.mipmap.ic_launcher;

			try {
				Drawable icon = packageManager.getApplicationIcon( app.getPackageName() );
				iconView.setImageDrawable( icon );
				app.setLocalIcon( icon );
			} catch( PackageManager.NameNotFoundException e ) {
				iconView.setImageResource( placeholderIcon );
			}

		} else if( app.getIconUrl() != null && !app.getIconUrl().isEmpty() ) {
			// The download runs off the main thread; the task is given the adapter, the entry and
			// the target view.
			iconExecutor.execute( new TaskRunner( this, app, iconView, 10 ) );
		}

		if( holder.nameText != null ) {
			String name = app.getName();
			holder.nameText.setText( name != null ? name : "" );
		}

		bindProgress( holder, app );
		// Listeners are replaced on every bind so a recycled row acts for its current app.
		holder.itemView.setOnClickListener( new DispatchClickListener( this, app, holder, 2 ) );
		holder.itemView.setOnFocusChangeListener( new FocusScaleListener( 1, holder ) );
	}

	@Override
	public final int getItemCount() {
		return this.apps.size();
	}

	public final void reloadIcons() {
		PackageManager pm = this.packageManager;

		for( Object entry : this.apps ) {
			DesktopApp info = ( DesktopApp ) entry;
			String pkg = info.getPackageName();

			if( pkg != null && !pkg.isEmpty() ) {
				try {
					pm.getPackageInfo( pkg, 0 );
					info.setInstalled( true );

					// Installed is already set at this point, so a failing icon load alone does
					// not mark the app missing.
					try {
						info.setLocalIcon( pm.getApplicationIcon( pkg ) );
					} catch( Exception e ) {
						// keep the previous icon
					}
				} catch( PackageManager.NameNotFoundException e ) {
					info.setInstalled( false );
					info.setLocalIcon( null );
				}

				// An installed app has no download left to show, so its progress state is cleared.
				if( info.isInstalled() ) {
					info.setDownloading( false );
					info.setDownloadProgress( 0 );
				}
				continue;
			}

			info.setInstalled( false );
		}

		// Rebinds every row so the new icons and install states appear.
		this.notifyDataSetChanged();
	}

	public final int indexOf( DesktopApp app ) {
		for( int i = 0; i < this.apps.size(); ++i ) {
			// Compares by identity, so an equal but distinct entry gives -1.
			if( this.apps.get( i ) == app ) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
		this.bindApp( ( IconViewHolder ) holder, position );
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
		View view = LayoutInflater.from( this.context ).inflate( R.layout.item_server_app, parent, false );
		RecyclerView.LayoutParams lp = ( RecyclerView.LayoutParams ) view.getLayoutParams();
		// -2 (wrap content) is used when no positive icon width is set.
		int width = this.iconWidth > 0 ? this.iconWidth : -2;
		if( lp == null ) {
			lp = new RecyclerView.LayoutParams( width, -2 );
		} else {
			lp.width = width;
			lp.height = -2;
		}

		view.setLayoutParams( lp );
		return new IconViewHolder( view );
	}

	@Override
	public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position, List payloads ) {
		IconViewHolder iconHolder = ( IconViewHolder ) holder;
		// An empty payload list means a full bind; any payload refreshes only the progress
		// overlay.
		if( payloads.isEmpty() ) {
			this.bindApp( iconHolder, position );
		} else {
			DesktopApp app = ( DesktopApp ) this.apps.get( position );
			bindProgress( iconHolder, app );
		}

	}
}
