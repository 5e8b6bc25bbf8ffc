/*
 * Sets status bar colour, icon shade and layout for an activity window. setStatusBarStyle picks
 * one of three looks: an opaque white bar with dark icons, an opaque black bar, or a transparent
 * bar with content drawn beneath it. The setLight wrappers all funnel into applyStatusBarLayout.
 * On API 23 and up it makes the bar transparent and picks the icon shade; from KitKat to API 22 it
 * falls back to a translucent bar. It can then pad the first content child by the status bar
 * height and lay a coloured placeholder over that strip.
 */
package app.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.ColorInt;

/**
 * 状态栏相关操作的Utils
 */
public class StatusBarUtils {


    /**
     * 返回的（根据手机）状态栏的高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        //根据资源ID获取响应的尺寸值
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 设置状态栏的样式
     *
     * @param activity
     * @param transparent True代表透明，False代表非透明
     * @param isBlackText
     */
    public static void setStatusBarStyle(@NonNull Activity activity, boolean transparent,
                                         boolean isBlackText) {
        // setStatusBarColor needs Lollipop, so older systems are left unchanged.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {// 如果系统版本低于5.0
            return;
        }
        //获取decorView
        View decorView = activity.getWindow().getDecorView();
        Window window = activity.getWindow();
        if (!transparent) {
            // The light status bar flag needs API 23, so on API 21 or 22 a black-text request gets
            // the black bar instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && isBlackText) {
                window.setStatusBarColor(Color.WHITE);
                //设置decorView为SYSTEM_UI_FLAG_LIGHT_STATUS_BAR，代表黑色字体
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // setSystemUiVisibility replaces every flag, so this also clears any earlier
                // light-status or fullscreen flag.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(Color.BLACK);
            }
        } else {
            // LAYOUT_FULLSCREEN lets content draw under the transparent bar; the caller's layout
            // must handle that overlap.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置透明状态栏及状态栏图标颜色
     *
     * @param window
     * @param dark   是否改为深色图标
     *               true-深色图标
     *               false-白色图标
     */
    public static void setLightStatusBarIcons(Window window, boolean dark) {
        // No padding and no placeholder are applied here.
        applyStatusBarLayout(window, dark, false, 0);
    }

    /** The same switch of the status bar icons, under the name the splash screen uses. */
    public static void setStatusBarMode(Window window, boolean dark) {
        setLightStatusBarIcons(window, dark);
    }

    /**
     * 设置透明状态栏及状态栏图标颜色，可选为内容留出状态栏高度的顶部间距
     *
     * @param window
     * @param mActivityTopLayoutId 是否为内容添加状态栏高度的顶部间距
     * @param dark                 是否改为深色图标
     */
    public static void setLightStatusBarWithPadding(Window window, boolean dark, boolean mActivityTopLayoutId) {
        // The boolean mActivityTopLayoutId only toggles the top padding; colour 0 means no
        // placeholder view is added.
        applyStatusBarLayout(window, dark, mActivityTopLayoutId, 0);
    }

    /**
     * 设置透明状态栏及状态栏图标颜色，为内容留出顶部间距并添加状态栏占位View
     *
     * @param window
     * @param dark             是否改为深色图标
     * @param colorPlaceholder 占位View的背景颜色，0表示不添加占位View
     */
    public static void setLightStatusBarWithPlaceholder(Window window, boolean dark, @ColorInt int colorPlaceholder) {
        // Padding is always applied here; only a non-zero colour adds the placeholder.
        applyStatusBarLayout(window, dark, true, colorPlaceholder);
    }

    /**
     * A true lightIcons sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons, matching the
     * callers' dark flag.
     */
    public static void applyStatusBarLayout(Window window, boolean lightIcons,
                                            boolean showPlaceholder, @ColorInt int colorPlaceholder) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 清除半透明状态栏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 根据需要切换深色状态栏图标
            if (lightIcons) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Without DRAWS_SYSTEM_BAR_BACKGROUNDS the transparent colour set next would not take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // 6.0 以下使用半透明状态栏
            if (window != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        if (showPlaceholder) {
            ViewGroup decorViewGroup = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
            // Child 0 of the android.R.id.content frame is taken as the activity's own layout.
            View realContainerView = decorViewGroup.getChildAt(0);
            if (realContainerView != null) {
                // Left, right and bottom padding are reset to 0; for example, a 24dp bar at
                // density 3 gives 72px of top padding.
                realContainerView.setPadding(0, getStatusBarHeight(window.getContext()), 0, 0);
            }
            if (colorPlaceholder != 0) {
                View view = new View(window.getContext());
                view.setBackgroundColor(colorPlaceholder);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(window.getContext()));
                // Index 1 places the placeholder after the layout, so the FrameLayout draws it on
                // top, filling exactly the padded top strip.
                decorViewGroup.addView(view, 1, layoutParams);
            }
        }
    }
}
