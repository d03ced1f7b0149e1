// Stand-in for Butter Knife's internal Utils: finds a required view for a generated binding.
package butterknife.internal;

import android.view.View;

/**
 * View lookup for bindings.
 */
public class Utils {
    public static <T> T findRequiredViewAsType(View source, int id, String what, Class<T> cls) {
        View view = source.findViewById(id);
        String name = source.getResources().getResourceEntryName(id);
        if (view == null)
            throw new IllegalStateException("Required view '" + name + "' with ID " + id + " for " + what
                    + " was not found.");
        if (!cls.isInstance(view))
            throw new IllegalStateException("View '" + name + "' with ID " + id + " for " + what
                    + " was of the wrong type " + view.getClass().getName() + ".");
        return cls.cast(view);
    }
}
