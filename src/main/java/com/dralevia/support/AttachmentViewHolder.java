/*
 * Binds one user-sent chat message into a reused list row, showing plain text, a pending upload
 * with spinner and file size, or a tappable file link with an optional image thumbnail. bind picks
 * the branch; for media files it calls loadThumbnail, which searches the API client's cache
 * directory through matchesThumbnail and shows a hit at once, or else downloads the thumbnail and
 * shows it when the callback reports OK. showImage swaps the text for the decoded bitmap, asks the
 * hosting ChatActivity to scroll to the bottom and makes the image open the cached file on tap, so
 * the holder expects its context to be that activity.
 */
package com.dralevia.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.support.api.ChatMessage;

import com.dralevia.support.model.Status;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import core.ColorIds;
import core.StringIds;
import core.ViewIds;

/**
 * Holder view class for messages sent by the user
 */
public class AttachmentViewHolder extends RecyclerView.ViewHolder {

    final ProgressBar progressBar;
    final ImageView imageView;
    private final TextView messageView;
    private final TextView timeView;
    private final TextView sizeView;
    /**
     * Context handed in by the adapter; showImage and onImageClick cast it to ChatActivity
     * directly, while the link span checks it with instanceof first.
     */
    private final Context context;

    AttachmentViewHolder(View itemView, Context context) {
        super(itemView);

        //init the widgets
        messageView = (TextView) itemView.findViewById(ViewIds.userMessageText);
        timeView = (TextView) itemView.findViewById(ViewIds.userMessageTime);
        progressBar = (ProgressBar) itemView.findViewById(ViewIds.messageProgress);
        sizeView = (TextView) itemView.findViewById(ViewIds.fileSize);
        imageView = (ImageView) itemView.findViewById(ViewIds.messageImage);

        this.context = context;

    }

    /**
     * Download callback: only an OK status leads to showImage, any other status leaves the row as
     * text; the value is cast to File because downloadFile delivers one.
     */
    private void onThumbnailLoaded(String path, Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            File file = (File) result.getValue();
            showImage(file, path);
        }
    }

    private void showImage(File file, String path) {

        // decodeFile returns null when the file cannot be decoded, and the image view then shows
        // no picture.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
        messageView.setVisibility(View.GONE);
        ((ChatActivity) context).scrollToBottom();

        imageView.setOnClickListener(v -> {
            onImageClick(path, v);
        });
    }

    private void loadThumbnail(final String path) {
        // Every dot becomes "-thumbnail.", so "photo.jpg" gives "photo-thumbnail.jpg", and a name
        // with two dots such as "a.b.jpg" gives "a-thumbnail.b-thumbnail.jpg".
        final String thumbnailName = path.replace(".", "-thumbnail.");
        // listFiles returns null when the cache directory is missing or unreadable, which the
        // check below treats the same as no match.
        File[] matchingFiles = new File(SupportApi.getClient().getApiClient().getCacheDirectory()).listFiles((dir, name) -> matchesThumbnail(thumbnailName, dir, name));


        if (matchingFiles != null && matchingFiles.length > 0) {
            // If several cached files match, the first in listing order is used, and listFiles
            // guarantees no particular order.
            File file = matchingFiles[0];
            showImage(file, path);

        } else {
            SupportApi.downloadFile(thumbnailName, result -> onThumbnailLoaded(path, result));
        }
    }


    void bind(final ChatMessage message) {

        // Views are reused, so the progress, size, image and message views are reset before every bind.
        progressBar.setVisibility(View.GONE);
        sizeView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        // When isRead() is true the row is drawn as pending: spinner, pending label in place of a
        // time, the raw message text and a short size string such as "1.5 kB".
        if (message.isRead()) {
            progressBar.setVisibility(View.VISIBLE);
            timeView.setText(StringIds.pendingLabel);
            messageView.setText(message.getMessage());
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(Formatter.formatShortFileSize(itemView.getContext(), message.getFileSize()));
        } else {
            if (message.getFile()) {

                // Media files start the thumbnail lookup; the link below is still built, so the
                // name stays tappable until showImage hides the text.
                if (message.getMedia()) {
                    loadThumbnail(message.getMessage());
                }

                SpannableString text = new SpannableString(message.getMessage());

                // Tapping opens the file named by the message through ChatActivity; in any other
                // context the instanceof check makes the tap do nothing.
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (context instanceof ChatActivity) {
                            ((ChatActivity) context).openCachedFile(message.getMessage());
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                    }
                };
                ForegroundColorSpan colorText = null;
                // The getColor overload that takes a theme exists from API 23 (M); older versions
                // use the single-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    colorText = new ForegroundColorSpan(itemView.getContext().getResources().getColor(ColorIds.linkText,
                            itemView.getContext().getTheme()));
                } else {
                    colorText = new ForegroundColorSpan(itemView.getContext().getResources().getColor(ColorIds.linkText));
                }
                // Both spans cover the whole text, so the entire file name acts as the link.
                text.setSpan(clickSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(colorText, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                messageView.setText(text);

                // LinkMovementMethod makes the ClickableSpan respond to taps, and the highlight
                // colour 0x00000000 is fully transparent, so pressing shows no highlight.
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                messageView.setHighlightColor(0x00000000);
            } else {
                imageView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message.getMessage());
            }

            // getDate is taken as milliseconds since the epoch, as Date expects, and shown in the
            // default locale's short date and time format.
            Date date = new Date(message.getDate());
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            timeView.setText(df.format(date));
        }
    }

    /**
     * Listing filter: a cache file matches when its name up to the last dash equals the thumbnail
     * name up to its first dot; for query "photo-thumbnail", "photo-thumbnail-2.jpg" cuts to
     * "photo-thumbnail" and matches, while "photo-thumbnail.jpg" cuts to "photo" and does not.
     */
    private static boolean matchesThumbnail(String thumbnailName, File dir, String name) {
        int lastIndexOf = name.lastIndexOf("-");
        String query = thumbnailName.split("\\.")[0];
        // A name with no dash gives -1 and cannot be a thumbnail.
        if (lastIndexOf < 0) {
            return false;
        }
        String test = name.substring(0, lastIndexOf);
        return test.equals(query);
    }

    private void onImageClick(final String path, View v) {
        ((ChatActivity) context).openCachedFile(path);
    }
}
