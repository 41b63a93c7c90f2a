/*
 * Stand-in for the maker's image-picker library: starts the camera (asking for its permission
 * first) or the gallery, takes the picked image from the result, crops it as the callback's
 * cropConfig sets and hands back the cropped PNG file's Uri.
 */
package com.elvator.image.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvator.image.imagepicker.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {
    private static final int REQUEST_CAMERA = 0x3A01;
    private static final int REQUEST_GALLERY = 0x3A02;
    private static final int REQUEST_PERMISSION = 0x3A03;

    private CharSequence title;
    private boolean cropImage;
    private Callback callback;

    public interface Callback {
        void onCropImage(Uri uri);

        void onPickImage(Uri uri);

        void cropConfig(CropImage.ActivityBuilder builder);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startCamera(Activity activity, Callback callback) {
        this.callback = callback;
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        } else {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, title), REQUEST_GALLERY);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera(activity, callback);
        }
    }

    /** The camera hands back a bitmap, the gallery a Uri. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) throws IOException {
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        Bitmap picked;
        Uri uri;
        if (requestCode == REQUEST_CAMERA) {
            picked = (Bitmap) data.getExtras().get("data");
            uri = save(activity, picked, "picked");
        } else {
            uri = data.getData();
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                picked = BitmapFactory.decodeStream(in);
            }
        }
        callback.onPickImage(uri);
        if (cropImage) {
            CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder();
            callback.cropConfig(builder);
            callback.onCropImage(save(activity, builder.crop(picked), "cropped"));
        }
    }

    private static Uri save(Context context, Bitmap bitmap, String name) throws IOException {
        File file = new File(context.getCacheDir(), "image_picker_" + name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
