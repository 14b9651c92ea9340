package quararen.com.songram;

/**
 * The users whom the user of the extra id_user_one follows.
 */
public class FollowingActivity extends FollowersActivity {
    {
        // Runs before onCreate, so the request and title use these.
        call = "getFollowing";
        title = R.string.following;
    }
}
