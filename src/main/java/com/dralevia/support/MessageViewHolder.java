/*
 * Binds one support reply into a reused list row: its text, an optional sender name and the send
 * time, or for file messages a black tappable file link plus, for media, a thumbnail.
 * loadThumbnail looks in the API client's cache directory through matchesThumbnail, shows a hit
 * through showImage, or downloads the thumbnail and shows it when the callback reports OK.
 * showImage hides the text, shows the bitmap, asks ChatActivity to scroll down and makes the image
 * open the cached file.
 */
package com.dralevia.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.support.api.ChatMessage;

import com.dralevia.support.model.Status;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import core.ViewIds;

/**
 * Holder view class for incoming messages from support
 */
public class MessageViewHolder extends RecyclerView.ViewHolder {
    private final TextView messageView;
    private final TextView senderView;
    private final ImageView imageView;
    private final TextView timeView;
    /**
     * Cast to ChatActivity without a check in showImage and onImageClick; only the link span tests
     * it with instanceof.
     */
    private final Context context;


    MessageViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
        //init the widgets
        senderView = (TextView) itemView.findViewById(ViewIds.senderName);
        timeView = (TextView) itemView.findViewById(ViewIds.supportMessageTime);
        messageView = (TextView) itemView.findViewById(ViewIds.supportMessageText);
        imageView = (ImageView) itemView.findViewById(ViewIds.messageImage);
    }


    /**
     * Only an OK download status shows the image; otherwise the file link text stays visible.
     */
    private void onThumbnailLoaded(String path, Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            File file = (File) result.getValue();
            showImage(file, path);
        }
    }

    private void showImage(File file, String path) {

        // decodeFile gives null for a file it cannot decode, leaving the image view blank.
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
        // "report.png" becomes "report-thumbnail.png"; every dot in the path is replaced, not only
        // the last.
        final String thumbnailName = path.replace(".", "-thumbnail.");
        // A null listing, from a missing or unreadable directory, falls through to the download
        // branch like an empty one.
        File[] matchingFiles = new File(SupportApi.getClient().getApiClient().getCacheDirectory()).listFiles((dir, name) -> matchesThumbnail(thumbnailName, dir, name));

        if (matchingFiles != null && matchingFiles.length > 0) {
            File file = matchingFiles[0];
            showImage(file, path);

        } else {
            SupportApi.downloadFile(thumbnailName, result -> onThumbnailLoaded(path, result));
        }
    }

    void bind(final ChatMessage message) {

        // show either image or text according to message
        if (message.getFile()) {
            imageView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            if (message.getMedia()) {
                loadThumbnail(message.getMessage());
            }
            SpannableString text = new SpannableString(message.getMessage());

            // A tap opens the file named by the message, and only when the context is a
            // ChatActivity.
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
            // The link colour is fixed to black and, like the click span, covers the whole name.
            ForegroundColorSpan colorText = new ForegroundColorSpan(Color.BLACK);
            text.setSpan(clickSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(colorText, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            messageView.setText(text);

            // LinkMovementMethod lets the span receive taps; the transparent highlight colour
            // hides the press highlight.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setHighlightColor(0x00000000);
        } else {
            imageView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message.getMessage());
        }

        // set user name if it exists
        if (message.getUsername() != null && !message.getUsername().isEmpty()) {
            senderView.setVisibility(View.VISIBLE);
            senderView.setText(message.getUsername());
        } else {
            senderView.setVisibility(View.GONE);
        }

        // set time message was sent
        Date date = new Date(message.getDate());
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        timeView.setText(df.format(date));
    }

    /**
     * Compares the name up to its last dash against the thumbnail name up to its first dot, so the
     * cached download "a-thumbnail-3.png" and "a-thumbnail.png" both give "a-thumbnail".
     */
    private static boolean matchesThumbnail(String thumbnailName, File dir, String name) {
        int lastIndexOf = name.lastIndexOf("-");
        String query = thumbnailName.split("\\.")[0];
        // A name with no dash gives -1 and does not match.
        if (lastIndexOf < 0) {
            return false;
        }
        // For query "photo-thumbnail", a name "photo-thumbnail.jpg" cuts to "photo" and is
        // rejected; a match needs a further dash after the thumbnail name, as in
        // "photo-thumbnail-2.jpg".
        String test = name.substring(0, lastIndexOf);
        return test.equals(query);
    }

    private void onImageClick(final String path, View v) {
        ((ChatActivity) context).openCachedFile(path);
    }
}
