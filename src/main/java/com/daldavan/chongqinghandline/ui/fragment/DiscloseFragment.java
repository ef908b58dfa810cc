/*
 * Builds a post from three parts: a sub-tag picked from a category row, a title and body text, and
 * optional photos from the camera or gallery that are cropped and queued in a grid. On confirm,
 * the queued files are compressed and uploaded one at a time, each upload's completion starting
 * the next, and after the last one the release request is sent with the returned picture URLs. The
 * fields selId, list and picUrls carry state between these steps. selId picks the wheel row and
 * the columns value, list holds cropped files in upload order, and picUrls gathers server URLs. A
 * successful release reply resets the form.
 */
package com.daldavan.chongqinghandline.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.UploadDiscloseAdapter;
import com.daldavan.chongqinghandline.http.HttpApiContants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.FindFriendActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.imgcrop.AppConstant;
import com.daldavan.chongqinghandline.utils.imgcrop.CropUtils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.wheel.AbstractWheel;
import com.daldavan.chongqinghandline.utils.widget.wheel.adapter.ArrayWheelAdapter;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * One onClick serves the six category buttons, the buttons of both dialogs and the confirm button.
 */
public class DiscloseFragment extends BaseHandlerFragment implements View.OnClickListener {
    private View disclose;
    private TextView rbOne, rbTwo, rbThree, rbFour, rbFive, rbSix, tvPlate, tvWheelConfrim, tvGetPhoto, tvChoosePic;
    private EditText etPlateTitle, etContent;
    private GridView gvChoosePic;
    private UploadDiscloseAdapter adapter;
    private Button btnConfirm;
    /**
     * Cropped files shown in the grid; the same list is the upload queue that compressWithLs walks
     * by index.
     */
    private List<File> list;

    private Dialog chooseWheelDialog;
    private AbstractWheel wvWheel;
    public Dialog choosePic;
    /**
     * Row index into subcoluArray for the selected category; postRelease also derives the columns
     * value from it.
     */
    private int selId = 0;
    private Handler handler = new Handler();
    /**
     * Created lazily on the first successful upload and filled in upload order; initStatus clears
     * it but keeps the instance.
     */
    private List<String> picUrls;
    /**
     * Permission request code that onRequestPermissionsResult matches before calling getPhoto.
     */
    private final int CAMER_REQUEST_CODE = 10101;
    /**
     * Name of the last camera capture file, kept so onActivityResult can rebuild its DCIM path
     * when the camera returns no data URI.
     */
    private String picName;

    /**
     * Last cropped file, set in refreshPic and added to list when the crop result arrives.
     */
    private File upLoadFile;
    /**
     * Each row holds the sub-tags of one category button, chosen by selId, and the wheel position
     * picks the column. The chosen text goes into tvPlate and then serves as the lookup key into
     * HttpApiContants.UPLOAD_PIC_MAPS for the upload and release requests.
     */
    private String[][] subcoluArray = new String[][]{
            {"【直播】", "【拼团】", "【凑单】", "【晒物】", "【纠结】"},
            {"【我请客】", "【AA制】", "【谁请我】"},
            {"【求租】", "【出租】", "【想买房】", "【想卖房】"},
            {"【八卦】"},
            {"【找男朋友】", "【找女朋友】"},
            {"【早教】", "【幼儿园】", "【小学】", "【初中】", "【高中】", "【大学】", "【留学】", "【课外辅导】"}
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused, so the views bound in init stay valid across
        // calls; the form is still reset on every call by initStatus.
        if (disclose == null) {
            disclose = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_disclose, null);
            init();
        }
        // Restored on every call because typeId 6 below relabels this button.
        rbFive.setText("青春有约");
        initStatus();
        // HomeActivity.typeId acts as a one-shot request to open a category. The matching click
        // runs on the handler after 100 ms, and typeId is then set to -1 so later calls do not
        // repeat it. For example, 6 relabels rbFive and clicks rbSix (selId 5), and 30 clicks
        // rbFive only when Utils.checkLogin passes.
        if (HomeActivity.typeId > -1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (HomeActivity.typeId) {
                        case 1:
                            rbOne.performClick();
                            break;
                        case 2:
                            rbTwo.performClick();
                            break;
                        case 3:
                            rbThree.performClick();
                            break;
                        case 4:
                            rbFour.performClick();
                            break;
                        case 5:
                            rbFive.performClick();
                            break;
                        case 6:
                            rbFive.setText("相亲交友");
                            rbSix.performClick();
                            break;
                        case 30:
                            if (Utils.checkLogin(getActivity())) {
                                rbFive.performClick();
                            }
                            break;
                    }
                    HomeActivity.typeId = -1;
                }
            }, 100);
        }
        return disclose;
    }

    /**
     * Runs once per inflated view: builds both dialogs, binds every view, lays out the 3-by-2
     * button grid and attaches the adapter.
     */
    private void init() {
        chooseWheelDialog = DialogUtils.createWheelChooseDialog(getActivity());
        // Any dismissal commits the wheel's current item to tvPlate, not only the confirm button.
        // For example, with selId 2 and wheel item 1 the text becomes subcoluArray[2][1].
        chooseWheelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tvPlate.setText(subcoluArray[selId][wvWheel.getCurrentItem()]);
            }
        });
        tvWheelConfrim = (TextView) chooseWheelDialog.findViewById(R.id.tvWheelConfrim);
        wvWheel = (AbstractWheel) chooseWheelDialog.findViewById(R.id.wvWheel);
        tvWheelConfrim.setOnClickListener(this);

        choosePic = DialogUtils.createChoosePicDialog(getActivity());
        tvGetPhoto = (TextView) choosePic.findViewById(R.id.tvGetPhoto);
        tvChoosePic = (TextView) choosePic.findViewById(R.id.tvChoosePic);
        tvGetPhoto.setOnClickListener(this);
        tvChoosePic.setOnClickListener(this);

        rbOne = (TextView) disclose.findViewById(R.id.rbOne);
        rbTwo = (TextView) disclose.findViewById(R.id.rbTwo);
        rbThree = (TextView) disclose.findViewById(R.id.rbThree);
        rbFour = (TextView) disclose.findViewById(R.id.rbFour);
        rbFive = (TextView) disclose.findViewById(R.id.rbFive);
        rbSix = (TextView) disclose.findViewById(R.id.rbSix);

        float[] screenSize = Utils.getScreenSize(getActivity());

        int rbW = rbOne.getLayoutParams().width;
        int rbH = rbOne.getLayoutParams().height;

        // Three buttons per row with four equal gaps, taking the first value from
        // Utils.getScreenSize. With 1080 and rbW 300 the margin is (1080 - 900) / 4 = 45. For the
        // second row, rbFour's left margin of -(3*300 + 2*45) = -990 pulls it back from the end of
        // rbThree (45*3 + 900 = 1035) to 45, under rbOne. Its top margin of margin + rbH pushes
        // the row down one button plus one gap.
        int margin = (int) ((screenSize[0] - 3 * rbW) / 4);

        ((LinearLayout.LayoutParams) rbOne.getLayoutParams()).setMargins(margin, 0, 0, 0);
        ((LinearLayout.LayoutParams) rbTwo.getLayoutParams()).setMargins(margin, 0, 0, 0);
        ((LinearLayout.LayoutParams) rbThree.getLayoutParams()).setMargins(margin, 0, 0, 0);

        ((LinearLayout.LayoutParams) rbFour.getLayoutParams()).setMargins(-(3 * rbW + 2 * margin), margin + rbH, 0, 0);
        ((LinearLayout.LayoutParams) rbFive.getLayoutParams()).setMargins(margin, margin + rbH, 0, 0);
        ((LinearLayout.LayoutParams) rbSix.getLayoutParams()).setMargins(margin, margin + rbH, 0, 0);

        rbOne.setOnClickListener(this);
        rbTwo.setOnClickListener(this);
        rbThree.setOnClickListener(this);
        rbFour.setOnClickListener(this);
        rbFive.setOnClickListener(this);
        rbSix.setOnClickListener(this);

        tvPlate = (TextView) disclose.findViewById(R.id.tvPlate);
        etPlateTitle = (EditText) disclose.findViewById(R.id.etPlateTitle);
        etContent = (EditText) disclose.findViewById(R.id.etContent);
        gvChoosePic = (GridView) disclose.findViewById(R.id.gvChoosePic);
        btnConfirm = (Button) disclose.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);

        // The adapter holds this same list instance, so later add and clear calls only need
        // notifyDataSetChanged.
        list = new ArrayList<>();
        adapter = new UploadDiscloseAdapter(this, list);
        gvChoosePic.setAdapter(adapter);
    }

    /**
     * Returns the form to its empty state: no highlighted category, empty tag, title and content,
     * no pictures or URLs, and selId back to 0.
     */
    private void initStatus() {
        clearCheck();
        tvPlate.setText(null);
        etPlateTitle.setText(null);
        etContent.setText(null);
        if (picUrls != null)
            picUrls.clear();

        list.clear();
        adapter.notifyDataSetChanged();

        selId = 0;
    }

    /**
     * Gives all six buttons the unselected colour and border; onClick calls this before
     * highlighting one button so only one looks selected.
     */
    private void clearCheck() {
        rbOne.setTextColor(ResLoader.getColor(R.color.text_gray_light));
        rbTwo.setTextColor(ResLoader.getColor(R.color.text_gray_light));
        rbThree.setTextColor(ResLoader.getColor(R.color.text_gray_light));
        rbFour.setTextColor(ResLoader.getColor(R.color.text_gray_light));
        rbFive.setTextColor(ResLoader.getColor(R.color.text_gray_light));
        rbSix.setTextColor(ResLoader.getColor(R.color.text_gray_light));

        rbOne.setBackgroundResource(R.drawable.radio_red_unsel_border);
        rbTwo.setBackgroundResource(R.drawable.radio_red_unsel_border);
        rbThree.setBackgroundResource(R.drawable.radio_red_unsel_border);
        rbFour.setBackgroundResource(R.drawable.radio_red_unsel_border);
        rbFive.setBackgroundResource(R.drawable.radio_red_unsel_border);
        rbSix.setBackgroundResource(R.drawable.radio_red_unsel_border);
    }

    /**
     * Starts the camera with its output set to a timestamped file in the public DCIM directory.
     * Android N and above gets a FileProvider URI with authority package name plus ".provider",
     * because plain file URIs cannot be handed to other apps there. Below KitKat it uses a file
     * URI and request code KITKAT_LESS. The versions in between insert a MediaStore row for the
     * path. The request code tells onActivityResult which branch to take. The chooser dialog is
     * dismissed even when no camera app resolves.
     */
    private void getPhoto() {
        int requestCode = AppConstant.KITKAT_ABOVE;
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intentCamera.resolveActivity(getActivity().getPackageManager()) != null) {
            File putDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            picName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            File capturePhotoFile = new File(putDir, picName);
            Uri imageUri = null;
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            Log.e("currentapiVersion", "currentapiVersion====>" + currentapiVersion);
            if (currentapiVersion >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", capturePhotoFile);
            } else if (currentapiVersion < Build.VERSION_CODES.KITKAT) {
                imageUri = Uri.fromFile(capturePhotoFile);
                requestCode = AppConstant.KITKAT_LESS;
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, capturePhotoFile.getAbsolutePath());
                imageUri = getContext().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentCamera, requestCode);
        } else {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "该设备没有相机");
        }
        choosePic.dismiss();
    }

    /**
     * The wheel is reset to the first item before the new row is attached, so a position from a
     * longer row, such as row 0 with five tags, is not carried into a shorter one, such as row 3
     * with one.
     */
    private void showChoosePlateDialog() {
        wvWheel.setCurrentItem(0);
        wvWheel.setViewAdapter(new ArrayWheelAdapter<>(
                getActivity(), subcoluArray[selId]));
        chooseWheelDialog.show();
    }

    /**
     * Uploads one compressed file as Base64 inside JSON, together with the user id and the column
     * id looked up from tvPlate's text. The type is the text after the last dot of the path, so
     * ".../a.jpg" gives "jpg". i is the file's index in list, used to continue the chain.
     */
    private void postUploadPic(File file, final int i) {
        Body body = new Body();
        body.put("userId", PrefController.getAccount().getBody().userId);
        body.put("columnId", HttpApiContants.UPLOAD_PIC_MAPS.get(tvPlate.getText().toString()));
        body.put("picType", file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1));
        body.put("picData", Utils.encodeBase64File(file));
        String json = GsonUtil.GsonString(new BaseModel(body));
        OkHttpUtils.post("https://203.0.113.10/uploadPic.php").upJson(json).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject head = Utils.toJson(s).getJSONObject("head");
                    JSONObject body = Utils.toJson(s).getJSONObject("body");
                    // A URL is recorded only when error_code is 0; any other code is skipped
                    // without a toast, and only a parse exception shows one.
                    if (head.getInt("error_code") == 0) {
                        if (picUrls == null)
                            picUrls = new ArrayList<>();
                        picUrls.add(body.getString("picurl"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "图片上传失败");
                }
            }

            // onAfter follows both success and failure, so the chain always moves on. With three
            // files the order is compress 0, upload 0, compress 1, upload 1, compress 2, upload 2,
            // then postRelease. A failed upload just leaves its URL out.
            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                if (i + 1 < list.size()) {
                    compressWithLs(i + 1);
                } else {
                    postRelease();
                }
            }
        });
    }

    /**
     * Compresses list.get(i) with Luban and hands the result to postUploadPic. A compression error
     * calls postRelease at once with the URLs gathered so far, and the files after i are not
     * processed.
     */
    private void compressWithLs(final int i) {

        Luban.get(getActivity())
                .load(list.get(i))                     //传人要压缩的图片
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        postUploadPic(file, i);
                    }

                    @Override
                    public void onError(Throwable e) {
                        postRelease();
                    }
                }).launch();    //启动压缩
    }

    private void postRelease() {
        Body body = new Body();

        // Joins the URLs with commas and no trailing separator: ["a", "b"] gives "a,b", and a null
        // or empty picUrls gives "".
        StringBuilder picUrl = new StringBuilder();
        if (picUrls != null)
            for (int i = 0; i < picUrls.size(); i++) {
                picUrl.append(picUrls.get(i));
                if (i != picUrls.size() - 1) {
                    picUrl.append(",");
                }
            }

        body.put("picUrl", picUrl.toString());
        body.put("title", etPlateTitle.getText().toString());
        body.put("content", etContent.getText().toString());
        // Maps selId to the column number as selId + 1, except 4, which maps to 30. For example,
        // selId 0 gives "1" and selId 5 gives "6".
        body.put("columns", "" + (selId == 4 ? 30 : selId + 1));
        body.put("subcolu", HttpApiContants.UPLOAD_PIC_MAPS.get(tvPlate.getText().toString()));
        body.put("type", "");
        // When no location is available, both coordinates are sent as empty strings.
        Location location = Utils.getLocation();
        body.put("longitude", location != null ? location.getLongitude() : "");
        body.put("latitude", location != null ? location.getLatitude() : "");
        // This fragment is passed as the callback with type 0; progress and the form reset are
        // handled in onSuccess.
        OKHttpClient.doPost("http://release.example/release.php", new BaseModel(body), this, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMER_REQUEST_CODE:
                // grantResults is empty when the request is cancelled, which also falls through to
                // the failure toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPhoto();
                } else {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "相机使用授权失败");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result returns before anything changes, leaving list untouched.
        if (resultCode != Activity.RESULT_OK)
            return;
        // Both camera branches prefer a URI in the returned intent and otherwise rebuild the DCIM
        // file from picName. That fallback needs picName from the same getPhoto call.
        if (requestCode == AppConstant.KITKAT_LESS) {
            java.lang.System.out.println("11data =========>> " + data + ",  getdata == " + (data != null ? data.getData() : null));
            if (data != null && data.getData() != null) {
                Uri localUri = data.getData();
                CropUtils.getInstance().cropPicture(false, (BaseActivity) getActivity(), localUri);
            } else {
                // When external storage is not mounted, the capture is dropped and nothing is
                // cropped.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File putDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File capturePhotoFile = new File(putDir, picName);
                    CropUtils.getInstance().cropPicture(false, (BaseActivity) getActivity(), Uri.fromFile(capturePhotoFile));
                }
            }
        } else if (requestCode == AppConstant.KITKAT_ABOVE) {
            java.lang.System.out.println("22data =========>> " + data + ",  getdata == " + (data != null ? data.getData() : null));
            if (data != null && data.getData() != null) {
                Uri localUri = data.getData();
                // Tries to resolve the content URI to a file path and falls back to the original
                // URI when getPath returns null.
                String newPath = CropUtils.getInstance().getPath(getActivity(), localUri);
                Uri uri = newPath != null ? Uri.fromFile(new File(newPath)) : localUri;
                CropUtils.getInstance().cropPicture(false, (BaseActivity) getActivity(), uri);
            } else {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File putDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File capturePhotoFile = new File(putDir, picName);
                    CropUtils.getInstance().cropPicture(false, (BaseActivity) getActivity(), Uri.fromFile(capturePhotoFile));
                }
            }
        } else if (requestCode == AppConstant.INTENT_CROP) {
            try {
                System.out.println("");
                // upLoadFile must already hold the cropped file from refreshPic; a missing file is
                // not added, and any exception is only logged.
                if (upLoadFile.exists()) {
                    list.add(upLoadFile);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshPic(File file) {
        super.refreshPic(file);
        this.upLoadFile = file;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbOne:
                // Each category case clears all highlights, highlights its own button, sets selId
                // to that button's row and opens the wheel to pick a sub-tag.
                clearCheck();
                rbOne.setTextColor(ResLoader.getColor(R.color.white));
                rbOne.setBackgroundResource(R.drawable.radio_red_sel_border);
                selId = 0;
                showChoosePlateDialog();
                break;
            case R.id.rbTwo:
                clearCheck();
                rbTwo.setTextColor(ResLoader.getColor(R.color.white));
                rbTwo.setBackgroundResource(R.drawable.radio_red_sel_border);
                selId = 1;
                showChoosePlateDialog();
                break;
            case R.id.rbThree:
                clearCheck();
                rbThree.setTextColor(ResLoader.getColor(R.color.white));
                rbThree.setBackgroundResource(R.drawable.radio_red_sel_border);
                selId = 2;
                showChoosePlateDialog();
                break;
            case R.id.rbFour:
                clearCheck();
                rbFour.setTextColor(ResLoader.getColor(R.color.white));
                rbFour.setBackgroundResource(R.drawable.radio_red_sel_border);
                selId = 3;
                // Row 3 holds a single tag, so it is written straight into tvPlate without the
                // wheel dialog.
                tvPlate.setText(subcoluArray[selId][0]);
                break;
            case R.id.rbFive:
                // This button opens FindFriendActivity after the login check and leaves the
                // highlight, selId and tvPlate unchanged.
                if (!Utils.checkLogin(getActivity(), "进入此功能需要您登录")) {
                    return;
                }
                Intent intent = new Intent(getActivity(), FindFriendActivity.class);
                intent.putExtra("titleType", 0);
                startActivity(intent);
                break;
            case R.id.rbSix:
                clearCheck();
                rbSix.setTextColor(ResLoader.getColor(R.color.white));
                rbSix.setBackgroundResource(R.drawable.radio_red_sel_border);
                selId = 5;
                showChoosePlateDialog();
                break;
            case R.id.tvWheelConfrim:
                // Dismissing triggers the listener from init, which writes the wheel's item into
                // tvPlate.
                chooseWheelDialog.dismiss();
                break;
            case R.id.btnConfirm:
                // The tag, title and content are checked in that order, and the first empty one
                // shows its toast and stops the submit.
                if (StringUtils.isEmpty(tvPlate.getText().toString())) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请选择爆料的板块");
                    return;
                }
                if (StringUtils.isEmpty(etPlateTitle.getText().toString())) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入爆料的标题");
                    return;
                }
                if (StringUtils.isEmpty(etContent.getText().toString())) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入爆料的内容");
                    return;
                }
                // The progress dialog opens before the upload chain and stays up until onSuccess
                // dismisses it. With no pictures, the release goes out at once.
                if (Utils.checkLogin(getActivity())) {
                    ((BaseActivity) getActivity()).showProgressDialog();
                    if (list.size() > 0) {
                        compressWithLs(0);
                    } else {
                        postRelease();
                    }
                }
                break;
            case R.id.tvGetPhoto:
                try {
                    // Without the camera permission, the request goes out and getPhoto runs later
                    // from onRequestPermissionsResult once access is granted; exceptions here are
                    // only logged.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMER_REQUEST_CODE);
                    } else {
                        getPhoto();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvChoosePic:
                // Gallery pick: the picture comes back through onActivityResult and crop like a
                // camera shot.
                CropUtils.getInstance().selectPicture((BaseActivity) getActivity());
                choosePic.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String json, int type) {
        super.onSuccess(json, type);
        JSONObject o = Utils.toJson(json);
        try {
            if (o.getJSONObject("head").getInt("error_code") == 0) {
                DialogUtils.createOneBtnDialog(getActivity(), "爆料上传成功！", "正在审核，请前往首页对应分区查看").show();
                initStatus();
            } else {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "爆料失败！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
