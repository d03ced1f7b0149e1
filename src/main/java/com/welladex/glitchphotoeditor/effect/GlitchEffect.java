/*
 * Represents one selectable glitch effect and builds the GPU filter that renders it. The integer
 * type given at construction picks, in getFilter, one of the fragment shaders exposed by the
 * MainActivity singleton. That shader is wrapped in a TouchUniformProgram, which becomes the
 * single program inside an EffectFilter. The filter is created lazily and cached in a field, and
 * setTouch, resetTouch and setLevel all reach the program through index 0 of that cached filter,
 * so getFilter must have run on an instance before any of them. Copies made by copy, clone or
 * duplicate carry the settings but not the filter, which each copy builds for itself.
 */
package com.welladex.glitchphotoeditor.effect;

import android.content.Context;

import com.welladex.glitchphotoeditor.imageprocess.BaseEffect;
import com.welladex.glitchphotoeditor.imageprocess.BaseFilterItem;
import com.welladex.glitchphotoeditor.imageprocess.EffectFilter;
import com.glitchphotoeditor.welladex.glitch.photo.R;

import glitch.photo.video.maker.activity.MainActivity;

/**
 * Fields such as id, group, name, level, state and tag come from BaseEffect; this class adds only
 * the cached filter and the shader type.
 */
public class GlitchEffect extends BaseEffect{

    /**
     * Cached result of getFilter. It is null until the first call, and null again after it is
     * released because the base class reports it not reusable. When type is between 1 and 91 it
     * holds exactly one TouchUniformProgram.
     */
    private EffectFilter filter;
    /**
     * Selects the shader in getFilter. It also names the preference keys under which
     * TouchUniformProgram saves this effect's touch point, so two effects with the same type would
     * share one saved point.
     */
    private int type;

    /**
     * No filter is built here; it is created on the first getFilter call.
     */
    public GlitchEffect(int id, String group, String previewUri, String name, int type){
        this.id = id;
        this.group = group;
        this.previewUri = previewUri;
        this.type = type;
        // Every GlitchEffect uses the same layout resource, whatever its type.
        layoutId = R.layout.bd;
        this.name = name;
    }

    /**
     * Used only by copy. It runs the public constructor for the identity fields and then assigns
     * the remaining state fields from the source as they stand. The filter field stays null, so
     * the copy never holds the source's EffectFilter.
     */
    private GlitchEffect(GlitchEffect source){
        this(source.id, source.group, source.previewUri, source.name, source.type);
        state = source.state;
        tag = source.tag;
        level = source.level;
        extra = source.extra;
        options = source.options;
        payload = source.payload;
    }

    /**
     * Returns the cached filter, first discarding it whenever isFilterReusable reports false. An
     * effect that may not reuse its filter therefore gets a freshly built one on every call, while
     * any other effect keeps a single instance.
     */
    @Override
    public EffectFilter getFilter(Context context) {
        // a filter that may not be reused is released and built again
        if (!isFilterReusable()){
            // The null check lets this run before the first build, when there is nothing to
            // destroy. The old filter is destroyed before its reference is dropped, so it is torn
            // down before a new one replaces it.
            if (filter != null) {
                filter.destroy();
                filter = null;
            }
        }
        // Reached on the first call and after a release above; otherwise the cached filter is
        // returned untouched.
        if (filter == null){
            // Starts as an empty container, and the switch adds at most one program to it. A type
            // outside 1 to 91 matches no case and leaves the filter without a program at index 0,
            // which setTouch, resetTouch and setLevel depend on.
            filter = new EffectFilter();
            // Each case passes the shader whose method number equals the type; for example, type
            // 91 (catalog entry G1_01) uses getFragmentShader91. MainActivity.getInstance must
            // return a live instance when this runs, or the call fails.
            switch (type){
                case 1:
                    // The program also receives the type, from which it builds the preference keys
                    // it reads when its uniforms load and writes on each touch.
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader1(), type));
                    break;
                case 2:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader2(), type));
                    break;
                case 3:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader3(), type));
                    break;
                case 4:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader4(), type));
                    break;
                case 5:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader5(), type));
                    break;
                case 6:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader6(), type));
                    break;
                case 7:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader7(), type));
                    break;
                case 8:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader8(), type));
                    break;
                case 9:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader9(), type));
                    break;
                case 10:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader10(), type));
                    break;
                case 11:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader11(), type));
                    break;
                case 12:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader12(), type));
                    break;
                case 13:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader13(), type));
                    break;
                case 14:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader14(), type));
                    break;
                case 15:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader15(), type));
                    break;
                case 16:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader16(), type));
                    break;
                case 17:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader17(), type));
                    break;
                case 18:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader18(), type));
                    break;
                case 19:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader19(), type));
                    break;
                case 20:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader20(), type));
                    break;
                case 21:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader21(), type));
                    break;
                case 22:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader22(), type));
                    break;
                case 23:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader23(), type));
                    break;
                case 24:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader24(), type));
                    break;
                case 25:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader25(), type));
                    break;
                case 26:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader26(), type));
                    break;
                case 27:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader27(), type));
                    break;
                case 28:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader28(), type));
                    break;
                case 29:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader29(), type));
                    break;
                case 30:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader30(), type));
                    break;
                case 31:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader31(), type));
                    break;
                case 32:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader32(), type));
                    break;
                case 33:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader33(), type));
                    break;
                case 34:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader34(), type));
                    break;
                case 35:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader35(), type));
                    break;
                case 36:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader36(), type));
                    break;
                case 37:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader37(), type));
                    break;
                case 38:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader38(), type));
                    break;
                case 39:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader39(), type));
                    break;
                case 40:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader40(), type));
                    break;
                case 41:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader41(), type));
                    break;
                case 42:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader42(), type));
                    break;
                case 43:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader43(), type));
                    break;
                case 44:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader44(), type));
                    break;
                case 45:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader45(), type));
                    break;
                case 46:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader46(), type));
                    break;
                case 47:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader47(), type));
                    break;
                case 48:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader48(), type));
                    break;
                case 49:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader49(), type));
                    break;
                case 50:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader50(), type));
                    break;
                case 51:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader51(), type));
                    break;
                case 52:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader52(), type));
                    break;
                case 53:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader53(), type));
                    break;
                case 54:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader54(), type));
                    break;
                case 55:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader55(), type));
                    break;
                case 56:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader56(), type));
                    break;
                case 57:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader57(), type));
                    break;
                case 58:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader58(), type));
                    break;
                case 59:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader59(), type));
                    break;
                case 60:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader60(), type));
                    break;
                case 61:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader61(), type));
                    break;
                case 62:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader62(), type));
                    break;
                case 63:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader63(), type));
                    break;
                case 64:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader64(), type));
                    break;
                case 65:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader65(), type));
                    break;
                case 66:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader66(), type));
                    break;
                case 67:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader67(), type));
                    break;
                case 68:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader68(), type));
                    break;
                case 69:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader69(), type));
                    break;
                case 70:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader70(), type));
                    break;
                case 71:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader71(), type));
                    break;
                case 72:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader72(), type));
                    break;
                case 73:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader73(), type));
                    break;
                case 74:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader74(), type));
                    break;
                case 75:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader75(), type));
                    break;
                case 76:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader76(), type));
                    break;
                case 77:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader77(), type));
                    break;
                case 78:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader78(), type));
                    break;
                case 79:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader79(), type));
                    break;
                case 80:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader80(), type));
                    break;
                case 81:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader81(), type));
                    break;
                case 82:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader82(), type));
                    break;
                case 83:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader83(), type));
                    break;
                case 84:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader84(), type));
                    break;
                case 85:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader85(), type));
                    break;
                case 86:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader86(), type));
                    break;
                case 87:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader87(), type));
                    break;
                case 88:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader88(), type));
                    break;
                case 89:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader89(), type));
                    break;
                case 90:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader90(), type));
                    break;
                case 91:
                    filter.addFilter(new TouchUniformProgram(this, MainActivity.getInstance().getFragmentShader91(), type));
                    break;
            }
        }
        // The same instance comes back on later calls while isFilterReusable stays true, so
        // changes made to it persist between calls.
        return filter;
    }

    /**
     * Moves the touch point to the surface origin. TouchUniformProgram shifts that point by half
     * the margin between surface and output, so with a 1080x1920 surface and a 1080x1440 output
     * the stored point becomes (0, -240), and that value is also saved as this type's touch point.
     */
    protected void resetTouch() {
        TouchUniformProgram glitchEffectUniformProgram;
        // Index 0 is the only program getFilter adds, and it is always a TouchUniformProgram, so
        // the cast holds. The filter must already be non-null here, which means getFilter has to
        // have run first.
        glitchEffectUniformProgram = (TouchUniformProgram) filter.getFilter(0);
        glitchEffectUniformProgram.setTouchPoint(0, 0);
    }

    /**
     * Takes a point in surface pixels and forwards it unchanged. The program converts it to
     * output-image coordinates and saves it, so the point survives a rebuild of the filter.
     */
    public void setTouch(float x, float y){
        TouchUniformProgram glitchEffectUniformProgram;
        // Requires the filter built by getFilter; before that, filter is null and this dereference
        // throws a NullPointerException.
        glitchEffectUniformProgram = (TouchUniformProgram) filter.getFilter(0);
        glitchEffectUniformProgram.setTouchPoint(x, y);
    }

    @Override
    public void recycle() {
    }

    /**
     * Changing the level resets the touch point, so any point the user set is replaced by the
     * reset value, both in the shader and in the saved preferences.
     */
    @Override
    public void setLevel(int level){
        this.level = level;
        // Needs the filter to exist already, since resetTouch reads program 0 from it.
        resetTouch();
    }

    /**
     * Reported for every GlitchEffect, regardless of type.
     */
    @Override
    public boolean supportsTouch() {
        return true;
    }

    /**
     * Goes through the copy constructor rather than Object.clone, so no CloneNotSupportedException
     * can arise, and the result has no filter until its own getFilter call.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Same result as clone, typed as BaseFilterItem for callers that work with the catalog arrays.
     */
    @Override
    public BaseFilterItem duplicate() {
        return copy();
    }

    /**
     * Returns a new instance carrying this one's identity, type and state fields, with no filter.
     */
    public GlitchEffect copy(){
        return new GlitchEffect(this);
    }

    /**
     * Returns the value last stored by setLevel or assigned from a source effect by the copy
     * constructor.
     */
    @Override
    public int getLevel() {
        return level;
    }


}
