/*
 * Shows the user's contacts split into five lists by friend status: incoming requests, outgoing
 * requests, friends, app users who are not yet friends, and device contacts. onCreateView finds
 * the views and then calls fillViews. fillViews clears the shared lists and observes
 * ContactsViewModel.getContacts. onGetContacts then sorts the loaded users into those lists and
 * builds a fresh adapter for each RecyclerView. Taps, swipes and dialogs call back into the view
 * model, and every add or remove result goes through onAddOrRemoveFriend, which reloads everything
 * with fillViews on success.
 */
package com.wellalix.imap_app.presentation.ui.contacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.bottom_navigation.BottomNavAction;
import com.wellalix.imap_app.presentation.views.bottom_navigation.BottomNavFragment;
import com.wellalix.imap_app.presentation.views.swipe_delete.SwipeCallback;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import java.util.ArrayList;
import java.util.List;

import util.EmailValidator;

import app.dialog.ActionsDialog;
import app.dialog.CancelOutgoingRequestDialog;
import dialog.ContactsPermissionDialog;
import app.dialog.DeleteFriendDialog;
import app.dialog.NeedSubscriptionDialog;

import app.repository.Resource;

import analytics.Analytics;

import model.FriendStatus;
import model.User;

@BottomNavFragment(layoutResId = R.layout.view_bottom_nav_contacts_scene)
public class ContactsFragment extends BaseFragment
{
	public static final String TAG = ContactsFragment.class.getName();

	private View mView;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	private ConstraintLayout mNoContactsLayout;
	private Button mAddFriendButton;
	private ImageView mAddFriendImageView;
	private SearchView mSearchView;


	private RecyclerView mAppIncomingFriendsRecyclerView;
	private RecyclerView mAppOutgoingFriendsRecyclerView;
	private RecyclerView mAppFriendsRecyclerView;
	private RecyclerView mAppContactsRecyclerView;
	private RecyclerView mLocalContactsRecyclerView;

	private AppFriendAdapter mAppIncomingFriendAdapter;
	private AppFriendAdapter mAppOutgoingFriendAdapter;
	private AppFriendAdapter mAppFriendAdapter;
	/**
	 * Kept between loads so that onGetContacts can detach the previous helper from the friends
	 * list before attaching a new one.
	 */
	private ItemTouchHelper mSwipeHelper;
	private AppFriendAdapter mAppContactAdapter;
	private AppFriendAdapter mLocalContactAdapter;

	private ContactsViewModel mViewModel;

	/**
	 * Filled by onGetContacts and handed to the adapters it builds; fillViews swaps in empty lists
	 * before each load, so a reload does not append to the users of the previous one.
	 */
	List<User> mIncomingRequestList = new ArrayList<>();
	List<User> mOutgoingRequestList = new ArrayList<>();
	List<User> mFriendList = new ArrayList<>();
	List<User> mAppContactList = new ArrayList<>();
	List<User> mLocalContactList = new ArrayList<>();

	@Override
	public String getFragmentTag()
	{
		return TAG;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_contacts, container, false);
		initViews();

		mViewModel = new ViewModelProvider(this).get(ContactsViewModel.class);

		// initViews must run first because fillViews uses the refresh layout it finds, and the
		// view model must exist before fillViews asks it for contacts.
		fillViews();

		return mView;
	}

	private void initViews()
	{
		mSwipeRefreshLayout = mView.findViewById(R.id.fragment_contacts_swipe_refresh_layout);
		// Pull-to-refresh runs the same full reload as the first load, including the permission
		// check.
		mSwipeRefreshLayout.setOnRefreshListener(this::fillViews);

		mNoContactsLayout = mView.findViewById(R.id.fragment_contacts_empty_list_layout);
		mAddFriendButton = mView.findViewById(R.id.fragment_contacts_empty_list_add_a_friend_button);
		mAddFriendButton.setOnClickListener(v -> getNavigation().navigate(R.id.action_fragment_contacts_to_fragment_search_user));

		mAddFriendImageView = mView.findViewById(R.id.fragment_contacts_add_a_friend_image_view);
		mAddFriendImageView.setOnClickListener(v -> getNavigation().navigate(R.id.action_fragment_contacts_to_fragment_search_user));

		mSearchView = mView.findViewById(R.id.fragment_contacts_search_view);
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// Returning false leaves submit handling to the SearchView; all filtering is done
				// as the text changes.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				// The adapters stay null until the first successful load, so typing before then
				// filters nothing; after a reload the listener reads the fields again and reaches
				// the new adapters.
				if (mAppIncomingFriendAdapter != null)
				{
					mAppIncomingFriendAdapter.filter(newText);
				}
				if (mAppOutgoingFriendAdapter != null)
				{
					mAppOutgoingFriendAdapter.filter(newText);
				}
				if (mAppFriendAdapter != null)
				{
					mAppFriendAdapter.filter(newText);
				}
				if (mAppContactAdapter != null)
				{
					mAppContactAdapter.filter(newText);
				}
				if (mLocalContactAdapter != null)
				{
					mLocalContactAdapter.filter(newText);
				}

				return false;
			}
		});

		// Each list gets a vertical LinearLayoutManager here, while its adapter is only set once
		// data arrives in onGetContacts.
		mAppIncomingFriendsRecyclerView = mView.findViewById(R.id.fragment_contacts_app_incoming_friends_recycler_view);
		mAppIncomingFriendsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		mAppOutgoingFriendsRecyclerView = mView.findViewById(R.id.fragment_contacts_app_outgoing_friends_recycler_view);
		mAppOutgoingFriendsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		mAppFriendsRecyclerView = mView.findViewById(R.id.fragment_contacts_app_friends_recycler_view);
		mAppFriendsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		mAppContactsRecyclerView = mView.findViewById(R.id.fragment_contacts_app_contacts_recycler_view);
		mAppContactsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		mLocalContactsRecyclerView = mView.findViewById(R.id.fragment_contacts_local_contacts_recycler_view);
		mLocalContactsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	private void fillViews()
	{
		// onGetContacts turns the spinner off for EMPTY, ERROR and SUCCESS results; any other
		// status leaves it spinning.
		mSwipeRefreshLayout.setRefreshing(true);

		mIncomingRequestList = new ArrayList<>();
		mOutgoingRequestList = new ArrayList<>();
		mFriendList = new ArrayList<>();
		mAppContactList = new ArrayList<>();
		mLocalContactList = new ArrayList<>();

		// Device contacts are only included when READ_CONTACTS has been granted
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
		{
			// Each call observes the LiveData newly returned by the view model, bound to the
			// view's lifecycle so callbacks stop once the view is destroyed.
			mViewModel.getContacts(true).observe(getViewLifecycleOwner(), this::onGetContacts);
		} else
		{
			mViewModel.getContacts(false).observe(getViewLifecycleOwner(), this::onGetContacts);
		}
	}

	/**
	 * Explains the need for contacts access in a dialog, then asks for READ_CONTACTS through the
	 * base fragment's checkPermissions. When the result is reported as granted, fillViews reloads,
	 * and this time it asks for device contacts too. It is reached from the empty-list action of
	 * the local contacts list.
	 */
	private void checkContactsPermissions()
	{
		ContactsPermissionDialog permissionDialog = new ContactsPermissionDialog();
		permissionDialog.setListener(new ContactsPermissionDialog.PermissionListener()
		{
			@Override
			public void onAllow()
			{
				checkPermissions(Manifest.permission.READ_CONTACTS).observe(getViewLifecycleOwner(), this::onPermissionsResult);
			}

			private void onPermissionsResult(List list)
			{
				if (isPermissionsGranted(list))
				{
					fillViews();
				}
			}
		});
		permissionDialog.show(getChildFragmentManager(), ContactsPermissionDialog.TAG);
	}

	/**
	 * Handles one emission of the contacts request. EMPTY hides the whole list area and shows the
	 * no-contacts layout with its add-a-friend controls. ERROR only stops the spinner and keeps
	 * whatever adapters were already shown.
	 */
	private void onGetContacts(Resource<List<User>> result)
	{
		switch (result.status)
		{
			case EMPTY:
			{
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setVisibility(View.GONE);
				mNoContactsLayout.setVisibility(View.VISIBLE);
				break;
			}
			case ERROR:
			{
				mSwipeRefreshLayout.setRefreshing(false);
				break;
			}
			case SUCCESS:
			{
				// Sorts by friend status: for example, a user with OUTGOING_REQUEST goes only to
				// the outgoing list. A status outside these five is left out of every list, and
				// users keep their order from result.data within each list.
				for (User user : result.data)
				{
					if (user.getFriendStatus() == FriendStatus.INCOMING_REQUEST)
					{
						mIncomingRequestList.add(user);
					} else if (user.getFriendStatus() == FriendStatus.OUTGOING_REQUEST)
					{
						mOutgoingRequestList.add(user);
					} else if (user.getFriendStatus() == FriendStatus.FRIEND)
					{
						mFriendList.add(user);
					} else if (user.getFriendStatus() == FriendStatus.NOT_FRIEND)
					{
						mAppContactList.add(user);
					} else if (user.getFriendStatus() == FriendStatus.CONTACT)
					{
						mLocalContactList.add(user);
					}
				}

				// Tapping an incoming request accepts it through addFriend, with no confirmation;
				// a successful result reloads all lists.
				mAppIncomingFriendAdapter = new AppFriendAdapter(R.string.fragment_contacts_app_incoming_friends_title, false, mIncomingRequestList);
				mAppIncomingFriendAdapter.setOnItemClickListener(user ->
				{
					mViewModel.addFriend(user).observe(getViewLifecycleOwner(), addResult -> onAddOrRemoveFriend(addResult));
				});
				mAppIncomingFriendsRecyclerView.setAdapter(mAppIncomingFriendAdapter);

				// Tapping an outgoing request asks for confirmation before withdrawing it.
				mAppOutgoingFriendAdapter = new AppFriendAdapter(R.string.fragment_contacts_app_outgoing_friends_title, false, mOutgoingRequestList);
				mAppOutgoingFriendAdapter.setOnItemClickListener(user ->
				{
					showCancelOutgoingFriendRequestDialog(user, mAppOutgoingFriendAdapter);
				});
				mAppOutgoingFriendsRecyclerView.setAdapter(mAppOutgoingFriendAdapter);

				mAppFriendAdapter = new AppFriendAdapter(R.string.fragment_contacts_app_friends_title, true, mFriendList);
				mAppFriendAdapter.setEmptyListInfo(R.string.fragment_contacts_empty_app_friends_title,
						R.string.fragment_contacts_empty_app_friends_action, () ->
								getNavigation().navigate(R.id.action_fragment_contacts_to_fragment_search_user));
				// Opening a friend on the map needs a known position, and the friend's id is
				// passed under the BUNDLE_USER_ID key. Without a position, an error alert is shown
				// and nothing navigates.
				mAppFriendAdapter.setOnItemClickListener(user ->
				{
					if (user.getPosition() != null)
					{
						Bundle bundle = new Bundle();
						bundle.putString("BUNDLE_USER_ID", user.getId());

						getNavigation().navigate(R.id.fragment_map, bundle);
					} else
					{
						TopAlert.showError(requireActivity(), getString(R.string.fragment_contacts_app_friends_no_position));
					}
				});
				mAppFriendsRecyclerView.setAdapter(mAppFriendAdapter);
				// Swiping a friend away asks for confirmation before removing them
				SwipeCallback<User> swipeCallback = new SwipeCallback<>(getContext(), user -> showDeleteFriendDialog(user, mAppFriendAdapter));
				// A reload replaces the helper of the last load, so one swipe asks once.
				if (mSwipeHelper != null) mSwipeHelper.attachToRecyclerView(null);
				mSwipeHelper = new ItemTouchHelper(swipeCallback);
				mSwipeHelper.attachToRecyclerView(mAppFriendsRecyclerView);

				// App users who are not friends yet are sent a request directly on tap, with no
				// confirmation.
				mAppContactAdapter = new AppFriendAdapter(R.string.fragment_contacts_app_contacts_title, false, mAppContactList);
				mAppContactAdapter.setOnItemClickListener(user ->
				{
					mViewModel.addFriend(user).observe(getViewLifecycleOwner(), addResult -> onAddOrRemoveFriend(addResult));
				});
				mAppContactsRecyclerView.setAdapter(mAppContactAdapter);


				// When this list is empty, its action opens the contacts permission flow, which
				// can reload the screen with device contacts.
				mLocalContactAdapter = new AppFriendAdapter(R.string.fragment_contacts_local_contacts_title, true, mLocalContactList);
				mLocalContactAdapter.setEmptyListInfo(R.string.fragment_contacts_empty_local_contacts_title,
						R.string.fragment_contacts_empty_local_contacts_action, this::checkContactsPermissions);
				mLocalContactAdapter.setOnItemClickListener(user ->
				{
					// Each tap builds a new ActionsDialog for that contact; its listener either
					// requests the contact's location or invites them.
					ActionsDialog actionsDialog = new ActionsDialog();
					actionsDialog.setContact(user);
					actionsDialog.setListener(new ActionsDialog.ActionsListener()
					{
						@Override
						public void onOpenLocation(User user)
						{
							// Requesting a contact's location needs an active subscription
							mViewModel.getCurrentUser().observe(getViewLifecycleOwner(), result ->
							{
								// Only a SUCCESS result for the current user is acted on. A
								// subscribed user's request goes by phone number when the contact
								// has one, otherwise by email, and a contact with neither gets
								// nothing. An unsubscribed user is shown the dialog that leads to
								// the subscription screen.
								if (result.status == Resource.ResourceStatus.SUCCESS)
								{
									if (result.data.isSubscribed())
									{
										if ((user.getPhoneNumber() != null) && (!user.getPhoneNumber().isEmpty()))
										{
											mViewModel.getLocationByPhoneNumber(user.getName(), user.getPhoneNumber())
													.observe(getViewLifecycleOwner(), locationResult -> handleLocationByPhoneResult(user, locationResult));
										} else if ((user.getEmail() != null) && (!user.getEmail().isEmpty()))
										{
											mViewModel.getLocationByEmail(user.getName(), user.getEmail())
													.observe(getViewLifecycleOwner(), locationResult -> handleLocationByEmailResult(user, locationResult));
										}
									} else
									{
										NeedSubscriptionDialog needSubscriptionDialog = new NeedSubscriptionDialog();
										needSubscriptionDialog.setListener(new NeedSubscriptionDialog.NeedSubscriptionListener()
										{
											@Override
											public void onBuy()
											{
												getNavigation().navigate(R.id.action_fragment_contacts_to_fragment_getting_subscription);
											}
										});
										needSubscriptionDialog.show(getChildFragmentManager(), NeedSubscriptionDialog.TAG);
									}
								}
							});
						}

						@Override
						public void onInvite(User user)
						{
							// Uses the same preference as for location: phone number first, email
							// only when no number is set, and nothing when both are missing or
							// empty.
							if ((user.getPhoneNumber() != null) && (!user.getPhoneNumber().isEmpty()))
							{
								mViewModel.inviteContactByPhoneNumber(user.getName(), user.getPhoneNumber())
										.observe(getViewLifecycleOwner(), result -> handleInviteByPhoneResult(user, result));
							} else if ((user.getEmail() != null) && (!user.getEmail().isEmpty()))
							{
								mViewModel.inviteContactByEmail(user.getName(), user.getEmail())
										.observe(getViewLifecycleOwner(), result -> handleInviteByEmailResult(user, result));
							}
						}

						// On SUCCESS the analytics event is logged, then the returned string is
						// formatted into get_location_text and sent to the contact as an SMS.
						// ERROR shows the message in a top alert, and any other status is ignored.
						private void handleLocationByPhoneResult(User user, Resource<String> result)
						{
							switch (result.status)
							{
								case SUCCESS:
								{
									Analytics.logEvent("get_location_by_phone_number");
									EmailValidator.sendSms(getContext(), user.getPhoneNumber(), getString(R.string.get_location_text, result.data));
									break;
								}
								case ERROR:
								{
									TopAlert.showError(requireActivity(), result.message);
									break;
								}
							}
						}

						// Email counterpart of the handler above: the same steps, but the text is
						// sent with sendEmail to the contact's address.
						private void handleLocationByEmailResult(User user, Resource<String> result)
						{
							switch (result.status)
							{
								case SUCCESS:
								{
									Analytics.logEvent("get_location_by_email");
									EmailValidator.sendEmail(getContext(), user.getEmail(), getString(R.string.get_location_text, result.data));
									break;
								}
								case ERROR:
								{
									TopAlert.showError(requireActivity(), result.message);
									break;
								}
							}
						}

						// Like the location handlers, but the returned string fills invite_text
						// and is sent by SMS.
						private void handleInviteByPhoneResult(User user, Resource<String> result)
						{
							switch (result.status)
							{
								case SUCCESS:
								{
									Analytics.logEvent("invite_by_phone_number");
									EmailValidator.sendSms(getContext(), user.getPhoneNumber(), getString(R.string.invite_text, result.data));
									break;
								}
								case ERROR:
								{
									TopAlert.showError(requireActivity(), result.message);
									break;
								}
							}
						}

						// Email variant of the invite handler, sending invite_text to the
						// contact's address.
						private void handleInviteByEmailResult(User user, Resource<String> result)
						{
							switch (result.status)
							{
								case SUCCESS:
								{
									Analytics.logEvent("invite_by_email");
									EmailValidator.sendEmail(getContext(), user.getEmail(), getString(R.string.invite_text, result.data));
									break;
								}
								case ERROR:
								{
									TopAlert.showError(requireActivity(), result.message);
									break;
								}
							}
						}
					});

					actionsDialog.show(getChildFragmentManager(), ActionsDialog.TAG);
				});
				mLocalContactsRecyclerView.setAdapter(mLocalContactAdapter);

				mSwipeRefreshLayout.setRefreshing(false);
				break;
			}
		}
	}

	/**
	 * Shared handler for accept, add, remove and withdraw results. Success reloads every list from
	 * the repository rather than patching the adapters, an error shows its message, and any other
	 * status does nothing.
	 */
	private void onAddOrRemoveFriend(Resource result)
	{
		if (result.status == Resource.ResourceStatus.SUCCESS)
		{
			fillViews();
		} else if (result.status == Resource.ResourceStatus.ERROR)
		{
			TopAlert.showError(requireActivity(), result.message);
		}
	}

	/**
	 * Confirms removing a swiped friend. Cancel calls notifyDataSetChanged so the row that
	 * ItemTouchHelper swiped aside is bound and drawn again. Delete calls removeFriend, and on
	 * success the reload rebuilds the list without that friend.
	 */
	private void showDeleteFriendDialog(User user, AppFriendAdapter adapter)
	{
		DeleteFriendDialog dialog = new DeleteFriendDialog();
		dialog.setDescription(user.getDisplayName());
		dialog.setListener(new DeleteFriendDialog.DeleteFriendListener()
		{
			@Override
			public void onCancel()
			{
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onDelete()
			{
				mViewModel.removeFriend(user).observe(getViewLifecycleOwner(), result -> onAddOrRemoveFriend(result));
			}
		});
		dialog.show(getChildFragmentManager(), DeleteFriendDialog.TAG);
	}

	/**
	 * Confirms withdrawing an outgoing request, which is done with removeFriend; "not now" only
	 * rebinds the list.
	 */
	private void showCancelOutgoingFriendRequestDialog(User user, AppFriendAdapter adapter)
	{
		CancelOutgoingRequestDialog cancelOutgoingRequestDialog = new CancelOutgoingRequestDialog();
		cancelOutgoingRequestDialog.setName(user.getDisplayName());
		cancelOutgoingRequestDialog.setListener(new CancelOutgoingRequestDialog.CancelRequestListener()
		{
			@Override
			public void onNotNow()
			{
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onConfirm()
			{
				mViewModel.removeFriend(user).observe(getViewLifecycleOwner(), result -> onAddOrRemoveFriend(result));
			}
		});
		cancelOutgoingRequestDialog.show(getChildFragmentManager(), CancelOutgoingRequestDialog.TAG);
	}

	/**
	 * Each BottomNavAction method navigates to another main screen when the bottom navigation
	 * element named in its annotation is chosen.
	 */
	@BottomNavAction(elementId = R.id.bottom_nav_map_element_id)
	public void onMapClick()
	{
		getNavigation().navigate(R.id.action_fragment_contacts_to_fragment_map);
	}

	@BottomNavAction(elementId = R.id.bottom_nav_profile_element_id)
	public void onProfileClick()
	{
		getNavigation().navigate(R.id.action_fragment_contacts_to_fragment_profile);
	}

	@BottomNavAction(elementId = R.id.bottom_nav_notifications_element_id)
	public void onNotificationsClick()
	{
		getNavigation().navigate(R.id.action_fragment_contacts_to_fragment_notifications);
	}
}
