package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind 0 lists the launchable apps; kinds 1-3 are the image engine's media-store loader
 * factories (1 the file of a media Uri, 2 image thumbnails, 3 video thumbnails).
 */
public final class HomeAppProvider implements LoaderFactory {
    public final Context context;
    public final int kind;

    public HomeAppProvider(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /** Every activity in the launcher category, one AppBean each, in the package manager's order. */
    public ArrayList<AppBean> getApps() {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        ArrayList<AppBean> apps = new ArrayList<>();
        for (ResolveInfo info : activities) {
            AppBean app = new AppBean();
            app.icon = info.loadIcon(pm);
            app.name = String.valueOf(info.loadLabel(pm));
            app.packageName = info.activityInfo.packageName;
            app.dataDir = info.activityInfo.applicationInfo.dataDir;
            apps.add(app);
        }
        return apps;
    }

    @Override
    public ModelLoader build(ModelLoaderFactory multiFactory) {
        return new UriModelLoader(context, kind - 1);
    }
}
