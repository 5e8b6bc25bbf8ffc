package app.upload;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnevio.xiangyue.commoncomponent.R;
import com.garnevio.xiangyue.rmbasecomponent.http.Status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import f.t.m0;
import f.t.y;

import app.ui.fragment.BasePresenterFragment;
import app.upload.bridge.Resource;
import app.util.DisplayUtils;

// 上传图片的进度框，不支持视频
public class UploadDialog extends BasePresenterFragment<UploadViewModel> {
    public static final String IMG_PATH_KEY = "arg_key_img_path";
    public static final String SCENE_KEY = "arg_key_scene";
    public String imgPath;
    public int scene;
    public UploadDialogCallback callback;

    /**
     * Path and scene travel in the Bundle and are read back in initView.
     */
    public static UploadDialog newInstance(String imgPath, int scene) {
        Bundle args = new Bundle();
        args.putString(IMG_PATH_KEY, imgPath);
        args.putInt(SCENE_KEY, scene);
        UploadDialog fragment = new UploadDialog();
        fragment.J2(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dialog_upload;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // With no arguments imgPath stays null, and an empty path starts no upload.
        if (n0() != null) {
            imgPath = n0().getString(IMG_PATH_KEY);
            scene = n0().getInt(SCENE_KEY);
        }
        if (!TextUtils.isEmpty(imgPath)) {
            presenter.uploadImage(imgPath);
        }
    }

    @Override
    public void initData() {
        // A null or non-SUCCESS result counts as failure; C3() runs after either outcome.
        presenter.uploader.resultLiveData.i(this, new y<Resource>() {
            @Override
            public void a(@Nullable Resource response) {
                if (response != null && response.status == Status.SUCCESS) {
                    // callback is optional and must be set through setCallback to receive the
                    // result.
                    if (callback != null) {
                        callback.onSuccess((String) response.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
                C3();
            }
        });
    }

    @NonNull
    @Override
    public UploadViewModel createPresenter() {
        return m0.a(this).a(UploadViewModel.class);
    }


    public interface UploadDialogCallback {
        void onSuccess(String imgUrl);

        void onFailure();
    }

    public UploadDialog setCallback(UploadDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void R1() {
        super.R1();
        // Fixed 120×100 dp window that cannot be dismissed by back press or outside touch while
        // uploading.
        p3().getWindow().setLayout(DisplayUtils.dpToPx(p0(), 120.0F), DisplayUtils.dpToPx(p0(), 100.0F));
        p3().setCancelable(false);
        p3().setCanceledOnTouchOutside(false);
    }

    @Override
    public void u1(@Nullable Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        x3(0, R.style.MyMiddleDialogStyle);
    }
}
