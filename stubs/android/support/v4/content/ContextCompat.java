// Stand-in for the Android support library's ContextCompat : the runtime permission check.
package android.support.v4.content;

import android.content.Context;

/**
 * Permission check.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
