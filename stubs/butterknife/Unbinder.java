// Stand-in for Butter Knife's Unbinder: releases the views a binding set.
package butterknife;

/**
 * Releases bound views.
 */
public interface Unbinder {
    void unbind();
}
