/*
 * Wraps OkHttpUtils and OkHttp for the app's network calls. The public doPost and doGet methods
 * check connectivity first; when offline they show a toast and return without touching the
 * callback. Otherwise they send the request and pass the response text or the exception to a
 * PekingStringCallBack, together with the caller's type value, so one callback can tell several
 * requests apart. The interest methods post a BaseModel-wrapped body to the interest endpoints,
 * either feeding the result into channel setup or sending the user's channel names. downLoadApk
 * streams a file into a local directory and reports progress and failures as Message.what values
 * on a supplied Handler.
 */
package com.daldavan.chongqinghandline.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.daldavan.chongqinghandline.Contants;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class OKHttpClient {

    /**
     * 发送基本的post请求，json由model序列化而来
     */
    public static void doPost(String url, BaseModel baseModel, PekingStringCallBack callback, int type) {
        // When offline, the method returns after the toast and the callback receives neither
        // onSuccess nor onError, so callers waiting on it get no reply at all.
        if (!Utils.isNetworkConnected()) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "网络未连接，请检查您的网络");
            return;
        }
        // Exceptions thrown while serialising the model or building the request are printed and
        // swallowed here, again without calling the callback.
        try {
            postJson(url, callback, type, GsonUtil.GsonString(baseModel));
        } catch (Exception e) {
            System.out.println("Exception============================>> " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 发送基本的post请求，json是string
     */
    public static void doPost(String url, String json, PekingStringCallBack callback, int type) {
        // Follows the same rules as the model overload, except that the caller supplies
        // already-serialised JSON, which is sent unchanged.
        if (!Utils.isNetworkConnected()) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "网络未连接，请检查您的网络");
            return;
        }
        try {
            postJson(url, callback, type, json);
        } catch (Exception e) {
            System.out.println("Exception============================>> " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shared by both doPost overloads. upJson sends the string as the request body, and the
     * anonymous StringCallback passes the body text to onSuccess or the exception to onError, with
     * type passed through unchanged.
     */
    private static void postJson(final String url, final PekingStringCallBack callback, final int type, String json) {
        System.out.println("url==>" + url + " json=============================>> " + json);
        OkHttpUtils.post(url)//
                .upJson(json).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                System.out.println(s);
                callback.onSuccess(s, type);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                callback.onError(e, type);
            }
        });
    }

    /**
     * 发送基本的get请求
     */
    public static void doGet(String url, final PekingStringCallBack callback, final int type) {
        // Follows the same offline rule as doPost. The URL must already hold any query parameters,
        // since nothing is added to it here.
        if (!Utils.isNetworkConnected()) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "网络未连接，请检查您的网络");
            return;
        }
        OkHttpUtils.get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                System.out.println(s);
                callback.onSuccess(s, type);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                callback.onError(e, type);
            }
        });
    }

    public static void getInterestResponse() {
        // A convenience overload that hands the raw response text to Utils.initChannel; the error
        // handler is empty, so a failed request changes nothing here.
        getInterestResponse(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                System.out.println(s);
                Utils.initChannel(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });

    }

    /**
     * 获取所有的兴趣偏好
     */
    public static void getInterestResponse(StringCallback callback) {
        // Posts a BaseModel wrapping an empty Body. Unlike doPost there is no connectivity check,
        // so the request is sent even when offline and its outcome is left entirely to the
        // supplied callback.
        OkHttpUtils.post(HttpApiContants.GET_INTEREST_URL)//
                .upJson(GsonUtil.GsonString(new BaseModel(new Body()))).execute(callback);
    }

    /**
     * 上传用户频道的名称，以逗号分隔
     */
    public static void setInterest() {
        // Each name is followed by a comma, so a list with names A and B builds "A,B,".
        String str = "";
        List<Channel> channelList = ChannelManage.getManage().getUserChannel("1");
        for (Channel channel : channelList) {
            str += channel.getName() + ",";
        }
        // Drops the trailing comma, so "A,B," becomes "A,B". An empty list leaves "", and this
        // guard avoids substring(0, -1), which would throw.
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        setInterest(str);
    }

    public static void setInterest(String str) {
        // Sends str under the key "infos", with no connectivity check and empty handlers, so
        // neither success nor failure is reported to the caller.
        Body body = new Body();
        body.put("infos", str);
        OkHttpUtils.post(HttpApiContants.SET_INTEREST_URL).upJson(GsonUtil.GsonString(new BaseModel(body))).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    public static void downLoadApk(String url, String versionName, final Handler updateProgressHandler) {
        // When offline, the handler gets a single message with what = -100 and no request is made.
        // Progress values and the failure value -10 arrive on the same handler, so its handler
        // code must tell them apart by what.
        if (!Utils.isNetworkConnected()) {
            Message message = updateProgressHandler.obtainMessage();
            message.what = -100;
            updateProgressHandler.sendMessage(message);
            return;
        }
        final Request request = new Request.Builder().url(url).build();
        // The directory is created before the request so that the FileOutputStream in onResponse
        // can open a file inside it.
        final File file = new File(Contants.PEKING_HISTORY_VERSION_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        // A new OkHttpClient is built for each download, separate from OkHttpUtils. enqueue runs
        // these callbacks on an OkHttp background thread rather than the handler's thread, which
        // is why all feedback goes through updateProgressHandler.
        new okhttp3.OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Message message = updateProgressHandler.obtainMessage();
                // -10 is the same value that the catch block in onResponse sends, so the handler
                // sees network failures and stream errors alike.
                message.what = -10;
                updateProgressHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                FileOutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    long totalLength = response.body().contentLength();

                    // 得到完整的文件地址
                    File saveFile = new File(Contants.PEKING_HISTORY_VERSION_PATH, versionName + ".apk");
                    // Opening the stream creates or truncates versionName + ".apk", so a second
                    // download of the same version overwrites the earlier file.
                    outputStream = new FileOutputStream(saveFile);
                    long fileLength = 0;         // 记录目前文件下载长度
                    // Each read takes at most 2048 bytes; temp holds the count actually read, and
                    // that count is what gets written and added to fileLength.
                    byte data[] = new byte[2048];
                    int temp = 0;
                    while ((temp = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, temp);
                        fileLength += temp;
                        // The percentage of bytes received so far: after 1024 of 4096 bytes, 1024
                        // / 4096 * 100 = 25.0, which the cast turns into 25. A message is sent for
                        // every chunk, so the same percentage can be sent many times.
                        float len = (float) fileLength * 1.0f / totalLength * 100.0f;
                        int progressNum = (int) len;
                        Log.d("h_bl", "progress=" + progressNum);
                        Message message = updateProgressHandler.obtainMessage();
                        message.what = progressNum;
                        updateProgressHandler.sendMessage(message);
                    }
                    outputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast and the -10 message are posted as a Runnable to the handler's
                    // thread because this catch runs on OkHttp's worker thread.
                    updateProgressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "下载出错，重新下载中...");
                            Message message = updateProgressHandler.obtainMessage();
                            message.what = -10;
                            updateProgressHandler.sendMessage(message);
                        }
                    });
                } finally {
                    // Each close has its own try, so a failure while closing the input still lets
                    // the output be closed; errors from closing are discarded.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}
