/*
 * Builds a preview image and a button in code, loads the chosen image with Picasso, and on a tap
 * streams it to WallpaperManager on a new thread. In onCreate, a serialized WallpaperInfo's url
 * takes priority over the intent's data Uri. On success the activity returns RESULT_OK and
 * finishes; on any failure it stays open and shows a toast.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welrovan.theme.store.bean.WallpaperInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows a wallpaper (the intent's data, or the online "wallpaper_data") and sets it on the home
 * screen; the result is OK once it is set.
 */
public class WallpaperSetActivity extends Activity {
    /**
     * Set once in onCreate and read by apply on the worker thread.
     */
    Uri image;

    /**
     * Local files open as file Uris with request code 1, the same code the online list uses.
     */
    static void open(Activity activity, String path) {
        activity.startActivityForResult(new Intent(activity, WallpaperSetActivity.class)
                .setData(Uri.fromFile(new File(path))), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object data = getIntent().getSerializableExtra("wallpaper_data");
        // When neither source is present, image stays null and the preview stays empty.
        image = data instanceof WallpaperInfo ? Uri.parse(((WallpaperInfo) data).url) : getIntent().getData();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Zero height with weight 1 lets the preview fill whatever space the button leaves.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button set = new Button(this);
        set.setText("Set as wallpaper");
        // Reading the image and setting it can block, so it runs off the UI thread.
        set.setOnClickListener(v -> new Thread(this::apply).start());
        root.addView(set);
        setContentView(root);
        if (image != null) Picasso.with(this).load(image).fit().centerCrop().into(preview);
    }

    private void apply() {
        // Schemes that start with http are read over the network, and others, such as file or
        // content, go through the content resolver; a null image or scheme throws and ends in the
        // toast.
        try (InputStream in = image.getScheme().startsWith("http") ? new URL(image.toString()).openStream()
                : getContentResolver().openInputStream(image)) {
            WallpaperManager.getInstance(this).setStream(in);
            // The result and finish happen on the UI thread, through runOnUiThread.
            runOnUiThread(() -> {
                setResult(RESULT_OK);
                finish();
            });
        } catch (Exception e) {
            // Any exception, from reading or from setting the wallpaper, shows this toast and
            // leaves the screen open.
            runOnUiThread(() -> Toast.makeText(this, "Cannot set this wallpaper", Toast.LENGTH_SHORT).show());
        }
    }
}
