/*
 * Shows a fixed list of message details in a RecyclerView, one row per message with its text and
 * time. The fragment builds it from a loaded list and sets it on the list view; each holder is
 * inflated once and refilled by bind for each position it is given.
 */
package com.wellalix.imap_app.presentation.ui.notification_details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.wellalix.imap_app.R;

import java.util.ArrayList;
import java.util.List;

import messages.MessageDetail;

public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.ViewHolder> {

    private List<MessageDetail> mMessageList;

    /**
     * Copies the given list, so later changes to the caller's list don't reach the adapter; a null
     * list throws here.
     */
    public DetailsAdapter(List<MessageDetail> messageList) {
        mMessageList = new ArrayList<>(messageList);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DetailsAdapter.ViewHolder holder, int position) {
        holder.bind(mMessageList.get(position));
    }

    @NonNull
    @Override
    public DetailsAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_details, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;

        private TextView mMessageTextView;
        private TextView mDateTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The cast requires item_details to have a ConstraintLayout as its root view.
            mLayout = (ConstraintLayout) itemView;

            mMessageTextView = mLayout.findViewById(R.id.item_details_text_text_view);
            mDateTextView = mLayout.findViewById(R.id.item_details_time_text_view);
        }

        /**
         * Both text views are set on every bind, so a recycled holder keeps no text from its
         * previous message.
         */
        public void bind(MessageDetail message) {
            mMessageTextView.setText(message.getText());
            mDateTextView.setText(message.getTime());
        }
    }
}
