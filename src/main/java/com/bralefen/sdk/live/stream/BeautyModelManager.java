/*
 * Manages a face-beauty model that ships as the asset "model.zip" and is extracted into a "model"
 * folder under the base directory, plus per-material paths and settings for one face effect.
 * prepareModel checks for the asset and whether the folder already has content, and if extraction
 * is needed it clears the folder and runs ModelExtractTask on a new thread. ModelExtractTask
 * copies the asset out and calls unzip into the base directory. isModelReady only sees files that
 * the archive places under a model/ folder. The instance fields hold one material's image name,
 * ID, type, alpha and adjust level.
 */
package com.bralefen.sdk.live.stream;

import android.content.Context;
import android.content.res.AssetManager;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class BeautyModelManager {

    public static final String MODEL_DIR = "model";

    /**
     * Joined without a separator, so the path is only correct if getBaseDir ends with one.
     */
    public static String getModelDir() {
        return HJDirUtils.getBaseDir() + MODEL_DIR;
    }

    /**
     * Returns at once when the APK has no model.zip asset. A non-empty model directory counts as
     * already extracted. Otherwise any leftover directory is deleted and extraction runs off the
     * calling thread, so the model is not ready when this returns.
     */
    public static void prepareModel() {
        if (!hasModelZip()) return;
        String modelDir = getModelDir();
        File file = new File(modelDir);
        if (file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0) {
            //ready
            return;
        }
        FileUtils.deleteFile(modelDir);
        new Thread(new ModelExtractTask()).start();
    }

    /**
     * Extracts every entry of zipFile under dirPath. It returns false if any step throws, and
     * files written before the failure stay on disk; it returns true otherwise.
     */
    static boolean unzip(String zipFile, String dirPath) {
        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Directory entry names end in "/", which is cut off before the folders are
                // created. For example "model/sub/" becomes "model/sub".
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(dirPath + File.separator + szName);
                    folder.mkdirs();
                } else {
                    // The parent folders of a file entry are created first, because the zip need
                    // not list directory entries before their files.
                    int index = szName.lastIndexOf("/");
                    if (index != -1) {
                        String fileDir = dirPath + File.separator + szName.substring(0, index);
                        File fileDirFile = new File(fileDir);
                        if (!fileDirFile.isDirectory()) {
                            fileDirFile.mkdirs();
                        }
                    }
                    File file = new File(dirPath + File.separator + szName);
                    file.createNewFile();
                    // 获取文件的输出流
                    out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = inZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            inZip.close();
        } catch (Throwable tr) {
            return false;
        } finally {
            // Both streams are closed again here so they are released on the failure path too.
            closeQuietly(out);
            closeQuietly(inZip);
        }
        return true;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * "image": "image.png",
     * "alpha": 1,
     * "adjust": 0
     */
    String imageName = "";

    String displayName = "";

    String materialId = "";

    int type = 0;

    int alpha = 1;

    int adjustLevel = 0;

    /**
     * Built from materialId and imageName, so setMaterial or parseConfig must run first. Otherwise
     * the path ends in an empty material folder.
     */
    public String getEffectPath() {
        return HJDirUtils.getFaceuDir() + materialId + File.separator + imageName;
    }

    /**
     * dense selects the "point95" file in the material folder; otherwise the "point" file is used.
     */
    public String getLandmarkPath(boolean dense) {
        if (dense) {
            return HJDirUtils.getFaceuDir() + materialId + File.separator + "point95";
        } else {
            return HJDirUtils.getFaceuDir() + materialId + File.separator + "point";
        }
    }

    /**
     * context is not used. The image name is always reset to "image.png", and the method returns
     * 0.
     */
    public int setMaterial(Context context, String materialId) {

        this.materialId = materialId;
        imageName = "image.png";

        return 0;
    }

    /**
     * Keys missing from the JSON keep their previous field values. If parsing throws, it returns
     * -1, and any fields assigned before the failure keep their new values.
     */
    private int parseConfig(String config) {
        try {
            JSONObject root = new JSONObject(config);
            if (root.has("Name")) {
                displayName = root.getString("Name");
            }
            if (root.has("ID")) {
                materialId = root.getString("ID");
            }
            if (root.has("Type")) {
                type = root.getInt("Type");
            }
            if (root.has("alpha")) {
                alpha = root.getInt("alpha");
            }
            if (root.has("adjust")) {
                adjustLevel = root.getInt("adjust");
            }
            if (root.has("image")) {
                imageName = root.getString("image");
            }
        } catch (Throwable tr) {
            return -1;
        }
        return 0;
    }

    public void release() {

    }

    /**
     * Lists only the root of the assets. It returns false when the list is null or listing throws
     * IOException.
     */
    public static boolean hasModelZip() {
        AssetManager assets = AppConfig.getAppContext().getAssets();
        try {
            String[] files = assets.list("");
            if (files != null) {
                for (String file : files) {
                    if (file.equals("model.zip")) {
                        return true;
                    }
                }
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same non-empty-directory test as prepareModel.
     */
    public static boolean isModelReady() {
        File file = new File(BeautyModelManager.getModelDir());
        if (file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0) {
            return true;
        }
        return false;
    }

    /**
     * Extracts into the base directory rather than the model directory, matching the archive
     * layout that ModelExtractTask uses.
     */
    public static boolean unzipModel(String zipFile) {
        return BeautyModelManager.unzip(zipFile, HJDirUtils.getBaseDir());
    }

    public static void clearModel() {
        String modelDir = getModelDir();
        FileUtils.deleteFile(modelDir);
    }
}
