package cn.jpush.im.android.upload;

/** Uploads a request's file with the policy and signature the IM server gave for it. */
interface Uploader {
    void upload(String savePath, String policy, String signature);
}
