package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The theme store's entry from the settings: it opens the store's screen for the asked tab,
 * "store" the theme store, otherwise My themes on its themes or icon packs page.
 */
public class KKStoreTabHostActivity extends Activity {

    public static void open(Context context, String tab, boolean iconPacks) {
        Intent intent = new Intent(context, KKStoreTabHostActivity.class)
                .putExtra("tab", tab).putExtra("icon_packs", iconPacks);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean store = "store".equals(getIntent().getStringExtra("tab"));
        startActivity(new Intent(this, store ? ThemeTabActivity.class : MineTabActivity.class)
                .putExtra("EXTRA_CURRENT_THEME", getIntent().getBooleanExtra("icon_packs", false) ? 1 : 0));
        finish();
    }
}
