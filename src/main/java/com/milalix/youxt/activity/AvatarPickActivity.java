/*
 * Lets the user pick an avatar from the camera or from a document picker, crops it to 320x320 with
 * the system crop intent, and uploads the result. onCamera and onAlbum each start an activity for
 * a result. For either result, onActivityResult sets mImagePath and calls startPhotoZoom, which
 * rescales the image into a fixed prepare file and launches the crop into mCropSaveUri. When the
 * crop returns, the file is uploaded through updateUserAvatar, and the stored user's head image
 * path is set on success. mImageCaptureUri and mCropSaveUri carry state across these hops and are
 * kept in the saved instance state; a non-OK result or any thrown exception while handling a
 * result closes the screen.
 */
package com.milalix.youxt.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.R;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.UserService;
import com.milalix.youxt.net.response.BaseWrapperResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.ImageUtil;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AvatarPickActivity extends BaseActivity {

    /**
     * Request codes that route each result in onActivityResult to the camera, album or crop
     * branch.
     */
    private static final int CODE_REQ_CAMERA = 0;
    private static final int CODE_REQ_ALBUM = 1;
    private static final int CODE_REQ_CROPIMAGE = 2;

    /**
     * String form of the Uri to crop; set before each call to startPhotoZoom().
     */
    private String mImagePath;
    /**
     * Absolute path of the camera output file, written to and read from the saved instance state
     * under "path".
     */
    private String mPhotoFullPath;

    /**
     * Reused across steps: first the camera output Uri or the picker's returned Uri, then the
     * local file Uri handed to the crop intent.
     */
    private android.net.Uri mImageCaptureUri;
    /**
     * Created once in startPhotoZoom() and then reused, so every crop writes to the same file.
     */
    private Uri mCropSaveUri;

    @Bind(R.id.ll_op_container) View mOperateContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_photo);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

        p.height = d.getHeight(); // 高度设置为屏幕的1.0
        p.width = d.getWidth(); // 宽度设置为屏幕的宽度

        p.alpha = 1.0f; // 设置本身透明度
        p.dimAmount = 0.0f; // 设置黑暗度

        getWindow().setAttributes(p); // 设置生效
        // Binding after setContentView lets ButterKnife find ll_op_container in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    @OnClick(R.id.bt_take_photo)
    void onCamera() {
        // createPhotoFile() returns null when the directory can't be made or the temp file can't
        // be created; then no camera is started and the sheet stays open.
        File lFile = createPhotoFile();
        if (lFile != null) {
            mPhotoFullPath = lFile.getAbsolutePath();
            // Passed as EXTRA_OUTPUT so the camera writes the full image to this file; the CAMERA
            // result branch later reads this Uri.
            mImageCaptureUri = Uri.fromFile(lFile);
            Intent intent =
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(intent, CODE_REQ_CAMERA);
        }
    }
    @OnClick(R.id.bt_pick_album)
    void onAlbum() {
        try {
            Intent innerIntent = new Intent();
            innerIntent.setType("image/*");
            // Below API 19 the generic GET_CONTENT picker is used; from 19 on, OPEN_DOCUMENT.
            // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
            if (Build.VERSION.SDK_INT < 19) {
                innerIntent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
            innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // If no app handles the intent, the exception is swallowed and the sheet stays open.
            startActivityForResult(innerIntent, CODE_REQ_ALBUM);
        } catch (ActivityNotFoundException e) {

        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The capture path is saved and its Uri is rebuilt from it on restore; the crop Uri is
        // saved as is.
        outState.putString("path", mPhotoFullPath);
        outState.putParcelable("cropUri", mCropSaveUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // Only fields that are still null are filled, so values already set in this instance take
        // precedence over the saved ones.
        if (mImageCaptureUri == null) {
            mPhotoFullPath = savedInstanceState.getString("path");
            if (!TextUtils.isEmpty(mPhotoFullPath)) {
                mImageCaptureUri = Uri.fromFile(new File(mPhotoFullPath));
            }
        }
        if (mCropSaveUri == null) {
            mCropSaveUri = savedInstanceState.getParcelable("cropUri");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits so ACTION_DOWN is matched even in multi-touch
        // events.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float y = event.getRawY();
                // Compares the screen Y of the touch with the container's top and bottom; e.g.
                // with a container spanning 1500 to 1920, a tap at y=800 finishes the activity.
                // Only Y is checked.
                if (y < mOperateContainer.getTop() || y > mOperateContainer.getBottom()) {
                    finish();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any non-OK result, including a cancel from the camera, the picker or the crop,
            // closes the screen.
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                if (requestCode == CODE_REQ_ALBUM) {
                    if (data != null) {
                        mImageCaptureUri = data.getData();
                        if (mImageCaptureUri != null) {
                            mImagePath = mImageCaptureUri.toString();
                            startPhotoZoom();
                        } else {
                            // Fallback when the picker returned no Uri: the "data" bitmap is
                            // inserted into MediaStore; if insertImage gives null, Uri.parse
                            // throws and the outer catch finishes.
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                Bitmap bitmap = (Bitmap) extras.get("data");
                                mImageCaptureUri = Uri.parse(MediaStore.Images.Media
                                        .insertImage(getContentResolver(), bitmap, null, null));
                                mImagePath = mImageCaptureUri.toString();
                                startPhotoZoom();
                            }
                        }
                    } else {
                        finish();
                    }
                } else if (requestCode == CODE_REQ_CAMERA) {
                    try {
                        // Uses the Uri set in onCamera or rebuilt from the saved path; if both are
                        // absent the NullPointerException reaches the outer catch and finishes.
                        mImagePath = mImageCaptureUri.toString();
                        startPhotoZoom();

                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        finish();
                    }
                } else if (requestCode == CODE_REQ_CROPIMAGE) {
                    // Hides the buttons while the upload runs.
                    mOperateContainer.setVisibility(View.GONE);
                    File file = new File(mCropSaveUri.getPath());
                    // startPhotoZoom() deletes any old crop output first, so the file exists here
                    // only if the crop app wrote a new one.
                    if (file.exists()) {
                        // Three multipart parts in the order updateUserAvatar takes them: user id
                        // as text, the extension "jpg" as text, and the image file.
                        RequestBody bu = RequestBody.create(MediaType.parse("text/plain"),
                                MainStore.instance().user.userId);
                        RequestBody bt = RequestBody.create(MediaType.parse("text/plain"), "jpg");

                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("image/*"), file);
                        UserService login = MyRetrofitManager.getYxtRetrofit().create(UserService.class);
                        showLoadingDialog();
                        // The request runs on the io scheduler and its callbacks on the main
                        // thread; the registered subscription is cancelled in
                        // BaseActivity.onDestroy.
                        registerSubscription(login.updateUserAvatar(bu,bt, requestFile)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<BaseWrapperResponse>() {
                                    @Override
                                    public void call(BaseWrapperResponse resp) {
                                        AlertMessage.show(AvatarPickActivity.this,"修改成功");
                                        MainStore.instance().user.headImgPath = mCropSaveUri.getPath();
                                        hideLoadingLoading();
                                        finish();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // An error whose message contains "End of input" is
                                        // handled like a success and sets the same head image
                                        // path; any other error, including one with a null or
                                        // empty message, shows the failure notice.
                                        if(throwable != null && !TextUtils.isEmpty(throwable.getMessage())
                                                && throwable.getMessage().contains("End of input")) {
                                            AlertMessage.show(AvatarPickActivity.this,"修改成功");
                                            MainStore.instance().user.headImgPath = mCropSaveUri.getPath();
                                        } else {
                                            AlertMessage.show(AvatarPickActivity.this,"修改失败，请稍后重试");
                                        }
                                        hideLoadingLoading();
                                        finish();
                                    }
                                }));
                    } else {
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in result handling closes the screen.
            finish();
        }
    }


    /**
     * Resolves mImagePath to a file path, tries to rescale it into the fixed prepare file, and
     * keeps the unscaled path if rescaling throws or yields an empty path. It then points
     * mImageCaptureUri at that file, clears the old crop output and starts the crop; errors there
     * are swallowed and the screen stays open.
     */
    public void startPhotoZoom() {
        // May be null; then tempCamera.getPath() throws inside the first try and the original path
        // is used.
        File tempCamera = createScaledDownPreparePhoto();
        String imagePath = ImageUtil.getPath(this,Uri.parse(mImagePath));
        try {
            // The string from resizeImage is parsed as a Uri and mapped back to a file path by
            // ImageUtil.getPath.
            String twoTempSavePath = ImageUtil.getPath(this,Uri.parse(
                    ImageUtil.resizeImage(imagePath,
                    ImageUtil.getPath(this,Uri.parse(
                            tempCamera.getPath())))));
            if(!TextUtils.isEmpty(twoTempSavePath)) {
                imagePath = twoTempSavePath;
            }
        }catch (Exception e){}
        try {
            mImageCaptureUri = Uri.fromFile(new File(imagePath));
            if (mCropSaveUri == null) {
                mCropSaveUri = Uri.fromFile(createCropFile());
            }
            File file = new File(mCropSaveUri.getPath());
            try{
                if (file.exists()) {
                    file.delete();
                }
            }catch (Exception e){
            }
            startPhotoZoom(mImageCaptureUri, mCropSaveUri);
        } catch (Exception e) {

        }
    }

    /**
     * The extras ask the crop activity for square 320x320 JPEG output, scaled up if needed,
     * written to savepath, with face detection off.
     */
    public void startPhotoZoom(Uri uri, Uri savepath) {
        AppLog.error("xxxxxx", "裁剪图片--->" + uri.toString());
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, savepath);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // If no activity handles this action, startActivityForResult throws
        // ActivityNotFoundException, which the callers catch.
        startActivityForResult(intent, CODE_REQ_CROPIMAGE);
    }

    //拍照的时候原始图片保存地址
    private File createPhotoFile() {
        // Each capture gets a new uniquely named "yxtAvatar…jpg" temp file in the download root;
        // an IOException leaves the result null.
        File dir = new File(FileDownloadUtils.getDefaultSaveRootPath());
        if (dir.exists() || dir.mkdirs()) {
            File file = null;
            try {
                file = File.createTempFile("yxtAvatar", ".jpg", dir);
            } catch (IOException e) {
            }
            return file;
        }
        return null;
    }

    /**
     * Fixed name, so every crop reuses one file; createNewFile just returns false if it already
     * exists.
     */
    private File createCropFile() {
        File dir = new File(FileDownloadUtils.getDefaultSaveRootPath());
        if (dir.exists() || dir.mkdirs()) {
            File file = null;
            try {
                file = new File(dir, "yxtAvatar"+"_forUp.jpg");
                file.createNewFile();
            } catch (IOException e) {
                file = null;
            }
            return file;
        }
        return null;
    }

    /**
     * Fixed name, so each rescale overwrites the same prepare file.
     */
    private File createScaledDownPreparePhoto() {
        File dir = new File(FileDownloadUtils.getDefaultSaveRootPath());
        if (dir.exists() || dir.mkdirs()) {
            File file = null;
            try {
                file = new File(dir, "yxAvatarForCrop"+".jpg");
                file.createNewFile();
            } catch (IOException e) {
                file = null;
            }
            return file;
        }
        return null;
    }
}
