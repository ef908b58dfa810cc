/*
 * Handles the result of a JPush IM call: every result code and message goes to the debug log, and
 * a few known failure codes also raise a short centered toast.
 */
package com.daldavan.chongqinghandline.http.utils;

import android.util.Log;
import android.widget.Toast;

import cn.jpush.im.api.BasicCallback;

import com.daldavan.chongqinghandline.utils.ToastCtrl;

public class JMsgBasicCallback extends BasicCallback {
    @Override
    public void gotResult(int responseCode, String responseMessage) {
        Log.d("LoginActivity", "register  gotResult: errorcode="+responseCode+",errormsg="+responseMessage);
       // Codes not listed here produce no toast and are only logged; stacked cases share one
       // message.
       switch (responseCode){
           case 871102:
               ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"请求失败，请检查网络",ToastCtrl.POSITION_CENTER);
               break;
            case 871310:
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"网络连接已断开，请检查网络",ToastCtrl.POSITION_CENTER);
                break;
            case 871402:
            case 871403:
            case 871404:
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"文件上传失败",ToastCtrl.POSITION_CENTER);
                break;
           case 898003:
           case 898004:
               ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"服务器内部维护,请稍后",ToastCtrl.POSITION_CENTER);
               break;

        }
    }
}
