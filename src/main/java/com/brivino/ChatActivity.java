/*
 * Runs the support chat screen for the user's current ticket: on creation it builds the message
 * list and dialogs, asks ApiHelper.fetchSettings for the ticket, and then fills the list from it.
 * While the screen is resumed and a ticket is loaded, a Timer polls every 5 seconds. Typed text
 * and picked files are sent through ApiHelper, and every reply is merged through showNewMessages.
 * The field seenMessageCount is shared by all requests and replies: it is sent with each call,
 * used to trim replies, and written to shared preferences on pause. A RESOLVED status shows a
 * dialog, and a CLOSED status ends the screen and opens TicketActivity.
 */
package com.brivino;

import models.ChatResponse;
import models.OwnTicketList;
import models.ProductionSlot;
import models.TicketInfo;

import android.Manifest;
import android.app.Activity;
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
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivino.model.ChatMessageType;
import com.brivino.model.Status;
import com.brivino.model.TicketStatus;
import com.google.android.material.textfield.TextInputEditText;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import utils.MessageBuilder;
import utils.PathUtils;
import utils.RequestException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ChatActivity extends AppCompatActivity {

    // Matches stored files named "<attachment name without extension>-<suffix>"
    private static class NamePrefixFilter implements FilenameFilter {
        private String pattern;

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public boolean accept(File dir, String name) {
            // The last dash splits the stored name, and the part before it must equal the
            // attachment name up to its first dot. For "report.pdf", the file "report-3" is
            // accepted and "report2-3" is not. Pattern.quote makes dots or brackets in the name
            // match literally, and matches requires the whole prefix to be equal.
            int dashIndex = name.lastIndexOf("-");
            return dashIndex >= 0 && name.substring(0, dashIndex).matches(Pattern.quote(pattern.split("\\.")[0]));
        }
    }

    /**
     * The limit is in bytes, because it is compared with File.length(). 100000000 bytes shows as
     * 100 in the size dialog, and a file of exactly that size is rejected because the test is
     * strictly less-than.
     */
    public static double maxFileSize = 100000000;

    private final NamePrefixFilter attachmentFilter = new NamePrefixFilter();
    private MessageAdapter messageAdapter;
    private TextInputEditText messageInput;
    private Dialog fileSizeDialog;
    private Dialog resolvedDialog;
    private TicketInfo ticket;
    /**
     * Number of messages the client already holds. It is sent with every send, upload and poll
     * request, and it decides which part of a reply is new.
     */
    private int seenMessageCount;
    private LinearLayoutManager layoutManager;
    /**
     * A cancelled Timer cannot schedule again, so startPolling replaces this instance each time
     * instead of reusing it.
     */
    private Timer pollTimer = new Timer();
    /**
     * Registered in onCreate because activity result launchers must be registered before the
     * activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> filePickerLauncher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.a);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a);
        initViews();
        loadTicket();

        Toolbar toolbar = findViewById(R.id.B);
        toolbar.setNavigationOnClickListener(this::onNavigateUp);
        filePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onFilePicked
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatController.getInstance().resume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the ticket is not loaded yet, onTicketLoaded starts polling itself once the data
        // arrives.
        if (ticket != null)
            startPolling();
    }

    @Override
    protected void onPause() {
        // Stops polling before the screen leaves the foreground, so no background fetches run
        // while paused.
        pollTimer.cancel();
        super.onPause();

        SharedPreferences.Editor editor = getSharedPreferences("support_preferences", MODE_PRIVATE).edit();
        editor.putInt("seen_message_count", seenMessageCount);
        editor.apply();
    }

    public void requestFilePick() {
        // On API 23 and above, storage read access must be granted at runtime. Without it, the
        // method only sends the request with code 1000; onRequestPermissionsResult opens the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(getBaseContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1000);
                return;
            }
        }
        launchFilePicker();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the picker only when request 1000 is granted. A denial or an empty result leaves
        // the screen unchanged.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchFilePicker();
        }
    }

    public void createFileSizeDialog() {
        fileSizeDialog = new Dialog(this);
        fileSizeDialog.setContentView(R.layout.k);
        fileSizeDialog.findViewById(R.id.n)
                .setOnClickListener(this::onFileDialogDismissed);
        ((TextView) fileSizeDialog.findViewById(R.id.l)).setText(getString(R.string.d, (int)(maxFileSize / 1000000.0)));
        // Touching outside does not close the dialog, so only its button dismisses it.
        fileSizeDialog.setCanceledOnTouchOutside(false);
    }

    public void createResolvedDialog() {
        resolvedDialog = new Dialog(this);
        resolvedDialog.setContentView(R.layout.f);
        resolvedDialog.findViewById(R.id.C)
                .setOnClickListener(this::onCloseClicked);
        resolvedDialog.findViewById(R.id.m)
                .setOnClickListener(this::onKeepOpenClicked);
        // Touching outside does not close this dialog, so it stays up until one of its two
        // requests succeeds. A failed request keeps it showing.
        resolvedDialog.setCanceledOnTouchOutside(false);
    }

    // Opens an already downloaded copy if present, otherwise downloads it first
    public void openAttachment(String attachmentName) {
        attachmentFilter.setPattern(attachmentName);
        File downloadDirectory = new File(ApiHelper.getApi().getSettings().getDownloadPath());
        // listFiles returns null when the directory is missing or unreadable. In that case, as
        // with no match, the file is downloaded.
        File[] existingAttachments = downloadDirectory.listFiles(attachmentFilter);
        if (existingAttachments != null && existingAttachments.length > 0) {
            openFile(existingAttachments[0]);
        } else {
            ApiHelper.downloadFile(attachmentName, this::onDownloadResult);
        }
    }

    public void acknowledgeResolved() {
        ApiHelper.fetchNotices(this::onResolvedAcknowledged);
    }

    public void scrollToBottom() {
        // Scrolls so the last adapter item is in view, using a -500 pixel offset from the top of
        // the list.
        layoutManager.scrollToPositionWithOffset(messageAdapter.getItemCount() - 1, -500);
    }

    public void sendMessage(String message) {
        ApiHelper.fetchQuestionList(message, seenMessageCount, this::onSendResult);
    }

    public void closeTicket() {
        ApiHelper.fetchTopics(this::onCloseConfirmed);
    }

    public void uploadFile(File messageFile) {
        // A local placeholder row is shown at once with the file name and size. It is removed only
        // when the server confirms the upload.
        ProductionSlot newMessage = new MessageBuilder().setFileName(messageFile.getName());
        newMessage.setType(ChatMessageType.USER);
        newMessage.setFileSize(messageFile.length());
        messageAdapter.addMessage(newMessage);
        scrollToBottom();
        // The lambda keeps a reference to the placeholder so the callback can remove exactly that
        // row.
        ApiHelper.uploadFile(messageFile, seenMessageCount, result -> onSingleUploadResult(newMessage, result));
    }

    public void uploadFiles(List<File> messageFiles) {
        List<ProductionSlot> newMessages = new ArrayList<>();
        for (File messageFile : messageFiles) {
            ProductionSlot newMessage = new MessageBuilder().setFileName(messageFile.getName());
            newMessage.setType(ChatMessageType.USER);
            newMessage.setFileSize(messageFile.length());
            newMessages.add(newMessage);
            messageAdapter.addMessage(newMessage);
        }
        scrollToBottom();
        // The files go in one request, and all placeholders are removed together when it succeeds.
        ApiHelper.uploadFiles(messageFiles, seenMessageCount, result -> onBatchUploadResult(newMessages, result));
    }

    public void openFile(File downloadedFile) {
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(downloadedFile.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        // An unknown or missing extension falls back to the wildcard type, so the system chooser
        // can still offer any viewer.
        if (mimeType == null)
            mimeType = "*/*";
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider", and it has to match the FileProvider
        // declared for this app.
        Uri fileUri = FileProvider.getUriForFile(this,
                getPackageName() + ".provider",
                downloadedFile);
        openIntent.setDataAndType(fileUri, mimeType);
        // Lets the receiving app read the content URI without holding storage permission itself.
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        safedkStartActivity(this, openIntent);
    }

    void handleStatus(TicketStatus status) {
        switch (status) {
            case RESOLVED -> {
                // Polls repeat every 5 seconds, so this check keeps a RESOLVED status from
                // stacking the dialog again. Statuses other than RESOLVED and CLOSED are ignored.
                if (!resolvedDialog.isShowing())
                    resolvedDialog.show();
            }
            case CLOSED -> returnToTicketList();
        }
    }

    public void launchFilePicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Allows multi-select; onFilePicked then reads either ClipData or a single URI.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setType("*/*");
            filePickerLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    this,
                    "Please install a File Manager.",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void onCloseConfirmed(ApiCallback.Result<?> result) {
        // On failure the resolved dialog stays open and nothing is shown.
        if (result.getStatus() == Status.ValueEnum.OK) {
            resolvedDialog.dismiss();
            returnToTicketList();
        }
    }

    private void onResolvedAcknowledged(ApiCallback.Result<?> result) {
        if (result.getStatus() == Status.ValueEnum.OK)
            resolvedDialog.dismiss();
    }

    private void onSendResult(ApiCallback.Result<ChatResponse> result) {
        if (result.getStatus() == Status.ValueEnum.OK) {
            showNewMessages(result.getData().getMessages(), result.getData().getMessageCount());
            // Updated after showNewMessages, because that method trims the reply using the old
            // count.
            seenMessageCount = result.getData().getMessageCount();
        }
    }

    private void onSingleUploadResult(ProductionSlot message,
                                      ApiCallback.Result<ChatResponse> result) {
        if (result.getStatus() == Status.ValueEnum.OK) {
            messageAdapter.removeMessage(message);
            showNewMessages(result.getData().getMessages(), result.getData().getMessageCount());
            seenMessageCount = result.getData().getMessageCount();
        }
        else {
            Toast.makeText(
                    getApplicationContext(),
                    "upload fail",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void onBatchUploadResult(List<ProductionSlot> messages,
                                     ApiCallback.Result<ChatResponse> result) {
        if (result.getStatus() == Status.ValueEnum.OK) {
            for (ProductionSlot message : messages) {
                messageAdapter.removeMessage(message);
            }
            showNewMessages(result.getData().getMessages(), result.getData().getMessageCount());
            seenMessageCount = result.getData().getMessageCount();
        }
        else {
            Toast.makeText(
                    getApplicationContext(),
                    "upload fail",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Called from the Timer's background thread, not the main thread.
     */
    private void pollMessages() {
        ApiHelper.fetchArticle(seenMessageCount, this::onPollResult);
    }

    private void onPollResult(ApiCallback.Result<ChatResponse> result) {
        if (result.getStatus() == Status.ValueEnum.OK) {
            ChatResponse pollResult = result.getData();
            // A CLOSED reply neither adds messages nor moves the count. handleStatus then resets
            // everything in returnToTicketList.
            if (pollResult.getTicketStatus() != TicketStatus.CLOSED) {
                if (!pollResult.getMessages().isEmpty()) {
                    showNewMessages(pollResult.getMessages(), pollResult.getMessageCount());
                }
                seenMessageCount = pollResult.getMessageCount();
            }
            handleStatus(pollResult.getTicketStatus());
        }
    }

    // Adds only the tail of the list that goes beyond the already seen messages
    public void showNewMessages(List<ProductionSlot> messages, int totalAvailableMessages) {
        // When the reply overlaps messages already held, only the tail beyond seenMessageCount is
        // added. For example, seen 10, reply of 5 and total 12: 15 > 12, so the sublist starts at
        // 5 - 12 + 10 = 3, and only the last 2 messages are added.
        if (seenMessageCount + messages.size() > totalAvailableMessages) {
            addMessages(messages.subList(messages.size() - totalAvailableMessages + seenMessageCount, messages.size()));
        } else
            addMessages(messages);
        scrollToBottom();
    }

    private void onDownloadResult(ApiCallback.Result<File> result) {
        if (result.getStatus() == Status.ValueEnum.OK) {
            openFile(result.getData());
        }
    }

    private boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_SEND) {
            // Empty input is not sent, but focus is still cleared and the keyboard hidden.
            // Returning true marks the send action as handled.
            if (messageInput.getText() != null && !messageInput.getText().toString().isEmpty()) {
                sendMessage(messageInput.getText().toString());
                messageInput.setText("");
            }
            messageInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    private void startPolling() {
        pollTimer = new Timer();
        // The first poll runs 5000 ms after scheduling, then again every 5000 ms until the timer
        // is cancelled.
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollMessages();
            }
        }, 5000, 5000);
    }

    private void loadTicket() {
        ApiHelper.fetchSettings(this::onTicketLoaded);
    }

    private void onTicketLoaded(ApiCallback.Result<OwnTicketList> result) {
        if (result.getStatus() == Status.ValueEnum.OK) {
            // With an OK reply but no ticket, nothing is shown and polling never starts.
            if (result.getData().hasTicket()) {
                ticket = result.getData().getTicket();
                // The count is set before the messages are added, so the first poll asks only for
                // messages after these.
                seenMessageCount = ticket.getMessages().size();
                addMessages(ticket.getMessages());
                handleStatus(ticket.getStatus());
                // onResume may already have run while the ticket was null and skipped polling, so
                // polling starts here if the screen is already resumed.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                    startPolling();
            }
        }
        else
            ChatController.getInstance().reportError(new RequestException("can't get ticket info", true));

    }

    private void addMessages(List<ProductionSlot> messages) {
        messageAdapter.addMessages(messages);
        scrollToBottom();
    }

    private void initViews() {
        RecyclerView messageList = findViewById(R.id.s);
        messageAdapter = new MessageAdapter(this);
        layoutManager = new LinearLayoutManager(this);

        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);

        messageInput = findViewById(R.id.e);
        messageInput.setOnEditorActionListener(this::onEditorAction);
        Button attach = findViewById(R.id.b);
        attach.setOnClickListener(this::onAttachClicked);

        // Both dialogs are built once here and only shown or dismissed later, so handleStatus and
        // onFilePicked need initViews to have run.
        createResolvedDialog();
        createFileSizeDialog();
    }

    private void onAttachClicked(View view) {
        requestFilePick();
    }

    private void onFilePicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() == null)
                return;
            // A multi-select result carries its URIs in ClipData and leaves the single data URI
            // null.
            if (result.getData().getData() == null) {
                List<File> toUpload = new ArrayList<>();
                for (int i = 0; i < result.getData().getClipData().getItemCount(); i++) {
                    String filePathName = PathUtils.getPath(result.getData().getClipData().getItemAt(i).getUri(), getBaseContext());
                    // Items whose path cannot be resolved are skipped without a message.
                    if (filePathName != null) {
                        File file = new File(filePathName);
                        if (file.length() < maxFileSize) {
                            toUpload.add(file);
                        } else {
                            // One oversized file cancels the whole batch: the list is emptied, the
                            // size dialog is shown, and nothing is uploaded.
                            toUpload.clear();
                            fileSizeDialog.show();
                            break;
                        }
                    }
                }
                if (!toUpload.isEmpty()) {
                    uploadFiles(toUpload);
                }
            } else {
                String filePathName = PathUtils.getPath(result.getData().getData(), getBaseContext());
                if (filePathName != null) {
                    File file = new File(filePathName);
                    if (file.length() < maxFileSize) {
                        uploadFile(file);
                    } else
                        fileSizeDialog.show();
                }
            }
        }
    }

    private void onNavigateUp(View view) {
        onBackPressed();
    }

    private void onKeepOpenClicked(View view) {
        acknowledgeResolved();
    }

    private void onCloseClicked(View view) {
        closeTicket();
    }

    private void onFileDialogDismissed(View view) {
        fileSizeDialog.dismiss();
    }

    private void returnToTicketList() {
        // The count and ticket are cleared and polling is stopped before finishing, so no timer
        // callback runs for a ticket that is gone.
        seenMessageCount = 0;
        ticket = null;
        pollTimer.cancel();
        finish();
        safedkStartActivity(this, new Intent(this, TicketActivity.class));
        ChatController.getInstance().setTicketOpen(false);
    }

    // Logs the call for SafeDK, then starts the activity if an intent is given
    public static void safedkStartActivity(Activity activity, Intent intent) {
        // The log line is written even when the intent is null and nothing is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
