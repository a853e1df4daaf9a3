/*
 * A toggle row inflated from a layout. It shows a title and either the icon view or the icon
 * container: textOnly hides the icon view, and otherwise the container is hidden. A tap on the
 * inner container flips checked, swaps the icon drawable when not textOnly, and calls the listener
 * with the position given at registration. Taps do nothing until a listener is set, or after
 * setEnabledWithTint(false).
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.sidebar.R;

public class SwitchView extends FrameLayout implements View.OnClickListener {
	
	/**
	 * The callback gets only the position that was registered, not the new state, so callers read
	 * isChecked for that.
	 */
	public interface SwitchListener {
		void onSwitchChanged(int position);
	}

    private boolean textOnly = false;
    private boolean checked = false;
    /**
     * Changed only by setEnabledWithTint and checked in onClick. The click listener sits on the
     * inner container, and View.setEnabled on this parent does not disable its children.
     */
    private boolean enabledState = true;

    private ImageView iconView;
    private String title;
    private TextView titleView;
    private TextView subtitleView;
    private RelativeLayout container;
    private View indicator;
    private String subtitle;
    private int position;
    private RelativeLayout iconContainer;
	private SwitchListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Only the attributes actually present are visited. When aA_aC is absent, title stays null
        // and the title view shows empty text.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.aA);
        int count = attributes.getIndexCount();
        for (int i = 0; i <count ; i++) {
            int attr = attributes.getIndex(i);
            if (attr == R.styleable.aA_aB) {
                textOnly = attributes.getBoolean(i, false);
            } else if (attr == R.styleable.aA_aC) {
                title = attributes.getString(i);

            }
        }
        attributes.recycle();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot set to false, then attached by the addView call at the end of
        // the constructor.
        View view = inflater.inflate(R.layout.E, this, false);

        container = view.findViewById(R.id.C);
        container.setOnClickListener(this);

        indicator = view.findViewById(R.id.F);
        titleView = view.findViewById(R.id.L);
        titleView.setText(title);

        iconView = view.findViewById(R.id.J);
        iconContainer = view.findViewById(R.id.K);
        subtitleView = view.findViewById(R.id.aS);

        if (textOnly) {
            iconView.setVisibility(GONE);
        } else {
            iconContainer.setVisibility(GONE);
        }
        
        this.addView(view);
    }

    /**
     * INVISIBLE hides the indicator but keeps its space in the layout. This is skipped if the
     * layout had no view with id F.
     */
    public final void hide() {
        if(indicator == null) {
            return;
        }
        indicator.setVisibility(INVISIBLE);
    }

    public final void setSwitchListener(SwitchListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public final void setSubtitle(String text) {
        this.subtitle = text;
        subtitleView.setText(text);
    }

    /**
     * Tints the title with R.color.s when enabled and R.color.t when disabled, and stores the flag
     * that gates taps.
     */
    public final void setEnabledWithTint(boolean enabled) {
        int color = getResources().getColor(enabled ? R.color.s : R.color.t);

        titleView.setTextColor(color);
        setEnabled(enabled);

        this.enabledState = enabled;
    }

    /**
     * Sets the icon whether or not textOnly is set, and does not notify the listener.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;

        Drawable drawable = getResources().getDrawable(checked ? R.drawable.aa : R.drawable.Z);

        iconView.setBackgroundDrawable(drawable);
    }

    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public void onClick(View view) {

        if(listener != null && enabledState) {
        	
            // checked is flipped before the listener is called, so isChecked already returns the
            // new state inside onSwitchChanged.
            this.checked = !this.checked;
            
            if(!textOnly) {
                Drawable drawable = getResources()
                		.getDrawable(checked ? R.drawable.aa :R.drawable.Z);

                iconView.setBackgroundDrawable(drawable);
            }

            listener.onSwitchChanged(position);
        }
    }
}
