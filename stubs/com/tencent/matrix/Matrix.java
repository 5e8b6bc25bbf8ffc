/*
 * Stand-in for Tencent Matrix (the performance monitor is not served by Maven Central): holds the
 * application, the plugin listener and the plugins, and initialises each plugin with them.
 */
package com.tencent.matrix;

import android.app.Application;

import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;

import java.util.HashSet;
import java.util.Set;

/**
 * The constructor only calls each plugin's init with the application and listener. This stub
 * offers no calls to start, stop or destroy the plugins or to look one up by tag, which Matrix
 * provides.
 */
public class Matrix {
    private static volatile Matrix sInstance;

    private final Application application;
    private final Set<Plugin> plugins;

    private Matrix(Application app, PluginListener listener, Set<Plugin> plugins) {
        this.application = app;
        this.plugins = plugins;
        for (Plugin plugin : plugins) {
            plugin.init(app, listener);
        }
    }

    public static Matrix init(Matrix matrix) {
        if (matrix == null) {
            throw new RuntimeException("Matrix init, Matrix should not be null.");
        }
        synchronized (Matrix.class) {
            if (sInstance == null) {
                sInstance = matrix;
            }
        }
        return sInstance;
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    public static Matrix with() {
        if (sInstance == null) {
            throw new RuntimeException("you must init Matrix sdk first");
        }
        return sInstance;
    }

    public Application getApplication() {
        return application;
    }

    public Set<Plugin> getPlugins() {
        return plugins;
    }

    public static class Builder {
        private final Application application;
        private PluginListener pluginListener;
        private final Set<Plugin> plugins = new HashSet<>();

        public Builder(Application app) {
            if (app == null) {
                throw new RuntimeException("matrix init, application is null");
            }
            this.application = app;
        }

        public Builder plugin(Plugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Builder pluginListener(PluginListener pluginListener) {
            this.pluginListener = pluginListener;
            return this;
        }

        public Matrix build() {
            if (pluginListener == null) {
                pluginListener = new DefaultPluginListener(application);
            }
            return new Matrix(application, pluginListener, plugins);
        }
    }
}
