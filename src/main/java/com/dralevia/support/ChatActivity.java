/*
 * Runs the chat screen for a user's open support ticket. onCreate builds the views and both
 * dialogs, then fetches the ticket status; an open ticket's messages are shown, counted into
 * seenMessageCount, and a five-second polling timer starts. Polls, sent messages and file uploads
 * all pass seenMessageCount and get back a message list with the server's total, which
 * appendNewMessages uses to add only unseen messages before the count is moved to that total. A
 * RESOLVED status opens a dialog, and CLOSED ends the chat and returns to TicketActivity. Polling
 * stops in onPause and restarts in onResume, and the count is saved to preferences on pause.
 */
package com.dralevia.support;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.api.ChatMessage;
import app.support.api.MessageListResult;
import app.support.api.OwnTicketResult;
import app.support.api.Ticket;

import com.google.android.material.textfield.TextInputEditText;
import com.dralevia.support.model.ChatMessageType;
import com.dralevia.support.model.Status;
import com.dralevia.support.model.TicketStatus;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.FileUtils;
import app.Ids;
import app.Layouts;
import app.Strings;
import app.Styles;

public class ChatActivity extends AppCompatActivity {

    /****
     * UI
     ****/

    private TextInputEditText inputField;
    /**
     * Shown when a poll reports RESOLVED; one button ends the chat and the other acknowledges the
     * resolution.
     */
    private Dialog resolvedDialog;
    private Dialog fileSizeDialog;
    private ChatAdapter adapter;

    private LinearLayoutManager layoutManager;

    /***
     * Logic
     ***/

    private Ticket ticketInfo;
    /**
     * Number of ticket messages already on screen as counted by the server; it is sent with every
     * poll, message and upload, compared with the server total in appendNewMessages, and saved on
     * pause.
     */
    private int seenMessageCount = 0;

    /**
     * Replaced by a new Timer in startPolling, because a Timer that has been cancelled cannot
     * schedule further tasks.
     */
    private Timer pollTimer;

    /**
     * Shared by every openCachedFile call, which sets its prefix before each directory listing.
     */
    private final AttachmentFilter attachmentFilter = new AttachmentFilter();

    // for getting file uris
    ActivityResultLauncher<Intent> filePickerLauncher;

    // max file size allowed (bytes)
    public static double maxFileSizeBytes = 1E08;

    /**
     * Gives pollTimer a value before onPause or onResume can cancel it; startPolling swaps in a
     * fresh Timer each time it runs.
     */
    public ChatActivity () {
        pollTimer = new Timer();
    }

    /**
     * Matches cached downloads named base-suffix against the base of the requested name. For
     * example, the prefix report.pdf gives the base report, so report-7.pdf is accepted because
     * the text before its last '-' is report, while report.pdf is rejected because it has no '-'.
     */
    private static class AttachmentFilter implements FilenameFilter {
        private String filePrefix;

        public void setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
        }

        @Override
        public boolean accept(File dir, String name) {
            // A name with no '-' is not a cached download.
            if (name.lastIndexOf("-") < 0) return false;
            // The last '-' is used, so a base that itself contains '-' still compares whole:
            // my-notes-3.txt gives my-notes, which matches the prefix my-notes.txt.
            String fileName = name.substring(0, name.lastIndexOf("-"));
            // The prefix is compared as plain text, so characters such as '(' or '+' match
            // literally.
            return fileName.equals(filePrefix.split("\\.")[0]);
        }
    }

    /**
     * Runs pollUpdates on the Timer's own background thread, first after 5 seconds and then every
     * 5 seconds, until the timer is cancelled in onPause, onResume or onTicketClosed.
     */
    private void startPolling () {
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollUpdates();
            }
        }, 5000L, 5000L);
    }

    /**
     * Adds the messages without filtering; replies that may overlap what is shown go through
     * appendNewMessages first.
     */
    private void appendMessages(List<ChatMessage> messageList) {
        adapter.addMessages(messageList);
        scrollToBottom();
    }

    /**
     * Must run before any callback or dialog use, since the adapter, the layout manager and both
     * dialogs are created here.
     */
    private void initViews() {
        RecyclerView recyclerView = findViewById(Ids.chat_list);
        adapter = new ChatAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        inputField = findViewById(Ids.message_input);

        // Sending is triggered by the soft keyboard's send action, not by a button.
        inputField.setOnEditorActionListener(this::onEditorAction);

        Button attachButton = findViewById(Ids.attach_button);
        attachButton.setOnClickListener(this::onAttachClicked);

        setupResolvedDialog();
        setupFileSizeDialog();
    }

    /**
     * On OK the shown count and ticket are reset, polling stops and TicketActivity opens; on
     * failure nothing changes and a showing resolved dialog stays up.
     */
    private void onTicketClosed(Callback.Result result) {
        if (result.getStatus() == Status.OK) {

            seenMessageCount = 0;
                    resolvedDialog.dismiss();
            ticketInfo = null;
            pollTimer.cancel();

            Intent intent = new Intent(ChatActivity.this, TicketActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Result value is the File that openCachedFile asked SupportApi to download.
     */
    private void onFileDownloaded(Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            File file = (File) result.getValue();
            openFile(file);
        }
    }

    /**
     * Only an open ticket fills the list and starts polling; with no open ticket the list stays
     * empty and no timer is scheduled. A failed request is reported to SupportManager as a
     * SupportException with the fatal flag set.
     */
    private void onTicketInfoLoaded(Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            if (((OwnTicketResult) result.getValue()).getHasOpenTicket()) {
                ticketInfo = ((OwnTicketResult) result.getValue()).getTicket();
                // Count is taken from the loaded list, so the first poll passes the number of
                // messages already on screen.
                seenMessageCount = ticketInfo.getChatMessages().size();
                appendMessages(ticketInfo.getChatMessages());
                updateStatus(ticketInfo.getTicketStatus());
                // Polling starts only after ticketInfo is set, which matches onResume restarting
                // polling only when ticketInfo is non-null.
                startPolling();
            }
        } else {
            SupportManager.getInstance().reportError(new SupportException("can't get ticket info", true));
        }
    }

    /**
     * Handles only IME_ACTION_SEND: non-empty text is sent and cleared, then focus and the
     * keyboard are dropped even when the text was empty. Returning true consumes the action; any
     * other action returns false so the default handling runs.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {

            if (inputField.getText() != null && !inputField.getText().toString().isEmpty()) {
                sendMessage(inputField.getText().toString());
                inputField.setText("");
            }
            inputField.clearFocus();
            InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    /**
     * When the reply has no single data Uri the picks come from ClipData, the multiple-selection
     * form; otherwise the single Uri is used. Picks whose Uri cannot be turned into a path are
     * skipped without notice.
     */
    private void onFilePicked(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            if (result.getData().getData()==null) {

                List<File> selectedFiles = new ArrayList<>();
                for(int i = 0;i < result.getData().getClipData().getItemCount(); i++){
                    Uri fileUri = result.getData().getClipData().getItemAt(i).getUri();
                    String filePath = FileUtils.getPath(fileUri, getBaseContext());
                    if (filePath != null) {
                        File file = new File(filePath);
                        // Limit is strict: with the 1E08 default, a file of exactly 100,000,000
                        // bytes is rejected.
                        if (file.length() < maxFileSizeBytes) {
                            selectedFiles.add(file);
                        } else {
                            // multiple files and a single one larger than allowed -- show only warning.
                            selectedFiles.clear();
                            fileSizeDialog.show();
                            break;
                        }
                    }
                }
                // Files go out as one batch only when every resolvable pick was under the limit.
                if (!selectedFiles.isEmpty()) uploadFiles(selectedFiles);
            } else {
                Uri uri = result.getData().getData();
                String path = FileUtils.getPath(uri, getBaseContext());
                if (path != null) {
                    File file = new File(path);
                    if (file.length() < maxFileSizeBytes) {
                        uploadFile(file);
                    } else {
                        fileSizeDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Reply to a poll: while the ticket is not CLOSED, unseen messages are appended and the count
     * moves to the server total. On CLOSED nothing is appended and updateStatus ends the chat. A
     * failed poll is ignored and the next tick asks again.
     */
    private void onChatUpdate(Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            MessageListResult messageList = (MessageListResult) result.getValue();
            TicketStatus status = messageList.getTicketStatus();

            if (status != TicketStatus.CLOSED) {
                if (!messageList.getMessages().isEmpty()) appendNewMessages(messageList.getMessages(), messageList.getTotalMessageCount());
                seenMessageCount = messageList.getTotalMessageCount();
            }

            updateStatus(status);

        }
    }

    /**
     * Closes the resolved dialog only after the acknowledgement request succeeds; on failure it
     * stays open for another choice.
     */
    private void onResolvedDismissed(Callback.Result result) {
        if (result.getStatus() == Status.OK) resolvedDialog.dismiss();
    }

    /**
     * Reply to sendMessage carries a message list and the server total, handled the same way as a
     * poll reply.
     */
    private void onMessageSent(Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            appendNewMessages(((MessageListResult) result.getValue()).getMessages(), ((MessageListResult) result.getValue()).getTotalMessageCount());
            seenMessageCount = ((MessageListResult) result.getValue()).getTotalMessageCount();
        }
    }

    /**
     * Local message added by uploadFile is removed before the server's messages are appended, so
     * the file shows once. On failure the local message stays and a short toast is shown.
     */
    private void onFileUploaded(ChatMessage chatMessage, Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            adapter.removeMessage(chatMessage);
            appendNewMessages(((MessageListResult) result.getValue()).getMessages(), ((MessageListResult) result.getValue()).getTotalMessageCount());
            seenMessageCount = ((MessageListResult) result.getValue()).getTotalMessageCount();
        } else {
            String text = "upload fail";
            Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Batch form of onFileUploaded: on success every local message created by uploadFiles is
     * removed.
     */
    private void onFilesUploaded(List<ChatMessage> chatMessages, Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            for (ChatMessage chatMessage:chatMessages) {
                adapter.removeMessage(chatMessage);
            }
            appendNewMessages(((MessageListResult) result.getValue()).getMessages(), ((MessageListResult) result.getValue()).getTotalMessageCount());
            seenMessageCount = ((MessageListResult) result.getValue()).getTotalMessageCount();
        } else {
            String text = "upload fail";
            Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * RESOLVED shows the dialog once, and the isShowing check keeps repeated polls from showing it
     * again. CLOSED starts endChat, and any other status leaves the screen as it is.
     */
    void updateStatus(TicketStatus ticketStatus) {
        switch (ticketStatus) {
            case RESOLVED:
                if (!resolvedDialog.isShowing()) {
                    resolvedDialog.show();
                }
                break;
            case CLOSED:
                endChat();
                break;
        }
    }

    public void openFile(File file) {

            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
            if(mimeType == null){
                mimeType = "*/*";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = FileProvider.getUriForFile(ChatActivity.this, "com.dralevia.support.provider", file);
            intent.setDataAndType(data, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
    }

    /**
     * Asks for content of any type with multiple selection allowed; the reply reaches onFilePicked
     * through filePickerLauncher, which must already be registered in onCreate.
     */
    public void launchFilePicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setType("*/*");
            filePickerLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For example, with 10 seen, a reply of 5 messages and a server total of 12, 10+5 exceeds 12,
     * so the sublist starts at 5-12+10 = 3 and only the last 2 messages are added; with a total of
     * 15 or more, all 5 are added.
     */
    public void appendNewMessages (List<ChatMessage> messageList, int totalServerMessageCount) {
        // Only append the messages that haven't been seen yet, based on the server's total count.
        if (seenMessageCount + messageList.size() > totalServerMessageCount) {
            appendMessages(messageList.subList(messageList.size() - totalServerMessageCount + seenMessageCount, messageList.size()));
        } else {
            appendMessages(messageList);
        }
        scrollToBottom();
    }


    /**
     * Shows a local message with the file's name and size, typed USER and marked read, at once,
     * then uploads with the current count; onFileUploaded replaces that local message with the
     * server's messages.
     */
    public void uploadFile(File f) {
        ChatMessage chatMessage = new ChatMessage().setMessage(f.getName());
        chatMessage.setType(ChatMessageType.USER);
        chatMessage.setRead(true);
        chatMessage.setFileSize(f.length());
        adapter.addMessage(chatMessage);
        scrollToBottom();
        SupportApi.uploadFile(f, seenMessageCount, result -> onFileUploaded(chatMessage, result));
    }

    /**
     * Local messages are kept in a list so that onFilesUploaded removes exactly these on success.
     */
    public void uploadFiles(List<File> files) {
        List<ChatMessage> chatMessageList = new ArrayList<>();
        for(File file: files) {
            ChatMessage chatMessage = new ChatMessage().setMessage(file.getName());
            chatMessage.setType(ChatMessageType.USER);
            chatMessage.setRead(true);
            chatMessage.setFileSize(file.length());
            chatMessageList.add(chatMessage);
            adapter.addMessage(chatMessage);
        }
        scrollToBottom();
        SupportApi.uploadFiles(files, seenMessageCount, result -> onFilesUploaded(chatMessageList, result));
    }

    /**
     * From API 23, reading external storage needs a runtime grant; below that it is granted at
     * install, so the picker opens directly. When it is not granted yet, the request uses code
     * 1000, and onRequestPermissionsResult opens the picker if the user allows it.
     */
    public void checkPermissionAndPick() {

        // Check if we have the required permission
        boolean permissionGranted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
            }
        }

        // If we have the required permission, launch the file picker
        if (permissionGranted) {
            launchFilePicker();
        } else {
            // Request the required permission from the user
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since one permission is requested under code 1000; a
        // denial leaves the picker closed.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchFilePicker();
        }
    }

    /**
     * Limit is shown in whole millions of bytes: 1E08 / 1E06 gives 100. Touches outside the dialog
     * do not close it; its OK button does.
     */
    public void setupFileSizeDialog() {

        fileSizeDialog = new Dialog(this);
        fileSizeDialog.setContentView(Layouts.dialog_file_size);

        View okButton = fileSizeDialog.findViewById(Ids.file_size_ok_button);
        okButton.setOnClickListener(this::onFileSizeDialogOk);

        TextView dialogText = fileSizeDialog.findViewById(Ids.file_size_text);
        String tText = getString(Strings.file_size_limit, (int) (maxFileSizeBytes/1E06));
        dialogText.setText(tText);

        fileSizeDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Yes ends the chat and no sends the acknowledgement; touches outside the dialog do not close
     * it.
     */
    public void setupResolvedDialog() {
        resolvedDialog = new Dialog(this);
        resolvedDialog.setContentView(Layouts.dialog_resolved);

        View yesButton = resolvedDialog.findViewById(Ids.end_chat_button);
        yesButton.setOnClickListener(this::onEndChatClicked);

        View noButton = resolvedDialog.findViewById(Ids.keep_chat_button);
        noButton.setOnClickListener(this::onAcknowledgeClicked);

        resolvedDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens a downloaded copy when the download directory holds a name matching the requested one,
     * taking the first entry from listFiles, whose order is unspecified. Otherwise the file is
     * downloaded and opened in onFileDownloaded. listFiles returns null for a missing or
     * unreadable directory, which also leads to a download.
     */
    public void openCachedFile(String fileName) {

        attachmentFilter.setFilePrefix(fileName);
        File directory = new File(SupportApi.getClient().getConfig().getDownloadDirectory());
        File[] files = directory.listFiles(attachmentFilter);
        if (files!=null && files.length>0) openFile(files[0]);
        else SupportApi.downloadFile(fileName, result -> onFileDownloaded(result));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme is set before super.onCreate so that it applies when the views are inflated.
        setTheme(Styles.app_theme);
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_chat);
        initViews();
        loadTicketInfo();

        // Registered during onCreate because activity result launchers must be registered before
        // the activity is started.
        filePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onFilePicked
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SupportManager.getInstance().resume();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Polling restarts on return once ticket info has loaded.
        if (ticketInfo != null) {
            // Running timer is cancelled before a new one starts, so returning to the screen never
            // leaves two polling loops.
            pollTimer.cancel();
            startPolling();
        }
    }

    @Override
    protected void onPause() {
        // Polling stops while the screen is hidden and restarts in onResume.
        pollTimer.cancel();
        super.onPause();

        // save preferences
        SharedPreferences preferences = getSharedPreferences("support_preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Stored in support_preferences; apply writes in the background, so onPause does not wait
        // for the disk.
        editor.putInt("seen_message_count", seenMessageCount);
        editor.apply();
    }

    private void pollUpdates() {
        // Passes the shown count so that onChatUpdate can compare the reply's total with it.
        SupportApi.fetchTicket(seenMessageCount, this::onChatUpdate);
    }

    private void loadTicketInfo() {
        SupportApi.fetchTicketStatus(this::onTicketInfoLoaded);
    }

    private void onFileSizeDialogOk (View button) {
        fileSizeDialog.dismiss();
    }

    private void onEndChatClicked (View button) {
        endChat();
    }

    private void onAcknowledgeClicked (View button) {
        acknowledgeResolution();
    }

    private void onAttachClicked (View button) {
        checkPermissionAndPick();
    }

    /**
     * Reached from the resolved dialog's no button; the dialog closes in onResolvedDismissed when
     * this request succeeds.
     */
    public void acknowledgeResolution() {
        SupportApi.fetchOptions(this::onResolvedDismissed);
    }

    public void scrollToBottom() {
        // Offset -500 puts the last item's top edge 500 pixels above the list's top.
        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, -500);
    }

    public void sendMessage(String message) {
        SupportApi.fetchMessages(message, seenMessageCount, this::onMessageSent);
    }

    /**
     * Reached from the resolved dialog and from a CLOSED status; onTicketClosed does the teardown
     * once this request succeeds.
     */
    public void endChat() {
        SupportApi.fetchSupportInfo(this::onTicketClosed);
    }
}
