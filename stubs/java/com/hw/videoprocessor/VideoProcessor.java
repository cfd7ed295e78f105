// Stand-in for the VideoProcessor library (not served by any registry here): only the members this
// app calls. It copies the compressed samples with MediaExtractor + MediaMuxer (no re-encoding).
package com.hw.videoprocessor;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class VideoProcessor {

    /** Progress of a reverse, from 0 to 1. */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    /** A video given by Uri; a plain path (no scheme) or a file:// Uri is opened as a path. */
    public static class MediaSource {
        private final Context context;
        private final Uri uri;

        public MediaSource(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        public void setDataSource(MediaExtractor extractor) throws IOException {
            String scheme = uri.getScheme();
            if (scheme == null || scheme.equals("file")) {
                extractor.setDataSource(uri.getPath());
            } else {
                extractor.setDataSource(context, uri, null);
            }
        }
    }

    /** Copies every track's samples from startMs to endMs into outPath. */
    public static void cutVideo(Context context, Uri input, String outPath, int startMs, int endMs) throws IOException {
        write(new MediaSource(context, input), outPath, startMs, endMs, 1f, 1f, false, null);
    }

    /** Video samples in reverse order; the audio too when reverseAudio, else no audio. */
    public static void reverseVideo(Context context, MediaSource input, String outPath, boolean reverseAudio,
                                    ProgressListener listener) throws IOException {
        write(input, outPath, 0, -1, 1f, reverseAudio ? 1f : 0f, true, listener);
    }

    public static Processor processor(Context context) {
        return new Processor(context);
    }

    public static class Processor {
        private final Context context;
        private Uri input;
        private String output;
        private int startMs;
        private int endMs = -1;
        private float speed = 1f;
        private boolean changeAudioSpeed;

        Processor(Context context) {
            this.context = context;
        }

        public Processor input(Uri input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor startTimeMs(int startMs) {
            this.startMs = startMs;
            return this;
        }

        public Processor endTimeMs(int endMs) {
            this.endMs = endMs;
            return this;
        }

        public Processor speed(float speed) {
            this.speed = speed;
            return this;
        }

        public Processor changeAudioSpeed(boolean changeAudioSpeed) {
            this.changeAudioSpeed = changeAudioSpeed;
            return this;
        }

        /** Cuts like cutVideo and divides the sample times by the speed. */
        public void process() throws IOException {
            write(new MediaSource(context, input), output, startMs, endMs, speed, changeAudioSpeed ? speed : 1f, false, null);
        }
    }

    /** A buffer for one sample of the track: its max input size, or 1 MB. */
    static ByteBuffer sampleBuffer(MediaFormat format) {
        return ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20);
    }

    /**
     * Writes the samples timed in [startMs, endMs] (endMs < 0: to the end), shifted to start at 0
     * and divided by the track's speed (audio or video; speed 0 leaves the track out). reverse
     * writes them last to first with increasing times.
     */
    private static void write(MediaSource source, String outPath, int startMs, int endMs, float videoSpeed,
                              float audioSpeed, boolean reverse, ProgressListener listener) throws IOException {
        long startUs = startMs * 1000L;
        long endUs = endMs < 0 ? Long.MAX_VALUE : endMs * 1000L;
        MediaExtractor probe = new MediaExtractor();
        source.setDataSource(probe);
        int count = probe.getTrackCount();
        MediaFormat[] formats = new MediaFormat[count];
        for (int i = 0; i < count; i++) {
            formats[i] = probe.getTrackFormat(i);
        }
        probe.release();

        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        float[] speeds = new float[count];
        int[] outTracks = new int[count];
        for (int i = 0; i < count; i++) {
            speeds[i] = formats[i].getString(MediaFormat.KEY_MIME).startsWith("audio/") ? audioSpeed : videoSpeed;
            outTracks[i] = speeds[i] > 0 ? muxer.addTrack(formats[i]) : -1;
        }
        muxer.start();
        try {
            int written = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < count; i++) {
                if (outTracks[i] < 0) continue;
                // One extractor per track: only one selected track at a time.
                MediaExtractor extractor = new MediaExtractor();
                source.setDataSource(extractor);
                extractor.selectTrack(i);
                ByteBuffer buffer = sampleBuffer(formats[i]);
                List<byte[]> samples = new ArrayList<>();
                List<long[]> times = new ArrayList<>();
                while (true) {
                    buffer.clear();
                    int size = extractor.readSampleData(buffer, 0);
                    long time = extractor.getSampleTime();
                    if (size < 0 || time > endUs) break;
                    if (time >= startUs) {
                        int flags = extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC;
                        if (reverse) {
                            byte[] sample = new byte[size];
                            buffer.position(0);
                            buffer.get(sample);
                            samples.add(sample);
                            times.add(new long[]{time - startUs, flags});
                        } else {
                            info.set(0, size, (long) ((time - startUs) / speeds[i]), flags);
                            muxer.writeSampleData(outTracks[i], buffer, info);
                            written++;
                        }
                    }
                    extractor.advance();
                }
                extractor.release();
                int n = samples.size();
                for (int k = n - 1; k >= 0; k--) {
                    byte[] sample = samples.get(k);
                    info.set(0, sample.length, (long) ((times.get(n - 1)[0] - times.get(k)[0]) / speeds[i]), (int) times.get(k)[1]);
                    muxer.writeSampleData(outTracks[i], ByteBuffer.wrap(sample), info);
                    written++;
                    if (listener != null) listener.onProgress((n - k) / (float) n);
                }
            }
            if (written == 0) throw new IOException("no samples between " + startMs + " and " + endMs + " ms");
        } finally {
            try {
                muxer.stop();
            } finally {
                muxer.release();
            }
        }
    }
}
