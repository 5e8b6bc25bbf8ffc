/*
 * A dialog that starts an image upload as soon as its view is set up and dismisses itself when a
 * result arrives. newInstance stores the path and scene in the arguments; initView reads them back
 * and, for a non-empty path, calls UploadViewModel.uploadImage; initData observes the
 * MediaUploader's resultLiveData and forwards success or failure to the optional
 * UploadDialogCallback. The window is sized in dp and cannot be cancelled by back or by touching
 * outside it.
 */
package app.upload;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnevio.xiangyue.commoncomponent.R;
import com.garnevio.xiangyue.rmbasecomponent.http.Status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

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

    public static UploadDialog newInstance(String imgPath, int scene) {
        Bundle args = new Bundle();
        args.putString(IMG_PATH_KEY, imgPath);
        args.putInt(SCENE_KEY, scene);
        UploadDialog fragment = new UploadDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dialog_upload;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            imgPath = getArguments().getString(IMG_PATH_KEY);
            scene = getArguments().getInt(SCENE_KEY);
        }
        // A null or empty path starts no upload, so nothing reaches the observer registered in
        // initData.
        if (!TextUtils.isEmpty(imgPath)) {
            presenter.uploadImage(imgPath);
        }
    }

    @Override
    public void initData() {
        // A null or non-SUCCESS result counts as failure; dismiss() runs after either outcome.
        presenter.uploader.resultLiveData.observe(this, new Observer<Resource>() {
            @Override
            public void onChanged(@Nullable Resource response) {
                // On success response.data is cast to String; MediaUploader fills it with the
                // uploaded image URL.
                if (response != null && response.status == Status.SUCCESS) {
                    if (callback != null) {
                        callback.onSuccess((String) response.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
                dismiss();
            }
        });
    }

    @NonNull
    @Override
    public UploadViewModel createPresenter() {
        // Scoped to this fragment through ViewModelProvider, so the UploadViewModel and its
        // uploader are kept across configuration changes.
        return new ViewModelProvider(this).get(UploadViewModel.class);
    }


    public interface UploadDialogCallback {
        void onSuccess(String imgUrl);

        void onFailure();
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public UploadDialog setCallback(UploadDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets a 120 by 100 dp window converted to pixels; done in onStart, where the dialog and
        // its window already exist.
        getDialog().getWindow().setLayout(DisplayUtils.dpToPx(getContext(), 120.0F), DisplayUtils.dpToPx(getContext(), 100.0F));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.MyMiddleDialogStyle);
    }
}
