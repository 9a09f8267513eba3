/*
 * Static hooks for creating and preparing a menu for a MenuProvider; both have empty bodies.
 */
package app.core;

import android.view.Menu;

import androidx.core.view.MenuProvider;

public abstract class MenuProviderHelper {

    public static void createMenu(
            MenuProvider provider,
            Menu menu) {
    }

    public static void prepareMenu(
            MenuProvider provider,
            Menu menu) {
    }
}
