/*
 * Shows the same tinted, full-screen mask as ScreenMaskOverlay, but through a Toast's internal
 * handler reached by reflection. injectToastFields takes the Toast's mTN object, its show and hide
 * methods and its mParams. It rewrites their flags, dim and size and points mNextView at the mask
 * view. showToast and refreshToast invoke show, hideMask invokes hide, and shown tracks the
 * result. applySchedule uses the enabled flag and the time window to decide between these calls.
 * Reflection errors are printed or swallowed rather than thrown.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welrovan.sidebar.utils.DeviceInfoUtils;
import com.welrovan.sidebar.utils.EyeProtectionSettings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

public final class ToastScreenMask {

    private Context context;
    /**
     * Set after a show invocation is attempted and cleared after a hide. It is what keeps
     * showToast from running twice.
     */
    private boolean shown = false;
    private FrameLayout maskView;

    private Toast toast;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * These handles stay null until injectToastFields gets far enough. A failure partway leaves
     * the later ones unset.
     */
    private Method showMethod;
    private Method hideMethod;
    private Object tnObject;

    /**
     * Holds the last portrait height in pixels and is shared across instances. Landscape sizing
     * uses it as the smallest width.
     */
    static int savedWidth;
    public static ToastScreenMask instance;

    private ToastScreenMask(Context context) {
        this.context = context;
    }

    public static ToastScreenMask getInstance(Context context) {
        if(instance == null) {
            instance = new ToastScreenMask(context.getApplicationContext());
        }

        return instance;
    }

    private static boolean isBeforeTime(int nowHour, int nowMinute, int targetHour, int targetMinute) {
        if (targetHour > nowHour) {
            return true;
        } else {
            return nowHour == targetHour ? targetMinute > nowMinute : false;
        }
    }

    private static int maskColor(int level) {
        int alpha = (int)(((float)Math.max(10, Math.min(80, level)) / 80.0F) * 180.0F);
        int blue = (int)(60.0F - ((float)Math.max(10, Math.min(80, level)) / 100.0F) * 60.0F);
        return Color.argb(alpha, 200, 180, blue);
    }

    /**
     * Each step depends on the one before it: tnObject, then its show and hide methods, the window
     * manager, the params and the next view. The first exception stops the chain and is printed.
     * The flags are replaced outright rather than added, so the Toast's own window flags are
     * dropped.
     */
    private void injectToastFields() {
        try {
            Field tnField = this.toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);

            this.tnObject = tnField.get(this.toast);
            this.showMethod = this.tnObject.getClass().getMethod("show");
            this.hideMethod = this.tnObject.getClass().getMethod("hide");

            windowManager = (WindowManager) context.getApplicationContext()
            		.getSystemService(Context.WINDOW_SERVICE);

            Field paramField = tnObject.getClass().getDeclaredField("mParams");
            paramField.setAccessible(true);

            // This is the params object the handler itself holds, so every change made to it
            // shapes the window that show creates.
            layoutParams = (WindowManager.LayoutParams)paramField.get(tnObject);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            		| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            		| WindowManager.LayoutParams.FLAG_FULLSCREEN
            		| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            
            if(DeviceInfoUtils.translucentNavigation) {
                layoutParams.flags = layoutParams.flags
                		| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                		| WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }

            layoutParams.dimAmount = EyeProtectionSettings.getDimAmount(context);

            updateLayoutParams();

            // Pointing mNextView at the Toast's view (the mask) makes the handler's show display
            // the mask.
            Field viewField = tnObject.getClass().getDeclaredField("mNextView");
            viewField.setAccessible(true);
            viewField.set(tnObject, toast.getView());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In landscape, the width is the reported width plus the navigation and status bars, but never
     * less than savedWidth once that is set. For example, a saved 1992 against a reported 1794
     * keeps 1992. In portrait, the height is the reported height plus both bars, and that value is
     * saved. Only reported metrics are used, never the real display size.
     */
    private void updateLayoutParams() {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        
        if (landscape) {
            layoutParams.gravity = Gravity.START;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            
            if (savedWidth == 0) {
                layoutParams.width = metrics.widthPixels
                		+ DeviceInfoUtils.getNavigationBarHeight(context.getResources())
                		+ DeviceInfoUtils.getStatusBarHeight(context);
            } else {
            	 if (metrics.widthPixels > savedWidth) {
                     layoutParams.width = metrics.widthPixels
                     		+ DeviceInfoUtils.getNavigationBarHeight(context.getResources())
                     		+ DeviceInfoUtils.getStatusBarHeight(context);
                 } else {
                     layoutParams.width = savedWidth;
                 }
            }
        } else {
            layoutParams.gravity = Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = metrics.heightPixels
            		+ DeviceInfoUtils.getStatusBarHeight(context)
            		+ DeviceInfoUtils.getNavigationBarHeight(context.getResources());
            savedWidth = layoutParams.height;
        }
    }

    /**
     * Runs only when not already shown. It creates the Toast on first use, sets the mask as its
     * view and injects again each time, so the params are rebuilt before show is invoked. shown
     * becomes true even if the invocation threw.
     */
    private void showToast() {
        if (!shown) {
            if (toast == null) {
                toast = new Toast(context);
            }

            toast.setView(maskView);
            injectToastFields();

            try {
                showMethod.invoke(tnObject);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            } catch (Exception ignored) {
            }

            shown = true;
        }

    }

    /**
     * Injects again only when params or window manager are missing, recomputes the size, and
     * invokes show again on the handler.
     */
    private void refreshToast() {
        if (toast == null) {
            toast = new Toast(context);
            toast.setView(maskView);
        }

        if (layoutParams == null || windowManager == null) {
            injectToastFields();
        }

        if (layoutParams != null && windowManager != null) {
            updateLayoutParams();
        }

        try {
            showMethod.invoke(tnObject);
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (Exception ignored) {
        }

    }

    private void createMaskView() {
        maskView = new FrameLayout(context);
        int alpha = EyeProtectionSettings.getMaskLevel();
        // Maps 0..255 to roughly 0..100 before maskColor. For example, 128 becomes 50.
        double percent = alpha / 2.55;
        maskView.setBackgroundColor(maskColor((int) percent));
    }

    public final void hideMask() {
        if (shown) {
            if (maskView == null) {
                createMaskView();
                showToast();
            }

            // Invokes the handler's hide and clears shown, whether or not the call threw.
            if (shown) {
                try {
                    hideMethod.invoke(tnObject);
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                } catch (Exception ignored) {
                }

                shown = false;
            }
        }

    }

    /**
     * The value is dropped until injection has produced layoutParams, and it is pushed to the
     * window only while the mask is shown.
     */
    public final void setDimAmount(float level) {
        if (layoutParams != null) {
            layoutParams.dimAmount = level;
            if (maskView != null && shown) {
                windowManager.updateViewLayout(maskView, layoutParams);
            }
        }

    }

    /**
     * On first use, this builds the mask and shows it before recolouring. After that, only the
     * background colour changes.
     */
    public final void setMaskLevel(int level) {
        if (maskView == null) {
            createMaskView();
            showToast();
        }

        // change mask view color
        double percent = level / 2.55;
        maskView.setBackgroundColor(maskColor((int) percent));
    }

    public final void applySchedule() {
        // Does nothing unless eye protection is enabled. Unlike ScreenMaskOverlay, it never writes
        // the enabled flag back.
        if (EyeProtectionSettings.isEnabled()) {
        	boolean isAutoEnabled = EyeProtectionSettings.isScheduleEnabled();
        	String start = EyeProtectionSettings.getScheduleStart();
        	String end = EyeProtectionSettings.getScheduleEnd();
            
            if(isAutoEnabled) {
                Calendar calendar = Calendar.getInstance();

                int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                int nowMinute = calendar.get(Calendar.MINUTE);

                String[] parts = start.split(":");

                int startTimeHour = Integer.valueOf(parts[0]);
                int startTimeMinute = Integer.valueOf(parts[1]);

                parts = end.split(":");
                int endTimeHour = Integer.valueOf(parts[0]);
                int endTimeMinute = Integer.valueOf(parts[1]);

                boolean outOfSchedule = false;

                // This is the same window test as ScreenMaskOverlay. With 08:00-18:00, 18:00 is
                // out. With 22:00-06:00, 23:00 is in. Equal start and end times are out all day.
                if(isBeforeTime(startTimeHour, startTimeMinute, endTimeHour, endTimeMinute)) {
                    if(isBeforeTime(nowHour, nowMinute, startTimeHour, startTimeMinute)) {
                        outOfSchedule = true;
                    } else if(!isBeforeTime(nowHour, nowMinute, endTimeHour, endTimeMinute)) {
                        outOfSchedule = true;
                    }
                } else {
                    if(startTimeHour == endTimeHour && startTimeMinute == endTimeMinute) {
                        outOfSchedule = true;
                    } else if(isBeforeTime(nowHour, nowMinute, startTimeHour, startTimeMinute)
                    		&& !isBeforeTime(nowHour, nowMinute, endTimeHour, endTimeMinute)) {
                        outOfSchedule = true;
                    }
                }

                if(outOfSchedule) {
                    // Out of schedule, the mask is only hidden. The enabled setting stays as it
                    // is, so a later pass inside the window shows the mask again.
                    hideMask();

                    return;
                }

                if(!shown) {
                    if(maskView == null) {
                        createMaskView();
                    }

                    showToast();
                } else {
                    refreshToast();
                }
            } else {
                // With the schedule off, an enabled mask is always kept up: a hidden mask is
                // shown, and a shown one is refreshed for the current orientation.
                if(!shown) {
                    if(maskView == null) {
                        createMaskView();
                    }

                    showToast();
                } else if(shown) {
                    refreshToast();
                }
            }
        }
    }

}
