/*
 * Starts system activities to pick and crop images. selectPicture opens a content picker whose
 * request code depends on whether the OS is below KitKat. cropPicture sends a Uri to a crop
 * activity that writes a JPEG into the public DCIM folder, and it gives that file to the activity
 * before starting. getPath turns a returned Uri into a readable file path and falls back to
 * copying the content into the app cache. The instance holds no state, so the singleton only gives
 * callers a shared handle.
 */
package com.daldavan.chongqinghandline.utils.imgcrop;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.ToastCtrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图(AppConstant.KITKAT_LESS / KITKAT_ABOVE)和裁剪(AppConstant.INTENT_CROP);
 * 裁剪的输出文件先经activity.refreshPic交给页面, 结果在onActivityResult里取
 */
public class CropUtils {

    private static CropUtils instance;

    private CropUtils() {
    }

    public static synchronized CropUtils getInstance() {
        if (instance == null) {
            instance = new CropUtils();
        }
        return instance;
    }

    public void selectPicture(BaseActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The two request codes let the result handler know which OS range produced the Uri, since
        // KitKat and later can return document Uris.
        activity.startActivityForResult(intent, Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                ? AppConstant.KITKAT_LESS : AppConstant.KITKAT_ABOVE);
    }

    /**
     * @param square true时按1:1裁剪(头像), 否则自由裁剪
     */
    public void cropPicture(boolean square, BaseActivity activity, Uri uri) {
        if ("file".equals(uri.getScheme()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(uri.getPath()));
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // The millisecond timestamp gives each crop a fresh output file instead of overwriting an
        // earlier one.
        File outFile = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The crop app needs read access to the source and write access to the Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (square) {
            // Square mode fixes a 1:1 aspect and a 300x300 output; otherwise no aspect or size
            // extras are sent and the crop app decides them.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
        }
        intent.putExtra("scale", true);
        // With return-data false the crop app writes to EXTRA_OUTPUT instead of putting a bitmap
        // into the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        // If no installed app handles the crop action, only a toast is shown; neither refreshPic
        // nor the crop request runs.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "没有可用的图片裁剪程序");
            return;
        }
        // The activity learns the output file before the crop starts, so it knows what to read
        // when the INTENT_CROP result arrives.
        activity.refreshPic(outFile);
        activity.startActivityForResult(intent, AppConstant.INTENT_CROP);
    }

    /**
     * 选图返回的Uri对应的本地文件路径; 取不到路径时复制到缓存目录
     */
    public String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // Document IDs have the form type:rest, for example "primary:DCIM/a.jpg" from external
            // storage or "image:42" from the media provider.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())
                    && "primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                // For primary external storage the part after the colon is a path relative to the
                // storage root.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // A media document is rewritten into its row in the images table so that queryData
                // can read the DATA column.
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
            }
        }
        String path = queryData(context, uri);
        // The queried path is used only if it exists and is readable; otherwise the content is
        // copied, so the result is null only when that copy fails.
        return path != null && new File(path).canRead() ? path : copyToCache(context, uri);
    }

    /**
     * Returns the DATA column of the first row, or null when the query throws, yields no cursor or
     * has no rows; the cursor is closed in every case.
     */
    private String queryData(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private String copyToCache(Context context, Uri uri) {
        // Uses the external cache when it is available and the internal cache when
        // getExternalCacheDir returns null.
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
                : context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy deletes the partial file and returns null, so callers never receive
            // the path of a truncated image.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }
}
