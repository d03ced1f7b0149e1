/*
 * Robolectric tests of the image pipeline: the undo/redo history of filter steps, rendering a
 * bitmap by replaying only the applied steps, size-capped processing, the texture coordinate
 * tables for each rotation and flip, and crop insets. Two helpers build the steps the tests chain
 * together. One is a crop step from four edge fractions. The other is a step whose only filter
 * rotates right and so swaps width and height. Most tests check results through the output width
 * and height.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Builds a crop step; in the render test a left value of 0.5 halves the width and a top value
     * of 0.5 halves the height.
     */
    private static CropFilterItem crop(float l, float t, float r, float b) {
        CropFilterItem item = new CropFilterItem(1, "c", "", false);
        item.setCropRect(new RectF(l, t, r, b));
        return item;
    }

    /**
     * A toggle step whose filter group holds one FilterChain rotated right. Its createFilterGroup
     * never reads its context, and copy hands back this same object.
     */
    private static BaseFilterItem turn() {
        return new ToggleFilterItem(2, "t", "") {
            @Override
            public EffectFilter createFilterGroup(Context c) {
                EffectFilter f = new EffectFilter();
                FilterChain chain = new FilterChain();
                chain.setRotation(CGLRotation.CGLImageRotateRight, 0);
                f.addFilter(chain);
                return f;
            }

            @Override
            public BaseFilterItem copy() {
                return this;
            }
        };
    }

    /**
     * Copies the floats from the buffer's position to its limit; the relative get advances the
     * position, so a second call on the same buffer returns fewer values.
     */
    private static float[] values(FloatBuffer b) {
        float[] v = new float[b.remaining()];
        b.get(v);
        return v;
    }

    /**
     * Compares "WxH" strings so a failure shows both dimensions at once.
     */
    private static void size(Bitmap b, int w, int h) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void historyOrderUndoRedoClear() {
        EffectHistory h = new EffectHistory();
        BaseFilterItem a = crop(0, 0, 0, 0), b = turn(), c = turn();
        assertFalse(h.canUndo());
        h.add(a);
        h.add(b);
        // getAppliedSteps holds only the steps before the position: after undo it drops b while b
        // stays available for redo.
        assertEquals(Arrays.asList(a, b), h.getAppliedSteps());
        h.undo();
        assertEquals(Arrays.asList(a), h.getAppliedSteps());
        assertTrue(h.canRedo());
        h.redo();
        assertEquals(2, h.getPosition());
        assertFalse(h.canRedo());
        // Undo at position 0 keeps the position at 0 rather than going negative.
        h.setPosition(0);
        h.undo();
        assertEquals(0, h.getPosition());
        // A position past the end is clamped to the step count, here 2.
        h.setPosition(9);
        assertEquals(2, h.getPosition());
        h.undo();
        // Adding after an undo discards the undone step b, so the list becomes [a, c] and nothing
        // is left to redo.
        h.add(c);
        assertEquals(Arrays.asList(a, c), h.getSteps());
        assertFalse(h.canRedo());
        h.clear();
        assertTrue(h.getSteps().isEmpty());
        assertFalse(h.canUndo());
    }

    @Test
    public void renderReplaysExactlyTheAppliedSteps() {
        EditorImage image = new EditorImage();
        image.setOriginalBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        EffectHistory h = image.getHistory();
        h.add(crop(0.5f, 0, 0, 0));
        h.add(crop(0, 0.5f, 0, 0));
        h.add(turn());
        // A new processor is built for each render, so it reads the history position at that
        // moment. 400x200, cropped left by half, gives 200x200; cropped top by half gives 200x100;
        // the turn gives 100x200.
        size(BitmapProcessor.create(image).render(), 100, 200);
        h.undo();
        size(BitmapProcessor.create(image).render(), 200, 100);
        h.undo();
        h.undo();
        // With every step undone the result keeps the original size but is a separate bitmap
        // object.
        Bitmap original = BitmapProcessor.create(image).render();
        size(original, 400, 200);
        assertNotSame(image.getOriginalBitmap(), original);
        // Redo re-applies only the first crop, giving 200x200.
        h.redo();
        size(BitmapProcessor.create(image).render(), 200, 200);
    }

    @Test
    public void processCapsTheSizeAndIsMutableWhenAsked() {
        EditorImage image = new EditorImage();
        image.getHistory().add(crop(0, 0, 0.5f, 0));
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // The cap limits the source before the steps run. 400x200 with its longer side scaled to
        // 100 is 100x50, and cutting the right half gives 50x50. Capping after the crop would give
        // 100x100 instead.
        Bitmap out = BitmapProcessor.create(image, 100).process(source, true);
        size(out, 50, 50);
        assertTrue(out.isMutable());
        // A cap of 1000 is above both sides, and passing false yields an immutable bitmap.
        assertFalse(BitmapProcessor.create(image, 1000).process(source, false).isMutable());
        assertTrue(BitmapProcessor.getMaxSize() > 0);
    }

    @Test
    public void textureCoordinatesPerRotationAndFlip() {
        // Each array is four corner (x, y) pairs. With no rotation the y values run 1 then 0, the
        // reverse of the framebuffer order checked below.
        float[] none = values(GlProgram.getTextureBuffer(CGLRotation.CGLImageNoRotation));
        assertArrayEquals(new float[]{0, 1, 1, 1, 0, 0, 1, 0}, none, 0);
        assertArrayEquals(new float[]{1, 1, 0, 1, 1, 0, 0, 0},
                values(GlProgram.getTextureBuffer(CGLRotation.CGLImageFlipHorizontal)), 0);
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 1, 1},
                values(GlProgram.getTextureBuffer(CGLRotation.CGLImageFlipVertical)), 0);
        assertArrayEquals(new float[]{1, 1, 1, 0, 0, 1, 0, 0},
                values(GlProgram.getTextureBuffer(CGLRotation.CGLImageRotateRight)), 0);
        assertArrayEquals(new float[]{1, 0, 0, 0, 1, 1, 0, 1},
                values(GlProgram.getTextureBuffer(CGLRotation.CGLImageRotate180)), 0);
        // framebuffer passes keep bitmap row order: no rotation draws the input as it is
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 1, 1}, new PassThroughFilter().getTextureCoordinates(), 0);
        FilterChain flip = new FilterChain();
        flip.setRotation(CGLRotation.CGLImageFlipHorizontal, 0);
        // Flipping horizontally swaps the x values of the framebuffer order {0,0,1,0,0,1,1,1}.
        assertArrayEquals(new float[]{1, 0, 0, 0, 1, 1, 0, 1}, flip.getTextureCoordinates(), 0);
        flip.setInputSize(400, 200, 400, 200);
        // A flip keeps the 400-pixel width; only sideways rotations swap the sides.
        assertEquals(400, flip.outputWidth);
        assertTrue(CGLRotation.isSideways(CGLRotation.CGLImageRotateRightFlipVertical));
        assertFalse(CGLRotation.isSideways(CGLRotation.CGLImageRotate180));
    }

    @Test
    public void cropInsetsNarrowCoordinatesAndSize() {
        // left 0.1, 0.2 cut at the bottom, right 0.3, 0.1 cut at the top
        CropEffect crop = new CropEffect(new RectF(0.1f, 0.2f, 0.3f, 0.1f));
        // Width 1000 × (1 − 0.1 − 0.3) = 600; height 800 × (1 − 0.1 − 0.2) = 560.
        crop.setInputSize(1000, 800, 1000, 800);
        assertEquals(600, crop.outputWidth);
        assertEquals(560, crop.outputHeight);
        // x runs from 0.1 to 1 − 0.3 = 0.7, and y runs from 0.1 to 1 − 0.2 = 0.8.
        assertArrayEquals(new float[]{0.1f, 0.1f, 0.7f, 0.1f, 0.1f, 0.8f, 0.7f, 0.8f}, crop.getTextureCoordinates(), 1e-6f);
        EffectFilter chain = new EffectFilter();
        chain.addFilter(crop);
        chain.addFilter(turn().getFilter(null));
        // In a chain each filter's output size feeds the next, so the turn swaps 600x560 into
        // 560x600.
        chain.setInputSize(1000, 800, 1000, 800);
        assertEquals(560, chain.outputWidth);
        assertEquals(600, chain.outputHeight);
    }
}
