package com.welrovan.sidebar.torch;

import android.app.Activity;

/**
 * The torch screen of the sidebar; here only the name of its old preferences file.
 */
public class TorchActivity extends Activity {

    public static final String a = "torch_pref";
}
