/*
 * Supplies the signing inputs. The package name is captured once from the context, while the app
 * key and secret are read from AtomManager's config on every call, so each request sees the
 * current values.
 */
package net.dravetec;

import android.content.Context;

import app.atom.model.AtomManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SignConfig {

    @Nullable
    public final String packageName;

    public SignConfig(@NonNull Context appContext) {

        this.packageName = appContext.getPackageName();
    }

    @Nullable
    public String getAppKey() {

        return AtomManager.getInstance().getConfig().getAppKey();
    }

    @Nullable
    public String getAppSecret() {

        return AtomManager.getInstance().getConfig().getAppSecret();
    }

    @Nullable
    public String getPackageName() {

      return packageName;
    }
}
