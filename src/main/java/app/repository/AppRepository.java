package app.repository;

/**
 * The one way from the ViewModels to the repositories, each of which it creates with the key
 * that signs the requests.
 */
public class AppRepository {
    private static final String SIGN_KEY = "SIGN_SALT_PLACEHOLDER";

    private static AppRepository instance;

    public static AppRepository getInstance() {
        if (instance == null) {
            instance = new AppRepository();
        }
        return instance;
    }

    public AuthRepository getAuthRepository() {
        return AuthRepository.getInstance(SIGN_KEY);
    }

    public UserRepository getUserRepository() {
        return UserRepository.getInstance(SIGN_KEY);
    }

    public SocialRepository getFriendsRepository() {
        return SocialRepository.getInstance(SIGN_KEY);
    }

    public SubscriptionRepository getSubscriptionRepository() {
        return SubscriptionRepository.getInstance(SIGN_KEY);
    }

    public PlaceRepository getPlaceRepository() {
        return PlaceRepository.getInstance(SIGN_KEY);
    }
}
