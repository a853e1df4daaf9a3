package com.torrovex.launcher.userevent.nano;

/**
 * Where a user event happened, for the launcher's event log.
 */
public final class LauncherLogProto {

    public static final class ContainerType {
        public static final int HOTSEAT = 2;
    }

    public static final class Target {
        public int gridX;
        public int gridY;
        public int containerType;
    }
}
