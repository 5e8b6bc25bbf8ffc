/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview; not served by Maven Central): binds the app's own picker layout.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
