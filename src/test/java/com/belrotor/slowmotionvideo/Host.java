package com.belrotor.slowmotionvideo;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the phone: the MediaStore stand-in, real media files made and read with the
 * machine's ffmpeg, and their metadata handed to Robolectric's MediaMetadataRetriever and
 * MediaPlayer, which parse nothing themselves.
 */
public class Host {

    private static final Map<DataSource, Integer> DURATIONS = new HashMap<>();

    /** Registers the MediaStore stand-in and lets every MediaPlayer source play. */
    public static void setUp() {
        DURATIONS.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                DURATIONS.getOrDefault(source, 10000), 0));
    }

    /** Runs ffmpeg (or ffprobe) and returns its output; fails the test when it fails. */
    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
            assertTrue(String.join(" ", command) + "\n" + out, process.waitFor() == 0);
            return out.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A test-pattern video of the given length and size, with a tone when audio is true. */
    public static File video(File file, double seconds, boolean audio, String size) {
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=25"));
        if (audio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", file.getAbsolutePath()));
        run(cmd.toArray(new String[0]));
        return file;
    }

    /** An MP3 tone of the given length. */
    public static File song(File file, double seconds, int frequency) {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=" + frequency + ":duration=" + seconds,
                "-c:a", "libmp3lame", file.getAbsolutePath());
        return file;
    }

    /** ffprobe's duration of the file in milliseconds. */
    public static long durationMs(File file) {
        return Math.round(1000 * Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "default=nw=1:nk=1", file.getAbsolutePath()).trim()));
    }

    /** The video's first frame as rgb24 bytes, row by row. */
    public static byte[] frame(File video) {
        File raw = new File(video.getPath() + ".rgb");
        run("ffmpeg", "-v", "error", "-y", "-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo",
                "-pix_fmt", "rgb24", raw.getPath());
        try {
            return java.nio.file.Files.readAllBytes(raw.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The codec types of the file's streams, e.g. [video, audio]. */
    public static List<String> streams(File file) {
        return Arrays.asList(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "default=nw=1:nk=1", file.getAbsolutePath()).trim().split("\\s+"));
    }

    /**
     * Hands the file's real metadata (read with ffprobe) to MediaMetadataRetriever and MediaPlayer
     * for its path and for the uris given, as a phone would read it.
     */
    public static void metadata(File file, Uri... uris) {
        String[] info = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type,width,height",
                "-of", "default=nw=1", file.getAbsolutePath()).split("\n");
        Map<Integer, String> keys = new HashMap<>();
        keys.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        for (String line : info) {
            String[] kv = line.split("=", 2);
            if (kv[0].equals("duration")) {
                keys.put(MediaMetadataRetriever.METADATA_KEY_DURATION, "" + Math.round(1000 * Double.parseDouble(kv[1])));
            } else if (kv[0].equals("width")) {
                keys.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, kv[1]);
            } else if (kv[0].equals("height")) {
                keys.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, kv[1]);
            } else if (line.equals("codec_type=audio")) {
                keys.put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            } else if (line.equals("codec_type=video")) {
                keys.put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            }
        }
        List<DataSource> sources = new ArrayList<>();
        sources.add(DataSource.toDataSource(file.getAbsolutePath()));
        for (Uri uri : uris) {
            sources.add(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri));
        }
        int duration = Integer.parseInt(keys.get(MediaMetadataRetriever.METADATA_KEY_DURATION));
        for (DataSource source : sources) {
            for (Map.Entry<Integer, String> key : keys.entrySet()) {
                ShadowMediaMetadataRetriever.addMetadata(source, key.getKey(), key.getValue());
            }
            DURATIONS.put(source, duration);
        }
    }

    /** Adds the video to the MediaStore stand-in, as the phone's scanner would, and returns its row. */
    public static Uri addVideo(File file, long dateAddedSeconds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, durationMs(file));
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAddedSeconds);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        metadata(file, uri);
        return uri;
    }

    /** Adds the song to the MediaStore stand-in with its title. */
    public static Uri addAudio(File file, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DURATION, durationMs(file));
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        metadata(file, uri);
        return uri;
    }

    /** Runs the main looper, then on until the condition holds, for work that takes real time (ffmpeg). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
