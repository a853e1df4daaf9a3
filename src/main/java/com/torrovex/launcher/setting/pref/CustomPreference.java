/*
 * A plain Preference that lets code place its own view in the row's widget frame. Each time the
 * row view is built, a visibility listener is told after binding, so it can call setWidgetLayout
 * while the bound view is known. The last bound view is kept and setWidgetLayout puts the given
 * view there as a square of a fixed size.
 */
package com.torrovex.launcher.setting.pref;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.oreo.R;

public class CustomPreference extends Preference {

    private OnPreferenceVisibleListener mOnVisibleListener;
    private View mView;


    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreference(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // super.getView binds the view through onBindView, so mView is set before the listener
        // runs.
        View view = super.getView(convertView, parent);
        if (mOnVisibleListener != null) {
            mOnVisibleListener.onPreferenceVisible();
        }
        return view;
    }

    @Override
    protected void onBindView(View view) {
        mView = view;
        super.onBindView(view);
    }

    public final void setOnPreferenceVisibleListener(OnPreferenceVisibleListener listener) {
        mOnVisibleListener = listener;
    }

    public final void setWidgetLayout(final View child) {
        // Before the first bind there is no row to change, so the call does nothing and the child
        // is dropped.
        if (mView == null) {// view not bound yet
            return;
        }
        ViewGroup layout = mView.findViewById(android.R.id.widget_frame);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            final Resources res = getContext().getResources();
            int size = res.getDimensionPixelOffset(R.dimen.icon_list_preference_preview_width);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);

            final int childCount = layout.getChildCount();
            // Old children are removed so that repeated calls, one per getView, replace the icon
            // instead of stacking icons.
            if (childCount > 0) {
                layout.removeViews(0, childCount);
            }
            layout.addView(child, params);
        }
    }

    public interface OnPreferenceVisibleListener {
        boolean onPreferenceVisible();
    }
}
