/*
 * Lets the user pick a song from the device's audio list and preview it on loop, with a two-thumb
 * slice bar whose left thumb sets where the song starts. It then replaces the sound of the video
 * named in the launch intent with that song. A list click runs the copyAudioFile task, which
 * copies the song to SlowMotion/Audio/audio.mp3 and hands it to playSong. StateObserver then polls
 * the MediaPlayer every 50 ms, moves the bar and jumps back to startPos past the right thumb. Save
 * chains two FFmpeg runs, first cutting the audio to default.mp3 and then muxing it with the
 * video, with audioFlag telling execFFmpegBinary which run just succeeded.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.MusicAdapter;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.model.MusicInfo;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.VideoSliceSeekBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoMusicActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoMusicActivity";
    private ProgressDialog progressDialog;
    private FFmpeg ffmpeg;
    private ImageView btnBack;
    private TextView toolbarTitle;
    private ImageView btnSave;
    /**
     * input_audio_path is the copied audio.mp3 set by playSong, and output_audio_path is the cut
     * file default.mp3 that the merge reads as its second input.
     */
    private String output_audio_path, input_audio_path;
    private String video_output_path;
    /**
     * Reset to 0 on every song selection. mergeAudioVideo branches on it, and both branches build
     * the same cut command.
     */
    private int selectSongRange;
    /**
     * Set to 1 when a song is clicked and back to 0 when copying it fails. While 0, save only
     * shows "Select song".
     */
    private int noselectSong;
    private String commandStr = "";
    private String videoInputPath;
    /**
     * Left thumb position in milliseconds that playback returns to when it passes the right thumb.
     * It only changes when the left thumb moves during playback.
     */
    int startPos;
    private VideoSliceSeekBar seekbars = null;

    private MediaPlayer player = null;
    private LinearLayout music_control_layout;
    private TextView total_time, current_time, play_stop, song_name;
    /**
     * Stays 0 until the slice bar listener first fires, and it is only ever set to 1. While 0 the
     * observer polls without checking the right thumb, so playback simply loops through the whole
     * song.
     */
    private int oneTimeFlag;
    private ArrayList<MusicInfo> allAudio;
    private ListView audioListView;
    private MusicAdapter adapter;
    /**
     * 1 while the audio-cut command is pending. onSuccess reads it to start the merge (resetting
     * it to 0) or, when 0, to treat the finished run as the merge.
     */
    private int audioFlag = 0;
    private ImageView btn_play;

    /**
     * HH:MM:SS form of the left thumb, passed to -ss. It stays 00:00:00 if the bar is never moved,
     * so the whole song is used.
     */
    private String startingTime = "00:00:00";
    /**
     * Built from the right thumb in the same way as startingTime and written to the log.
     */
    private String endingTime = "00:00:00";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.videomusic);

        // Ads run only without a purchase. The native ad layout is shown only when NativePriority
        // is 1, and the layout is hidden when offline.
        if (!isPurchage()) {
            LinearLayout adsLayout = findViewById(R.id.adsLayout);
            if (ConnectivityReceiver.isConnected()) {
                if (MainActivity.adsClass != null) {
                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadGoogleNativeAds(adsLayout, this);
                    }
                    MainActivity.adsClass.loadPriorityBaseAds(2);
                } else {
                    // The AdsClass instance is shared through a static field on MainActivity, so
                    // it is created here only if none exists yet.
                    MainActivity.adsClass = new AdsClass(this);
                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadGoogleNativeAds(adsLayout, this);
                    }
                    MainActivity.adsClass.loadPriorityBaseAds(2);
                }
            } else {
                adsLayout.setVisibility(View.GONE);
            }
        }
        Intent intent = getIntent();
        if (intent != null) {
            // videoInputPath becomes input 0 of the merge command and is removed from the media
            // store once the merge succeeds.
            videoInputPath = intent.getStringExtra("VideoPath");
        }

        allAudio = getAudioFiles(getApplicationContext());

        audioListView = findViewById(R.id.audioListView);
        // On a fresh onCreate the adapter field is still null, so the adapter is built over the
        // scanned songs and attached to the list.
        if (adapter == null) {
            adapter = new MusicAdapter(this, allAudio);
            audioListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        total_time = findViewById(R.id.total_time);
        current_time = findViewById(R.id.current_time);
        song_name = findViewById(R.id.song_name);
        seekbars = findViewById(R.id.seek_bar);
        btn_play = findViewById(R.id.play_music);
        play_stop = findViewById(R.id.play_stop);

        toolbarTitle = findViewById(R.id.toolbarTitle);
        music_control_layout = findViewById(R.id.music_control_layout);
        btnBack = findViewById(R.id.btn_back);
        btnSave = findViewById(R.id.btn_save);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        setMyFont(findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());

        adapter.setItemClickCallback(new SingleCallback<Boolean, MusicInfo, Integer>() {

            @Override
            public void onSingleCallback(Boolean isSelected, MusicInfo audio, Integer position) {
                // A click marks a song as chosen, resets the range flag, shows the player controls
                // and stops any running preview before the new copy starts.
                if (audio != null) {
                    adapter.notifyDataSetChanged();
                    noselectSong = 1;
                    selectSongRange = 0;
                    music_control_layout.setVisibility(View.VISIBLE);
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.stop();
                        }

                    }
                    copyAudioFile(audio.getAudiopath(), audio.getAudioname(), audio.getDuration());

                }
            }

        });

        // This dialog serves save and the FFmpeg callbacks until a song is picked. copyAudioFile
        // then replaces the field with a new dialog, which later code uses.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        progressDialog.setCancelable(false);
        // The binary is loaded once here. execFFmpegBinary relies on it, and a load failure shows
        // the unsupported dialog.
        loadFFMpegBinary();

    }

    /**
     * Shows a blocking spinner while the copy runs off the UI thread. onPostExecute dismisses it.
     */
    private void copyAudioFile(String audioPath, String songTitle, long songDuration) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new copyAudioFile(audioPath, songTitle, songDuration).execute("");

    }

    // Copies the selected song into the app's Audio folder and plays it afterwards
    private class copyAudioFile extends AsyncTask<String, Void, Boolean> {
        /**
         * Set in doInBackground and read in onPostExecute, which Android runs on the UI thread
         * after the background work ends.
         */
        String copyAudioPath;
        String audioPath;
        String songTitle;
        long songDuration;

        public copyAudioFile(String audioPath, String songTitle, long songDuration) {
            this.audioPath = audioPath;
            this.songTitle = songTitle;
            this.songDuration = songDuration;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                // The copy always goes to the same audio.mp3, so the previous song's copy is
                // deleted first and each selection replaces it.
                deleteFile(makeSubAppFolder(makeAppFolder("SlowMotion"), "Audio") + "/audio.mp3");
                copyAudioPath = makeSubAppFolder(makeAppFolder("SlowMotion"), "Audio") + "/audio.mp3";
                fis = new FileInputStream(audioPath);
                fos = new FileOutputStream(copyAudioPath);

                // Copies in 1 KB chunks. read returns -1 at end of file, which ends the loop.
                byte[] buf = new byte[1024];
                int len;
                while ((len = fis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fis.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Closes the streams on the exception path. On success they were already closed
                // just above.
                IOUtils.closeQuietly(fis);
                IOUtils.closeQuietly(fos);
            }
            // onPostExecute plays copyAudioPath only when the copy succeeded.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On failure the selection is undone and the controls hidden, so a later save asks for
            // a song again.
            progressDialog.dismiss();
            if (aBoolean) {
                playSong(copyAudioPath, songTitle);
            } else {
                noselectSong = 0;
                music_control_layout.setVisibility(View.GONE);
                Toast.makeText(VideoMusicActivity.this, "Song can't be read", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_save:
                mergeAudioVideo();
                break;

            case R.id.play_music:
                // The play state is kept as the text of play_stop, "isPlaying" or "isPause".
                // onResume reads the same text.
                if (play_stop.getText().equals("isPlaying")) {
                    player.pause();
                    play_stop.setText("isPause");
                    btn_play.setImageResource(R.drawable.ic_btn_play);
                } else {
                    player.start();
                    play_stop.setText("isPlaying");
                    btn_play.setImageResource(R.drawable.ic_btn_pause);
                }
                break;
        }
    }


    /**
     * Shows the dialog, then either rejects the save because no song is chosen or starts the cut,
     * whose success triggers the merge.
     */
    private void mergeAudioVideo() {
        progressDialog.show();
        // The cut audio always goes to the fixed default.mp3, so each save overwrites the previous
        // cut.
        output_audio_path = makeSubAppFolder(makeAppFolder("SlowMotion"), "Audio") + "/default.mp3";
        if (noselectSong == 0) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Select song", Toast.LENGTH_SHORT).show();
        } else if (selectSongRange == 1) {
            audioFlag = 1;
            commandStr = "";
            // The preview is paused and the button reset before FFmpeg starts, so the UI shows
            // paused during processing.
            if (player.isPlaying()) {
                player.pause();
            }
            play_stop.setText("isPause");
            btn_play.setImageResource(R.drawable.ic_btn_play);

            try {

                // The command is split on single spaces, so input_audio_path and output_audio_path
                // must contain no space to each stay one argument. Only the left thumb's start
                // time is used here. The end of the audio is set later by -shortest against the
                // video.
                commandStr = "-i " + input_audio_path + " -strict experimental -acodec copy -ss " + startingTime + " " + output_audio_path;

                // Each space-separated token becomes one FFmpeg argument.
                String[] command = commandStr.split(" ");
                if (command.length != 0) {
                    execFFmpegBinary(command);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any failure while building or starting the command dismisses the non-cancelable
                // dialog so the screen is not left blocked.
                progressDialog.dismiss();
                e.printStackTrace();
            }

        } else {
            audioFlag = 1;
            commandStr = "";
            if (player.isPlaying()) {
                player.pause();
            }
            play_stop.setText("isPause");
            btn_play.setImageResource(R.drawable.ic_btn_play);

            try {
                // Same cut command as the range branch: copy the audio stream from startingTime to
                // the end into output_audio_path.
                commandStr = "-i " + input_audio_path + " -strict experimental -acodec copy -ss " + startingTime + " " + output_audio_path;
                String[] command = commandStr.split(" ");
                if (command.length != 0) {
                    execFFmpegBinary(command);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    private void loadFFMpegBinary() {
        try {
            // FFmpeg.getInstance is given this activity as its context, and the binary is loaded
            // even when the instance already existed.
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            Log.d(TAG, "EXception no controlada : " + e);
        }
    }

    /**
     * Runs one FFmpeg command asynchronously through the library. Its onSuccess starts the second
     * command of the chain by calling this method again.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d(TAG, "FAILED with output : " + s);
                    // A failed step shows only a short toast. Neither the cut nor the merge is
                    // retried.
                    Toast.makeText(VideoMusicActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "SUCCESS with output : " + s);
                    if (audioFlag == 1) {
                        // Audio cut finished; now merge it into the video
                        audioFlag = 0;
                        // The file name uses the current time in milliseconds, so every save
                        // writes a new file in SlowMotion/Video.
                        video_output_path = makeSubAppFolder(makeAppFolder("SlowMotion"), "Video") + "/Vid_" + System.currentTimeMillis() + ".mp4";
                        // Video comes from input 0 and audio from input 1 (the cut song). Any
                        // audio already in the video is dropped, and -shortest ends the file at
                        // the shorter of the two streams. This is also split on spaces, so
                        // videoInputPath must contain no space.
                        commandStr = "-i " + videoInputPath + " -i "
                                + (output_audio_path) + " -strict experimental -vcodec mpeg4 -b 2097152 -c copy -map 0:v:0 -map 1:a:0 -shortest " +
                                 video_output_path;

                        // Split on single spaces like the cut command, so each token becomes one
                        // argument.
                        String[] command = commandStr.split(" ");

                        if (command.length != 0) {
                            execFFmpegBinary(command);
                        } else {
                            Toast.makeText(VideoMusicActivity.this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // Final step after the merge: it deletes both temporary audio files and
                        // removes the source video through deleteVideoContentUri. It then closes
                        // the open editor through its static reference and opens a new editor on
                        // the merged file.
                        deleteFile(output_audio_path);
                        deleteFile(input_audio_path);
                        deleteVideoContentUri(getApplicationContext(), new File(videoInputPath));
                        VideoEditorActivity.videoEditorActivity.finish();
                        Intent i = new Intent(VideoMusicActivity.this, VideoEditorActivity.class);
                        i.putExtra("VideoPath", video_output_path);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "progress : " + s);
                    // Lines containing "time=" report encoding progress. The message is only set
                    // back to the loader text, with no percentage shown.
                    if (s.contains("time=")) {
                        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    // The dialog is dismissed when each command finishes.
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(TAG, "execFFmpegBinary: " + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
        // Pausing drops every queued poll and clears alreadyStarted, so
        // startVideoProgressObserving can start a fresh chain on resume.
        videoStateObserver.removeCallbacksAndMessages(null);
        videoStateObserver.alreadyStarted = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts only when the play/pause label says it was playing.
        if (player != null && play_stop.getText().equals("isPlaying")) {
            player.start();
            videoStateObserver.startVideoProgressObserving();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The preview is stopped after the back navigation is handled so the song does not keep
        // playing.
        if (player != null) {
            player.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native player resources held by the last song.
        if (player != null) {
            player.release();
        }
    }

    /**
     * Makes audioPath the current song, used as the cut input later. It prepares a MediaPlayer
     * synchronously, starts looping playback and wires the slice bar to trim the preview.
     */
    public void playSong(String audioPath, String song_title) {
        input_audio_path = audioPath;
        song_name.setText(song_title);
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.release();
        }
        // A new player is created for every song. The previous one is released.
        player = new MediaPlayer();
        try {
            player.setDataSource(input_audio_path);
            player.prepare();
            player.setLooping(true);
            player.start();

            // When playback started, the thumbs span the whole song, playback restarts from 0 and
            // polling begins.
            if (player.isPlaying()) {
                seekbars.setLeftProgress(0);
                seekbars.setRightProgress(player.getDuration());
                player.pause();
                player.seekTo(0);
                player.start();
                videoStateObserver.startVideoProgressObserving();
            }
            // The bar's maximum is the duration in milliseconds, so thumb values are positions in
            // milliseconds.
            seekbars.setMaxValue(player.getDuration());
            seekbars.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                @Override
                public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                    total_time.setText(getTimeForTrackFormat(leftThumb, true));
                    current_time.setText(getTimeForTrackFormat(rightThumb, true));
                    oneTimeFlag = 1;

                    // Example: a left thumb at 75500 ms gives 0 hours, 1 minute and 15 seconds, so
                    // startingTime is "00:01:15". The half second is dropped, and hours wrap at
                    // 24.
                    int hours = (int) TimeUnit.MILLISECONDS.toHours(leftThumb) % 24;
                    int min = (int) TimeUnit.MILLISECONDS.toMinutes(leftThumb) % 60;
                    int sec = (int) TimeUnit.MILLISECONDS.toSeconds(leftThumb) % 60;
                    startingTime = String.format("%02d:%02d:%02d", hours, min, sec);
                    Log.e(TAG, "SeekBarValueChanged startingTime: " + startingTime);


                    int e_hours = (int) TimeUnit.MILLISECONDS.toHours(rightThumb) % 24;
                    int e_min = (int) TimeUnit.MILLISECONDS.toMinutes(rightThumb) % 60;
                    int e_sec = (int) TimeUnit.MILLISECONDS.toSeconds(rightThumb) % 60;
                    endingTime = String.format("%02d:%02d:%02d", e_hours, e_min, e_sec);
                    Log.e(TAG, "SeekBarValueChanged endingTime: " + endingTime);

                    // Only a moved left thumb jumps the preview to the new start while playing.
                    // Moving the right thumb alone changes only where the observer loops.
                    if (startPos == leftThumb) {
                        startPos = leftThumb;
                    } else if (startPos != leftThumb) {
                        if (player.isPlaying()) {
                            player.pause();
                            player.seekTo(seekbars.getLeftProgress());
                            startPos = leftThumb;
                            seekbars.videoPlayingProgress(seekbars.getLeftProgress());
                            player.start();
                            videoStateObserver.startVideoProgressObserving();
                        }
                    }
                }

            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits milliseconds into whole minutes and remaining seconds. Example: 75500 gives "01:15"
     * and 5000 gives "00:05" when the flag is true. Minutes are not wrapped, so 3600000 gives
     * "60:00".
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {
        int minutes = timeInMills / (1000 * 60);
        int seconds = (timeInMills - minutes * 60 * 1000) / 1000;
        String time = "";
        if (display2DigitsInMinsSection && minutes < 10) {
            // Appends a leading "0" so minutes below ten show two digits.
            time += 0;
        }
        time += minutes + ":";
        if (seconds < 10) {
            time += 0 + "" + seconds;
        } else {
            time += +seconds;
        }

        return time;
    }


    /**
     * Built during field initialization, so the Handler is bound to the looper of the thread
     * creating the activity, the main thread, and all player checks run there.
     */
    private StateObserver videoStateObserver = new StateObserver();

    // Polls the player position to update the seek bar and loop within the selected range
    private class StateObserver extends Handler {

        /**
         * Keeps at most one polling chain alive. startVideoProgressObserving sends a message only
         * while this is false.
         */
        private boolean alreadyStarted = false;

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;

                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {

            // Cleared first so observerWork's call to startVideoProgressObserving can queue the
            // next message. The cycle is handleMessage, then observerWork after 50 ms, then
            // startVideoProgressObserving, then handleMessage again.
            alreadyStarted = false;

            seekbars.videoPlayingProgress(player.getCurrentPosition());
            if (oneTimeFlag == 0) {
                postDelayed(observerWork, 50);
            } else {
                // Keeps polling while playing and still before the right thumb. Otherwise the
                // range end was reached or playback stopped.
                if (player.isPlaying() && player.getCurrentPosition() < seekbars.getRightProgress()) {
                    postDelayed(observerWork, 50);
                } else {
                    // Past the right thumb while playing, playback jumps back to startPos and
                    // polling restarts. If the player is paused, the chain ends until something
                    // calls startVideoProgressObserving again.
                    if (player.isPlaying()) {
                        player.pause();
                        player.seekTo(startPos);
                        seekbars.videoPlayingProgress(seekbars.getLeftProgress());
                        player.start();
                        videoStateObserver.startVideoProgressObserving();
                    }
                    seekbars.setSliceBlocked(false);
                    seekbars.removeVideoStatusThumb();
                }
            }

        }

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {

                // Logs the position as mm:ss; for example 75500 ms logs "01:15". It then queues
                // the next poll.
                int millis = player.getCurrentPosition();
                int seconds = (int) (millis / 1000) % 60;
                int minutes = (int) ((millis / (1000 * 60)) % 60);
                Log.e(TAG, "run: " + (String.format("%02d:%02d", minutes, seconds)));
                startVideoProgressObserving();
            }
        };
    }
}
