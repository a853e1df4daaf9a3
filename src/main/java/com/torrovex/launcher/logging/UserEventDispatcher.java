package com.torrovex.launcher.logging;

import android.view.View;

import com.torrovex.launcher.ItemInfo;
import com.torrovex.launcher.userevent.nano.LauncherLogProto;

/**
 * Logs what the user does in the launcher.
 */
public class UserEventDispatcher {

    /** A container that tells where its item sits. */
    public interface LogContainerProvider {
        void fillInLogContainerData(View v, ItemInfo info, LauncherLogProto.Target target,
                LauncherLogProto.Target targetParent);
    }
}
