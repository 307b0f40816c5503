/*
 * A life listing that can be played in the video feed. Each listing type (cars, ...) supplies
 * from its own fields the video (getVideoSrc) and its cover, the price, the year, the contact
 * phone and WeChat id, the description (getAboutMe) and the page path.
 */
package au.com.valtevio.today.beans.life;

public abstract class LifeListVedio extends BaseWithAds {
    public abstract String getVideoSrc();

    public abstract String getVideoCover();

    public abstract String getPrice();

    public abstract String getYear();

    public abstract String getPhone();

    public abstract String getWeix();

    public abstract String getAboutMe();

    public abstract String getPath();
}
