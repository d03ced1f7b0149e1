/*
 * Mutable text label paired with a selection flag that starts false.
 */
package com.welladex.glitchphotoeditor.model;

public class Option {
    private String label;
    private boolean selected = false;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
