package app.upload;

import com.quavatro.ingkee.network.http.responser.RspUpLoad;
import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import h.w.b.d.g.i_2;
import h.w.b.d.g.m_2;

import java.io.File;

import p.e_2;
import p.p.p_2;

import app.serviceinfo.ServiceInfoManager;

// 发连续的多张图片时使用的图片上传类
public class ImageUploader {
    public static final String TAG = "g";

    /**
     * 上传单个任务的图片
     */
    public static e_2<RspUpLoad> uploadTask(final UploadTask task, i_2 callback) {

        // Builds POST params for the task and hands them with the shared callback to m_2.a.
        return e_2.c2(task)
                .v0(new p_2<UploadTask, e_2<RspUpLoad>>() {
                    @Override
                    public e_2<RspUpLoad> call(UploadTask uploadTask) {

                        String filePath = uploadTask.filePath;

                        // The URL is looked up for each task, so tasks in one batch can use
                        // different values if config changes.
                        String uploadUrl = ServiceInfoManager.getInstance().getValue("IMAGE_UPLOAD");

                        // 设置上传参数file,uploadUrl
                        ReqUploadParam uploadParam = new ReqUploadParam(uploadUrl, new File(filePath));
                        uploadParam.method = "POST";
                        return m_2.a(callback, uploadParam);
                    }
                });
    }
}
