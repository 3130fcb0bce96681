/*
 * Shows one row per given date and remembers which one is selected. Each date is wrapped in a
 * DayItem that starts unselected. DateViewHolder colors and labels that item, and on each tap it
 * either moves the selection and reports the date or asks for a premium account. When a
 * subscription is needed, every row except the last is locked. The host receives both outcomes
 * through the ActionsListener passed to setActionsListener.
 */
package com.wellalix.imap_app.presentation.ui.location_history;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.wellalix.imap_app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DayItem> mDayList;
    private ActionsListener mActionsListener;
    private boolean mIsNeedSubscription = true;

    /**
     * Copies the dates in order into new unselected items; dayList must not be null, and later
     * changes to that list are not reflected here.
     */
    public DayAdapter(boolean isNeedSubscription, List<Date> dayList) {
        mIsNeedSubscription = isNeedSubscription;
        mDayList = new ArrayList<>();
        for (int i = 0; i < dayList.size(); i++) {
            mDayList.add(new DayItem(dayList.get(i), false));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false);
        return new DateViewHolder(view);
    }

    /**
     * Worked example with three dates and a subscription needed: positions 0 and 1 bind as locked
     * and position 2 does not; when no subscription is needed, no row is locked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Without a subscription only the last day stays available
        ((DateViewHolder) holder).bind(mIsNeedSubscription && position != mDayList.size() - 1, mDayList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDayList.size();
    }

    public void setActionsListener(ActionsListener actionsListener) {
        mActionsListener = actionsListener;
    }

    /**
     * Date.equals compares exact milliseconds, so only items holding exactly this instant become
     * selected and every other item is cleared; a date not in the list leaves nothing selected.
     * notifyDataSetChanged rebinds every row so the colors update.
     */
    public void setSelected(Date date) {
        for (DayItem dayItem : mDayList) {
            dayItem.setSelected(dayItem.getDate().equals(date));
        }
        notifyDataSetChanged();
    }

    /**
     * Pairs a date with its selection flag; after construction the flag is the only state that
     * changes.
     */
    static class DayItem {

        private Date date;
        private boolean selected;

        private DayItem() {

        }

        private DayItem(Date date, boolean selected) {
            this.date = date;
            this.selected = selected;
        }

        public Date getDate() {
            return date;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Non-static so its click handler can reach the adapter's setSelected and mActionsListener.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;

        private CircleImageView mBackgroundImageView;

        private TextView mDayTextView;

        private TextView mMonthYearTextView;

        private DayItem mDay;

        public DateViewHolder(View view) {
            super(view);
            mLayout = (ConstraintLayout) view;

            mBackgroundImageView = mLayout.findViewById(R.id.item_date_background_image_view);
            mDayTextView = mLayout.findViewById(R.id.item_date_day_text_view);
            mMonthYearTextView = mLayout.findViewById(R.id.item_date_month_year_text_view);
        }

        /**
         * Selection outranks locking for the circle color (accent, then
         * inactive_dark, then background); text uses the filled color for either.
         */
        public void bind(boolean locked, DayItem day) {
            mDay = day;

            mBackgroundImageView.setCircleBackgroundColorResource(mDay.isSelected() ? R.color.accent : locked ? R.color.inactive_dark : R.color.background);
            mDayTextView.setTextColor(ContextCompat.getColor(mLayout.getContext(), mDay.isSelected() || locked ? R.color.text_when_filled : R.color.text_primary_dark));
            mMonthYearTextView.setTextColor(ContextCompat.getColor(mLayout.getContext(), mDay.isSelected() || locked ? R.color.text_when_filled : R.color.text_primary_dark));

            // Both formats use the default locale and time zone; "dd" pads to two digits, so day 5
            // shows as 05.
            DateFormat dayFormat = new SimpleDateFormat("dd");
            DateFormat monthYearFormat = new SimpleDateFormat("MMM, yyyy");

            mDayTextView.setText(dayFormat.format(mDay.getDate()));
            mDayTextView.setEllipsize(TextUtils.TruncateAt.END);
            mDayTextView.postInvalidate();

            mMonthYearTextView.setText(monthYearFormat.format(mDay.getDate()));
            mMonthYearTextView.setEllipsize(TextUtils.TruncateAt.END);
            mMonthYearTextView.postInvalidate();

            // The listener keeps this bind's locked and day until rebind. mActionsListener is read at
            // click time, so it must be set before the first tap. setSelected runs before showDate
            // so the highlight moves first.
            mLayout.setOnClickListener(view -> {

                if (locked) {
                    mActionsListener.needPremiumAccount();
                } else {
                    setSelected(mDay.getDate());

                    mActionsListener.showDate(mDay.getDate());
                }

            });

        }

    }

    /**
     * Implemented by the host; showDate only receives dates from unlocked rows, and
     * needPremiumAccount carries no date.
     */
    public interface ActionsListener {

        void showDate(Date date);

        void needPremiumAccount();
    }
}
