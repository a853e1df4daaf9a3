/*
 * Listens for user actions on the NewsAdActivity widget and ignores each action it receives.
 */
package com.torrovex.ad;

final class TaboolaActionListener implements com.cyratra.android.listeners.TaboolaUserActionListener {
  final NewsAdActivity activity;

  TaboolaActionListener(NewsAdActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void clickedOnAction(int actionType, String data) {
  }
}
