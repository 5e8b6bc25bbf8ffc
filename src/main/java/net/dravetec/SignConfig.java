package net.dravetec;

import android.content.Context;

import app.atom.model.AtomManager;

import f.b.l0;
import f.b.n0;

/**
 * The package name is fixed at construction. Key and secret are read from AtomManager on every
 * call, so config changes apply to the next request.
 */
public class SignConfig {

    @n0
    public final String packageName;

    public SignConfig(@l0 Context appContext) {

        this.packageName = appContext.getPackageName();
    }

    @n0
    public String getAppKey() {

        return AtomManager.getInstance().getConfig().getAppKey();
    }

    @n0
    public String getAppSecret() {

        return AtomManager.getInstance().getConfig().getAppSecret();
    }

    @n0
    public String getPackageName() {

      return packageName;
    }
}
