/*
 * Lets the user crop a local image and upload the crop as a photo. initView turns the intent's
 * path extra into a file URI, and initData shows that image in the clip layout. The confirm button
 * saves the clipped bitmap as a timestamped JPEG and starts PhotoUpload. PhotoUpload either passes
 * the file to UIHelper.updatePhotos or posts it as multipart to the UPIMG_URL setting, and stores
 * the returned image name in the saved user data. onPostExecute then returns a path with result
 * code 10 or 3, or reports failure. The task and the activity share path, newFilePath, type,
 * totalSize and isUpload.
 */
package com.welrirex.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.chat.ui.common.util.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welrirex.app.AppConfig;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserImageData;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.util.file.CustomMultipartEntity;
import com.welrirex.app.view.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 图片剪切，对应 action_camera_crop
 */
public class CropCameraActivity extends BaseActivity
{
    @InjectView(R.id.id_clipImageLayout) ClipImageLayout clipImageLayout;
    @InjectView(R.id.cancel_btn)  Button cancelBtn;
    @InjectView(R.id.sure_btn)  Button sureBtn;

    private String path;
    private AppContext appContext;
    private User mUser;

    /**
     * Full multipart length. The progress listener divides bytes sent by this value to get a
     * percentage.
     */
    private long totalSize;
    /**
     * Set to 1 when the user has no head image yet and to 2 when one exists; it is sent to the
     * server as fileType.
     */
    private int type = 0;
    /**
     * Server-side target path built in doInBackground. onPostExecute reuses it for the result
     * extra when ACTION_TYPE_LIVE is 4.
     */
    private String newFilePath = "";
    /**
     * Set by the background task when the upload counts as done. onPostExecute relies on this flag
     * because doInBackground always returns null.
     */
    private boolean isUpload = false;

    @Override
    protected int getLayoutId()
    {
        return R.layout.action_camera_crop;
    }

    @Override
    public void initView()
    {
        appContext = AppContext.getInstance();
        mUser = appContext.getLoginUser();

        path = "file://" + getIntent().getStringExtra("path");
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        LoadImageUtils.showImageNoSize(path, clipImageLayout.getmZoomImageView());
        try {
            // RGB_565 stores 2 bytes per pixel instead of 4, which halves the bitmap's memory. The
            // default drawable covers both empty URIs and failed loads.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).
                    bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.default_load_img)
                    .showImageOnFail(R.drawable.default_load_img).build();
            ImageLoader.getInstance().loadImage(path, displayImageOptions, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                    // The dialog opened here is dismissed in each of the other three callbacks, so
                    // it closes whether loading completes, fails or is cancelled.
                    showLoadingDialog(getResources().getString(R.string.loading));
                    clipImageLayout.getmZoomImageView().setImageResource(R.drawable.default_load_img);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason)
                {
                    clipImageLayout.getmZoomImageView().setImageResource(R.drawable.default_load_img);
                    dismissLoadingDialog();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage)
                {
                    // The decoded bitmap replaces the placeholder in the zoom view inside the clip
                    // layout, and clip() later crops from it.
                    clipImageLayout.getmZoomImageView().setImageBitmap(loadedImage);
                    dismissLoadingDialog();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {
                    dismissLoadingDialog();
                }
            });
        } catch (Exception e){
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.cancel_btn:
                this.finish();
                break;
            case R.id.sure_btn:
                //剪切图片，并且保存
                String savePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
                File saveDir = new File(savePath);
                if (!saveDir.exists())
                    saveDir.mkdirs();

                if(StringUtils.isEmpty(savePath))
                {
                    T.showShort(this, "无法保存照片，请检查SD卡是否挂载");
                    return;
                }
                // Names have one-second precision, so two confirms within the same second produce
                // the same name and the later write replaces the earlier file.
                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                String fileName = "welrirex_" + timeStamp + ".jpg";// 照片命名
                path = savePath + fileName;
                File out = new File(savePath, fileName);
                // try-with-resources closes the stream even when clip or compress throws, and JPEG
                // quality is 90 on a 0-100 scale. Any error shows the message and returns before
                // the upload starts.
                try (FileOutputStream outStream = new FileOutputStream(out))
                {
                    Bitmap bitmap = clipImageLayout.clip();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                    outStream.flush();
                } catch (Exception e) {
                    T.showShort(this, "无法保存照片，请检查SD卡是否挂载");
                    return;
                }

                // 上传
                PhotoUpload uploadNewPhoto = new PhotoUpload(path);
                // doInBackground runs off the UI thread, and onPostExecute then runs back on it.
                uploadNewPhoto.execute();
                break;
        }
    }

    /**
     * 异步上传头像
     */
    class PhotoUpload extends AsyncTask<String, Integer, String> {
        /**
         * The local JPEG to upload, as passed in from the confirm click.
         */
        private String oldPath;
        /**
         * Image name returned by the server. It stays empty unless the multipart upload succeeds.
         */
        private String newPath = "";

        public PhotoUpload(String path) {
            this.oldPath = path;
        }

        @Override
        protected String doInBackground(String... params) {

            Calendar cal = Calendar.getInstance();
            Date date = new Date();
            // Builds /year/month/day/hour/millis. The month is 1-based and unpadded, and
            // Calendar.HOUR uses the 12-hour clock, so 2 pm in March gives /…/3/…/2/ followed by
            // the epoch milliseconds.
            newFilePath = "/" + cal.get(Calendar.YEAR) + "/"
                    + (cal.get(Calendar.MONTH) + 1) + "/"
                    + cal.get(Calendar.DATE) + "/" + cal.get(Calendar.HOUR)
                    + "/" + date.getTime();
            // When ACTION_TYPE_LIVE is 4, the file goes to UIHelper.updatePhotos with type "3" and
            // the path without an extension. isUpload is set as soon as that call returns.
            if (UIHelper.ACTION_TYPE_LIVE == 4) {
                List<String> photoStr = new ArrayList<String>();
                photoStr.add(oldPath);
                UIHelper.updatePhotos(CropCameraActivity.this, photoStr,
                        String.valueOf(3), newFilePath);
                isUpload = true;
            } else {

                HttpClient httpClient = new DefaultHttpClient();
                HttpContext httpContext = new BasicHttpContext();
                // 判断是新增还是更换
                if (StringUtils.isEmpty(mUser.getHead_image())) {

                    type = 1;
                } else {
                    type = 2;
                }
                // Only the multipart branch appends the extension; the other branch keeps
                // newFilePath without it.
                newFilePath = newFilePath + ".jpg";
                try {
                    Long uid = appContext.getLoginUid();
                    String data = "uid=" + uid + "&fileType=" + type
                            + "&filePath=" + newFilePath;
                    // The query data is encrypted with Constants.KEY and then URL-encoded as UTF-8
                    // so that it fits into the udata parameter.
                    data = FileUtil.encrypt(data, Constants.KEY);
                    String url = UIHelper.getAppSettingsUrl("UPIMG_URL") + "?udata=" + URLEncoder.encode(data, "UTF-8");
                    HttpPost httpPost = new HttpPost(url);
                    CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                            new CustomMultipartEntity.ProgressListener() {

                                @Override
                                public void transferred(long num) {
                                    // Gives the percentage of bytes written so far; for example,
                                    // 512 of 2048 gives 25. The float cast stops the division from
                                    // truncating to 0.
                                    publishProgress((int) ((num / (float) totalSize) * 100));
                                }
                            });

                    multipartContent.addPart("file",
                            new FileBody(new File(oldPath)));

                    // Read after the file part is added and before execute, so the listener
                    // divides by the full length.
                    totalSize = multipartContent.getContentLength();

                    // Send it
                    httpPost.setEntity(multipartContent);
                    HttpResponse response = httpClient.execute(httpPost,
                            httpContext);
                    String returnStr = EntityUtils.toString(response
                            .getEntity());
                    // The reply must be JSON with an imageData field. A parse error falls through
                    // to the catch and leaves isUpload false.
                    returnStr = JSON.parseObject(returnStr).getString("imageData");
                    if (!StringUtils.isEmpty(returnStr)) {
                        isUpload = true;
                        newPath = returnStr;
                        // 本地保存
                        if (StringUtils.isEmpty(mUser.getHead_image())) {
                            mUser.setHead_image(returnStr);
                            appContext.saveUserInfo(mUser);
                        } else {
                            List<UserImageData> imageList = AppContext.getInstance().getUserImages();
                            UserImageData userImageData = new UserImageData();
                            userImageData.setIs_checked(0);
                            userImageData.setImage(returnStr);
                            if (imageList == null) {
                                imageList = new ArrayList<UserImageData>();
                                imageList.add(userImageData);
                            } else {
                                imageList.add(userImageData);
                            }
                            appContext.saveUserImageInfo(imageList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isUpload) {
                Intent intent = new Intent();
                // Result code 10 carries the server image name. Code 3 carries the file URI of the
                // local crop, joined by & to the server path.
                if (UIHelper.ACTION_TYPE_LIVE != 4) {
                    intent.putExtra("path", newPath);
                    setResult(10, intent);
                }else{
                    intent.putExtra("path", "file://" + CropCameraActivity.this.path + "&" + CropCameraActivity.this.newFilePath);
                    setResult(3, intent);
                }
                finish();
            } else {
                // Reached when the request failed, the reply had no imageData, or an exception was
                // caught.
                T.showShort(CropCameraActivity.this, "上传照片失败");
            }
        }
    }
}
