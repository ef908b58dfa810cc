/*
 * Exercises the app's tip-off page, reached from the home screen's disclose tab, from picking
 * photos to sending a post. setUp starts the server replacement, sets up the phone and clears the
 * account. It also mounts external storage with the public folders under it, empties
 * FileProvider's cached roots and registers an activity that answers the crop intent. addPhoto and
 * crop act as the album and crop apps: they take the intents the page started for a result, write
 * a JPEG where asked and feed the result back. The tests cover the camera path after a permission
 * request, a post with two photos sent after login, and the checks that stop a post before
 * anything is sent.
 */
package com.daldavan.chongqinghandline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.ui.activity.FindFriendActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.widget.wheel.AbstractWheel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.AccountApi;
import stubserver.FreeApi;
import stubserver.StubServer;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscloseTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        phone("860000000000302", PERMISSIONS);
        PrefController.clearAccount();
        // the phone's storage as on a device: mounted, DCIM and the other public folders under the external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Public folders such as DCIM now resolve under the external storage root, which is where
        // the camera test writes its photo.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the roots it first saw for the process; each test here has its own folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // the phone's gallery app can crop pictures
        ComponentName cropper = new ComponentName("com.example.gallery", "com.example.gallery.CropActivity");
        // Registering an activity that declares the crop action for image types lets the page's
        // crop intent resolve through the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cropper, crop);
    }

    private static Activity openDisclose() {
        // Starts from the home screen that FreeTest reaches and switches to the disclose tab; the
        // confirm button appearing shows that the tab's layout is loaded.
        Activity home = FreeTest.toHome();
        home.findViewById(R.id.tab_disclose).performClick();
        assertTrue(pumpUntil(() -> home.findViewById(R.id.btnConfirm) != null, 30000));
        return home;
    }

    /**
     * Encodes a bitmap of one solid colour as a JPEG at quality 90, so each picture's size and
     * colour tell it apart.
     */
    private static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Adds a photo: the add cell, "from the album", the gallery's pick, then the crop app's picture. */
    private static void addPhoto(Activity home, int index, int width, int height) throws IOException {
        GridView grid = (GridView) home.findViewById(R.id.gvChoosePic);
        int cells = grid.getAdapter().getCount();
        // The adapter's last cell holds the add button; its view is built anew here and clicked.
        grid.getAdapter().getView(cells - 1, null, grid).findViewById(R.id.ivUpload).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        choose.findViewById(R.id.tvChoosePic).performClick();

        // The album pick was started for a result. It is answered with a content Uri whose bytes
        // are registered with the content resolver, as a gallery would return.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Adding the index to 700 gives each photo its own Uri.
        Uri picked = Uri.parse("content://media/external/images/media/" + (700 + index));
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(400, 300, Color.BLUE)));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // After the pick the page starts a crop of the chosen image, which crop answers.
        crop(home, index, width, height);
    }

    /** The crop app the page opened writes its picture where asked and returns. */
    private static void crop(Activity home, int index, int width, int height) throws IOException {
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent names the output file; the picture written there at the requested size
        // is what the page reads back.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // The green channel follows the index (40, 80 or 120 for indexes 1, 2 or 3), so each
            // photo's pixels differ.
            out.write(jpeg(width, height, Color.rgb(200, 40 * index, 40)));
        }
        // The crop result carries no data; the page goes by the file it named.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void theCameraOpensOnceAllowedAndItsPhotoIsAdded() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter shoot = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoot.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, shoot);
        Activity home = openDisclose();
        GridView grid = (GridView) home.findViewById(R.id.gvChoosePic);
        // On a fresh form cell 1 is the last cell and holds the add button.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivUpload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGetPhoto).performClick();

        // the camera is asked for first; once allowed, it opens with a file to shoot into
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // (the last screen asked for is the permission request, not the camera)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Both steps are needed: the grant makes later permission checks pass, and the callback is
        // what the page acts on to open the camera.
        home.onRequestPermissionsResult(10101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri into = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent's output Uri names a file in DCIM, and its last path segment is that
        // file's name, so the shot is written there.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), into.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg(400, 300, Color.GREEN));
        }
        // A null data intent, as a camera returns when it was given an output file; the page then
        // reads that file and starts the crop.
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);
        crop(home, 3, 50, 50);
        View cell = grid.getAdapter().getView(0, null, grid);
        // The first cell now holds the photo: its clear button shows and its add button no longer
        // takes clicks.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.ivClear).getVisibility());
        assertFalse(cell.findViewById(R.id.ivUpload).isEnabled());
    }

    private static String toastOf(Activity home, int id) {
        // Resetting first makes a missing toast read as null rather than as an older toast's text.
        ShadowToast.reset();
        home.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPostWithPhotosIsUploadedAndKeptAfterLogin() throws Exception {
        Activity home = openDisclose();
        // 败家直播's wheel: the third sub-plate
        home.findViewById(R.id.rbOne).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((AbstractWheel) wheel.findViewById(R.id.wvWheel)).setCurrentItem(2);
        wheel.findViewById(R.id.tvWheelConfrim).performClick();
        TextView plate = (TextView) home.findViewById(R.id.tvPlate);
        // The label is polled for up to 2 seconds rather than read at once after the wheel is
        // confirmed.
        assertTrue(pumpUntil(() -> plate.getText().toString().equals("【凑单】"), 2000));
        ((EditText) home.findViewById(R.id.etPlateTitle)).setText("观音桥奶茶第二杯半价");
        ((EditText) home.findViewById(R.id.etContent)).setText("周末凑单，差两杯，北城天街门口见。");
        addPhoto(home, 1, 80, 60);
        addPhoto(home, 2, 60, 90);
        GridView grid = (GridView) home.findViewById(R.id.gvChoosePic);
        assertEquals(3, grid.getAdapter().getCount());

        // releasing needs a login: nothing is sent before it
        int before = FreeApi.releases.size();
        // Pressing confirm while signed out only shows a toast; the release list is compared by
        // size, so any request that was sent would show up.
        assertEquals("请登录", toastOf(home, R.id.btnConfirm));
        FreeTest.logIn(home, "3201", "13700003201", "tip3201");
        assertEquals(before, FreeApi.releases.size());

        // the phone has a GPS fix, and location is allowed: the post carries where it was sent from
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.57);
        fix.setLongitude(106.53);
        // The simulated fix becomes the location manager's latest GPS location, which the page
        // then reads when it sends.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        home.findViewById(R.id.btnConfirm).performClick();
        assertTrue(pumpUntil(() -> FreeApi.releases.size() == before + 1, 30000));
        JsonObject kept = FreeApi.releases.get(before);
        assertEquals(106.53, kept.get("longitude").getAsDouble(), 1e-9);
        assertEquals(29.57, kept.get("latitude").getAsDouble(), 1e-9);
        assertEquals("3201", kept.get("userId").getAsString());
        assertEquals("观音桥奶茶第二杯半价", kept.get("title").getAsString());
        assertEquals("周末凑单，差两杯，北城天街门口见。", kept.get("content").getAsString());
        // columns 1 and subcolu 9 are how the plate and the third sub-plate chosen above are sent.
        assertEquals("1", kept.get("columns").getAsString());
        assertEquals("9", kept.get("subcolu").getAsString());
        // each cropped photo was compressed, uploaded, kept, and is served at the URL the post carries
        List<String> urls = Arrays.asList(kept.get("picUrl").getAsString().split(","));
        assertEquals(2, urls.size());
        // The upload endpoint was reached over https, through the TLS tunnel that startServer set
        // as the HTTPS proxy.
        assertEquals("https", StubServer.schemes.get("uploadPic.php"));
        // Each served image is compared byte for byte with what the server kept, then decoded with
        // ImageIO to check that it keeps its cropped size: 80 by 60, then 60 by 90.
        int[][] sizes = {{80, 60}, {60, 90}};
        for (int i = 0; i < 2; i++) {
            byte[] served;
            try (InputStream in = new URL(urls.get(i)).openStream()) {
                served = in.readAllBytes();
            }
            assertArrayEquals(AccountApi.uploads.get(urls.get(i)), served);
            java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(served));
            assertEquals(sizes[i][0], image.getWidth());
            assertEquals(sizes[i][1], image.getHeight());
        }

        // the "under review" dialog, and an empty form for the next tip
        assertTrue(pumpUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("爆料上传成功！"), 30000));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在审核，请前往首页对应分区查看"));
        assertEquals("", ((EditText) home.findViewById(R.id.etPlateTitle)).getText().toString());
        // The grid is back to the two cells an empty form starts with.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aPostNeedsPlateTitleAndTextBeforeAnythingIsSent() {
        Activity home = openDisclose();
        int before = FreeApi.releases.size();
        // With nothing filled in, the plate is asked for first, before title or content.
        assertEquals("请选择爆料的板块", toastOf(home, R.id.btnConfirm));
        // 闲聊八卦 has one sub-plate, taken at once
        home.findViewById(R.id.rbFour).performClick();
        assertEquals("【八卦】", ((TextView) home.findViewById(R.id.tvPlate)).getText().toString());
        ((EditText) home.findViewById(R.id.etContent)).setText("听说洪崖洞要加开夜场");
        // Plate and content are set but the title is empty, so the title check comes next.
        assertEquals("请输入爆料的标题", toastOf(home, R.id.btnConfirm));
        ((EditText) home.findViewById(R.id.etPlateTitle)).setText("洪崖洞夜场");
        ((EditText) home.findViewById(R.id.etContent)).setText("");
        // Once the title is set and the content cleared, the content message shows; the three
        // checks run in plate, title, content order.
        assertEquals("请输入爆料的内容", toastOf(home, R.id.btnConfirm));
        // Pumps for 300 ms so that any request the page had queued would reach the server before
        // the count is compared.
        pumpUntil(() -> false, 300);
        assertEquals(before, FreeApi.releases.size());
        assertNull(nextStarted(home));

        // 青春有约 asks for a login before opening the friend finder
        home.findViewById(R.id.rbFive).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("进入此功能需要您登录"));
        // Only the dialog shows; no friend finder is started while signed out.
        assertNull(nextStarted(home));
        ask.findViewById(R.id.btnRight).performClick();
        FreeTest.logIn(home, "3202", "13700003202", "tip3202");
        // Once signed in, the same click goes straight to the friend finder.
        home.findViewById(R.id.rbFive).performClick();
        assertEquals(FindFriendActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
