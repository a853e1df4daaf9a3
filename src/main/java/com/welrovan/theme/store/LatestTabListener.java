/*
 * A tab listener that selects page 0 through ThemeTabActivity's selectPage.
 */
package com.welrovan.theme.store;

class LatestTabListener extends PageTabListener {
    LatestTabListener(ThemeTabActivity activity) { super(activity::selectPage, 0); }
}
