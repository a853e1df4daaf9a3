/*
 * Fills the second and later pages of the paged grid with app cards. It is posted with a delay
 * after the first page is built. It walks the pages in order, taking up to 20 apps from the shared
 * list for each page. For each app it inflates a card, sizes and measures it, fills in the check
 * state, icon and label, and attaches a toggle listener. The app index keeps running across pages,
 * so each app appears exactly once.
 */
package com.welrovan.select.activities;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.select.R;
import com.welrovan.select.view.PageLayout;
import com.midelor.AppInfo2;

final class PagePopulator implements Runnable {
    final SelectAppsActivity activity;

    PagePopulator(SelectAppsActivity activity) {
        this.activity = activity;
    }

    /**
     * Because this runs later on the UI thread, the activity may be closing by the time it
     * executes.
     */
    public final void run() {

        // If the activity is already finishing, don't populate the
        // rest of the pages.
        if (!activity.isFinishing()) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int minimumDimension = Math.min(metrics.widthPixels, metrics.heightPixels);
            // The first 20 apps are already on the first page
            for (int pageNum = 1, j = 20; pageNum < activity.pagedView.getChildCount(); ) {
                PageLayout pageLayout = (PageLayout) activity.pagedView.getChildAt(pageNum);
                if (pageLayout != null) {
                    // Each page holds 20 cells, laid out as 4 columns by 5 rows. Cell i goes to
                    // column i % 4 and row i / 4. For example, i = 13 lands in column 1, row 3.
                    for (int i = 0; i < 20; ) {
                        if (j < SelectAppsActivity.allApps.size()) {
                            AppInfo2 app = SelectAppsActivity.allApps.get(j);
                            View cardView = LayoutInflater.from(activity)
                                    .inflate(R.layout.item_select_app, pageLayout, false);

                            ImageView iconHoverView = cardView
                                    .findViewById(R.id.item_check);
                            ImageView iconView = cardView
                                    .findViewById(R.id.item_icon);
                            TextView textView = cardView.findViewById(R.id.item_label);

                            // Cards are a quarter of the screen's shorter side. On a 1080×1920
                            // display that is 270 px square.
                            int side = minimumDimension / 4;

                            PageLayout.LayoutParams params = new PageLayout.LayoutParams(
                                    i % 4, i / 4);
                            params.height = side;
                            params.width = side;
                            // The card is measured at exactly its side length in both directions,
                            // before the page lays it out.
                            cardView.measure(
                                    View.MeasureSpec.makeMeasureSpec(params.width,
                                            View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(params.height,
                                            View.MeasureSpec.EXACTLY));

                            // The tag lets code that holds only the view find the app it shows.
                            cardView.setTag(app);

                            iconHoverView.setImageResource(app.checked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                            iconView.setImageBitmap(app.iconBitmap);
                            textView.setText(app.title);
                            cardView.setOnClickListener(new ListItemToggleListener(activity, app,
                                    iconHoverView));

                            pageLayout.addView(cardView, params);

                            i++;
                            j++;
                        } else {
                            // The shared list has run out. This page stops here, and every later
                            // page also stops at once without adding any cards.
                            break;
                        }
                    }
                }
                pageNum++;
            }
        }
    }
}
