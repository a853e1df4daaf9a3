/*
 * Binds the sidebar's tool tiles into IconTextHolder rows, with each BubbleTextView supplying the
 * tile's top drawable and label. Positions 0 to 4 are fixed tools (torch, camera, calculator,
 * clock and eye protection), and each gets its own click listener; any later position uses
 * ToolClickListener with its BubbleTextView. The adapter also holds state that those listeners
 * share: the held camera, the chosen screen mask and the eyeProtectionAllowed flag.
 */
package com.welrovan.sidebar.actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.R;
import com.welrovan.sidebar.holder.IconTextHolder;
import com.welrovan.sidebar.utils.DeviceFlags;
import com.welrovan.sidebar.utils.EyeProtectionSettings;
import com.welrovan.sidebar.view.ScreenMaskOverlay;
import com.welrovan.sidebar.view.ToastScreenMask;
import com.tencent.mmkv.MMKV;

import java.util.List;

public final class ToolsAdapter extends RecyclerView.Adapter {
    /**
     * The last holder bound; refresh uses it only to tell whether any row has been bound yet.
     */
    private IconTextHolder boundHolder;
    ToastScreenMask toastScreenMask;
    /**
     * Set by EyeProtectionToggleListener; when true the toastScreenMask is used, and otherwise the
     * screenMaskOverlay.
     */
    boolean useToastMask;
    ScreenMaskOverlay screenMaskOverlay;
    /**
     * Released and set to null by CameraClickListener before the camera app opens.
     */
    Camera camera;
    /**
     * Starts as true, and the permission paths in the eye-protection listeners set it to false.
     */
    boolean eyeProtectionAllowed = true;
    Context context;
    List<BubbleTextView> tools;
    LayoutInflater inflater;

    public ToolsAdapter(Context context, List<BubbleTextView> list) {
        this.context = context;
        this.tools = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return this.tools == null ? 0 : this.tools.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the first tile uses view type 1, which onCreateViewHolder maps to a separate
        // layout.
        return position == 0 ? 1 : 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        IconTextHolder holder = (IconTextHolder) viewHolder;
        this.boundHolder = holder;
        if (this.tools.get(position) != null) {
            BubbleTextView bubbleTextView = this.tools.get(position);
            // Index 1 of getCompoundDrawables is the top drawable, and it must not be null here.
            Drawable drawable = bubbleTextView.getCompoundDrawables()[1];
            int tintColor = DeviceFlags.getTintColor();
            // The tint is applied only to the first five drawables, and only when getTintColor
            // does not return -1.
            if (position < 5 && tintColor != -1) {
                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
            // a recycled eye-protection row must not pass on its tint or long press
            holder.icon.clearColorFilter();
            holder.frame.setOnLongClickListener(null);
            holder.icon.setImageDrawable(drawable);
            holder.label.setText(this.tools.get(position).getText());
            if (position == 0) {
                holder.frame.setOnClickListener(new TorchClickListener(this, MMKV.mmkvWithID("sidebar_pref")));
            } else if (position == 1) {
                holder.frame.setOnClickListener(new CameraClickListener(this));
            } else if (position == 2) {
                holder.frame.setOnClickListener(new CalculatorClickListener(this));
            } else if (position == 3) {
                holder.frame.setOnClickListener(new ClockClickListener(this));
            } else if (position == 4) {
                // The eye tile is green while protection is on and takes the tint color otherwise;
                // it is the same green that EyeProtectionToggleListener sets.
                if (EyeProtectionSettings.isEnabled()) {
                    holder.icon.setColorFilter(Color.parseColor("#69DF4D"));
                } else {
                    holder.icon.setColorFilter(tintColor);
                }
                holder.frame.setOnClickListener(new EyeProtectionToggleListener(this, holder));
                holder.frame.setOnLongClickListener(new EyeProtectLongClickListener(this));
            } else {
                holder.frame.setOnClickListener(new ToolClickListener(this, this.tools.get(position)));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new IconTextHolder(this.context, this.inflater.inflate(R.layout.w, viewGroup, false));
        }
        return new IconTextHolder(this.context, this.inflater.inflate(R.layout.x, viewGroup, false));
    }

    /**
     * Skips the rebind until at least one row has been bound.
     */
    public final void refresh() {
        if (this.boundHolder != null) {
            notifyDataSetChanged();
        }
    }
}
