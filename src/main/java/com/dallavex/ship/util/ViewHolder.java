/*
 * Static helpers used by screens: a row-view child cache, file sharing through a FileProvider
 * chooser, and millisecond time formatting.
 */
package com.dallavex.ship.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewHolder {
    /**
     * Child lookup cached in a SparseArray kept as the row view's tag.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The cache takes over the row's tag; if the tag already holds some other object, this
        // cast throws ClassCastException.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            // A missing child is stored as null, so the next call finds null again and repeats
            // findViewById.
            holder.put(id, child);
        }
        return (T) child;
    }

    /**
     * Offers the file to other apps (ACTION_SEND chooser) through the app's FileProvider.
     */
    public static void shareFile(Context context, String path) {
        // The authority must match the provider declared in the manifest, and the path must lie
        // under one of its configured roots, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.dallavex.ship.fileprovider", new File(path));
        String lower = path.toLowerCase();
        String type = "*/*";
        if (lower.endsWith(".mp4")) {
            type = "video/*";
        } else if (lower.endsWith(".mp3")) {
            type = "audio/*";
        } else if (lower.endsWith(".gif")) {
            type = "image/gif";
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content Uri, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs NEW_TASK, or Android throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Formats epoch millis with the pattern.
     */
    public static String longToString(long time, String pattern) throws ParseException {
        // Uses the default locale and time zone; a pattern with an unknown letter throws
        // IllegalArgumentException here.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = format.parse(format.format(new Date(time)));
        return format.format(date);
    }
}
