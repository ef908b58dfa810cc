/*
 * Robolectric tests that go from the app's home screen into the board that a home tile opens. They
 * check the board's rows, banner, follow and collect buttons, picture preview and its "我要" action
 * against the stub server that setUp starts. Each test reaches home through toHome with its own
 * device id. openBoard then taps a tile, starts the launched activity itself and pumps the looper
 * until the list holds the expected number of posts. The stored account and HomeActivity.typeId
 * are static state shared between tests, so setUp and tearDown both reset them.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.ui.activity.CommentActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.InformationActivity;
import com.daldavan.chongqinghandline.ui.activity.PicturePreviewActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.daldavan.chongqinghandline.AppDriver.*;
import static com.daldavan.chongqinghandline.NewsDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The information boards opened from Home's tiles: posts and banner, follow, collect, pictures, "我要…". */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @Before
    public void setUp() {
        startServer();
        // Clearing the account makes every test start signed out, so follow and collect only work
        // after an explicit login.
        PrefController.clearAccount();
        // -1 is the resting value that the last test expects home to restore after it consumes a
        // plate id.
        HomeActivity.typeId = -1;
    }

    @After
    public void tearDown() {
        PrefController.clearAccount();
        HomeActivity.typeId = -1;
    }

    /** Taps a Home tile; the board it opens, once its posts are shown. */
    private static InformationActivity openBoard(Activity home, int tile, int posts) {
        home.findViewById(tile).performClick();
        // Robolectric records the started intent without launching it, so the test checks its
        // target and starts it by hand.
        Intent next = nextStarted(home);
        assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());
        InformationActivity board = (InformationActivity) start(next);
        ListView list = (ListView) board.findViewById(R.id.lv_info);
        // The adapter's count includes the list's header views, such as the banner, so headers are
        // subtracted before comparing with the post count. Posts arrive from the server
        // asynchronously, so the check is polled for up to 30 seconds.
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == posts, 30000));
        return board;
    }

    private static View row(InformationActivity board, int index) {
        ListView list = (ListView) board.findViewById(R.id.lv_info);
        // The offset makes index 0 the first post. Passing a null convertView builds a fresh row
        // from the adapter's current data, so calling row again after a click shows the updated
        // state.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void boardShowsItsPostsAndBanner() {
        Activity home = toHome("860000000000041").get();
        InformationActivity board = openBoard(home, R.id.llBJZB, 3);
        assertEquals("败家直播", board.tvTitle.getText().toString());
        assertEquals("我要直播", ((TextView) board.findViewById(R.id.ctv_next_to_do)).getText().toString());
        List<String> rows = rows((ListView) board.findViewById(R.id.lv_info));
        // Rows are compared as pipe-joined texts: author, follow, message, title and body come
        // first, and the report button and three counts come last.
        assertTrue(rows.get(0), rows.get(0).startsWith("解放碑小王 | 关注 | 私信 | [晒物]晒晒今天直播间抢到的羽绒服 | 三百块到手，做工还不错，大家觉得值吗？ | "));
        assertTrue(rows.get(0), rows.get(0).endsWith(" | 举报 | 6 | 4 | 3"));
        assertTrue(rows.get(1), rows.get(1).contains("[拼团]有人一起拼团买橙子吗"));
        // a post without text shows no text line
        assertTrue(rows.get(2), rows.get(2).startsWith("解放碑小王 | 关注 | 私信 | [纠结]两款电饭煲纠结中 | "));
        RecyclerBanner banner = (RecyclerBanner) board.findViewById(R.id.rb_banner);
        // The banner loads separately from the posts, so it gets its own wait.
        assertTrue(pumpUntil(() -> texts(banner).contains("年货直播节 每晚八点开播"), 30000));
    }

    @Test
    public void followAndCollectAreKeptForTheUser() {
        Activity home = toHome("860000000000042").get();
        logInFromHome(home);
        InformationActivity board = openBoard(home, R.id.llBJZB, 3);
        row(board, 0).findViewById(R.id.info_btv_attention).performClick();
        assertTrue(toast("已关注"));
        // both posts of the author now show the follow
        assertTrue(rows((ListView) board.findViewById(R.id.lv_info)).get(2).startsWith("解放碑小王 | 已关注 | "));
        row(board, 1).findViewById(R.id.tvCollect).performClick();
        assertTrue(toast("收藏成功！"));
        // The row is rebuilt so it shows the collect count after the click, which goes from 1 to
        // 2.
        assertEquals("2", ((TextView) row(board, 1).findViewById(R.id.tvCollect)).getText().toString());

        // opened again, the board shows what the server kept
        InformationActivity again = openBoard(home, R.id.llBJZB, 3);
        List<String> rows = rows((ListView) again.findViewById(R.id.lv_info));
        assertTrue(rows.get(0).startsWith("解放碑小王 | 已关注 | "));
        assertTrue(rows.get(1).startsWith("南坪购物狂 | 关注 | "));
        // The counts here are the ones the server kept for the second author's post.
        assertTrue(rows.get(1), rows.get(1).endsWith(" | 举报 | 2 | 2 | 1"));
        // Clearing recorded toasts keeps the next check from matching "收藏成功！" shown earlier.
        ShadowToast.reset();
        row(again, 1).findViewById(R.id.tvCollect).performClick();
        assertTrue(toast("您已收藏过了"));
        // unfollowing is kept too
        row(again, 0).findViewById(R.id.info_btv_attention).performClick();
        assertTrue(toast("已取消关注"));
        // A third opening confirms that the unfollow reached the server, not just the rows on
        // screen.
        InformationActivity third = openBoard(home, R.id.llBJZB, 3);
        assertTrue(rows((ListView) third.findViewById(R.id.lv_info)).get(0).startsWith("解放碑小王 | 关注 | "));

        // a post's comments and share
        row(third, 0).findViewById(R.id.tvDiscloseComment).performClick();
        Intent comments = nextStarted(third);
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // 5101 is the first post's id; commentType 3 is what the board passes for its posts.
        assertEquals("5101", comments.getStringExtra("infoId"));
        assertEquals("3", comments.getStringExtra("commentType"));
        row(third, 0).findViewById(R.id.tvDiscloseShare).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void postPicturesSwipeAndSave() throws Exception {
        Activity home = toHome("860000000000043").get();
        InformationActivity board = openBoard(home, R.id.llBJZB, 3);
        ViewGroup photos = (ViewGroup) row(board, 0).findViewById(R.id.miv_photos);
        ((ViewGroup) photos.getChildAt(0)).getChildAt(1).performClick();
        Intent next = nextStarted(board);
        assertEquals(PicturePreviewActivity.class.getName(), next.getComponent().getClassName());
        Activity preview = start(next);
        TextView indicator = (TextView) preview.findViewById(R.id.indicator);
        // The second thumbnail was tapped, so the zero-based position 1 shows as 2/3.
        assertEquals("2/3", indicator.getText().toString());
        ((ViewPager) preview.findViewById(R.id.pager)).setCurrentItem(2);
        // The pager position is zero-based, so item 2 is the third of three pictures.
        assertEquals("3/3", indicator.getText().toString());
        String url = "http://img.example/i5101-3.png";
        // The save copies the file from the image loader's disk cache, so the test waits until the
        // cached file exists.
        assertTrue(pumpUntil(() -> ImageLoader.getInstance().getDiskCache().get(url).isFile(), 30000));
        ShadowToast.reset();
        preview.findViewById(R.id.tv_save).performClick();
        // Idling the main looper runs the toast that the save posts.
        shadowOf(getMainLooper()).idle();
        assertEquals("图片保存到重庆头条->images", ShadowToast.getTextOfLatestToast());
        File saved = new File(Contants.PEKING_IMG_PATH, "i5101-3.png");
        // Saving is checked byte for byte against the cached download.
        assertArrayEquals(Files.readAllBytes(ImageLoader.getInstance().getDiskCache().get(url).toPath()),
                Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void iWantToOpensTheDisclosePageOnTheBoardsPlate() {
        ActivityController<HomeActivity> homeScreen = toHome("860000000000044");
        Activity home = homeScreen.get();
        InformationActivity board = openBoard(home, R.id.llXLBG, 1);
        TextView iWant = (TextView) board.findViewById(R.id.ctv_next_to_do);
        assertEquals("我要爆料", iWant.getText().toString());
        iWant.performClick();
        // The "我要爆料" action closes the board and hands the plate to home through the static
        // typeId.
        assertTrue(board.isFinishing());
        assertEquals(4, HomeActivity.typeId);
        // Home reads typeId when it resumes, shows the matching plate and sets the id back to -1.
        homeScreen.pause().resume();
        advance(200);
        TextView plate = (TextView) home.findViewById(R.id.tvPlate);
        assertNotNull(plate);
        assertEquals("【八卦】", plate.getText().toString());
        assertEquals(-1, HomeActivity.typeId);
    }
}
