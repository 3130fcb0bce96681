/*
 * Shows the user's places in a list backed by PlaceAdapter, or an empty-state layout with its own
 * add button when the repository reports none. onCreateView inflates the layout, wires the fixed
 * views, then observes the places LiveData from ProfilePlacesViewModel. Each successful result
 * builds a new adapter and hooks up navigation for adding or opening a place. Swiping a place
 * opens a DeletePlaceDialog. The row is removed only when a confirmed delete comes back as
 * SUCCESS; cancel or ERROR redraw the list so the swiped row returns.
 */
package com.wellalix.imap_app.presentation.ui.profile_places;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.swipe_delete.SwipeCallback;

import java.util.List;

import app.repository.Resource;

import places.Place;

import app.dialog.DeletePlaceDialog;

public class ProfilePlacesFragment extends BaseFragment {

    public static final String TAG = ProfilePlacesFragment.class.getName();

    private View mView;

    private ImageView  mBackImageView;
    private RecyclerView mPlacesRecyclerView;
    private PlaceAdapter mPlaceAdapter;

    private ConstraintLayout mNoPlacesLayout;
    private Button           mAddPlaceButton;

    private ProfilePlacesViewModel mViewModel;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_profile_places, container, false);

        // Views are looked up before observing, because onGetMyPlaces uses the recycler view and
        // the empty layout that initViews finds.
        initViews();

        mViewModel = new ViewModelProvider(this).get(ProfilePlacesViewModel.class);

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
        mViewModel.getPlaces().observe(
                getViewLifecycleOwner(), (Resource<List<Place>> resource) -> onGetMyPlaces(resource)
        );

        return mView;
    }

    private void initViews() {
        mBackImageView = mView.findViewById(R.id.fragment_profile_places_back_image_view);
        mBackImageView.setOnClickListener((v -> getNavigation().navigateUp()));

        mPlacesRecyclerView = mView.findViewById(R.id.fragment_profile_places_recycler_view);
        mPlacesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        mNoPlacesLayout = mView.findViewById(R.id.fragment_profile_places_empty_place_list_layout);

        mAddPlaceButton = mView.findViewById(R.id.fragment_profile_places_empty_list_add_a_place_button);
        // Goes to the add/edit screen with no bundle, the same as the adapter's add row.
        mAddPlaceButton.setOnClickListener((v) ->
            getNavigation().navigate(R.id.fragment_profile_places_to_fragment_add_edit_place)
        );
    }

    private void onGetMyPlaces(Resource<List<Place>> resource) {
        // Statuses other than SUCCESS and EMPTY leave the views as they are.
        if (resource.status == Resource.ResourceStatus.SUCCESS) {
            // A new adapter replaces the old one on each success, holding a copy of resource.data.
            mPlaceAdapter = new PlaceAdapter(resource.data);
            mPlaceAdapter.setActionListener(new PlaceAdapter.ActionListener() {
                @Override
                public void addPlace() {
                    getNavigation().navigate(R.id.fragment_profile_places_to_fragment_add_edit_place);
                }

                @Override
                public void showPlace(Place place) {
                    Bundle bundle = new Bundle();
                    // Opening a place reuses the add/edit destination with the place stored under
                    // BUNDLE_PLACE; adding sends no bundle, which is how the two cases differ
                    // there.
                    bundle.putSerializable("BUNDLE_PLACE", place);
                    getNavigation().navigate(R.id.fragment_profile_places_to_fragment_add_edit_place, bundle);
                }
            });
            mPlacesRecyclerView.setAdapter(mPlaceAdapter);

            // Swiping a place away asks for confirmation before deleting it
            SwipeCallback callback = new SwipeCallback<>(
                    getContext(), (Place place) -> showDeletePlaceDialog(place, mPlaceAdapter)
            );
            new ItemTouchHelper(callback).attachToRecyclerView(mPlacesRecyclerView);

            mPlacesRecyclerView.setVisibility(View.VISIBLE);
            mNoPlacesLayout.setVisibility(View.GONE);
        } else if (resource.status == Resource.ResourceStatus.EMPTY) {
            mPlacesRecyclerView.setVisibility(View.GONE);
            mNoPlacesLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showDeletePlaceDialog(Place place, PlaceAdapter adapter) {
        DeletePlaceDialog dialog = new DeletePlaceDialog();
        dialog.setDescription(place.getName());
        dialog.setListener(new DeletePlaceDialog.DeletePlaceListener() {
            @Override
            public void onCancel() {
                // The swiped row was slid off screen; redrawing brings it back without deleting
                // anything.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDelete() {
                // Each confirmation observes a fresh LiveData from removePlace, and every emission
                // goes to handleDeleteResult.
                mViewModel.removePlace(place.getId()).observe(
                        getViewLifecycleOwner(), resource -> handleDeleteResult(adapter, place, resource)
                );
            }

            private void handleDeleteResult(PlaceAdapter adapter, Place place, Resource resource) {
                // Only SUCCESS removes the place from the adapter. ERROR redraws so the swiped row
                // returns, and any other status waits for the next emission.
                if (resource.status == Resource.ResourceStatus.SUCCESS) {
                    adapter.remove(place);
                } else if (resource.status == Resource.ResourceStatus.ERROR) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Shown through the child fragment manager, so the dialog is tied to this fragment.
        dialog.show(getChildFragmentManager(), DeletePlaceDialog.TAG);
    }
}
