/*
 * Checks the music screen with two songs in the media store and a two-second video first opened in
 * the editor. Save without a pick only shows a toast, the list shows songs by title with mm:ss
 * lengths, and picking one shows the playback controls and its name. Pausing must leave no
 * main-looper work scheduled and resuming must schedule it again. After the seek bar's start is
 * moved to 1000 and Save is tapped, ffprobe must report the video's stream plus an MP3 audio
 * stream, and no audio.mp3 may remain.
 */
package com.belrotor.slowmotionvideo.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.Host;
import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.utils.VideoSliceSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Adding music (job 5): the song, cut from the chosen start, becomes the video's sound. */
@RunWith(RobolectricTestRunner.class)
public class VideoMusicActivityTest {

    /**
     * Reads the text of a TextView found by id inside a row or container view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedSongFromItsStartBecomesTheVideosSound() {
        Host.setUp();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // Bells, four seconds long, is added before Alarm, sixty-five seconds long, yet Alarm must
        // be listed first.
        Host.addAudio(Host.song(new File(music, "b.mp3"), 4, 880), "Bells");
        Host.addAudio(Host.song(new File(music, "a.mp3"), 65, 660), "Alarm");
        File video = Host.video(new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video/Vid_1.mp4"), 2, true, "160x120");
        Intent open = new Intent().putExtra("VideoPath", video.getPath());
        Robolectric.buildActivity(VideoEditorActivity.class, open).setup();
        ActivityController<VideoMusicActivity> screen = Robolectric.buildActivity(VideoMusicActivity.class, open).setup();
        VideoMusicActivity activity = screen.get();

        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Select song", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ListView songs = (ListView) activity.findViewById(R.id.audioListView);
        assertEquals("Alarm", text(songs.getChildAt(0), R.id.row_title));
        // Sixty-five seconds shows as 01:05: minutes and seconds, two digits each.
        assertEquals("01:05", text(songs.getChildAt(0), R.id.audioDuration));
        assertEquals("Bells", text(songs.getChildAt(1), R.id.row_title));
        assertEquals("00:04", text(songs.getChildAt(1), R.id.audioDuration));

        // Row 1 is Bells; the wait covers whatever the click starts before the controls and the
        // song name appear.
        songs.getChildAt(1).performClick();
        Host.waitFor(() -> activity.findViewById(R.id.music_control_layout).getVisibility() == View.VISIBLE
                && "Bells".equals(text(activity.findViewById(android.R.id.content), R.id.song_name)));
        // leaving the screen stops the seek bar's polling, coming back starts it again
        screen.pause();
        // With the screen paused, a second of idling runs whatever was due, and the test expects
        // no next task time to remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        screen.resume();
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        ((VideoSliceSeekBar) activity.findViewById(R.id.seek_bar)).setLeftProgress(1000);
        // Save runs with the bar's left handle at 1000, the point the song is cut from.
        activity.findViewById(R.id.btn_save).performClick();
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // ffprobe, with no wrappers and no keys, prints each stream's codec name and type on its
        // own line, giving h264, video, mp3, audio in stream order.
        File out = new File(shadowOf(activity).getNextStartedActivity().getStringExtra("VideoPath"));
        // the video's own stream, and the song's MP3 instead of the video's AAC sound
        assertEquals("h264\nvideo\nmp3\naudio", Host.run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name,codec_type", "-of", "default=nw=1:nk=1", out.getPath()).trim());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SlowMotion/Audio/audio.mp3").exists());
    }
}
