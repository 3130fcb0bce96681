/*
 * Shows a list of models as Material chips in a ChipGroup, one chip per model. Each chip shows the
 * model's title and a circular icon that Glide loads from the model's URL. setModelList rebuilds
 * all chips along with the ModelChip wrappers, which pair each model with its own checked flag.
 * The checked and unchecked getters and setCheckedModelList read or change those flags. Clicking a
 * checkable chip flips its flag, recolours it and reports the model to the group's click listener.
 * An optional header chip is placed first and forwards its clicks to the header listener.
 */
package com.wellalix.imap_app.presentation.views.model_chip_group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.wellalix.imap_app.R;

import java.util.ArrayList;
import java.util.List;

public class ModelChipGroup<M extends IChipModel> extends ChipGroup {


    /**
     * Modes for showHeaderChip. HEADER_EDIT picks the edit text and settings icon; any other
     * value, HEADER_ADD included, picks the add text and add icon.
     */
    public static final int HEADER_EDIT = 1;
    public static final int HEADER_ADD = 2;

    /**
     * Read only when a chip is built, so a change affects chips created by later setModelList
     * calls and leaves existing ones as they are.
     */
    private boolean mIsCheckable = true;


    private List<M> mModelList = new ArrayList<>();
    /**
     * Kept in the same order as mModelList. The getters and setCheckedModelList walk this list
     * rather than the child views.
     */
    private List<ModelChip> mModelChipList = new ArrayList<>();


    private OnHeaderListener mOnHeaderListener = null;
    private OnClickListener<M> mOnClickListener = null;


    public ModelChipGroup(Context context) {
        super(context);
    }

    public ModelChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelChipGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    public interface OnClickListener <M> {
        void click(M model, boolean isChecked);
    }

    public interface OnHeaderListener {
        void click();
    }



    /**
     * Built from each wrapper's own checked flag, in chip order; the result is empty when no chip
     * is checked or no models are set.
     */
    public List<M> getCheckedModelList () {
        List<M> list = new ArrayList<>();
        for (ModelChip chip : mModelChipList) {
            if (chip.isChecked()) {
                list.add(chip.getModel());
            }
        }

        return list;
    }

    public List<M> getUncheckedModelList () {
        List<M> list = new ArrayList<>();
        for (ModelChip chip : mModelChipList) {
            if (!chip.isChecked()) {
                list.add(chip.getModel());
            }
        }

        return list;
    }


    public void setCheckable (boolean isCheckable) {
        mIsCheckable = isCheckable;
    }

    /**
     * Checks each chip whose model's unique ID is in the given list; unlisted chips keep their
     * state, so this never unchecks. Example: given IDs a and c for chips a, b and c, chips a and
     * c become checked and b stays as it was.
     */
    public void setCheckedModelList (List<M> modelList) {

        List<String> uniqueIdList = new ArrayList<>();
        for (M model : modelList) {
            uniqueIdList.add(model.getUniqueId());
        }

        for (ModelChip chip : mModelChipList) {
            if (uniqueIdList.contains(chip.getModel().getUniqueId())) {
                chip.setChecked(true);
            }

        }
    }

    /**
     * Removes every child view, including a header chip, so showHeaderChip must be called again
     * afterwards. The models are copied into the group's own list, so later changes to the
     * caller's list do not reach the group.
     */
    public void setModelList (List<M> modelList) {
        removeAllViews();

        mModelList.clear();
        mModelList.addAll(modelList);
        mModelChipList.clear();

        for (M model : mModelList) {
            ModelChip chip = new ModelChip(model);
            mModelChipList.add(chip);
            addView(chip.getChip());
        }
    }

    public void setOnClickListener (OnClickListener<M> onModelClickListener) {
        mOnClickListener = onModelClickListener;
    }




    /**
     * Inserts at index 0, ahead of the model chips. Each call adds one more header chip, and all
     * header chips share the single listener field, so the last listener given is the one used.
     */
    public void showHeaderChip (int mode, OnHeaderListener listener) {
        addView(new HeaderChip(mode).getChip(), 0);

        mOnHeaderListener = listener;
    }


    private class ModelChip {

        private Chip chip;
        private M model;

        private boolean checked = false;


        public ModelChip (M model) {
            this.model = model;

            initView();
        }



        private void initView () {

            chip = new Chip(getContext());
            chip.setText(model.getTitle());
            chip.setCheckable(mIsCheckable);
            chip.setChipBackgroundColorResource(R.color.inactive);
            // Non-checkable chips get no click handler, so their clicks never reach the model
            // listener.
            chip.setOnClickListener(mIsCheckable ? this::onChipClick : null);

            Glide.with(getContext())
                    .asBitmap()
                    .apply(new RequestOptions()
                            .placeholder(R.color.inactive_dark))
                    .load(model.getIconUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            RoundedBitmapDrawable roundedDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                            roundedDrawable.setCircular(true);
                            chip.setChipIcon(roundedDrawable);

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

        }

        /**
         * Keeps the wrapper flag, the chip's checked state and its background in step: accent when
         * checked, inactive otherwise.
         */
        public void setChecked (boolean isChecked) {

            checked = isChecked;
            chip.setChecked(isChecked);
            chip.setChipBackgroundColorResource(checked ? R.color.accent : R.color.inactive);
        }


        /**
         * Flips the wrapper's flag rather than reading the chip, then reports the new value, so
         * the listener gets true for a chip that has just become checked.
         */
        private void onChipClick (View v) {
            setChecked(!checked);
            if (mOnClickListener != null) {
                mOnClickListener.click(model, checked);
            }
        }


        public Chip getChip () {
            return chip;
        }

        public M getModel () {
            return model;
        }

        public boolean isChecked () {
            return checked;
        }
    }


    private class HeaderChip {

        private Chip chip;


        private HeaderChip (int mode) {
            initChip(mode);
        }


        private void initChip (int mode) {
            chip = new Chip(getContext());
            chip.setText(getContext().getString(mode == HEADER_EDIT ? R.string.item_edit_chip : R.string.item_add_chip));
            chip.setCheckable(false);
            chip.setChipBackgroundColorResource(R.color.inactive);
            chip.setOnClickListener(v -> onHeaderClick(v));

            chip.setChipIconResource(mode == HEADER_EDIT ? R.drawable.ic_settings : R.drawable.ic_add);
            chip.getChipIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
        }


        private void onHeaderClick (View v) {
            if (mOnHeaderListener != null) {
                mOnHeaderListener.click();
            }
        }

        public Chip getChip () {
            return chip;
        }

    }

}
