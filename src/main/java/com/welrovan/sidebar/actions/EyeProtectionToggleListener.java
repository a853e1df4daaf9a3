/*
 * Toggles the eye-protection screen filter when its tool tile is tapped. It first chooses one of
 * two mask implementations on the shared ToolsAdapter, either a toast-based mask or an overlay,
 * and records the choice in useToastMask so that later hide calls use the same one. It may then
 * show a permission dialog, whose listeners share the adapter's eyeProtectionAllowed flag. Finally
 * it flips EyeProtectionSettings, recolors the tile icon, and shows or removes the mask.
 */
package com.welrovan.sidebar.actions;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.welrovan.sidebar.R;
import com.welrovan.sidebar.holder.IconTextHolder;
import com.welrovan.sidebar.utils.DeviceInfoUtils;
import com.welrovan.sidebar.utils.EyeProtectionSettings;
import com.welrovan.sidebar.view.PermissionDialog;
import com.welrovan.sidebar.view.ScreenMaskOverlay;
import com.welrovan.sidebar.view.ToastScreenMask;
import com.midelor.util.IconUtils;
import com.umeng.analytics.MobclickAgent;

final class EyeProtectionToggleListener implements View.OnClickListener {
    final ToolsAdapter adapter;
    final IconTextHolder holder;

    EyeProtectionToggleListener(ToolsAdapter adapter, IconTextHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_tools");
        // The toast mask is chosen only for that brand, with getMiuiVersion equal to 8 and an SDK
        // level below 25; every other device gets the overlay, and the field that is not used is
        // set to null.
        if (TextUtils.equals("Xiaomi", Build.BRAND) && DeviceInfoUtils.getMiuiVersion() == 8 && Build.VERSION.SDK_INT < 25) {
            this.adapter.toastScreenMask = ToastScreenMask.getInstance(this.adapter.context);
            this.adapter.screenMaskOverlay = null;
            this.adapter.useToastMask = true;
        } else {
            this.adapter.screenMaskOverlay = ScreenMaskOverlay.getInstance(this.adapter.context);
            this.adapter.toastScreenMask = null;
            this.adapter.useToastMask = false;
        }
        // For that brand, the toggle is blocked and the permission is requested when the vendor
        // permission is missing and either getMiuiVersion is above 8 or the overlay-restriction
        // flag is set.
        if (TextUtils.equals("Xiaomi", Build.BRAND) && (DeviceInfoUtils.getMiuiVersion() > 8 || DeviceInfoUtils.hasOverlayRestriction)
                && !DeviceInfoUtils.hasMiuiPermission(this.adapter.context)) {
            this.adapter.eyeProtectionAllowed = false;
            // A one-element array lets the button listener and the dismiss listener share whether
            // the user confirmed.
            boolean[] confirmed = {false};
            PermissionDialog dialog = new PermissionDialog(this.adapter.context);
            dialog.setTitle(R.string.v).setMessage(R.string.I);
            dialog.setPositiveButton(R.string.s, new MiuiPermissionListener(this.adapter, confirmed, dialog));
            dialog.setOnDismissListener(new PermissionDismissListener(this.adapter, confirmed));
            dialog.show();
        } else if (DeviceInfoUtils.hasOverlayRestriction && !IconUtils.isOverlayAllowed(this.adapter.context)) {
            this.adapter.eyeProtectionAllowed = false;
            PermissionDialog dialog = new PermissionDialog(this.adapter.context);
            dialog.setTitle(R.string.v).setMessage(R.string.F);
            dialog.setPositiveButton(R.string.s, new OverlayPermissionListener(this.adapter, dialog)).show();
        }
        // This method only ever sets eyeProtectionAllowed to false; after either dialog path
        // clears it, this tap makes no further change.
        if (this.adapter.eyeProtectionAllowed) {
            if (EyeProtectionSettings.isEnabled()) {
                // A color value of -1 is opaque white, which marks the tile as off.
                this.holder.icon.setColorFilter(-1);
                EyeProtectionSettings.setEnabled(false);
                if (this.adapter.useToastMask) {
                    this.adapter.toastScreenMask.hideMask();
                } else {
                    this.adapter.screenMaskOverlay.removeOverlay();
                }
                return;
            }
            this.holder.icon.setColorFilter(Color.parseColor("#69DF4D"));
            EyeProtectionSettings.setEnabled(true);
            if (this.adapter.useToastMask) {
                this.adapter.toastScreenMask.applySchedule();
            } else {
                this.adapter.screenMaskOverlay.show();
            }
        }
    }
}
