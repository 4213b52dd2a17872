package com.welrirex.app.widget.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.ui.common.util.T;
import com.welrirex.app.R;
import com.welrirex.app.ui.CropCameraActivity;
import com.welrirex.app.util.ImageUtils;
import com.welrirex.app.util.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 插入图片: take a photo or pick one from the album. With isCrop the picture goes through
 * CropCameraActivity, which crops and uploads it, and onAddImageFinish gets the uploaded image's
 * URL; without, it gets the local file. The dialog stays open meanwhile (it receives the
 * results); the caller closes it in onAddImageFinish.
 */
public class InsertPictureDialog extends DialogFragment implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CROP = 3;
    /** CropCameraActivity's result code once the cropped picture is uploaded. */
    private static final int RESULT_UPLOADED = 10;
    /** Longest side of the preview bitmap handed to the listener. */
    private static final int PREVIEW_SIZE = 400;

    private InsertionPictureOnFinishListener listener;
    /** Where the camera writes the photo, kept across a re-creation of the dialog. */
    private String currentPhotoPath;
    /** The picked picture, copied into a local file. */
    private String localPath;

    public static InsertPictureDialog newInstance(int uploadType, boolean isCrop) {
        InsertPictureDialog dialog = new InsertPictureDialog();
        Bundle args = new Bundle();
        args.putInt(KeyConstants.KEY_UPLOADTYPE, uploadType);
        args.putBoolean(KeyConstants.KEY_ISCROP, isCrop);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString(KeyConstants.KEY_CURRENTPHOTOPATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.insert_picture_dialog_layout, container, false);
        v.findViewById(R.id.take_picture).setOnClickListener(this);
        v.findViewById(R.id.local_picture).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KeyConstants.KEY_CURRENTPHOTOPATH, currentPhotoPath);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.take_picture: {
                    // The camera writes into a new media store entry, so no file: Uri leaves the app.
                    Uri target = getActivity().getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    currentPhotoPath = target == null ? null : target.toString();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, target);
                    startActivityForResult(intent, REQUEST_CAMERA);
                    break;
                }
                case R.id.local_picture: {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_ALBUM);
                    break;
                }
                case R.id.cancel:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            // No camera or album app, or no media store to write to.
            T.showShort(getActivity(), "无法打开相机或相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode != Activity.RESULT_OK) {
                    if (currentPhotoPath != null) {
                        // Drops the empty entry the camera did not fill.
                        getActivity().getContentResolver().delete(Uri.parse(currentPhotoPath), null, null);
                    }
                } else if (currentPhotoPath != null) {
                    onPicked(ImageUtils.copyToCache(Uri.parse(currentPhotoPath), getActivity()));
                } else if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                    // Without a target the camera hands back only a small bitmap.
                    onPicked(saveToFile((Bitmap) data.getParcelableExtra("data")));
                }
                break;
            case REQUEST_ALBUM:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    onPicked(ImageUtils.copyToCache(data.getData(), getActivity()));
                }
                break;
            case REQUEST_CROP:
                if (resultCode == RESULT_UPLOADED && data != null && listener != null) {
                    listener.onAddImageFinish(data.getStringExtra("path"), decodePreview(localPath));
                }
                break;
        }
    }

    private void onPicked(String path) {
        if (path == null) {
            T.showShort(getActivity(), "读取图片失败");
            return;
        }
        localPath = path;
        if (getArguments().getBoolean(KeyConstants.KEY_ISCROP)) {
            // Anything but 4 makes CropCameraActivity upload the picture and return its URL.
            UIHelper.ACTION_TYPE_LIVE = 1;
            Intent intent = new Intent(getActivity(), CropCameraActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQUEST_CROP);
        } else if (listener != null) {
            listener.onAddImageFinish(path, decodePreview(path));
        }
    }

    private String saveToFile(Bitmap bitmap) {
        File out = new File(getActivity().getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream os = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decodePreview(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > PREVIEW_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public void setOnFinishListener(InsertionPictureOnFinishListener listener) {
        this.listener = listener;
    }

    public interface InsertionPictureOnFinishListener {
        void onAddImageFinish(String path, Bitmap bitmap);
    }
}
