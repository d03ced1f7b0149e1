package com.welladex.glitchphotoeditor.model;

/**
 * The app's remote-style config, as handed to Settings.setListener.
 */
public interface Callback {
    String getTutorialVideoUrl();

    String getUnlockMode();

    String getShowAdFlag();
}
