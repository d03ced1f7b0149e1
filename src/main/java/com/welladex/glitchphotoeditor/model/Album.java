package com.welladex.glitchphotoeditor.model;

/**
 * A bucket of photos and how many it holds.
 */
public class Album {
    private String name;
    private int count;

    public Album(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }
}
