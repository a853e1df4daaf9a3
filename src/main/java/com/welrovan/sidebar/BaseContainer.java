/*
 * LinearLayout base class with empty prepareContent and clearContent hooks that subclasses can
 * override to fill or empty their content.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseContainer extends LinearLayout {

    public BaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepareContent() {
    }

    public void clearContent() {
    }

}
