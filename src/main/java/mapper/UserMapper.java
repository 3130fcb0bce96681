package mapper;

import com.wellalix.imap_app.data.api.models.UserInfo;

import java.util.ArrayList;
import java.util.List;

import model.User;

/**
 * Turns the server's user records into the users that the screens show.
 */
public class UserMapper {

    public static User toUser(UserInfo userInfo) {
        return new User(
                userInfo.getId(),
                userInfo.getName(),
                userInfo.getPhNumber(),
                userInfo.getEmail(),
                userInfo.getPicUrl(),
                userInfo.getX(),
                userInfo.getY(),
                userInfo.isShow()
        );
    }

    public static List<User> toUsers(List<UserInfo> userInfos) {
        List<User> users = new ArrayList<>();
        for (UserInfo userInfo : userInfos) {
            users.add(toUser(userInfo));
        }
        return users;
    }
}
