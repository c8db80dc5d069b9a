/*
 * Feeds a RecyclerView from one list of chat messages, giving user messages the USER row type and
 * all others REPLY. onCreateViewHolder inflates the matching layout into an AttachmentViewHolder
 * or MessageViewHolder, and onBindViewHolder casts the holder by the same type code before calling
 * bind. addMessage and addMessages append to the list and pass the start position and count to i,
 * while removeMessage notifies the removed position.
 */
package com.dralevia.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.support.api.ChatMessage;

import com.dralevia.support.model.ChatMessageType;

import java.util.ArrayList;
import java.util.List;

import core.LayoutIds;

/**
 * View creator for user and support messages
 */
public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * Type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; they must
     * stay distinct for the casts to hold.
     */
    private final static int USER = 1;
    private final static int REPLY = 2;
    private final List<ChatMessage> messages = new ArrayList<>();
    private Context context;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        if (message.getType() == ChatMessageType.USER) {
            return USER;
        } else return REPLY;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        switch (holder.l()) {
            case USER:
                ((AttachmentViewHolder) holder).bind(message);
                break;
            case REPLY:
                ((MessageViewHolder) holder).bind(message);
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == USER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.userMessage, parent, false);
            return new AttachmentViewHolder(v, context);
        } else if (viewType == REPLY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.supportMessage, parent, false);
            return new MessageViewHolder(v, context);
        }
        // Any code other than USER or REPLY yields null, but getItemViewType only ever produces
        // those two.
        return null;
    }

    public void addMessage(ChatMessage join) {
        messages.add(join);
        i(messages.size() - 1, 1);
    }

    public void addMessages(List<ChatMessage> joins) {
        int start = messages.size();
        messages.addAll(joins);
        // The start index is read before addAll: with 3 stored messages and 2 new ones, start is 3
        // and the count 2.
        i(start, joins.size());
    }


    public void removeMessage(ChatMessage join) {
        // The position is read before removal; for a message not in the list indexOf gives -1 and
        // remove leaves the list unchanged.
        int pos = messages.indexOf(join);
        messages.remove(join);
        notifyItemRemoved(pos);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
