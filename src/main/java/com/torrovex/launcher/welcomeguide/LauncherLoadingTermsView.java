/*
 * A terms page view that, once inflated, finds its child views, shrinks the go button and the
 * detail text, and turns the terms and privacy phrases inside the accept text into underlined,
 * half-transparent white links. Both links open HelpActivity with the same title extra but a
 * different page extra. When the go ripple completes, the view starts QuickSettingActivity for a
 * result through the activity given to setLauncher, then hides itself. setLauncher must therefore
 * be called before the ripple can complete.
 */
package com.torrovex.launcher.welcomeguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.RippleView;
import com.torrovex.launcher.setting.HelpActivity;
import com.torrovex.launcher.slidingmenu.lib.SlidingMenu;

public class LauncherLoadingTermsView extends RelativeLayout {
    
    private View logo;
    private RippleView go;
    private View brother;
    private TextView title;
    private TextView detail;
    private TextView summary;
    private SlidingMenu mSlidingMenu;
    
    public LauncherLoadingTermsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    /**find the views and set up the terms and privacy links*/
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        logo = findViewById(R.id.terms_logo);
        go = findViewById(R.id.terms_go);
        go.setScaleX(0.9f);
        go.setScaleY(0.9f);
        title = findViewById(R.id.terms_title);
        detail = findViewById(R.id.terms_detail);
        // Only the width is scaled here, so the detail text is narrowed but keeps its height,
        // unlike the go button above.
        detail.setScaleX(0.9f);
        summary = findViewById(R.id.terms_summary);
        // Set on complete listener to leap into next page.
        go.setOnCompleteListener(new RippleView.CompleteListener() {
            @Override
            public void onComplete() {
                // goto quick setting page
                Intent intent = new Intent(mLauncher, QuickSettingActivity.class);
                // mLauncher is both the Intent's context and the starter, so a null launcher fails
                // here. Request code 28 comes back with the result in that activity's
                // onActivityResult.
                mLauncher.startActivityForResult(intent, 28);
                setVisibility(View.GONE);
            }
        });
        // set term and privacy clicked listener
        String terms = getResources().getString(R.string.terms);
        String privacy = getResources().getString(R.string.privacy);
        String acceptTerm = getContext().getResources().getString(R.string.accept_term);
        SpannableStringBuilder builder = new SpannableStringBuilder(acceptTerm);
        final int termsPos = acceptTerm.indexOf(terms);
        final int termsEnd = termsPos + terms.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),HelpActivity.class);
                intent.putExtra("show_or_hide_title", 101);
                intent.putExtra("switch_webview_select",
                    206);
                getContext().startActivity(intent);
            }
        }, termsPos, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 0x80ffffff is ARGB white at alpha 0x80, about half opacity.
        builder.setSpan(new ForegroundColorSpan(0x80ffffff), termsPos, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), termsPos, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // indexOf matches only the first occurrence, so if the privacy text appears twice, only
        // the first one becomes a link.
        final int privacyPos = acceptTerm.indexOf(privacy);
        final int privacyEnd = privacyPos + privacy.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                intent.putExtra("show_or_hide_title", 101);
                intent.putExtra("switch_webview_select",
                    205);
                getContext().startActivity(intent);
            }
        }, privacyPos, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0x80ffffff), privacyPos, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), privacyPos, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpans, so
        // neither link would respond.
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        detail.setText(builder);
        
        
    }

    /**set sliding menu*/
    public final void setSlidingMenuView(SlidingMenu menu) {
        mSlidingMenu = menu;
    }

    /**set brother and hide it*/
    public final void setBrother(View child) {
        brother = child;
        // The view is hidden as soon as it is handed over, not when this page appears.
        brother.setVisibility(View.GONE);
    }

    /**
     * Set by setLauncher and read only when the go ripple completes.
     */
    Activity mLauncher;

    /**set launcher*/
    public final void setLauncher(Activity launcher) {
        mLauncher = launcher;
    }

}
