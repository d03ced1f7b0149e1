package com.welladex.glitchphotoeditor.imageprocess;

/**
 * The transform screen's presets: crop free and square, flip horizontal and vertical, each with
 * its icon in the assets.
 */
public class FilterPresets {
    public static BaseFilterItem[] items = {
            withIcon(new CropFilterItem(1, "Crop", "Free crop", false), "crop.png"),
            withIcon(new CropFilterItem(2, "Square", "Square crop", true), "crop_square.png"),
            withIcon(new FlipFilterItem(3, "Flip H", "Flip horizontal", 1), "flip_horizontal.png"),
            withIcon(new FlipFilterItem(4, "Flip V", "Flip vertical", 2), "flip_vertical.png")
    };

    private static BaseFilterItem withIcon(BaseFilterItem item, String icon) {
        item.imagePath = "///android_asset/presets/" + icon;
        return item;
    }
}
