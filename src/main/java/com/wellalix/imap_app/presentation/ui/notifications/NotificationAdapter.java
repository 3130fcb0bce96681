/*
 * Lists the user's conversations, one row per dialog with photo, name, last message and date.
 * Clicks are reported through an ActionsListener that the fragment sets: a row click opens the
 * dialog and a photo click opens the user. Each holder keeps the dialog it last bound and reports
 * it through SwipeItem, so a swipe can name its dialog. remove drops a dialog from the adapter's
 * own copy of the list.
 */
package com.wellalix.imap_app.presentation.ui.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.views.swipe_delete.SwipeItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import messages.Dialog;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private List<Dialog> mDialogList;
    private ActionsListener mActionsListener;

    /**
     * Copies the list, so remove changes only this adapter's copy and not the caller's list.
     */
    public NotificationAdapter(List<Dialog> list) {
        mDialogList = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationAdapter.ViewHolder holder, int position) {
        holder.bind(mDialogList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDialogList.size();
    }

    /**
     * Must be set before any row is clicked, since the click handlers call the listener without a
     * null check.
     */
    public void setActionsListener(ActionsListener actionsListener) {
        this.mActionsListener = actionsListener;
    }


    public interface ActionsListener {
        void showNotification(Dialog dialog);

        void showUser(String userId);
    }

    /**
     * List.remove matches by equals and drops only the first match. If nothing matches, the list
     * is unchanged, but every row is still redrawn.
     */
    public void remove(Dialog item) {
        mDialogList.remove(item);
        notifyDataSetChanged();
    }



    public class ViewHolder extends RecyclerView.ViewHolder implements SwipeItem<Dialog> {

        private ConstraintLayout mLayout;

        private CircleImageView mUserPhotoImageView;
        private TextView mUserNameTextView;
        private TextView mLastMessageTextView;
        private TextView mMessageDateTextView;

        private Dialog mDialog;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The cast requires item_notification to have a ConstraintLayout as its root view.
            mLayout = (ConstraintLayout) itemView;

            mUserPhotoImageView = mLayout.findViewById(R.id.item_notification_user_photo_image_view);
            mUserNameTextView = mLayout.findViewById(R.id.item_notification_user_name_text_view);
            mLastMessageTextView = mLayout.findViewById(R.id.item_notification_last_message_text_view);
            mMessageDateTextView = mLayout.findViewById(R.id.item_notification_message_time_text_view);
        }

        public void bind(Dialog dialog) {
            // The dialog is stored so the click handlers and getItem read the one bound last; for
            // a recycled holder that is the current row's dialog, not an earlier one.
            mDialog = dialog;

            Glide.with(mLayout.getContext())
                    .asBitmap()
                    .apply(new RequestOptions().placeholder(R.drawable.ic_profile))
                    .load(dialog.getPhotoUrl())
                    .into(mUserPhotoImageView);

            mUserNameTextView.setText(dialog.getUserName());
            mLastMessageTextView.setText(dialog.getLastMessage());
            mMessageDateTextView.setText(dialog.getMessageDate());

            mUserPhotoImageView.setOnClickListener(v -> {
                mActionsListener.showUser(mDialog.getUserId());
            });

            mLayout.setOnClickListener(v -> mActionsListener.showNotification(mDialog));
        }

        @Override
        public Dialog getItem() {
            return mDialog;
        }
    }
}
