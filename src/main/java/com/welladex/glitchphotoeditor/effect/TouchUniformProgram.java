/*
 * Wraps a glitch fragment shader in a GL program with a fixed pass-through vertex shader, and
 * feeds it four extra float uniforms: width, height, touchX and touchY. The touch point is kept in
 * output-image pixels and saved to the default SharedPreferences under a key built from the effect
 * type. loadUniforms restores the saved point, scaled from the size it was saved at to the current
 * output size. bindUniforms then pushes the size and the point on each draw.
 */
package com.welladex.glitchphotoeditor.effect;

import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import com.welladex.glitchphotoeditor.App;
import com.welladex.glitchphotoeditor.imageprocess.GlProgram;

public class TouchUniformProgram extends GlProgram{

    // touch point in output pixels, offset to the centered image area
    private float touchXValue, touchYValue;

    private int widthLocation, heightLocation, touchXLocation, touchYLocation;

    private GlitchEffect effect;
    private int effectType;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    public TouchUniformProgram(GlitchEffect effect, String fragmentShader, int effectType){
        super("attribute vec4 position;\n"
                + "attribute vec2 inputTextureCoordinate;\n"
                + "varying vec2 textureCoordinate;\n"
                + "varying vec2 screenCoord;\n"
                + " \n"
                + "void main()\n"
                + "{\n"
                + "    textureCoordinate = inputTextureCoordinate;\n"
                + "    gl_Position = position;\n"
                + "    screenCoord = vec2(textureCoordinate.x, textureCoordinate.y);\n"
                + "}", fragmentShader);
        this.effect = effect;
        this.effectType = effectType;
        preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        preferencesEditor = preferences.edit();
    }

    @Override
    public void loadUniforms(){
        super.loadUniforms();
        widthLocation = GLES20.glGetUniformLocation(getProgram(), "width");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
        touchXLocation = GLES20.glGetUniformLocation(getProgram(), "touchX");
        touchYLocation = GLES20.glGetUniformLocation(getProgram(), "touchY");

        //restore the previously saved touch point, scaled to the current output size
        int savedPreviewWidth = preferences.getInt("previewSizeWidth", outputWidth);
        int savedPreviewHeight = preferences.getInt("previewSizeHeight", outputHeight);
        float savedTouchX = preferences.getFloat("touchX_" + effectType, outputWidth / 2.0F);
        float savedTouchY = preferences.getFloat("touchY_" + effectType, outputHeight / 2.0F);

        // Scales the point by the ratio of sizes: x 540 saved at width 1080 becomes 540*720/1080 =
        // 360 at width 720. With nothing saved, the defaults give the image centre.
        touchXValue = savedTouchX * outputWidth / (float) savedPreviewWidth;
        touchYValue = savedTouchY * outputHeight / (float) savedPreviewHeight;
    }

    /**
     * Subtracts half the margin between surface and output, so a surface position maps onto the
     * centred image. The point is then saved with commit, which writes synchronously on the
     * calling thread.
     */
    public void setTouchPoint(float x, float y){
        touchXValue = x - (surfaceWidth - outputWidth) / 2.0F;
        touchYValue = y - (surfaceHeight - outputHeight) / 2.0F;
        setFloat(touchXLocation, touchXValue);
        setFloat(touchYLocation, touchYValue);
        preferencesEditor.putFloat("touchX_" + effectType, touchXValue);
        preferencesEditor.putFloat("touchY_" + effectType, touchYValue);
        preferencesEditor.putInt("previewSizeWidth", outputWidth);
        preferencesEditor.putInt("previewSizeHeight", outputHeight);
        preferencesEditor.commit();
    }

    @Override
    public void bindUniforms(){
        super.bindUniforms();
        setFloat(widthLocation, outputWidth);
        setFloat(heightLocation, outputHeight);
        setFloat(touchXLocation, touchXValue);
        setFloat(touchYLocation, touchYValue);
    }


}
