/*
 * STAND-IN for the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg). Its served AAR
 * only carries an ffmpeg binary built for Android devices, which can't run here, so this runs the
 * machine's own ffmpeg with exactly the arguments it is given and reports to the same handlers.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.AsyncTask;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final String BINARY = "ffmpeg";
    private static FFmpeg instance;
    private boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Reports onSuccess when ffmpeg runs here, else onFailure.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        boolean runs;
        try {
            Process process = new ProcessBuilder(BINARY, "-version").redirectErrorStream(true).start();
            process.getOutputStream().close();
            while (process.getInputStream().read() != -1) {
                // ffmpeg's banner is not needed
            }
            runs = process.waitFor() == 0;
        } catch (Exception e) {
            runs = false;
        }
        if (runs) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
    }

    /**
     * Runs ffmpeg off the UI thread: onStart, each output line to onProgress, then onSuccess or
     * onFailure by its exit status, then onFinish, all on the UI thread. The command counts as
     * finished once ffmpeg exits, before onSuccess or onFailure, so a handler may start the next
     * one from there.
     */
    public synchronized void execute(String[] cmd, ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("An ffmpeg command is still running");
        }
        List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.addAll(Arrays.asList(cmd));
        running = true;
        new CommandTask(command, handler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class CommandTask extends AsyncTask<Void, String, Boolean> {
        private final List<String> command;
        private final ExecuteBinaryResponseHandler handler;
        private final StringBuilder output = new StringBuilder();

        CommandTask(List<String> command, ExecuteBinaryResponseHandler handler) {
            this.command = command;
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            handler.onStart();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                // Like the device binary, ffmpeg gets no input: it won't overwrite a file without -y.
                process.getOutputStream().close();
                Reader reader = new InputStreamReader(process.getInputStream());
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    // ffmpeg ends its progress lines with \r and the others with \n
                    if (c == '\r' || c == '\n') {
                        if (line.length() > 0) {
                            output.append(line).append('\n');
                            publishProgress(line.toString());
                            line.setLength(0);
                        }
                    } else {
                        line.append((char) c);
                    }
                }
                if (line.length() > 0) {
                    output.append(line);
                    publishProgress(line.toString());
                }
                return process.waitFor() == 0;
            } catch (Exception e) {
                output.append(e);
                return false;
            } finally {
                synchronized (FFmpeg.this) {
                    running = false;
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            handler.onProgress(lines[0]);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                handler.onSuccess(output.toString());
            } else {
                handler.onFailure(output.toString());
            }
            handler.onFinish();
        }
    }
}
