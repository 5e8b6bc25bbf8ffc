/*
 * Stand-in for the app's GL texture beauty filter (a renderer over the beauty-filter library, which
 * can't run here): it reports start and stop to its listener and hands each captured texture back
 * to the engine unprocessed.
 */
package com.garnevio.xiangyue.commoncomponent.utils.stream.filter;

import android.content.Context;

import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.constants.ZegoPublishChannel;

public class VideoFilterGLTex2D extends IZegoCustomVideoProcessHandler {

    public interface ProcessHandlerListener {
        void needSetparams();

        void processHandlerOnStop();

        void sendCustomVideoProcessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond, ZegoPublishChannel channel);
    }

    private ProcessHandlerListener callback;

    public VideoFilterGLTex2D(Context context, ProcessHandlerListener callback) {
        this.callback = callback;
    }

    public void setCallback(ProcessHandlerListener callback) {
        this.callback = callback;
    }

    @Override
    public void onStart(ZegoPublishChannel channel) {
        if (callback != null) {
            callback.needSetparams();
        }
    }

    @Override
    public void onStop(ZegoPublishChannel channel) {
        if (callback != null) {
            callback.processHandlerOnStop();
        }
    }

    @Override
    public void onCapturedUnprocessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond, ZegoPublishChannel channel) {
        if (callback != null) {
            callback.sendCustomVideoProcessedTextureData(textureID, width, height, referenceTimeMillisecond, channel);
        }
    }
}
