package com.daldavan.chongqinghandline.http.utils;

import android.util.Log;

import cn.jpush.im.api.BasicCallback;

import com.daldavan.chongqinghandline.utils.ToastCtrl;

public class JMsgBasicCallback extends BasicCallback {
    @Override
    public void gotResult(int responseCode, String responseMessage) {
        Log.d("LoginActivity", "register  gotResult: errorcode="+responseCode+",errormsg="+responseMessage);
       switch (responseCode){
           case 871102:
               ToastCtrl.getInstance().showToast(0,"请求失败，请检查网络",1);
               break;
            case 871310:
                ToastCtrl.getInstance().showToast(0,"网络连接已断开，请检查网络",1);
                break;
            case 871402:
            case 871403:
            case 871404:
                ToastCtrl.getInstance().showToast(0,"文件上传失败",1);
                break;
           case 898003:
           case 898004:
               ToastCtrl.getInstance().showToast(0,"服务器内部维护,请稍后",1);
               break;

        }
    }
}
