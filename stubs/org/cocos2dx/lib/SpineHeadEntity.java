/*
 * Stand-in for the cocos2d-x spine bridge's SpineHeadEntity (the engine is native and not served): the
 * picture to put on one bone of a spine animation.
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;

public class SpineHeadEntity {
    public String boneName;
    public String spineName;
    public Bitmap bitmap;
}
