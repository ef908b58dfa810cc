/*
 * Collects play-state events as text, each followed by '|', in one shared StringBuffer and uploads
 * them as a single object. add appends and calls postData once the buffer passes 50*1024
 * characters. postData uploads only if the buffer has reached the configured upload size, and
 * empties it either way. Each upload gets a key from pid and the current time, plus a signed token
 * built from a JSON policy. Upload results are only printed.
 */
package com.qihoo.livecloud.gp.data;

import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.PlayerSettings;
import com.qihoo.livecloud.tools.URLSafeBase64;
import com.qihoo.livecloud.upload.LiveCloudUpload;
import com.qihoo.livecloud.upload.OnUploadListener;
import com.qihoo.livecloud.upload.utils.UploadError;

import org.json.JSONException;
import org.json.JSONObject;

public class GPPlayStateManager implements OnUploadListener {
    public static final String BUCKET = "videotest";
    private PlayerSettings mPlayerSettings;
    private String pid;
    private StringBuffer list;

    public GPPlayStateManager(PlayerSettings pms, String pid) {
        this.mPlayerSettings = pms;
        this.pid = pid;
        list = new StringBuffer();
    }

    /**
     * 插入数据
     */
    public void add(GPPlayStateData item){

        // Locking on the buffer keeps appends and flushes from interleaving; postData takes the
        // same lock again, which works because Java monitors are reentrant.
        synchronized (list){
            //使用|来分隔事件
            list.append(item.toString()+"|");
            if (list.length() > 50 * 1024) {
                postData();
            }

        }
    }

    /**
     * 上传数据
     */
    public void postData() {

        synchronized (list){
            // A buffer below the configured upload size is cleared in the next step without being
            // sent.
            if (list.length() >= mPlayerSettings.getGp_play_state_upload_size()) {
                byte[] datas = list.toString().getBytes();
                // The key is pid, an underscore, the current milliseconds and a fixed suffix, so
                // successive uploads from one pid differ only by time.
                String key = pid + "_" + System.currentTimeMillis() + "_gp_play_event.gppe";
                //实始化token
                String formToken = getFormToken(key);
                // This manager is the listener, so onSuccess or onFailed reports the outcome.
                LiveCloudUpload.uploadData(datas, key, formToken, null, this);
            }
            list.setLength(0);
        }

    }

    @Override
    public void onSuccess(String s) {
        System.out.println("GPPlayState 成功上传");
    }

    @Override
    public void onBlockProgress(int total, int uploaded) {

    }

    @Override
    public void onProgress(long total, long uploaded) {

    }

    @Override
    public void onFailed(UploadError uploadError) {

        System.out.println("GPPlayState 上传失败");

    }

    /**
     * 获取formtoken
     */
    private String getFormToken(String key) {
        // The policy JSON is URL-safe Base64 encoded. The token joins, with colons, the access
        // key, the MD5 of the encoded policy followed by the secret key, and the encoded policy.
        String aticleToken = formToken(key);
        aticleToken = URLSafeBase64.encodeToString(aticleToken);
        //拼接token
        String token = "YOUR_ACCESS_KEY" + ":" + MD5.encryptMD5(aticleToken + "YOUR_SECRET_KEY") + ":" + aticleToken;
        return token;
    }

    /**
     * 生成formtoken
     */
    private String formToken(String key){
        JSONObject json = new JSONObject();
        try {
            json.put("bucket", BUCKET);
            json.put("object", key);
            // The deadline is one hour (3,600,000 ms) after now, in epoch milliseconds.
            json.put("deadline", System.currentTimeMillis()+60 * 60 * 1000);
            json.put("insertOnly", 0);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error the policy is an empty string, which is still encoded and signed by the
        // caller.
        return "";
    }
}
