/*
 * Holds a profile header: the user's ids and names, four counters, the friendship row id with its
 * request status, and a privacy flag. Values are stored and returned as given, with nothing
 * derived except that getUsername reads ig_account.
 */
package objects;

/**
 * The header of a profile: the user, the counters and my follow status towards them.
 */
public class UserProfile {
    /**
     * id_users keeps the server's plural key name. A profile opened from a ListUsers row gets that
     * row's id_user, which FollowersActivity filled from the same id_users key. status_request and
     * id_friendship read 0 until set, so an unset status can't be told apart from a status coded
     * 0.
     */
    private int id_users, total_post, total_followers, total_following, total_views, status_request, id_friendship;
    // The server sends no privacy flag, so every account reads as public.
    private int isPrivate;
    private String gcm, ig_account, names, about, pic_profile;

    public int getId_users() {
        return id_users;
    }

    public void setId_users(int id_users) {
        this.id_users = id_users;
    }

    public int getTotal_post() {
        return total_post;
    }

    public void setTotal_post(int total_post) {
        this.total_post = total_post;
    }

    public int getTotal_followers() {
        return total_followers;
    }

    public void setTotal_followers(int total_followers) {
        this.total_followers = total_followers;
    }

    public int getTotal_following() {
        return total_following;
    }

    public void setTotal_following(int total_following) {
        this.total_following = total_following;
    }

    public int getTotal_views() {
        return total_views;
    }

    public void setTotal_views(int total_views) {
        this.total_views = total_views;
    }

    public int getStatus_request() {
        return status_request;
    }

    public void setStatus_request(int status_request) {
        this.status_request = status_request;
    }

    public int getId_friendship() {
        return id_friendship;
    }

    public void setId_friendship(int id_friendship) {
        this.id_friendship = id_friendship;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public String getGcm() {
        return gcm;
    }

    public void setGcm(String gcm) {
        this.gcm = gcm;
    }

    public String getIg_account() {
        return ig_account;
    }

    public void setIg_account(String ig_account) {
        this.ig_account = ig_account;
    }

    /**
     * The user name is the account the parse stores as ig_account.
     */
    public String getUsername() {
        // getUsername and getIg_account return the same field, so setIg_account changes both.
        return ig_account;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getPic_profile() {
        return pic_profile;
    }

    public void setPic_profile(String pic_profile) {
        this.pic_profile = pic_profile;
    }
}
