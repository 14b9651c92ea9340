/*
 * Holds the fields of one feed post: its ids and counters, the link it shares, and the poster's
 * names, account, picture and gcm value. Every field starts at 0 or null until its setter runs,
 * and no setter validates or derives anything.
 */
package objects;

/**
 * One post of the feed: a YouTube song shared by a user.
 */
public class SongObject {
    /**
     * The int fields default to 0, so an unset counter or id reads the same as a real zero.
     */
    private int id, id_user, total_likes, total_comments, type_like, isLiked;
    /**
     * The String fields stay null until set, and the getters return them exactly as stored, with
     * no trimming or defaults.
     */
    private String url, ig_account, gcm, names, song_name, description, pic_profile, thumbnail, time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_user() {
        return id_user;
    }

    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    public void setTotal_likes(int total_likes) {
        this.total_likes = total_likes;
    }

    public int getTotal_comments() {
        return total_comments;
    }

    public void setTotal_comments(int total_comments) {
        this.total_comments = total_comments;
    }

    public void setType_like(int type_like) {
        this.type_like = type_like;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIg_account() {
        return ig_account;
    }

    public void setIg_account(String ig_account) {
        this.ig_account = ig_account;
    }

    public String getGcm() {
        return gcm;
    }

    public void setGcm(String gcm) {
        this.gcm = gcm;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPic_profile() {
        return pic_profile;
    }

    public void setPic_profile(String pic_profile) {
        this.pic_profile = pic_profile;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
