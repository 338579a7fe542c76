/*
 * Shows a photo whose path arrives in the "extra_photo" extra, lets the user retake it with the
 * camera, and uploads it with a title and description. The retake file and the flag that records a
 * successful retake are saved across recreation and restored in onCreate. onResume then shows the
 * retake file if one is set, otherwise the original path. Commit builds a ResourceDetail and posts
 * the image and text as a form. On success it copies the file to the local resource path, adds a
 * download record and returns the detail to the caller.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.Image;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.dao.ResourceRecordDao;
import com.milalix.youxt.net.handler.ResourceDetailListHandler;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.Constants;
import com.milalix.youxt.utils.JsonObjWrapper;
import com.milalix.youxt.utils.ResourceFileUtils;
import com.milalix.youxt.utils.SeriaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PhotoCallbackActivity extends BaseActivity {
  
  private ImageView ivPhoto;
  private EditText etTitle;
  private EditText etContentDescription;
  
  private ImageView ivReturn;
  
  private String photoPath;
  /**
   * Set when a retake starts, before the camera returns, so it can name a file that does not exist
   * yet.
   */
  private File rePhotoFile;
  public final int REQUESTCODE_PHOTO = 1;
  
  /**
   * Set to true only after the camera returns RESULT_OK for REQUESTCODE_PHOTO; it selects which
   * path is uploaded.
   */
  boolean isRePhoto;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photocallback);
    // Restores the retake target and flag written by onSaveInstanceState, since Android may
    // recreate this activity while the camera app is in front.
    if (savedInstanceState != null) {
      String savedPath = savedInstanceState.getString("re_photo_path");
      if (savedPath != null) {
        rePhotoFile = new File(savedPath);
      }
      isRePhoto = savedInstanceState.getBoolean("is_re_photo");
    }
    initView();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (rePhotoFile != null) {
      outState.putString("re_photo_path", rePhotoFile.getAbsolutePath());
    }
    outState.putBoolean("is_re_photo", isRePhoto);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, including the return from the camera, so the preview refreshes after a
    // retake.
    setPhoto();
  }

  private void setPhoto() {
    // The retake target wins whenever it is set; any decode failure for either path shows a
    // generic error toast instead of an image.
    if (rePhotoFile != null) {
      try {
        ivPhoto.setImageBitmap(CommonUtil.compressBmp(rePhotoFile.getAbsolutePath()));
      } catch (Exception e) {
        e.printStackTrace();
        showShortToast("系统错误");
      }
    } else {
      photoPath = getIntent().getStringExtra("extra_photo");
      try {
        ivPhoto.setImageBitmap(CommonUtil.compressBmp(photoPath));
      } catch (Exception e) {
        e.printStackTrace();
        showShortToast("系统错误");
      }
    }
  }
  
  private void initView() {
    TextView tv = (TextView) findViewById(R.id.tv_title);
    tv.setText(R.string.photo_resource);
    ivPhoto = (ImageView) findViewById(R.id.iv_photo);
    etTitle = (EditText) findViewById(R.id.et_phototitle);
    etContentDescription = (EditText) findViewById(R.id.et_photodescription);
    ivReturn = (ImageView)findViewById(R.id.iv_title_left);
    ivReturn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    Button btCommit = (Button) findViewById(R.id.bt_commit);
    Button btRePhotograph = (Button) findViewById(R.id.bt_rephotograph);

    btCommit.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        showLoadingDialog();
        Image image = new Image();
        final ResourceDetail detail = new ResourceDetail();
        // id and imageId are two separate fresh UUIDs; the Image is linked to the detail through
        // imageId.
        detail.id = CommonUtil.getUUID();
        detail.usedTime = System.currentTimeMillis();
        detail.type = "jpg"; 
        if(etTitle.getText() != null && !"".equals(etTitle.getText().toString().trim())){
          detail.name = etTitle.getText().toString();
        }else{
          detail.name = getString(R.string.photo_title);
        }
        // A title or description that is empty after trimming stops the commit with a toast; the
        // dialog is hidden first because it was shown at the start of this click.
        if (etTitle.getText().toString().trim().equals("")) {
          hidenDialog();
          showShortToast("资源名字不能为空");
        } else if (etContentDescription.getText().toString().trim().equals("")) {
          hidenDialog();
          showShortToast("资源描述不能为空");
        } else {  
          if(etContentDescription.getText() != null && !"".equals(etContentDescription.getText().toString().trim())){
            detail.contentDescription = etContentDescription.getText().toString();
          }else{
            detail.contentDescription = getString(R.string.photo_contentdescreption);
          }
          detail.imageId = CommonUtil.getUUID();
          if(image!=null) {
            image.id = detail.imageId;
          }
          // Uploads the retaken file only when the last camera call succeeded; otherwise it
          // uploads the path from the launching intent.
          if (isRePhoto) {
            image.localPath = rePhotoFile.getAbsolutePath();
          } else {
            image.localPath = photoPath;
          }
          detail.image = image;
          detail.mark = 0;
          detail.price = 0;
          detail.downloadCount = "0";
          detail.size = CommonUtil.getFileSizeToMb(image.localPath);
          final ResourceDetail resourceDetail = detail;
          String titleStr = detail.name;
          String desc = detail.contentDescription;
          // Reads the global user directly, so a signed-in user is a precondition for committing.
          String userId = EducationApplication.user.userId;
          try {
            AjaxParams params = new AjaxParams();
            params.put("title", titleStr);
            params.put("desc", desc);
            params.put("userID", userId);
            // The catch below handles the FileNotFoundException this file parameter can raise,
            // turning it into a failure toast and finish.
            params.put("file", new File(detail.image.localPath));
            params.put("type", "png");
            FinalHttp fh = new FinalHttp();
            // Both callbacks finish the activity, so the screen closes whether the upload succeeds
            // or fails.
            fh.post(Constants.uploadTodayCourse, params, new AjaxCallBack<Object>() {
              @Override
              public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                showShortToast("上传失败");
                hidenDialog();
                finish();
              }

              @Override
              public void onSuccess(Object t) {
                super.onSuccess(t);
                // Only a String body is parsed; any other body skips straight to returning the
                // result.
                if (t != null && t instanceof String) {
                  String strResourceStr = (String) t;
                  try {
                    JsonObjWrapper jsonWrapper = new JsonObjWrapper(strResourceStr);
                    List<ResourceDetail> detailList = new ArrayList<ResourceDetail>();
                    ResourceDetailListHandler.json2Obj(detailList, jsonWrapper);
                    String localPath = detail.image.localPath;
                    ResourceRecordDao downLoadDao = new ResourceRecordDao(PhotoCallbackActivity.this);
                    // Only the first parsed detail is used; its fields decide where the local copy
                    // goes.
                    ResourceDetail resourceDetail1 = detailList.get(0);
                    if (resourceDetail1 != null) {
                      // Copies the uploaded photo into the path derived from the server's record
                      // so it can be opened like a downloaded resource; -101 and
                      // "upload_photo_-101" are passed as given.
                      CommonUtil.copyFile(new File(localPath),
                          new File(ResourceFileUtils.getFilePathByResource(resourceDetail1)));
                      //添加下载记录
                      downLoadDao.addRecord(resourceDetail1, EducationApplication.user.userId, -101, System.currentTimeMillis(), 1);
                      try {
                        SeriaUtils.commonSeriaData(resourceDetail1.id, EducationApplication.user, "upload_photo_-101", false);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                      showShortToast("上传成功！");
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                hidenDialog();
                Intent intent = new Intent();
                // Returns the locally built detail, not the parsed server one, so its ids are the
                // UUIDs generated above.
                intent.putExtra("resource_photo", (Parcelable) resourceDetail);
                setResult(RESULT_OK, intent);
                finish();
              }
            });
          } catch (FileNotFoundException e) {
            e.printStackTrace();
            hidenDialog();
            showShortToast("上传失败");
            finish();
          }
        }
      }
    });
    btRePhotograph.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent photoIntent = new Intent();
        photoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named by a fresh UUID in the image folder, and EXTRA_OUTPUT tells the camera
        // to write the image there instead of returning it in the result intent.
        rePhotoFile = new File(Constants.FOLDER_IMAGE,CommonUtil.getUUID());
        Uri uri = Uri.fromFile(rePhotoFile);
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        startActivityForResult(photoIntent, REQUESTCODE_PHOTO);
      }
    });

  }

  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Switches on resultCode first, and each case then checks requestCode. A cancelled capture
    // deletes the target file and switches the upload back to the original photo; other result
    // codes leave the state unchanged.
    switch (resultCode) {
      case RESULT_OK:
        if (requestCode == REQUESTCODE_PHOTO) {
          isRePhoto = true;
        }
        break;
      case RESULT_CANCELED:
        if (requestCode == REQUESTCODE_PHOTO) {
          isRePhoto = false;;
          if(rePhotoFile != null){
            rePhotoFile.delete();
          }
        }
        break;

      default:
        break;
    }
  }
}
