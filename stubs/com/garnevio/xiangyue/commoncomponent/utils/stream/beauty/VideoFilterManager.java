/*
 * Stand-in for the beauty filter's parameter manager (the levels and effect bundle the GL beauty
 * renderer applies to the camera frames, which can't run here): it holds the levels and the bundle
 * path it is given.
 */
package com.garnevio.xiangyue.commoncomponent.utils.stream.beauty;

import android.content.Context;

public class VideoFilterManager {

    private static VideoFilterManager instance;

    public float smooth, whiten, cheek, eyeEnlarge, faceLittle, faceThin, noseThin;
    public String bundlePath;

    public static synchronized VideoFilterManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoFilterManager();
        }
        return instance;
    }

    public void setSmooth(float v) {
        smooth = v;
    }

    public void setWhiten(float v) {
        whiten = v;
    }

    public void setCheek(float v) {
        cheek = v;
    }

    public void setEyeEnlarge(float v) {
        eyeEnlarge = v;
    }

    public void setFaceLittle(float v) {
        faceLittle = v;
    }

    public void setFaceThin(float v) {
        faceThin = v;
    }

    public void setNoseThin(float v) {
        noseThin = v;
    }

    public void loadBundle(String path) {
        bundlePath = path;
    }
}
