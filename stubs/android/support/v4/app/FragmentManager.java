// Stand-in for the Android support library's FragmentManager: a token handed from the activity to pager adapters.
package android.support.v4.app;

/**
 * The support fragment manager of one activity.
 */
public class FragmentManager {
}
