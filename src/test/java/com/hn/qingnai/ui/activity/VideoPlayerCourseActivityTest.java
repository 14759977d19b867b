package com.hn.qingnai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.ui.adapter.VideoListDataAdapter;
import com.hn.qingnai.ui.fragment.HomeFragmentTest;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 15: famous-teacher cover on Home -> course screen with its paged videos -> player. */
public class VideoPlayerCourseActivityTest extends AppRun {

    /**
     * A down and an up at the same point, 50 ms apart, count as a tap on the cover flow; the 400
     * ms afterwards lets its turn finish.
     */
    static void tapAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        advance(400);
    }

    /** Videos listed (native ads aside). */
    static int videos(RecyclerView rv) {
        int n = 0;
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            // Rows with an empty title are native ad rows and are not counted.
            n += ((VideoListDataAdapter) rv.getAdapter()).getItem(i).getTitle().isEmpty() ? 0 : 1;
        }
        return n;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void coverOpensCourseVideosAndPlaysAttachment() throws Exception {
        // Item 88 has no file, so tapping position 1 below must start nothing.
        server.setItemField(88, "attachments", null); // 小Q老师's second video has no file
        MainActivity main = HomeFragmentTest.openHome();
        ViewGroup covers = main.findViewById(R.id.cf_open_class);
        waitUntil(() -> covers.getChildCount() > 0 && covers.getWidth() > 0);
        // A tap at 85 % of the width turns the right-hand cover to the middle; only a tap on the
        // middle cover opens it.
        tapAt(covers, covers.getWidth() * 0.85f, covers.getHeight() / 2f); // side cover turns to the middle
        tapAt(covers, covers.getWidth() / 2f, covers.getHeight() / 2f);
        // Opening cover 102 is only checked, not launched; the cover flow is then turned back to
        // the left-hand cover, 101.
        Intent other = nextStarted();
        assertEquals(102, other.getIntExtra("id", 0));
        assertEquals(server.baseUrl() + "static/class/cate_102.png", other.getStringExtra("cover"));
        tapAt(covers, covers.getWidth() * 0.15f, covers.getHeight() / 2f);
        tapAt(covers, covers.getWidth() / 2f, covers.getHeight() / 2f);

        Activity course = launchNext(); // 小Q老师 (101): bundled header image
        assertEquals(R.mipmap.ic_teach_class_video_img_page,
                shadowOf(((android.widget.ImageView) course.findViewById(R.id.iv_top_img)).getDrawable()).getCreatedFromResId());
        RecyclerView videos = course.findViewById(R.id.rv_videos);
        // Page 1 holds 10 videos; loading more brings page 2 with 2 more, 12 in all.
        waitUntil(() -> videos(videos) == 10);
        assertEquals(true, texts(videos).contains("第1课"));
        ((SmartRefreshLayout) course.findViewById(R.id.refreshLayout)).autoLoadMore(); // page 2 of 2
        waitUntil(() -> videos(videos) == 12);

        Thread.sleep(750); // the adapter ignores taps within 700 ms (wall clock)
        videos.findViewHolderForAdapterPosition(1).itemView.performClick(); // no attachments: nothing
        // Even after 1200 ms the row without attachments has started nothing.
        advance(1200);
        assertNull(nextStarted());
        Thread.sleep(750);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The video URL keeps its query string unchanged.
        assertEquals(server.baseUrl() + "static/video/v_85.mp4?via=https:", play.getStringExtra("videoSource"));
        launch(VideoPlayActivity.class, play);
    }

    /** Job 15 player: paused on the controller after an earlier trip away, the video stays paused where it was on return. */
    @Test
    public void playerKeepsUserPauseAfterTripsAway() throws Exception {
        new VideoPlayActivity.Builder().setVideoSource(server.baseUrl() + "static/video/v_85.mp4").start(RuntimeEnvironment.getApplication());
        // Built from the intent the Builder started, so the player gets the same videoSource
        // extra.
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, nextStarted()).setup();
        VideoView video = player.get().findViewById(R.id.vv_video_play);
        // The prepared listener is called directly because the shadow VideoView never prepares a
        // file by itself.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.seekTo(5000); // played to 5 s
        // pause, stop, restart and resume is one trip away and back; playback that was running
        // must resume.
        player.pause().stop().restart().resume();
        assertEquals(true, video.isPlaying());
        video.seekTo(8000); // played on to 8 s, then paused on the controller
        video.pause();
        // After a pause on the controller the same trip must leave the video paused at 8000 ms.
        player.pause().stop().restart().resume();
        assertFalse(video.isPlaying());
        assertEquals(8000, video.getCurrentPosition());
    }
}
