/*
 * Downloads one effect archive on a worker thread, unpacks it into the effects folder, then tells
 * the layout the attempt is over. The zip is written as categoryIndex_itemIndex.zip in the effects
 * folder. It is checked against the server's Content-Length, extracted with FaceuFileUtils.unzip
 * and then deleted. Whether the download worked or not, a message goes to layout.handler with what
 * 11, arg1 categoryIndex and arg2 itemIndex. No message is sent once the layout has been released.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.hjbase.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {

    final String url;
    final int categoryIndex;
    final int itemIndex;

    final FaceuLayout layout;

    DownloadTask(FaceuLayout layout, String url, int categoryIndex, int itemIndex) {
        this.layout = layout;
        this.url = url;
        this.categoryIndex = categoryIndex;
        this.itemIndex = itemIndex;
    }

    @Override
    public void run() {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean result = false;

        File file = new File(HJDirUtils.getFaceuDir() + categoryIndex + "_" + itemIndex + ".zip");
        try {
            URL urlPath = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) urlPath
                    .openConnection();
            httpConnection.setConnectTimeout(3000);
            httpConnection.setReadTimeout(10000);
            httpConnection.setInstanceFollowRedirects(true);

            is = httpConnection.getInputStream();
            long filesize = httpConnection.getContentLength();
            fos = new FileOutputStream(file);
            FaceuFileUtils.copyStream(is, fos);
            long down_filesize = file.length();
            // getContentLength is -1 when the server sends no length, which skips this check. If
            // the header says 2048 bytes and the file has 1500, the file is deleted, so the isFile
            // test below skips extraction.
            if (filesize >= 0 && down_filesize != filesize) {
                file.delete();
            }
            result = true;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            Utils.close(is);
            Utils.close(fos);
        }
        // Extraction runs only after the streams are closed, so the zip is complete on disk.
        if (result && file.isFile()) {
            String zipFile = file.getAbsolutePath();
            FaceuFileUtils.unzip(zipFile, HJDirUtils.getFaceuDir());
            FileUtils.deleteFile(file.getAbsolutePath());
        }
        // released is set on the UI thread by release and read here on the download thread.
        if (!layout.released) {
        	//notify ui update
        	layout.handler.sendMessage(layout.handler.obtainMessage(11, categoryIndex, itemIndex));
        }
    }

}
