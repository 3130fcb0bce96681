/*
 * toUser builds a User from the record's identity and position fields, then fills in friendship,
 * status, subscription and last-location data. toUsers applies it to each record in order.
 * PlaceMapper maps the user's places and in turn calls back into UserMapper for each place's
 * followers.
 */
package mapper;

import com.wellalix.imap_app.data.api.models.UserInfo;

import java.util.ArrayList;
import java.util.List;

import model.FriendStatus;
import model.User;

/**
 * Turns the server's user records into the users that the screens show.
 */
public class UserMapper {

    public static User toUser(UserInfo userInfo) {
        User user = new User(
                userInfo.getId(),
                userInfo.getName(),
                userInfo.getPhNumber(),
                userInfo.getEmail(),
                userInfo.getPicUrl(),
                userInfo.getX(),
                userInfo.getY(),
                userInfo.isShow()
        );
        // A synced phone contact without an account of the app comes without an id.
        user.setFriendStatus(userInfo.getId() == null ? FriendStatus.CONTACT : toFriendStatus(userInfo.getFriendStatus()));
        user.setStatus(userInfo.getStatus());
        // Any premium number above 0 counts as subscribed. 0 or a negative value does not.
        user.setSubscribed(userInfo.getPremiumAsNumber() > 0);
        int battery;
        // A battery text that is null or not a whole number, such as "87.5", gives 0.
        try {
            battery = Integer.parseInt(userInfo.getBat());
        } catch (NumberFormatException e) {
            battery = 0;
        }
        // The last time is taken only when the record has one. A missing places list becomes an
        // empty one.
        user.setLocation(userInfo.hasLastTime() ? userInfo.getLastTime() : null, battery,
                userInfo.getAccuracy(), userInfo.getSpeed(),
                PlaceMapper.toPlaces(userInfo.getPlaces() == null ? new ArrayList<>() : userInfo.getPlaces()));
        return user;
    }

    public static List<User> toUsers(List<UserInfo> userInfos) {
        List<User> users = new ArrayList<>();
        for (UserInfo userInfo : userInfos) {
            users.add(toUser(userInfo));
        }
        return users;
    }

    /**
     * Any status other than these three maps to NOT_FRIEND.
     */
    private static FriendStatus toFriendStatus(UserInfo.FRIEND_STATUS status) {
        switch (status) {
            case FRIEND:
                return FriendStatus.FRIEND;
            case OUT_REQUEST:
                return FriendStatus.OUTGOING_REQUEST;
            case IN_REQUEST:
                return FriendStatus.INCOMING_REQUEST;
            default:
                return FriendStatus.NOT_FRIEND;
        }
    }
}
