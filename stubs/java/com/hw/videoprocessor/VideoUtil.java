// Stand-in for the VideoProcessor library (not served by any registry here): only the members this
// app calls.
package com.hw.videoprocessor;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoUtil {

    /** Selects the first audio (or video) track and returns its index, or -1 when there is none. */
    public static int selectTrack(MediaExtractor extractor, boolean audio) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(audio ? "audio/" : "video/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /** Video frames counted over the video track's duration, in frames per second. */
    public static float getAveFrameRate(VideoProcessor.MediaSource source) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            source.setDataSource(extractor);
            MediaFormat format = extractor.getTrackFormat(selectTrack(extractor, false));
            ByteBuffer buffer = VideoProcessor.sampleBuffer(format);
            int frames = 0;
            while (extractor.readSampleData(buffer, 0) >= 0) {
                frames++;
                extractor.advance();
                buffer.clear();
            }
            return frames / (format.getLong(MediaFormat.KEY_DURATION) / 1000000f);
        } finally {
            extractor.release();
        }
    }
}
