/*
 * Keeps an app-wide, insertion-ordered registry of live BaseActivity instances, with the last
 * element treated as the top of the stack, plus a separate list of single-instance pages keyed by
 * class name. Callers register and unregister pages through addActivity/removeActivity and the
 * single-instance pair. The query methods then match pages by substrings of their fully qualified
 * class names to find specific screens, decide whether the user is inside a video-chat flow, or
 * close groups of pages through closeActivity. The shared instance comes from the Lazy holder, and
 * both lists are CopyOnWriteArrayList, so each loop walks a snapshot while other threads add or
 * remove.
 */
package app.activity.stack;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity;

import app.log.IkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述：BaseActivity堆栈管理
 */

public class ActivityStack {

    /**
     * Built on the first getInstance() call; Lazy.get holds a lock while creating, so concurrent
     * first calls get the same instance.
     */
    public static final Lazy<ActivityStack> holder = new Lazy<ActivityStack>() {
        @Override
        public ActivityStack create() {
            return new ActivityStack();
        }
    };

    public static ActivityStack getInstance() {
        return holder.get();
    }

    /**
     * Registered pages in the order they were added; the last element is the top. addActivity
     * keeps instances unique by identity, not by class.
     */
    public final CopyOnWriteArrayList<BaseActivity> activities;
    /**
     * Pages kept at most once per class name, separate from activities; jumpToVideoChat falls back
     * to the last entry here.
     */
    public final CopyOnWriteArrayList<BaseActivity> singleInstanceActivities;

    public ActivityStack() {
        activities = new CopyOnWriteArrayList<>();
        singleInstanceActivities = new CopyOnWriteArrayList<>();
    }

    /**
     * Asks the system for only the most recent running task and compares its top component's class
     * name with activityName exactly, unlike the substring checks elsewhere. Returns false for a
     * null context, an empty name, or when no task info comes back.
     */
    public static boolean isTopActivity(Context context, String activityName) {
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);

        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ComponentName cn = runningTaskInfos.get(0).topActivity;
            if (cn != null && activityName.equals(cn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares exact class names, so an instance of a subclass of clazz is not found; returns the
     * oldest match, or null.
     */
    @Nullable
    public BaseActivity findActivity(Class<? extends BaseActivity> clazz) {
        for (BaseActivity activity : activities) {
            if (Objects.equals(activity.getClass().getName(), clazz.getName())) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Closes pages from a copy so that any list changes made while a page closes cannot disturb
     * the loop, then clears the registry whatever those closes did.
     */
    public void finishAll() {
        CopyOnWriteArrayList<BaseActivity> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        copyOnWriteArrayList.addAll(activities);
        if (copyOnWriteArrayList.size() > 0) {
            for (BaseActivity activity : copyOnWriteArrayList) {
                activity.closeActivity();
            }
        }
        activities.clear();
    }

    public List<BaseActivity> getActivities() {
        return activities;
    }

    /**
     * Scans from the oldest entry, so with several matches the bottom-most page whose name
     * contains MixVideoChatActivity is returned; null if none.
     */
    public BaseActivity getMixVideoChatActivity() {
        BaseActivity baseActivity = null;

        for (BaseActivity acitvity : activities) {
            if (acitvity.getClass().getName().contains("MixVideoChatActivity")) {
                baseActivity = acitvity;
                break;
            }
        }

        return baseActivity;
    }

    public BaseActivity getRecommendCardActivity() {
        BaseActivity baseActivity = null;

        for (BaseActivity acitvity : activities) {
            if (acitvity.getClass().getName().contains("RecommendCardActivity")) {
                baseActivity = acitvity;
                break;
            }
        }

        return baseActivity;
    }

    /**
     * Walks from the top down and returns the first page whose name lacks RechargeActivity; e.g.
     * [Main, MixVideoChat, Recharge] yields MixVideoChat. Null when the list is empty or every
     * page is a recharge page.
     */
    public BaseActivity getTopNonRechargeActivity() {

        if (activities.isEmpty()) {
            return null;
        }

        BaseActivity acitvity = null;
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity baseActivity = activities.get(i);
            if (!baseActivity.getClass().getName().contains("RechargeActivity")) {
                acitvity = baseActivity;
                break;
            }
        }

        return acitvity;
    }

    public BaseActivity getTopActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * Same top-down walk as getTopNonRechargeActivity, skipping pages whose name contains
     * MixVideoChatActivity.
     */
    public BaseActivity getTopNonMixVideoChatActivity() {

        if (activities.isEmpty()) {
            return null;
        }

        BaseActivity acitvity = null;
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity baseActivity = activities.get(i);
            if (!baseActivity.getClass().getName().contains("MixVideoChatActivity")) {
                acitvity = baseActivity;
                break;
            }
        }

        return acitvity;
    }

    /**
     * Last added single-instance page, or null when that list is empty.
     */
    public BaseActivity getTopSingleInstanceActivity() {
        if (singleInstanceActivities.isEmpty()) {
            return null;
        }
        return singleInstanceActivities.get(singleInstanceActivities.size() - 1);
    }

    public CopyOnWriteArrayList<BaseActivity> getSingleInstanceActivities() {
        return singleInstanceActivities;
    }

    public BaseActivity getVideoChatPreviewActivity() {
        BaseActivity baseActivity = null;

        for (BaseActivity acitvity : activities) {
            if (acitvity.getClass().getName().contains("VideoChatPreviewActivity")) {
                baseActivity = acitvity;
                break;
            }
        }

        return baseActivity;
    }

    public boolean hasAccountBindingActivity() {
        boolean isAcitvityExists = false;

        for (BaseActivity acitvity : activities) {
            if (acitvity.getClass().getName().contains("AccountBindingActivity")) {
                isAcitvityExists = true;
                break;
            }
        }

        return isAcitvityExists;
    }

    /**
     * Substring test, so any class whose fully qualified name contains MainActivity counts, not
     * only one named exactly that.
     */
    public boolean hasMainActivity() {
        boolean isAcitvityExists = false;

        for (BaseActivity acitvity : activities) {
            if (acitvity.getClass().getName().contains("MainActivity")) {
                isAcitvityExists = true;
                break;
            }
        }

        return isAcitvityExists;
    }

    /**
     * True only when the top page's class name contains one of the listed markers (mixed chat,
     * recharge, order-taking, matching, preview, recommend card); false when the registry is
     * empty.
     */
    public boolean isInVideoChatFlow() {
        BaseActivity topActivity = getTopActivity();

        if (topActivity != null) {

            String activityName = topActivity.getClass().getName();

            //混聊
            if (activityName.contains("MixVideoChatActivity")) {
                return true;
            }

            //充值
            if (activityName.contains("RechargeActivity")) {
                return true;
            }

            if (activityName.contains("GetMatchOrderActivity")) {
                return true;
            }

            if (activityName.contains("GetOrderSimulationActivity")) {
                return true;
            }

            if (activityName.contains("GetOrderMaleActivity")) {
                return true;
            }

            if (activityName.contains("GSMatchingActivity")) {
                return true;
            }

            //视频预览
            if (activityName.contains("VideoChatPreviewActivity")) {
                return true;
            }

            if (activityName.contains("RecommendCardActivity")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same check as the first branch of isInVideoChatFlow, limited to the mixed video-chat page.
     */
    public boolean isTopMixVideoChatActivity() {
        boolean isTopMixVideoChat = false;
        BaseActivity activity = getTopActivity();
        if (activity != null && activity.getClass().getName().contains("MixVideoChatActivity")) {
            isTopMixVideoChat = true;
        }
        return isTopMixVideoChat;
    }

    /**
     * Skips the add when this exact instance is already present (identity, not equals), so
     * registering one page twice doesn't duplicate it; two instances of the same class are both
     * kept.
     */
    public void addActivity(@NonNull BaseActivity activity) {
        boolean isExists = false;

        for (BaseActivity _activity : activities) {
            if (activity == _activity) {
                isExists = true;
                break;
            }
        }

        if (!isExists) {
            activities.add(activity);
        }

    }

    /**
     * Unlike addActivity, this dedups by class name: a later instance of an already-listed class
     * is ignored and the earlier instance stays.
     */
    public void addSingleInstanceActivity(BaseActivity activity) {
        boolean isExists = false;

        for (BaseActivity _activity : singleInstanceActivities) {
            if (_activity.getClass().getName().equals(activity.getClass().getName())) {
                isExists = true;
                break;
            }
        }

        if (!isExists) {
            IkLog.info("jumpToVideoChat addSingleInstanceActivity : " + activity.getClass().getName());
            singleInstanceActivities.add(activity);
        }

    }

    /**
     * 返回到对应的聊天页面
     */
    public boolean jumpToVideoChat() {
        // The top page decides. A mixed video-chat top is brought forward with a new Intent for
        // its own class when it isn't already the system's top activity; on API 23+ that happens
        // only with camera and microphone granted, yet true is returned either way. Recharge,
        // preview and recommend-card tops return true without navigating. Otherwise the last
        // single-instance page is checked, giving true only for a mixed video-chat page, without
        // starting anything.
        Activity activity = getTopActivity();

        if (activity != null) {

            String activityName = activity.getClass().getName();

            if (activityName.contains("MixVideoChatActivity")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                        // The full class name is passed, matching what ComponentName.getClassName
                        // returns, so the start is skipped when that page is already in front.
                        if (!isTopActivity(activity, activityName)) {
                            activity.startActivity(new Intent(activity, activity.getClass()));
                        }
                    }
                } else {
                    if (!isTopActivity(activity, activityName)) {
                        activity.startActivity(new Intent(activity, activity.getClass()));
                    }
                }
                return true;
            }

            if (activityName.contains("RechargeActivity")) {
                return true;
            }

            //视频预览
            if (activityName.contains("VideoChatPreviewActivity")) {
                return true;
            }

            if (activityName.contains("RecommendCardActivity")) {
                return true;
            }

        }

        Activity singleInstanceActivity = getTopSingleInstanceActivity();
        if (singleInstanceActivity != null) {
            String activityName = singleInstanceActivity.getClass().getName();
            IkLog.info("jumpToVideoChat getLastSingleActivity : " + activityName);
            if (activityName.contains("MixVideoChatActivity")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removal goes by equals; an unregistered page leaves the list unchanged.
     */
    public void removeActivity(@NonNull BaseActivity activity) {
        if (activity == null) {
            return;
        }

        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * Closes only the first (oldest) order-taking page found, then records the outcome for
     * isGetOrderMaleActivityFinished.
     */
    public boolean finishGetOrderMaleActivity() {
        boolean isFinish = false;

        for (BaseActivity acitvity : activities) {
            if (acitvity.getClass().getName().contains("GetOrderMaleActivity")) {
                acitvity.closeActivity();
                isFinish = true;
                break;
            }
        }

        // Overwritten on every call, so a later call that finds nothing resets the flag to false.
        getOrderMaleActivityFinished = isFinish;
        return isFinish;
    }

    /** Whether the last finishGetOrderMaleActivity() call closed the order-taking page. */
    private volatile boolean getOrderMaleActivityFinished;

    public boolean isGetOrderMaleActivityFinished() {
        return getOrderMaleActivityFinished;
    }

    /** The page on top of the stack (the last one added). */
    public BaseActivity getLastActivity() {
        return getTopActivity();
    }

    /**
     * Same result as getTopNonRechargeActivity.
     */
    public BaseActivity getLaseNoRechargeActivity() {
        return getTopNonRechargeActivity();
    }

    /**
     * Matches are collected first and closed afterwards, so every page containing either marker is
     * closed; the registry itself is not changed here.
     */
    public void finishGSNorteRoAndTipActivities() {
        ArrayList<BaseActivity> besActivities = new ArrayList<>();

        for (BaseActivity activity : activities) {
            String activityName = activity.getClass().getName();
            if (activityName.contains("GSNorteRoActivity")) {
                besActivities.add(activity);
            } else if (activityName.contains("ShowTipActivity")) {
                besActivities.add(activity);
            }
        }

        for (BaseActivity activity : besActivities) {
            activity.closeActivity();
        }
    }

    /**
     * Removes every entry sharing the given page's class name, not just that instance; matches are
     * gathered in one pass and removed in a second.
     */
    public void removeSingleInstanceActivity(@NonNull BaseActivity activity) {
        if (activity != null) {
            ArrayList<BaseActivity> actvities = new ArrayList<>();
            for (BaseActivity _activity : singleInstanceActivities) {
                if (_activity.getClass().getName().equals(activity.getClass().getName())) {
                    actvities.add(_activity);
                }
            }
            for (BaseActivity _activity : actvities) {
                singleInstanceActivities.remove(_activity);
                IkLog.info("jumpToVideoChat removeSingleInstanceActivity : " + activity.getClass().getName());
            }

        }
    }

    /**
     * Closes every page whose name contains either strategy marker, oldest first, after the scan
     * is complete.
     */
    public void finishStrategyActivities() {

        ArrayList<BaseActivity> strategyActivities = new ArrayList<>();
        for (BaseActivity activity : activities) {
            String activityName = activity.getClass().getName();
            if (activityName.contains("StrategyNewuserGuideActivity")) {
                strategyActivities.add(activity);
            } else if (activityName.contains("StrategyRecommendActivity")) {
                strategyActivities.add(activity);
            }
        }

        for (BaseActivity _acticity : strategyActivities) {
            _acticity.closeActivity();
        }
    }

    /**
     * Keeps every page whose class name contains MainActivity and closes the rest; unlike
     * finishAll it does not clear the registry itself.
     */
    public void finishAllExceptMain() {
        ArrayList<BaseActivity> besActivities = new ArrayList<>();

        for (BaseActivity activity : activities) {
            String activityName = activity.getClass().getName();
            if (activityName.contains("MainActivity")) {
                continue;
            }
            besActivities.add(activity);
        }

        for (BaseActivity activity : besActivities) {
            activity.closeActivity();
        }
    }
}
