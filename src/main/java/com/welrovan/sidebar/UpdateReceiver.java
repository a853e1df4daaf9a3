package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Keeps the sidebar page in step with the screens that change it:
 * <ul>
 * <li>action_update_tools_view (the app picker): the user's apps in the tool grid are read again;</li>
 * <li>action_update_tools_view_eye_protection (the eye-protection screen): the eye tool shows the
 * new state;</li>
 * <li>action_update_loading_news (the settings screen closed): the cards and the news list follow
 * the settings, and news is loaded when it was turned on;</li>
 * <li>&lt;package&gt;_action_wallpaper_change: the rows are drawn again over the new wallpaper;</li>
 * <li>CLOSE_SYSTEM_DIALOGS (home or recents pressed): the page goes back to its top.</li>
 * </ul>
 */
final class UpdateReceiver extends BroadcastReceiver {
    /** The built-in tools (torch, camera, calculator, clock, eye protection) come first. */
    static final int BUILT_IN_TOOLS = 5;

    final SidebarContainerView view;

    UpdateReceiver(SidebarContainerView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_update_tools_view".equals(action)) {
            while (view.toolList.size() > BUILT_IN_TOOLS) {
                view.toolList.remove(view.toolList.size() - 1);
            }
            for (String tool : SidebarContainerView.getSavedTools()) {
                BubbleTextView toolView = view.createToolView(view.getContext(), tool);
                if (toolView != null) {
                    view.toolList.add(toolView);
                } else {
                    SidebarContainerView.removeSavedTool(tool);
                }
            }
            view.toolsAdapter.notifyDataSetChanged();
        } else if ("action_update_tools_view_eye_protection".equals(action)) {
            view.toolsAdapter.notifyDataSetChanged();
        } else if ("action_update_loading_news".equals(action)) {
            boolean load = view.prefs.getBoolean("load_news", SidebarContainerView.newsEnabledByDefault);
            if (load != view.loadNews) {
                view.loadNews = load;
                view.mainAdapter.setShowNews(load);
                if (load) {
                    view.mainAdapter.setLoading(true);
                    view.loadNews();
                }
            }
            view.mainAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(context.getPackageName() + "_action_wallpaper_change", action)) {
            view.mainAdapter.notifyDataSetChanged();
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            view.recyclerView.scrollToPosition(0);
        }
    }
}
