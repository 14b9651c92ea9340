/*
 * Holds one comment row, filled by CommentsActivity.parseJson from each element of the comment
 * list reply and shown through NotificationsAdapter.
 */
package objects;

/**
 * A comment on a post: who wrote it, on which song, and when.
 */
public class Notifications {
    private int id_post, id_comment, id_user;
    /**
     * time holds the relative text already produced by TimeAgo, not the raw created timestamp, so
     * it can't be parsed back into a date or used to order rows.
     */
    private String names, pic_profile, comment, song_name, time;

    public void setId_post(int id_post) {
        this.id_post = id_post;
    }

    public void setId_comment(int id_comment) {
        this.id_comment = id_comment;
    }

    public int getId_user() {
        return id_user;
    }

    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getPic_profile() {
        return pic_profile;
    }

    public void setPic_profile(String pic_profile) {
        this.pic_profile = pic_profile;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
