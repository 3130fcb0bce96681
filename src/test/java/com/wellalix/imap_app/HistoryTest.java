/*
 * Robolectric tests of the location history and location statistics screens. They are reached by
 * clicking a friend's row on the map and then a card on the friend's bottom sheet, or from the
 * profile for the user's own history. Tests about a friend first seed the server from AppTest
 * through signInWithAFriendWhoMoved, then launch and navigate with fromTheSheet. Routes and place
 * circles are read from CreatorImpl.lastMap(), and battery and titles are read from the views. The
 * older day in the history asks for a subscription unless Billing's static setPaying has turned
 * paying on, and payNothingAgain turns it off after each test.
 */
package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.material.tabs.TabLayout;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import app.dialog.NeedSubscriptionDialog;
import app.repository.AppRepository;
import app.repository.Resource;
import billing.Billing;

/**
 * A friend's location history and statistics, opened from the friend's sheet on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTest {
    /**
     * Seconds in one day, because positions are stamped in epoch seconds
     * (System.currentTimeMillis() / 1000): now - 2 * DAY is 172800 seconds, two days, back.
     */
    private static final long DAY = 86400;
    /**
     * Server id of the friend created by signInWithAFriendWhoMoved, kept so
     * favouritePlacesOfThePeriodAreCircles can add a later position for the same user.
     */
    private String friend;

    /**
     * The paying state set by aSubscribedUserOpensAnyDay goes through a static Billing call, so it
     * is reset after every test, pass or fail, before the next test in the class runs.
     */
    @After
    public void payNothingAgain() {
        Billing.setPaying(false, false);
    }

    /** A friend who was at two places today and at one two days ago. */
    private void signInWithAFriendWhoMoved(boolean withPositions) {
        String me = StandIn.signIn("Galya");
        // A random UUID address makes each call create a distinct friend user.
        friend = server.addUser("Danila", UUID.randomUUID() + "@mail.test", null);
        server.befriend(me, friend);
        long now = System.currentTimeMillis() / 1000;
        // With false the friend exists but has no positions, which the empty-history test needs.
        if (withPositions) {
            // Three positions on two days: one two days back with battery "40", and two today, ten
            // and one minute ago, with "90" and "85". The history therefore lists two days, and
            // today's pair forms one route.
            server.addPosition(friend, 55.70, 37.60, now - 2 * DAY, "40");
            server.addPosition(friend, 55.70, 37.60, now - 600, "90");
            server.addPosition(friend, 55.75, 37.61, now - 60, "85");
        }
    }

    /** Opens the friend's sheet on the map and taps one of its cards. */
    private void fromTheSheet(int card) {
        // fromTheSheet launches a fresh activity, while fromTheSheetAgain reuses the current one
        // so a test can open another card after going back.
        controller = StandIn.launch();
        activity = controller.get();
        fromTheSheetAgain(card);
    }

    private void fromTheSheetAgain(int card) {
        StandIn.shows(activity, R.id.fragment_map);
        RecyclerView friends = activity.findViewById(R.id.fragment_map_friends_recycler_view);
        // With one friend the map's list has two rows (MapTest waits for a count of 2), and the
        // friend's row is at adapter position 1. The wait also covers a row that isn't bound yet,
        // for which findViewHolderForAdapterPosition returns null.
        StandIn.until(() -> friends.getAdapter() != null && friends.findViewHolderForAdapterPosition(1) != null);
        friends.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The card id picks history or statistics on the sheet that the row click opened.
        activity.findViewById(card).performClick();
    }

    private RecyclerView days() {
        RecyclerView days = activity.findViewById(R.id.fragment_location_history_days_recycler_view);
        // Waits until both days seeded by signInWithAFriendWhoMoved(true) are listed, then idles
        // the main looper so work posted to it has run before the callers read the map and views.
        StandIn.until(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        return days;
    }

    @Test
    public void theLastDaysRouteIsDrawnAndEarlierDaysNeedASubscription() {
        signInWithAFriendWhoMoved(true);
        fromTheSheet(R.id.bottom_sheet_user_history_card_view);
        StandIn.shows(activity, R.id.fragment_location_history);
        RecyclerView days = days();
        // Today's two positions draw one polyline. The detail starts at the earlier one (90%), and
        // the next-location control steps to the one-minute-old position (85%).
        assertEquals(1, CreatorImpl.lastMap().getPolylines().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_location_history_next_location_layout).getVisibility());
        assertEquals("90%", ((TextView) activity.findViewById(R.id.fragment_location_history_battery_description_text_view)).getText().toString());
        activity.findViewById(R.id.fragment_location_history_next_location_layout).performClick();
        assertEquals("85%", ((TextView) activity.findViewById(R.id.fragment_location_history_battery_description_text_view)).getText().toString());

        // Position 0 is the day two days back. Without a subscription, tapping it raises
        // NeedSubscriptionDialog, whose buy button leads to the subscription screen.
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        StandIn.awaitFragment(activity, NeedSubscriptionDialog.TAG).getView()
                .findViewById(R.id.dialog_need_subscription_buy_button).performClick();
        StandIn.shows(activity, R.id.fragment_getting_subscription);
    }

    @Test
    public void theUsersOwnHistoryOpensFromTheProfile() {
        String me = StandIn.signIn("Gleb");
        long now = System.currentTimeMillis() / 1000;
        // The user's own two positions make one route, and the detail shows the earlier one first,
        // hence 60% rather than 55%.
        server.addPosition(me, 55.70, 37.60, now - 600, "60");
        server.addPosition(me, 55.75, 37.61, now - 60, "55");
        toProfile();
        activity.findViewById(R.id.fragment_profile_location_history_card_view).performClick();
        StandIn.shows(activity, R.id.fragment_location_history);
        StandIn.until(() -> CreatorImpl.lastMap() != null && CreatorImpl.lastMap().getPolylines().size() == 1);
        assertEquals("60%", ((TextView) activity.findViewById(R.id.fragment_location_history_battery_description_text_view)).getText().toString());
    }

    @Test
    public void aSubscribedUserOpensAnyDay() {
        signInWithAFriendWhoMoved(true);
        // Paying is switched on and the subscription completed through the repository before
        // launch. StandIn.await polls until the resource leaves LOADING, and the result must be
        // SUCCESS.
        Billing.setPaying(true, false);
        Resource<String> paid = StandIn.await(AppRepository.getInstance().getSubscriptionRepository()
                .startSubscription(Billing.tokenize(), "galya@mail.test", 1), resource -> resource.status != Resource.ResourceStatus.LOADING);
        assertEquals(Resource.ResourceStatus.SUCCESS, paid.status);
        fromTheSheet(R.id.bottom_sheet_user_history_card_view);
        StandIn.shows(activity, R.id.fragment_location_history);
        RecyclerView days = days();

        // Once subscribed, position 0 opens without a dialog. Its single position, two days back,
        // draws no polyline and shows battery 40%.
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, CreatorImpl.lastMap().getPolylines().size());
        assertEquals("40%", ((TextView) activity.findViewById(R.id.fragment_location_history_battery_description_text_view)).getText().toString());
        assertEquals(null, StandIn.find(activity, NeedSubscriptionDialog.TAG));
        // The history's back control returns to the map.
        activity.findViewById(R.id.fragment_location_history_back_image_view).performClick();
        StandIn.shows(activity, R.id.fragment_map);
    }

    @Test
    public void withoutPositionsTheHistoryAndTheStatisticsAreEmpty() {
        signInWithAFriendWhoMoved(false);
        // With no positions the history shows its empty layout, with a title formatted from the
        // friend's name. Going back and opening the statistics card in the same activity shows the
        // statistics' empty layout.
        fromTheSheet(R.id.bottom_sheet_user_history_card_view);
        StandIn.shows(activity, R.id.fragment_location_history);
        StandIn.until(() -> activity.findViewById(R.id.fragment_location_history_empty_list_layout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.fragment_location_history_empty_history_title, "Danila"),
                ((TextView) activity.findViewById(R.id.fragment_location_history_empty_list_title_text_view)).getText().toString());
        activity.findViewById(R.id.fragment_location_history_back_image_view).performClick();
        fromTheSheetAgain(R.id.bottom_sheet_user_statistics_card_view);
        StandIn.shows(activity, R.id.fragment_location_statistics);
        StandIn.until(() -> activity.findViewById(R.id.fragment_location_statistics_empty_list_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void favouritePlacesOfThePeriodAreCircles() {
        signInWithAFriendWhoMoved(true);
        fromTheSheet(R.id.bottom_sheet_user_statistics_card_view);
        StandIn.shows(activity, R.id.fragment_location_statistics);
        // The week holds three positions at two coordinates, (55.70, 37.60) twice and (55.75,
        // 37.61) once, hence two circles.
        StandIn.until(() -> CreatorImpl.lastMap() != null && CreatorImpl.lastMap().getCircles().size() == 2);
        // Two of the three positions of the week are at one place: its circle is the larger one.
        double first = CreatorImpl.lastMap().getCircles().get(0).getRadius();
        double second = CreatorImpl.lastMap().getCircles().get(1).getRadius();
        // The order of the circles isn't assumed, hence Math.max: the larger radius must be 5000 ×
        // 2/3 ≈ 3333.33 within 1e-6. The smaller radius isn't checked.
        assertEquals(5000 * 2.0 / 3, Math.max(first, second), 1e-6);

        // Positions older than two days still fall in the month.
        server.addPosition(friend, 55.90, 37.90, System.currentTimeMillis() / 1000 - 20 * DAY, "50");
        TabLayout periods = activity.findViewById(R.id.fragment_location_statistics_period_tab_layout);
        // Tab 1 selects the month. The position twenty days back adds a third coordinate, so the
        // map reaches three circles.
        periods.selectTab(periods.getTabAt(1));
        StandIn.until(() -> CreatorImpl.lastMap().getCircles().size() == 3);
        // The statistics' back control returns to the map.
        activity.findViewById(R.id.fragment_location_statistics_back_image_view).performClick();
        StandIn.shows(activity, R.id.fragment_map);
    }
}
