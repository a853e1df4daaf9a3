/*
 * Shows one piece of media filling the frame: a still image, an animated gif or a looping video.
 * Each show method builds a new child view, and show() removes whatever was there before adding
 * it, so only the latest media stays in the frame. Image views crop to fill.
 */
package com.da.config.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * Shows the recommended app's big resource: an image, an animated gif or a looping video.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the image file, or the image at url when there is no file. */
    public void showImage(String url, File file) {
        ImageView image = newImageView();
        // A local file wins over the url; without one, Picasso fetches the url into the view.
        if (file != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else {
            Picasso.with(getContext()).load(url).into(image);
        }
        show(image);
    }

    public void showGif(File file) {
        ImageView image = newImageView();
        // ImageDecoder exists only from API 28 (P) and yields an AnimatedImageDrawable for an
        // animated gif, which must be started to play. Older versions decode with BitmapFactory
        // and show a still image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
                image.setImageDrawable(drawable);
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).start();
                }
            } catch (IOException e) {
                // If decoding fails, the empty image view is still shown.
                e.printStackTrace();
            }
        } else {
            image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
        show(image);
    }

    public void showVideo(File file) {
        VideoView video = new VideoView(getContext());
        video.setVideoPath(file.getPath());
        // Looping is set once the player is prepared, so the video restarts when it ends.
        video.setOnPreparedListener(player -> player.setLooping(true));
        // The video view is put into the frame before start() is called.
        show(video);
        video.start();
    }

    private ImageView newImageView() {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return image;
    }

    private void show(View view) {
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
