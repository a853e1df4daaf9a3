/*
 * Keeps a single, tinted, full-screen overlay window for eye protection: a FrameLayout that
 * ignores touch and focus, added through WindowManager. createOverlay builds the window params and
 * view on first need, and applyLayoutParams sizes them to the real screen, allowing for the
 * navigation bar and for long Xiaomi screens. show and removeOverlay add and remove the view and
 * track it in visible. applySchedule compares the clock with the saved start and end times to show
 * or remove the overlay and store the enabled flag. manualOverride stops one out-of-schedule pass
 * from turning the overlay off.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welrovan.sidebar.utils.DeviceFlags;
import com.welrovan.sidebar.utils.DeviceInfoUtils;
import com.welrovan.sidebar.utils.EyeProtectionSettings;

import java.lang.reflect.Method;
import java.util.Calendar;

public final class ScreenMaskOverlay {

    private Context context;
    private FrameLayout overlayView;
    private WindowManager windowManager;
    /**
     * True from the moment the view is added. show, removeOverlay, setDimAmount and applySchedule
     * all branch on it.
     */
    private boolean visible = false;
    private WindowManager.LayoutParams layoutParams;
    /**
     * While true, an out-of-schedule applySchedule leaves both the overlay and the enabled setting
     * as they are. It is cleared by any applySchedule pass that does not return early as out of
     * schedule.
     */
    public boolean manualOverride;
    /**
     * The last portrait height in pixels, kept across instances. Landscape sizing uses it as a
     * fallback width when the real display size is not available.
     */
    static int savedHeight;
    /**
     * initialized is set before the measurement, so isLongScreen measures only once per instance,
     * even when the window service is missing.
     */
    private volatile boolean initialized;
    private volatile boolean longScreen;
    public static ScreenMaskOverlay instance;

    private ScreenMaskOverlay(Context context) {
        this.context = context;
    }

    /**
     * Uses the platform's navigation_bar_height dimension when hasNavigationBar says a bar is
     * shown. On Xiaomi devices above API 17 with a long screen, it instead returns the real
     * display height minus the reported height, or 0 if that is not larger. For example, 2340 real
     * against 2210 reported gives 130. It reads this.windowManager, so createOverlay must have run
     * first.
     */
    private int getNavigationBarHeight(Resources res) {
        int extraHeight = 0;
        int keyId = res.getIdentifier("navigation_bar_height", "dimen", "android");

        int height;
        if (keyId > 0 && hasNavigationBar(res)) {
            height = res.getDimensionPixelSize(keyId);
        } else {
            height = 0;
        }

        if (TextUtils.equals("Xiaomi", Build.BRAND)
        		&& Build.VERSION.SDK_INT > 17
        		&& isLongScreen(context)) {
            DisplayMetrics metrics = new DisplayMetrics();
            this.windowManager.getDefaultDisplay().getMetrics(metrics);
            int visibleHeight = metrics.heightPixels;
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            
            if(realHeight > visibleHeight) {
                extraHeight = realHeight - visibleHeight;
            }

            height = extraHeight;
        }

        return height;
    }

    /**
     * Only the first caller's application context is kept, and every later call returns the same
     * instance.
     */
    public static ScreenMaskOverlay getInstance(Context context) {
        if(instance == null) {
            instance = new ScreenMaskOverlay(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns true only when the target time is strictly later than the current time on the same
     * day, comparing hours first and then minutes. Equal times give false. For example, (8,30)
     * against (9,0) is true, and (9,30) against (9,15) is false.
     */
    private static boolean isBeforeTime(int nowHour, int nowMinute, int targetHour, int targetMinute) {
        if (targetHour > nowHour) {
            return true;
        } else {
            return nowHour == targetHour ? targetMinute > nowMinute : false;
        }
    }

    /**
     * Clamps the level to 10..80, then sets alpha to level/80*180 and blue to 60 - level/100*60,
     * with red 200 and green 180 fixed. For example, level 40 gives argb(90,200,180,36), and any
     * level above 80 behaves like 80: alpha 180, blue 12.
     */
    private static int maskColor(int level) {
        int alpha = (int) ((float) Math.max(10, Math.min(80, level)) / 80.0F * 180.0F);
        int blue = (int) (60.0F - (float) Math.max(10, Math.min(80, level)) / 100.0F * 60.0F);

        return Color.argb(alpha, 200, 180, blue);
    }

    /**
     * Compares the long side with the short side of the real display size, whatever the
     * orientation, and treats a ratio of 1.97 or more as long. For example, 1080x2340 gives about
     * 2.17 (long) and 1080x1920 about 1.78 (not long). Below API 21 the answer is always false.
     */
    private boolean isLongScreen(Context context) {
        if (initialized) {
            return longScreen;
        } else {
            longScreen = false;
            initialized = true;

            if (Build.VERSION.SDK_INT < 21) {
                return false;
            }
            
			WindowManager windowManager = (WindowManager) context
            		.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point realSize = new Point();
                display.getRealSize(realSize);
                int width;
                int height;
                
                if (realSize.x < realSize.y) {
                    width = realSize.x;
                    height = realSize.y;
                } else {
                    width = realSize.y;
                    height = realSize.x;
                }

                if((float) height / (float) width >= 1.97F) {
                	longScreen = true;
                }
            }

            return longScreen;
        }
    }

    /**
     * Starts from the platform's config_showNavigationBar value. The qemu.hw.mainkeys system
     * property then overrides it: "1" means no bar and "0" means a bar. If that reflective lookup
     * fails, the config value stands. On Xiaomi long screens above API 17, the force_fsg_nav_bar
     * global setting decides last, where 0 means the bar is shown.
     */
    private boolean hasNavigationBar(Resources res) {
        boolean isShow = false;
        
        /** default value **/
        int keyId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (keyId > 0) {
            isShow = res.getBoolean(keyId);
        }

        try {
            Class<?> util = Class.forName("android.os.SystemProperties");
            Method method = util.getMethod("get", String.class);
            String navigationBarOverride = (String) method.invoke(util, "qemu.hw.mainkeys");
            if ("1".equals(navigationBarOverride)) {
                isShow = false;
            } else if ("0".equals(navigationBarOverride)) {
                isShow = true;
            }
        } catch (Exception ignored){
        }

        if (TextUtils.equals("Xiaomi", Build.BRAND)
        		&& Build.VERSION.SDK_INT > 17
        		&& isLongScreen(context)) {
            keyId = Settings.Global.getInt(
            		context.getContentResolver(), "force_fsg_nav_bar", 0);
            isShow = keyId == 0;
        }

        return isShow;
    }

    /**
     * Recomputes the size and pushes it to the window, so it is only valid while overlayView is
     * attached.
     */
    private void updateLayout() {
        this.applyLayoutParams();
        windowManager.updateViewLayout(overlayView, layoutParams);
    }

    /**
     * With DeviceFlags.useOverlayWindow set, the window type is TYPE_SYSTEM_OVERLAY on API 25 and
     * TYPE_APPLICATION_OVERLAY otherwise; without it, the type is TYPE_TOAST. The flags let the
     * window reach past the screen bounds and pass all touches and focus to the windows below. The
     * view is built here but not added: callers add it.
     */
    private void createOverlay() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int windowType;
        
        if(DeviceFlags.useOverlayWindow) {
            windowType = Build.VERSION.SDK_INT == 25 ?
            		WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY :
            		WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
        }

        layoutParams = new WindowManager.LayoutParams(
        		windowType, WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

        if(DeviceFlags.translucentNavigation) {
            layoutParams.flags = layoutParams.flags
            		| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            		| WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }

        layoutParams.dimAmount = EyeProtectionSettings.getDimAmount(context);
        
        // applyLayoutParams reads windowManager and layoutParams, so it must run after both are
        // assigned above.
        applyLayoutParams();
        overlayView = new FrameLayout(context);
        int alpha = EyeProtectionSettings.getMaskLevel();
        /**  255 -> 100  **/
        double percent = alpha / 2.55;
        overlayView.setBackgroundColor(maskColor((int) percent));
    }

    /**
     * In landscape, the width is the real display width when getRealSize filled it in. Otherwise
     * it is the reported width plus the navigation bar, unless the reported width is no larger
     * than savedHeight, in which case savedHeight is used. For example, a saved 1920 against a
     * reported 1776 gives 1920. In portrait, the height is the real height, or else the reported
     * height plus the navigation and status bars, and it is stored in savedHeight.
     */
    private void applyLayoutParams() {
    	Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics metrics = new DisplayMetrics();
        Point pt = new Point();
        
        if(Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealSize(pt);
        }

        windowManager.getDefaultDisplay().getMetrics(metrics);
        
        if (landscape) {
            layoutParams.gravity = Gravity.TOP;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            
            // pt starts at 0,0, so a zero here means getRealSize was skipped below API 17 or
            // reported nothing.
            if(pt.x != 0) {
                layoutParams.width = pt.x;
            } else {
            	int width;
            	
            	if(savedHeight == 0) {
            		width = metrics.widthPixels
            				+ getNavigationBarHeight(context.getResources());
            	} else {
            		if(metrics.widthPixels > savedHeight) {
                		width = metrics.widthPixels
                				+ getNavigationBarHeight(context.getResources());
                	} else {
                		width = savedHeight;
                	}
            	}
            	
            	layoutParams.width = width;
            }
        } else {
            layoutParams.gravity = Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            if(pt.y != 0) {
                layoutParams.height = pt.y;
            } else {
                layoutParams.height = metrics.heightPixels
                		+ getNavigationBarHeight(context.getResources())
                		+ DeviceInfoUtils.getStatusBarHeight(context);
            }

            savedHeight = layoutParams.height;
        }

    }

    /**
     * Does anything only while visible. It detaches the view only if it has a parent, and clears
     * visible only then.
     */
    public final void removeOverlay() {
        if(visible) {
            if (overlayView == null || windowManager == null || layoutParams == null) {
                createOverlay();
            }

            if (overlayView.getParent() != null) {
                windowManager.removeView(overlayView);
                visible = false;
            }
        }
    }

    /**
     * Before createOverlay has run, layoutParams is null and the value is dropped; createOverlay
     * later reads the stored dim amount itself. The new dim reaches the screen only while the view
     * is showing.
     */
    public final void setDimAmount(float darkness) {
        if(layoutParams != null) {
            layoutParams.dimAmount = darkness;
            if(overlayView != null && visible) {
                windowManager.updateViewLayout(overlayView, layoutParams);
            }
        }
    }

    /**
     * Builds the overlay on first need but does not add it. Only the view's background colour
     * changes, so an attached overlay repaints in place.
     */
    public final void setMaskLevel(int alpha) {
        if(overlayView == null || windowManager == null || layoutParams == null) {
            createOverlay();
        }

        // change mask view color
        /**  255 -> 100  **/
        double percent = alpha / 2.55;
        overlayView.setBackgroundColor(maskColor((int) percent));
    }

    public final void show() {
        // Nothing happens unless eye protection is enabled in settings.
        if(EyeProtectionSettings.isEnabled()) {
            // When hidden, the params are refreshed (or built), and the view is added only if it
            // has no parent. When already visible, the layout is just pushed again.
            if (!visible) {
                if(overlayView != null && windowManager != null && layoutParams != null) {
                    applyLayoutParams();
                } else {
                    createOverlay();
                }

                if (overlayView.getParent() == null) {
                    visible = true;
                    windowManager.addView(overlayView, layoutParams);
                }
            } else if(visible) {
                if(overlayView != null && windowManager != null && layoutParams != null) {
                    updateLayout();
                } else {
                    createOverlay();
                }
            }
        }
    }

    /**
     * The schedule strings are split on ":" into hour and minute. A part that is not a number
     * throws NumberFormatException, and a string with no colon throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void applySchedule() {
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
            
            // When start is before end, the window falls within one day: the time is out when it
            // is before start, or at or after end. For example, with 08:00-18:00, 07:59 and 18:00
            // are out and 12:00 is in.
            if(isBeforeTime(startTimeHour, startTimeMinute, endTimeHour, endTimeMinute)) {
                if(isBeforeTime(nowHour, nowMinute, startTimeHour, startTimeMinute)) {
                    outOfSchedule = true;
                } else if(!isBeforeTime(nowHour, nowMinute, endTimeHour, endTimeMinute)) {
                    outOfSchedule = true;
                }
            } else {
                // Equal start and end times count as out all day. Otherwise the window runs
                // overnight: with 22:00-06:00, 12:00 is out, while 23:00 and 05:00 are in.
                if(startTimeHour == endTimeHour && startTimeMinute == endTimeMinute) {
                    outOfSchedule = true;
                } else if(isBeforeTime(nowHour, nowMinute, startTimeHour, startTimeMinute)
                		&& !isBeforeTime(nowHour, nowMinute, endTimeHour, endTimeMinute)) {
                    outOfSchedule = true;
                }
            }

            // Out of schedule, unless manualOverride is set, the overlay is removed and enabled is
            // stored as false. The early return skips clearing manualOverride.
            if(outOfSchedule) {
                if(!manualOverride) {
                    removeOverlay();
                    EyeProtectionSettings.setEnabled(false);
                }

                return;
            }

            // Inside the window, this repeats show's attach-or-refresh steps without checking the
            // enabled flag, then stores enabled as true.
            if(visible) {
                if(overlayView != null && windowManager != null && layoutParams != null) {
                    updateLayout();
                } else {
                    createOverlay();
                }
            } else {
                if(overlayView != null && windowManager != null && layoutParams != null) {
                    applyLayoutParams();
                } else {
                    createOverlay();
                }

                if(overlayView.getParent() == null) {
                    visible = true;
                    windowManager.addView(overlayView, layoutParams);
                }
            }

            EyeProtectionSettings.setEnabled(true);
        }

        // Runs both when the schedule is off and after an in-window pass, so the next
        // out-of-schedule pass can turn the overlay off again.
        manualOverride = false;
    }
}
