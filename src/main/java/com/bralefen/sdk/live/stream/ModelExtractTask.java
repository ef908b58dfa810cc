/*
 * Copies the "model.zip" asset into the base directory, extracts it there and then deletes the
 * copy. Any failure while copying returns before extraction. The copy is deleted whether or not
 * unzip succeeds.
 */
package com.bralefen.sdk.live.stream;

import android.content.res.AssetManager;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.FileOutputStream;
import java.io.InputStream;

final class ModelExtractTask implements Runnable {

    @Override
    public void run() {
        String zipFile = HJDirUtils.getBaseDir() + "model.zip";
        AssetManager assets = AppConfig.getAppContext().getAssets();
        try {
            try (InputStream in = assets.open("model.zip");
                 FileOutputStream out = new FileOutputStream(zipFile)) {
            byte[] buf = new byte[2048];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            }
        } catch (Throwable tr) {
            return;
        }
        BeautyModelManager.unzip(zipFile, HJDirUtils.getBaseDir());
        FileUtils.deleteFile(zipFile);
    }
}
