/*
 * Stand-in for the maker's image-picker library: the crop settings. The library's crop page lets
 * the user move the area; this stand-in takes the largest centred area of the aspect ratio and
 * scales it to fit the requested size.
 */
package com.elvator.image.imagepicker.cropper;

import android.graphics.Bitmap;

public final class CropImage {
    private CropImage() {
    }

    public static final class ActivityBuilder {
        private int aspectRatioX;
        private int aspectRatioY;
        private int requestedWidth;
        private int requestedHeight;

        /** Touch settings of the crop page, which this stand-in has none of. */
        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** Only the rectangle is served, which needs no mask. */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            requestedWidth = width;
            requestedHeight = height;
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectRatioX = x;
            aspectRatioY = y;
            return this;
        }

        public Bitmap crop(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                if (width * aspectRatioY > height * aspectRatioX) {
                    width = height * aspectRatioX / aspectRatioY;
                } else {
                    height = width * aspectRatioY / aspectRatioX;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            if (requestedWidth <= 0 || requestedHeight <= 0) return cropped;
            float scale = Math.min(requestedWidth / (float) width, requestedHeight / (float) height);
            return Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
        }
    }
}
