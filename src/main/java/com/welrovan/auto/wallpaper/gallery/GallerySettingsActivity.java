package com.welrovan.auto.wallpaper.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The gallery source's photos (MMKV "muzeiartsource_GalleryArtSource", key "chosen_photos"): add
 * photos with the picker, tap photos to mark them and remove the marked ones.
 */
public class GallerySettingsActivity extends Activity {
    static final String KEY_PHOTOS = "chosen_photos";
    private final GalleryAdapter adapter = new GalleryAdapter();
    private TextView emptyView;

    static MMKV prefs() {
        return MMKV.mmkvWithID("muzeiartsource_GalleryArtSource");
    }

    /** Hides the view (the empty hint once photos are there). */
    static void _lambda$3O7wbY_emqQyy_Rr6s7Uu09xr2w(View view) {
        view.setVisibility(View.GONE);
    }

    /** "Add photos": the picker, several at once. */
    static void _lambda$K8m6E87o5HlVIcE93tM4ZDgKV5o(GallerySettingsActivity activity, View view) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, 1);
    }

    /** "Remove": forgets the marked photos. */
    static void _lambda$dQXqqIkcnVBbnpu_J1ga9JLofTU(GallerySettingsActivity activity, View view) {
        Set<String> photos = new HashSet<>(prefs().getStringSet(KEY_PHOTOS, new HashSet<>()));
        for (Uri uri : activity.adapter.marked) photos.remove(uri.toString());
        activity.adapter.marked.clear();
        prefs().putStringSet(KEY_PHOTOS, photos);
        _lambda$n0t2YmtUoXRoEz_hBKnZk9YmtTw(activity);
    }

    /** Shows the stored photos. */
    static void _lambda$n0t2YmtUoXRoEz_hBKnZk9YmtTw(GallerySettingsActivity activity) {
        activity.adapter.photos.clear();
        for (String uri : prefs().getStringSet(KEY_PHOTOS, new HashSet<>())) activity.adapter.photos.add(Uri.parse(uri));
        activity.adapter.notifyDataSetChanged();
        activity.emptyView.setVisibility(View.VISIBLE);
        if (!activity.adapter.photos.isEmpty()) activity.emptyView.post(new _$$Lambda$GallerySettingsActivity$3O7wbY_emqQyy_Rr6s7Uu09xr2w(activity.emptyView));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(this);
        add.setText("Add photos");
        add.setOnClickListener(new _$$Lambda$GallerySettingsActivity$K8m6E87o5HlVIcE93tM4ZDgKV5o(this));
        Button remove = new Button(this);
        remove.setText("Remove marked photos");
        remove.setOnClickListener(new _$$Lambda$GallerySettingsActivity$dQXqqIkcnVBbnpu_J1ga9JLofTU(this));
        emptyView = new TextView(this);
        emptyView.setText("No photos yet");
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);
        root.addView(add);
        root.addView(remove);
        root.addView(emptyView);
        root.addView(grid, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        root.post(new _$$Lambda$GallerySettingsActivity$n0t2YmtUoXRoEz_hBKnZk9YmtTw(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) return;
        Set<String> photos = new HashSet<>(prefs().getStringSet(KEY_PHOTOS, new HashSet<>()));
        if (data.getData() != null) photos.add(data.getData().toString());
        for (int i = 0; data.getClipData() != null && i < data.getClipData().getItemCount(); i++) {
            photos.add(data.getClipData().getItemAt(i).getUri().toString());
        }
        prefs().putStringSet(KEY_PHOTOS, photos);
        _lambda$n0t2YmtUoXRoEz_hBKnZk9YmtTw(this);
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    static class GalleryAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        final List<Uri> photos = new ArrayList<>();
        final Set<Uri> marked = new HashSet<>();

        /** A tap marks or unmarks the photo. */
        static void _lambda$cRVDkESZs7CI8qs7PsNAa_hh7PE(GalleryAdapter adapter, PhotoViewHolder holder, View view) {
            Uri uri = adapter.photos.get(holder.getAdapterPosition());
            if (!adapter.marked.remove(uri)) adapter.marked.add(uri);
            adapter.notifyItemChanged(holder.getAdapterPosition());
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new RecyclerView.LayoutParams(-1, parent.getWidth() / 3));
            PhotoViewHolder holder = new PhotoViewHolder(image);
            image.setOnClickListener(new _$$Lambda$GallerySettingsActivity$GalleryAdapter$cRVDkESZs7CI8qs7PsNAa_hh7PE(this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            Picasso.with(holder.image.getContext()).load(photos.get(position)).fit().centerCrop().into(holder.image);
            holder.image.setAlpha(marked.contains(photos.get(position)) ? 0.4f : 1f);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
