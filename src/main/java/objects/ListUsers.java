/*
 * Holds one user row of a list reply. FollowersActivity fills it from each element of that reply
 * and uses getId_user to open the profile of the tapped row.
 */
package objects;

/**
 * A row of a list of users (followers, following).
 */
public class ListUsers {
    private int id_user;
    private String names, about, pic_profile;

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
