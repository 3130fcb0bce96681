/*
 * Shows a pickable set of place icons in a RecyclerView: adapter position 0 is an add cell that
 * calls ActionListener.addIcon, and each later position shows the entry of mPlaceIconList at that
 * position minus one. The list starts from four fixed icon URLs, with the current selection put in
 * front when it is some other URL; addIcon later puts a device photo at the front. Selection is a
 * flag on each PlaceIcon that setSelected clears on all others, so getSelectedIcon finds the
 * chosen one. Icon holders load images with Glide and pass the bitmap to showBitmap, which places
 * it according to whether it is a default icon.
 */
package com.wellalix.imap_app.presentation.ui.add_edit_place;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.wellalix.imap_app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;


public class PlaceIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The four built-in icons; prepareIconList and showBitmap both compare against exactly these
     * to tell a default icon from a custom image.
     */
    private static final String ICON_URL_HOME = "https://icons.example/_default_icons/Home@3x.png";
    private static final String ICON_URL_OFFICE = "https://icons.example/_default_icons/Office@3x.png";
    private static final String ICON_URL_SCHOOL = "https://icons.example/_default_icons/School@3x.png";
    private static final String ICON_URL_ANY_PLACE = "https://icons.example/_default_icons/Places@3x.png";

    /**
     * View type 0 is used only for adapter position 0, so every icon cell reads its data at
     * position minus one.
     */
    private static final int ADD_VIEW_TYPE = 0;
    private static final int ICON_VIEW_TYPE = 1;

    /**
     * Order here is display order, and the selected flags in it are the only record of which icon
     * is chosen.
     */
    private List<PlaceIcon> mPlaceIconList;
    private ActionListener mActionListener;

    /**
     * A null selectedUrl makes the home icon the selected one.
     */
    public PlaceIconAdapter(String selectedUrl) {
        mPlaceIconList = prepareIconList(selectedUrl);
    }

    /**
     * Example: a selectedUrl that matches none of the four gives five entries, that URL selected
     * first, then home, office, school and any place; the office URL gives four entries with only
     * office selected; null gives four with home selected. In each case exactly one entry is
     * flagged.
     */
    private List<PlaceIcon> prepareIconList(String selectedUrl) {

        List<PlaceIcon> placeIconList = new ArrayList<>();

        if (selectedUrl != null &&
                !ICON_URL_HOME.equals(selectedUrl) &&
                !ICON_URL_OFFICE.equals(selectedUrl) &&
                !ICON_URL_SCHOOL.equals(selectedUrl) &&
                !ICON_URL_ANY_PLACE.equals(selectedUrl)) {
            placeIconList.add(new PlaceIcon(selectedUrl, true));
        }

        placeIconList.add(new PlaceIcon(ICON_URL_HOME, ICON_URL_HOME.equals(selectedUrl) || selectedUrl == null));
        placeIconList.add(new PlaceIcon(ICON_URL_OFFICE, ICON_URL_OFFICE.equals(selectedUrl)));
        placeIconList.add(new PlaceIcon(ICON_URL_SCHOOL, ICON_URL_SCHOOL.equals(selectedUrl)));
        placeIconList.add(new PlaceIcon(ICON_URL_ANY_PLACE, ICON_URL_ANY_PLACE.equals(selectedUrl)));

        return placeIconList;
    }

    /**
     * Compares with equals, which PlaceIcon does not override, so only that same instance stays
     * selected even if another has the same URL. The full refresh rebinds every cell so each
     * border color updates.
     */
    private void setSelected(PlaceIcon selectedIcon) {
        for (PlaceIcon placeIcon : mPlaceIconList) {
            placeIcon.setSelected(placeIcon.equals(selectedIcon));
        }
        notifyDataSetChanged();
    }

    /**
     * The icon of a photo on the device becomes index 0 (adapter position 1, right after the add
     * cell) and the only selection. Its url stays "", so bind takes the photo branch for it.
     */
    public void addIcon(Uri uri) {
        PlaceIcon placeIcon = new PlaceIcon();
        placeIcon.setUri(uri);
        mPlaceIconList.add(0, placeIcon);
        setSelected(placeIcon);
    }

    @Override
    public int getItemCount() {
        // One extra cell for the add button, so an empty icon list still shows the add cell.
        return mPlaceIconList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ADD_VIEW_TYPE : ICON_VIEW_TYPE;
    }

    /**
     * Returns the first flagged icon, or null if none is flagged.
     */
    public PlaceIcon getSelectedIcon() {
        for (PlaceIcon icon : mPlaceIconList) {
            if (icon.isSelected())
                return icon;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == ADD_VIEW_TYPE) {
            AddViewHolder addViewHolder = (AddViewHolder) viewHolder;
            addViewHolder.bind();
        } else if (getItemViewType(position) == ICON_VIEW_TYPE){
            IconViewHolder iconViewHolder = (IconViewHolder) viewHolder;
            // Position minus one undoes the add cell's offset.
            iconViewHolder.bind(mPlaceIconList.get(position - 1));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; only the holder class differs, and the add
        // holder never touches the image views.
        if (viewType == ADD_VIEW_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_place_icon, parent, false);
            return new AddViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_place_icon, parent, false);
            return new IconViewHolder(v);
        }
    }

    /**
     * Must be set before the add cell is tapped, because its click handler calls the listener
     * directly.
     */
    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    static class PlaceIcon {

        /**
         * Empty rather than null because bind calls isEmpty on it; the two-argument constructor is
         * only given non-null URLs here.
         */
        private String url = "";
        /**
         * Set by showBitmap once Glide delivers the image, and null until then.
         */
        private Bitmap bitmap = null;
        private Uri uri = null;
        private boolean selected;

        /**
         * Used by addIcon for a device photo, which therefore keeps an empty URL.
         */
        private PlaceIcon() {
        }

        private PlaceIcon(String url, boolean selected) {
            this.url = url;
            this.selected = selected;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getUrl() {
            return url;
        }

        /**
         * The photo on the device that the icon was made from, or null for an icon at a URL.
         */
        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Called when the add cell at position 0 is tapped.
     */
    public interface ActionListener {

        void addIcon();
    }

    class AddViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout container;

        public AddViewHolder(View view) {
            super(view);

            container = (ConstraintLayout) view;
        }

        public void bind() {
            // The listener field is read at click time, so one set after binding is still used.
            container.setOnClickListener((view) -> mActionListener.addIcon());
        }
    }

    class IconViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout container;
        private CircleImageView backgroundImageView;
        private ImageView imageView;
        /**
         * The icon most recently bound to this holder; the Glide callbacks compare against it to
         * detect recycling, and the click handler selects it.
         */
        private PlaceIcon icon;

        public IconViewHolder(View view) {
            super(view);

            container = (ConstraintLayout) view;
            backgroundImageView = container.findViewById(R.id.item_place_icon_background_image_view);
            imageView = container.findViewById(R.id.item_place_icon_image_view);
        }

        /**
         * Stores the bitmap on the icon, then picks a layout: a default icon is drawn in the inner
         * image view over a circle filled with the inactive color, while any other image fills the
         * circle itself and the inner view is hidden.
         */
        private void showBitmap(Bitmap bitmap) {
            icon.setBitmap(bitmap);

            if (ICON_URL_HOME.equals(icon.getUrl()) ||
                    ICON_URL_OFFICE.equals(icon.getUrl()) ||
                    ICON_URL_SCHOOL.equals(icon.getUrl()) ||
                    ICON_URL_ANY_PLACE.equals(icon.getUrl())) {

                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                backgroundImageView.setImageResource(R.color.inactive);

            } else {
                backgroundImageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.GONE);
            }
        }

        public void bind(PlaceIcon placeIcon) {
            this.icon = placeIcon;

            // The border marks the selection: accent color for the chosen icon, background color
            // for all others.
            backgroundImageView.setBorderColor(ContextCompat.getColor(container.getContext(),
                    placeIcon.isSelected() ? R.color.accent : R.color.background));

            // A non-empty URL wins over a photo on the device. An icon with neither keeps whatever image
            // the recycled view last showed.
            if (!placeIcon.getUrl().isEmpty()) {

                // Loads into a CustomTarget instead of an ImageView so that showBitmap can decide
                // which view gets the bitmap; the empty onLoadCleared leaves the last shown image
                // in place.
                Glide.with(container.getContext())
                        .asBitmap()
                        .apply(new RequestOptions().placeholder(R.color.inactive))
                        .load(placeIcon.getUrl())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                // A holder bound to another icon since the load began drops it.
                                if (icon == placeIcon) showBitmap(bitmap);
                            }
                        });

            } else if (placeIcon.getUri() != null) {

                // Same as the URL load above, but the image is read through the photo's Uri.
                Glide.with(container.getContext())
                        .asBitmap()
                        .apply(new RequestOptions().placeholder(R.color.inactive))
                        .load(placeIcon.getUri())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                // A holder bound to another icon since the load began drops it.
                                if (icon == placeIcon) showBitmap(bitmap);
                            }
                        });
            }


            // Selects through the field rather than the argument, so the handler always acts on
            // the icon this holder currently shows.
            container.setOnClickListener((view) -> setSelected(icon));
        }

    }

}
