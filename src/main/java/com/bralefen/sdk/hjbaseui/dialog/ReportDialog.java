/*
 * Popup offering five report categories. Tapping one closes the dialog, shows a thank-you toast
 * and sends the chosen category label to UserManager, either for a related feed item or for a
 * user.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.user.UserManager;

public class ReportDialog extends Dialog implements View.OnClickListener {

    private LinearLayout reportLayout;
    private TextView report1, report2, report3, report4, report5, reportCancel;

    private String uid;
    private String relateid;

    /**
     * guid becomes the user id passed to reportUser. The window is stretched to the full screen
     * width and to the screen height less 30dp.
     */
    public ReportDialog(Context context, String guid) {
        super(context, R.style.hj_ui_dialog_popup_style);
        uid = guid;
        setContentView(R.layout.hj_ui_reprot_dialog);
        reportLayout = (LinearLayout) findViewById(R.id.report_layout);
        // Clicks on the report_layout container itself close the dialog without sending a report.
        reportLayout.setOnClickListener(this);
        report1 = (TextView) findViewById(R.id.report_1);
        report1.setOnClickListener(this);
        report2 = (TextView) findViewById(R.id.report_2);
        report2.setOnClickListener(this);
        report3 = (TextView) findViewById(R.id.report_3);
        report3.setOnClickListener(this);
        report4 = (TextView) findViewById(R.id.report_4);
        report4.setOnClickListener(this);
        report5 = (TextView) findViewById(R.id.report_5);
        report5.setOnClickListener(this);
        reportCancel = (TextView) findViewById(R.id.report_cancel);
        reportCancel.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Resources resources = getContext().getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels - DensityUtil.dip2px(context, 30.0F);
        window.setAttributes(lp);
    }

    /**
     * When this is non-empty, the report targets this feed id instead of the user id.
     */
    public void setRelateid(String relateid) {
        this.relateid = relateid;
    }

    @Override
    public void onClick(View view) {
        String msg = "";
        int id = view.getId();
        if (id == R.id.report_1) {
            msg = "广告欺诈";
        } else if (id == R.id.report_2) {
            msg = "淫秽色情";
        } else if (id == R.id.report_3) {
            msg = "骚扰谩骂";
        } else if (id == R.id.report_4) {
            msg = "反动政治";
        } else if (id == R.id.report_5) {
            msg = "其他内容";
        } else if (id == R.id.report_cancel) {
            dismiss();
            return;
        } else if (id == R.id.report_layout) {
            dismiss();
            return;
        }
        // Reached for the five category rows, and for any other id, which falls through with an
        // empty label. The report goes to the feed when relateid is non-empty, otherwise to the
        // user when uid is non-empty. When both are empty nothing is sent, though the toast still
        // shows.
        dismiss();
        ToastUtils.showShort(getContext(), "举报成功，感谢您的监督，星光因你而美好");
        if (!TextUtils.isEmpty(relateid)) {
            UserManager.getInstance().reportFeed(relateid, msg);
        } else if (!TextUtils.isEmpty(uid)) {
            UserManager.getInstance().reportUser(uid, msg);
        }
    }

}
