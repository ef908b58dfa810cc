/*
 * Builds an EditFragment in a bare Robolectric activity with text already in its box, opens the
 * emoji pager with the face button, waits for the pager's first GridView, then clicks the grid's
 * first item and its last item. Each click is checked against the box's whole text.
 */
package com.bralefen.sdk.liveinteract.emojiedit;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.daldavan.chongqinghandline.AppDriver.advance;
import static com.daldavan.chongqinghandline.AppDriver.find;
import static com.daldavan.chongqinghandline.AppDriver.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The comment bar's emoji panel: an emoji tapped goes into the text box, the delete key takes it out again. */
@RunWith(RobolectricTestRunner.class)
public class EditFragmentEmojiTest {

    @Test
    public void tappedEmojiAndDeleteReachTheTextBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.init(activity.getApplication());
        EditFragment bar = new EditFragment(activity);
        activity.setContentView(bar);
        EditText box = bar.findViewById(R.id.edit);
        // The cursor goes after "好", so the emoji is inserted at the end and the expected text is
        // "好[微笑]".
        box.setText("好");
        box.setSelection(1);

        bar.findViewById(R.id.btn_face).performClick();
        advance(200);
        View panel = bar.findViewById(R.id.emoji_viewpager);
        GridView[] page = new GridView[1];
        // A one-slot array holds the grid found inside the lambda, since a lambda can only capture
        // effectively final locals.
        assertTrue(pumpUntil(() -> (page[0] = find(panel, GridView.class)) != null, 30000));

        GridView grid = page[0];
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("好[微笑]", box.getText().toString());
        // The last adapter position acts as delete. The assertion expects one character, the
        // closing bracket, to go: "好[微笑]" becomes "好[微笑".
        int delete = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(delete, null, grid), delete, delete);
        assertEquals("好[微笑", box.getText().toString());
    }
}
