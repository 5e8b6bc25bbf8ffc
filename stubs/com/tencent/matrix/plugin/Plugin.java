/*
 * Stand-in for Tencent Matrix's Plugin (Matrix is not served by Maven Central): a monitor that
 * Matrix starts and stops and that reports issues to the plugin listener.
 */
package com.tencent.matrix.plugin;

import android.app.Application;

import com.tencent.matrix.report.Issue;

public abstract class Plugin {
    private PluginListener listener;
    private Application application;
    private boolean started;

    public void init(Application app, PluginListener listener) {
        this.application = app;
        this.listener = listener;
        listener.onInit(this);
    }

    public Application getApplication() {
        return application;
    }

    public abstract String getTag();

    public void start() {
        started = true;
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void stop() {
        started = false;
        if (listener != null) {
            listener.onStop(this);
        }
    }

    public boolean isPluginStarted() {
        return started;
    }

    public void onDetectIssue(Issue issue) {
        if (issue.getTag() == null) {
            issue.setTag(getTag());
        }
        if (listener != null) {
            listener.onReportIssue(issue);
        }
    }
}
