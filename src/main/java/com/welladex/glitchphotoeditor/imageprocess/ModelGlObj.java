package com.welladex.glitchphotoeditor.imageprocess;

import java.util.Stack;

/**
 * A story: a name, an encoded preview picture and the filter items it applies, bottom first.
 */
public class ModelGlObj {
    public String name;
    public byte[] previewData;
    private final Stack<BaseFilterItem> filters = new Stack<>();

    public Stack<BaseFilterItem> getFilters() {
        return filters;
    }
}
