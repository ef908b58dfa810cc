/*
 * Turns a numeric server response code into a long toast, picking one string resource per known
 * code and optionally centring the toast. One code also starts LoginActivity before the toast is
 * shown. The method is static and keeps no state, so any caller with a Context can use it.
 */
package com.daldavan.chongqinghandline.control;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;

public class HandleResponseCode {

    /**
     * isCenter only changes placement; the message depends on responseCode alone.
     */
    public static void onHandle(Context context,int responseCode,boolean isCenter) {
        // The toast is built with empty text that only a matching case replaces. A code with no
        // case still shows the toast with that initial text.
        Toast toast = Toast.makeText(context,"",Toast.LENGTH_LONG);
        switch (responseCode) {
            case 800002:
                toast.setText(R.string.jmui_server_800002);
                break;
            case 800003:
                toast.setText(R.string.jmui_server_800003);
                break;
            case 800004:
                toast.setText(R.string.jmui_server_800004);
                break;
            case 800005:
                toast.setText(R.string.jmui_server_800005);
                break;
            case 800006:
                toast.setText(R.string.jmui_server_800006);
                break;
            case 800012:
                toast.setText(R.string.jmui_server_800012);
                break;
            case 800013:
                toast.setText(R.string.jmui_server_800013);
                //登录失效，需要重新登录
                Intent intent = new Intent();
                // The login screen is started with a plain explicit intent. The toast below is
                // still shown afterwards, because this case breaks out of the switch rather than
                // returning.
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
                break;
            case 800014:
                toast.setText(R.string.jmui_server_800014);
                break;
            // Several codes share one message. 801001 and 802001 both use the 802001 string, the
            // next four codes all use the 801003 string, and 801004 and 899004 share the 801004
            // string.
            case 801001:
            case 802001:
                toast.setText(R.string.jmui_server_802001);
                break;
            case 801003:
            case 802002:
            case 898002:
            case 899002:
                toast.setText(R.string.jmui_server_801003);
                break;
            case 801004:
            case 899004:
                toast.setText(R.string.jmui_server_801004);
                break;
            case 803001:
                toast.setText(R.string.jmui_server_803001);
                break;
            case 803002:
                toast.setText(R.string.jmui_server_803002);
                break;
            case 803003:
                toast.setText(R.string.jmui_server_803003);
                break;
            case 803004:
                toast.setText(R.string.jmui_server_803004);
                break;
            case 803005:
                toast.setText(R.string.jmui_server_803005);
                break;
            case 803008:
                toast.setText(R.string.jmui_server_803008);
                break;
            case 803010:
                toast.setText(R.string.jmui_server_803010);
                break;
            case 805002:
                toast.setText(R.string.jmui_server_805002);
                break;
            case 808003:
                toast.setText(R.string.jmui_server_808003);
                break;
            case 808004:
                toast.setText(R.string.jmui_server_808004);
                break;
            case 810003:
                toast.setText(R.string.jmui_server_810003);
                break;
            case 810005:
                toast.setText(R.string.jmui_server_810005);
                break;
            case 810007:
                toast.setText(R.string.jmui_server_810007);
                break;
            case 810008:
                toast.setText(R.string.jmui_server_810008);
                break;
            case 810009:
                toast.setText(R.string.jmui_server_810009);
                break;
            case 811003:
                toast.setText(R.string.jmui_server_811003);
                break;
            case 812002:
                toast.setText(R.string.jmui_server_812002);
                break;
            case 818001:
                toast.setText(R.string.jmui_server_818001);
                break;
            case 818002:
                toast.setText(R.string.jmui_server_818002);
                break;
            case 818003:
                toast.setText(R.string.jmui_server_818003);
                break;
            case 818004:
                toast.setText(R.string.jmui_server_818004);
                break;
            // These two codes map to an sdk string rather than a server string, unlike every other
            // case.
            case 898001:
            case 899001:
                toast.setText(R.string.jmui_sdk_http_899001);
                break;
            default:break;
        }
        // Without this the toast keeps the platform's default position.
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0,0);
        }
        toast.show();
    }
}
