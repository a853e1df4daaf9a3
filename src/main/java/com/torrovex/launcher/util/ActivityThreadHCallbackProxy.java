/*
 * On devices below Android 9, reaches ActivityThread through reflection and replaces the callback
 * of its main handler (field mH) with a wrapper that keeps the previous callback. For a fixed set
 * of message codes, the wrapper empties the pending-finisher collection of android.app.QueuedWork
 * before passing the message on to the previous callback. QuenedWorkProxy finds that collection by
 * reflection on its first use and caches it. If the wrapper cannot be installed,
 * QuenedWorkProxy.sInit is set to true instead.
 */
package com.torrovex.launcher.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ActivityThreadHCallbackProxy implements Handler.Callback {

    /**
     * Callback that was on the handler before the wrapper. It may be null, and then every message
     * falls through to the handler's own handleMessage.
     */
    private Handler.Callback mRawCallback;

    private ActivityThreadHCallbackProxy(Handler.Callback rawCallback) {
        mRawCallback = rawCallback;
    }

    /**
     * 反射获取某个类的某个私有静态成员属性
     */
    public static Object getStaticField(String classPath, String fieldName) throws Exception {
        Class<?> clazz = Class.forName(classPath);
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        // For a static field the object argument of Field.get is ignored, so passing the Class
        // object works the same as passing null.
        return field.get(clazz);
    }

    public static void tryHookActityThreadH() {
        // Android 9 及以上不做 hook
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return;

        boolean result = false;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadM = activityThreadClass.getMethod("currentActivityThread");
            currentActivityThreadM.setAccessible(true);
            if (currentActivityThreadM != null) {
                Object activityThread = currentActivityThreadM.invoke(activityThreadClass);
                if (activityThread != null) {
                    Field hF = activityThread.getClass().getDeclaredField("mH");
                    hF.setAccessible(true);
                    Handler handler = (Handler) hF.get(activityThread);
                    if (null != handler) {
                        Field callbackF = Class.forName("android.os.Handler").getDeclaredField("mCallback");
                        callbackF.setAccessible(true);
                        if (null != callbackF) {
                            callbackF.setAccessible(true);
                            // The existing Handler.mCallback is wrapped rather than dropped, so a
                            // handler that already had a callback keeps its behaviour.
                            Handler.Callback callback = new ActivityThreadHCallbackProxy((Handler.Callback) callbackF.get(handler));
                            callbackF.set(handler, callback);
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        // result is true only when the field was actually replaced, and any reflection exception
        // leaves it false.
        if (!result) {
            QuenedWorkProxy.sInit = true;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {

        // Clearing happens before delegation. Any code outside this list passes through untouched.
        switch (msg.what) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 115:
            case 116:
            case 137:
            case 159:
                QuenedWorkProxy.cleanAll();
                break;
        }

        if (mRawCallback != null) {
            // The previous callback's return value decides whether Handler still runs its own
            // handleMessage, and false lets it proceed.
            return mRawCallback.handleMessage(msg);
        }
        //传递给实例继续处理
        return false;

    }

    /**
     * 清空 android.app.QueuedWork 中等待执行的 finisher 队列。
     */
    public final static class QuenedWorkProxy {
        /**
         * Set to false once the reflective lookup throws. After that, cleanAll never retries the
         * lookup.
         */
        private static boolean sSupportHook = true;
        public static Collection<Runnable> sPendingWorkFinishers;
        public static boolean sInit = false;

        public static void cleanAll() {
            sInit = true;
            if (sPendingWorkFinishers == null && sSupportHook) {
                try {
                    // From Android 8.0 the field sFinishers is read as a LinkedList, and earlier
                    // versions read sPendingWorkFinishers as a ConcurrentLinkedQueue. A wrong
                    // runtime type throws ClassCastException, which the catch treats like a
                    // missing field.
                    sPendingWorkFinishers = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                            (LinkedList<Runnable>) ActivityThreadHCallbackProxy.getStaticField("android.app.QueuedWork", "sFinishers") :
                            (ConcurrentLinkedQueue<Runnable>) ActivityThreadHCallbackProxy.getStaticField("android.app.QueuedWork", "sPendingWorkFinishers");
                } catch (Exception e) {
                    sSupportHook = false;
                }
            }
            // Null here means the lookup failed, so the call does nothing beyond setting sInit.
            if (sPendingWorkFinishers != null) {
                sPendingWorkFinishers.clear();
            }
        }

        public static boolean isSupportHook() {
            return sSupportHook;
        }
    }
}
