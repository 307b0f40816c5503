/*
 * Mutable holder for two int settings, invite_open and slide_rate_mod, and two strings,
 * invite_pop_img and invite_pop_url. The ints read 0 and the strings null until set. Nothing here
 * validates or interprets either int.
 */
package au.com.valtevio.today.beans.user;

public class InviteBeans {

    private int invite_open;
    private int slide_rate_mod;
    private String invite_pop_img;
    private String invite_pop_url;

    public int getInvite_open() {
        return invite_open;
    }

    public String getInvite_pop_img() {
        return invite_pop_img;
    }

    public String getInvite_pop_url() {
        return invite_pop_url;
    }

    public int getSlide_rate_mod() {
        return slide_rate_mod;
    }

    public void setInvite_open(int invite_open) {
        this.invite_open = invite_open;
    }

    public void setInvite_pop_img(String invite_pop_img) {
        this.invite_pop_img = invite_pop_img;
    }

    public void setInvite_pop_url(String invite_pop_url) {
        this.invite_pop_url = invite_pop_url;
    }

    public void setSlide_rate_mod(int slide_rate_mod) {
        this.slide_rate_mod = slide_rate_mod;
    }
}
