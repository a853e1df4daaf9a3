package com.torrovex.ad;

final class TaboolaActionListener implements com.cyratra.android.listeners.b_2 {
  final NewsAdActivity activity;

  TaboolaActionListener(NewsAdActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void a(int i, String s) {
    new StringBuilder("clickedOnAction ").append(i).append(" ").append(s);
  }
}
