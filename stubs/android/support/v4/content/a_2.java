// Stand-in for the Android support library's ContextCompat (obfuscated name): the runtime permission check.
package android.support.v4.content;

import android.content.Context;

/**
 * Permission check.
 */
public class a_2 {
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
