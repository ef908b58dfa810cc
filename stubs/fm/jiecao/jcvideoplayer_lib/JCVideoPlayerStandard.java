// Replacement for the unserved fm.jiecao jcvideoplayer library: the player with a cover picture and a floating tiny window.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        thumbImageView.setVisibility(state == STATE_PLAYING || state == STATE_PAUSE ? View.GONE : View.VISIBLE);
    }

    /** Moves the playing video into a small window over the activity's content. */
    public void startWindowTiny() {
        Activity activity = findActivity(getContext());
        if (activity == null || JCVideoPlayerManager.secondFloor != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        JCVideoPlayerStandard tiny = new JCVideoPlayerStandard(activity);
        tiny.thumbImageView.setImageDrawable(thumbImageView.getDrawable());
        ImageView back = new ImageView(activity);
        back.setId(getResources().getIdentifier("back_tiny", "id", activity.getPackageName()));
        back.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        tiny.addView(back, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(tiny, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        // The library hands its one shared media player to the tiny window, but here the URL is
        // opened again and seeked to the saved position, so playback buffers afresh.
        int position = videoView.getCurrentPosition();
        release();
        tiny.url = url;
        tiny.play(position);
        JCVideoPlayerManager.secondFloor = tiny;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
