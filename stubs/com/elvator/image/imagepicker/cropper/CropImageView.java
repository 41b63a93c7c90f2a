/* Stand-in for the maker's image-picker library: the crop view's settings used here. */
package com.elvator.image.imagepicker.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF
    }

    public enum CropShape {
        RECTANGLE
    }
}
