package com.dallavex.ship.chouyin;

import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Takes the audio track out of a video and writes it as AAC: each sample behind a 7-byte ADTS
 * header, which players read as a stream of AAC frames.
 */
public class AudioCodec {

    public interface AudioDecodeListener {
        void decodeOver();

        void decodeFail();
    }

    /** ADTS sampling frequency index: the position of the rate in this table. */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /** Works on a thread of its own; the listener is called on the main thread. */
    public static void getAudioFromVideo(final String videoPath, final String audioPath, final AudioDecodeListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try {
                ok = extract(videoPath, audioPath);
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            final boolean done = ok;
            handler.post(() -> {
                if (done) {
                    listener.decodeOver();
                } else {
                    listener.decodeFail();
                }
            });
        }).start();
    }

    /** False when the video has no audio track. */
    private static boolean extract(String videoPath, String audioPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoPath);
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount() && track < 0; i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) track = i;
            }
            if (track < 0) return false;
            MediaFormat format = extractor.getTrackFormat(track);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int freqIndex = -1;
            for (int i = 0; i < SAMPLE_RATES.length; i++) {
                if (SAMPLE_RATES[i] == rate) freqIndex = i;
            }
            if (freqIndex < 0) throw new IOException("no ADTS index for sample rate " + rate);
            extractor.selectTrack(track);
            new File(audioPath).getParentFile().mkdirs();
            // An ADTS frame is at most 0x1FFF bytes, header included.
            ByteBuffer buffer = ByteBuffer.allocate(0x1FFF - 7);
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(audioPath))) {
                int size;
                while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                    out.write(adtsHeader(size + 7, freqIndex, channels));
                    out.write(buffer.array(), buffer.arrayOffset(), size);
                    extractor.advance();
                    buffer.clear();
                }
            }
            return true;
        } finally {
            extractor.release();
        }
    }

    /** ADTS header of an AAC-LC frame of the given length (header included), no CRC. */
    private static byte[] adtsHeader(int length, int freqIndex, int channels) {
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC; // AAC LC
        return new byte[]{
                (byte) 0xFF,
                (byte) 0xF1,
                (byte) (((profile - 1) << 6) | (freqIndex << 2) | (channels >> 2)),
                (byte) (((channels & 3) << 6) | (length >> 11)),
                (byte) ((length >> 3) & 0xFF),
                (byte) (((length & 7) << 5) | 0x1F),
                (byte) 0xFC};
    }
}
