/*
 * Adds a launcher shortcut that fires the given intent, and chooses the API by platform level. The
 * name is used as the label on every path and also as the shortcut id on Android 8 and later.
 */
package com.brivivan.wzxnld.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

/** Pins a home-screen shortcut: ShortcutManager on 26+, the INSTALL_SHORTCUT broadcast below. */
public class ShortcutUtil {

    public void addShortcut(Context context, String name, int icon, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Because name doubles as the shortcut id, two calls with the same name refer to the
            // same shortcut.
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            ShortcutInfo info = new ShortcutInfo.Builder(context, name)
                    .setShortLabel(name)
                    .setIcon(Icon.createWithResource(context, icon))
                    .setIntent(intent)
                    .build();
            // With a null callback no result comes back, and the launcher may ask the user to
            // confirm or refuse the pin.
            manager.requestPinShortcut(info, null);
        } else {
            // Older launchers handle this broadcast themselves, and it only takes effect if the
            // app holds the INSTALL_SHORTCUT permission.
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, icon));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.sendBroadcast(shortcut);
        }
    }
}
