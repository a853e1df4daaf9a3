/*
 * Builds a custom alert dialog in two phases: setters record title, message, buttons, background
 * and content view in fields, and the first show() creates a DialogView, whose constructor creates
 * and shows an AlertDialog, inflates the layout and applies each recorded field. After that, the
 * title, message, background and view setters also push their value straight into the live window.
 * Button setters take effect only when called before the first show. Later show() calls re-show
 * the same dialog, and dismiss() needs a prior show() because only the build assigns the dialog
 * field.
 */
package com.midelor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public final class DialogBuilder {
    private boolean cancelOnTouchOutside;
    private int titleId;

    /**
     * Wraps the inflated window's views; its constructor does all the building and assigns the
     * outer dialog field, so an instance exists only after the first show().
     */
    private final class DialogView {

        private TextView titleView;
        private TextView messageView;
        private LinearLayout buttonLayout;
        private Window window;

        /**
         * Also makes the title visible, because the build hides it when neither a title string nor
         * a title id was set.
         */
        public final void setTitleText(int titleId) {
            titleView.setText(titleId);
            titleView.setVisibility(View.VISIBLE);
        }

        public final void setBackgroundDrawable(Drawable drawable) {
            ((LinearLayout) window.findViewById(R.id.q)).setBackgroundDrawable(drawable);
        }

        /**
         * Replaces any earlier content with the view. A ListView is first given a fixed height
         * equal to its rows so that every row is laid out at once.
         */
        public final void setContentView(View view) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (view instanceof ListView) {
                setListViewHeightBasedOnChildren((ListView) view);
            }
            LinearLayout container = (LinearLayout) window.findViewById(R.id.s);
            if (container != null) {
                container.removeAllViews();
                container.addView(view);
            }
            // The container was just cleared, so only the added view itself is checked; an
            // AutoCompleteTextView nested inside a layout is not given focus.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView textView = (AutoCompleteTextView) container.getChildAt(i);
                    textView.setFocusable(true);
                    textView.requestFocus();
                    textView.setFocusableInTouchMode(true);
                }
            }

        }

        public final void setMessageText(int messageId) {
            messageView.setText(messageId);
        }

        private DialogView() {
            dialog = (new AlertDialog.Builder(DialogBuilder.this.context)).create();
            // The window type is set before show(), since a window's type cannot change once it
            // has been added.
            if (systemAlert) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();
            dialog.getWindow().clearFlags(131080);
            // The soft keyboard is requested visible along with the dialog, which is why
            // setContentView moves focus onto an AutoCompleteTextView.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            window = dialog.getWindow();
            View view = LayoutInflater.from(context).inflate(R.layout.util_c, null);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            window.setBackgroundDrawableResource(R.drawable.h);
            window.setContentView(view);
            dialog.setCancelable(true);
            new WindowManager.LayoutParams(-2, -2, 2002, 0x20000, -3);
            titleView = (TextView) window.findViewById(R.id.t);
            messageView = (TextView) window.findViewById(R.id.r);
            buttonLayout = (LinearLayout) window.findViewById(R.id.a);
            if (customView != null) {
                LinearLayout customContainer = (LinearLayout) window.findViewById(R.id.b);
                customContainer.removeAllViews();
                customContainer.addView(customView);
            }
            // The id is applied first and a title string then overwrites its text; with neither
            // set, the title row is hidden.
            if (titleId != 0) {
                setTitleText(titleId);
            }
            if (title != null) {
                titleView.setText(title);
            }
            if (title == null && titleId == 0) {
                titleView.setVisibility(View.GONE);
            }
            // The same order applies to the message: a string replaces text set from an id. The
            // message view itself is never hidden.
            if (messageId != 0) {
                setMessageText(messageId);
            }
            if (message != null) {
                messageView.setText(message);
            }
            // The positive button goes first, so the cancel button is inserted at index 1 after
            // it, gaining a 12dp left and 9dp bottom margin on the shared buttonParams; on its
            // own, it is added with the plain params.
            if (positiveButton != null) {
                buttonLayout.addView(positiveButton);
            }
            if (buttonParams != null && cancelButton != null) {
                if (buttonLayout.getChildCount() > 0) {
                    buttonParams.setMargins(dpToPx(12F), 0, 0, dpToPx(9F));
                    cancelButton.setLayoutParams(buttonParams);
                    buttonLayout.addView(cancelButton, 1);
                } else {
                    cancelButton.setLayoutParams(buttonParams);
                    buttonLayout.addView(cancelButton);
                }
            }
            // The button row is hidden only when neither button was configured.
            if (cancelButton == null && positiveButton == null) {
                buttonLayout.setVisibility(View.GONE);
            }
            // A background resource is applied first, and a Drawable from setBackground, if set,
            // replaces it.
            if (backgroundRes != 0) {
                ((LinearLayout) window.findViewById(R.id.q)).setBackgroundResource(backgroundRes);
            }
            if (background != null) {
                ((LinearLayout) window.findViewById(R.id.q)).setBackgroundDrawable(background);
            }
            if (contentView != null) {
                setContentView(contentView);
            }
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }

    }


    /**
     * Measures each adapter row with unconstrained specs (0 is UNSPECIFIED) and sums the heights
     * plus one divider between each pair of rows: three 40px rows with a 1px divider give 120 + 2
     * = 122. No convert view is passed, so each row view is freshly made. An empty adapter gives
     * 0, with Math.max keeping the divider count from going negative. The list must already have
     * layout params, as setContentView sets just before calling this.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    private CharSequence title;
    private CharSequence message;
    private int backgroundRes;
    private int messageId;
    private Button positiveButton;
    private Button cancelButton;
    private AlertDialog dialog;
    private View contentView;
    private LinearLayout.LayoutParams buttonParams;
    private Drawable background;
    private Context context;
    private boolean systemAlert;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Set by the first show(); it decides between building the dialog and re-showing it.
     */
    private boolean shown;
    private View customView;
    /**
     * Null until the first show(); the setters check it to decide whether to update the live
     * dialog as well.
     */
    private DialogView dialogView;

    public DialogBuilder(Context context) {
        cancelOnTouchOutside = true;
        systemAlert = false;
        shown = false;
        this.context = context;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 9dp at density 1.5 is 13.5, and
     * adding 0.5 makes 14.
     */
    private int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public final DialogBuilder setTitle(int titleId) {
        this.titleId = titleId;
        if (dialogView != null) {
            dialogView.setTitleText(titleId);
        }
        return this;
    }

    /**
     * Calling this again replaces the stored button, but only a button stored before the first
     * show() is ever added to the layout. The margin params below (2dp left, 12dp right, 9dp
     * bottom) are what the button keeps.
     */
    public final DialogBuilder setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        positiveButton.setLayoutParams(params);
        positiveButton.setBackgroundResource(R.drawable.util_a);
        positiveButton.setTextColor(Color.argb(255, 35, 159, 242));
        positiveButton.setText(textId);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTextSize(14F);
        LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        marginParams.setMargins(dpToPx(2.0F), 0, dpToPx(12F), dpToPx(9F));
        positiveButton.setLayoutParams(marginParams);
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public final DialogBuilder setBackground(Drawable drawable) {
        background = drawable;
        if (dialogView != null) {
            dialogView.setBackgroundDrawable(drawable);
        }
        return this;
    }

    /**
     * Before show() the view is kept for the build; afterwards it immediately replaces the current
     * content.
     */
    public final DialogBuilder setView(View view) {
        contentView = view;
        if (dialogView != null) {
            dialogView.setContentView(view);
        }
        return this;
    }

    public final void show() {
        if (!shown) {
            dialogView = new DialogView();
        } else {
            // Re-shows the same dialog; buttons set after the first show are not added to it.
            dialog.show();
        }
        shown = true;
    }

    public final DialogBuilder setMessage(int messageId) {
        this.messageId = messageId;
        if (dialogView != null) {
            dialogView.setMessageText(messageId);
        }
        return this;
    }

    /**
     * Requires a prior show(), which is what assigns dialog.
     */
    public final void dismiss() {
        dialog.dismiss();
    }

    /**
     * Effective only before the first show(). buttonParams is kept as a field so that the build
     * can add margins when a positive button precedes this one. A click dismisses the dialog
     * through DismissClickListener.
     */
    public final DialogBuilder setCancelButton() {
        cancelButton = new Button(context);
        buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelButton.setLayoutParams(buttonParams);
        cancelButton.setBackgroundResource(R.drawable.util_a);
        cancelButton.setText(com.welrovan.oreo.R.string.cancel);
        cancelButton.setTextColor(Color.argb(222, 0, 0, 0));
        cancelButton.setTextSize(14F);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setOnClickListener(new DismissClickListener(this));
        return this;
    }

}
