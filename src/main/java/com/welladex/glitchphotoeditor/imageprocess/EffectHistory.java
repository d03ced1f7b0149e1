package com.welladex.glitchphotoeditor.imageprocess;

import java.util.ArrayList;
import java.util.List;

/**
 * The applied steps of an edit, in order, with undo and redo: the first getPosition() steps are
 * applied, the rest are undone and come back with redo until a new step replaces them.
 */
public class EffectHistory {
    private final List<BaseFilterItem> steps = new ArrayList<>();
    private int position;

    public void add(BaseFilterItem step) {
        steps.subList(position, steps.size()).clear();
        steps.add(step);
        position++;
    }

    public void undo() {
        setPosition(position - 1);
    }

    public void redo() {
        setPosition(position + 1);
    }

    public boolean canUndo() {
        return position > 0;
    }

    public boolean canRedo() {
        return position < steps.size();
    }

    public void clear() {
        steps.clear();
        position = 0;
    }

    public List<BaseFilterItem> getAppliedSteps() {
        return new ArrayList<>(steps.subList(0, position));
    }

    public List<BaseFilterItem> getSteps() {
        return new ArrayList<>(steps);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Goes back or forward to that many applied steps, within 0 and the number of steps.
     */
    public void setPosition(int position) {
        this.position = Math.max(0, Math.min(position, steps.size()));
    }
}
