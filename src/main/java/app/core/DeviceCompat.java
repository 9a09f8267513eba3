/*
 * Does all its work once, in a static initializer when the class loads. If the device model equals
 * one in a built-in list, the native player's black type is set to 0, and a new ComponentRegistry
 * is added to the shared ComponentRegistry.instances list.
 */
package app.core;

import android.os.Build;

import com.aliyun.player.nativeclass.NativePlayerBase;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DeviceCompat {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        ArrayList list = new ArrayList<>();
        StringHolder holder = new StringHolder();
        holder.value = "Lenovo K320t";
        list.add(holder);
        // Device models that need the player's black type switched off
        for (StringHolder model : (ArrayList<StringHolder>) list) {
            // Exact, case-sensitive match against Build.MODEL; null entries are skipped.
            if (model != null && Build.MODEL.equals(model.value)) {
                NativePlayerBase.nSetBlackType(0);
            }
        }
        ComponentRegistry registry = new ComponentRegistry();
        new HashMap<>();
        ComponentRegistry.instances.add(registry);
    }
}
