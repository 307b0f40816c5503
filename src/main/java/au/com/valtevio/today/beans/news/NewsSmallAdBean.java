/*
 * Holds one small advertisement or rate entry as a mutable bean: an id, title, link, photo list
 * and rate text, plus an optional nested Weather value. Setters store values and getters return
 * them unchanged, and nothing is derived or checked in between. Both the bean and its Weather
 * class implement Serializable, so every field is part of the Java serialized form.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsSmallAdBean implements Serializable {
    private       String       _id         = "";
    private       String       title       = "";
    private       String       url         = "";
    /**
     * Starts as an empty mutable list rather than null, so a fresh bean can be iterated at once.
     * setPhoto replaces the list reference and may store null.
     */
    private       List<String> photo       = new ArrayList<>();
    private       String       rate        = "";
    /**
     * Unlike the fields above, these three have no initializer and stay null until their setters
     * run.
     */
    private       String       rateWeather;
    private       String       rate_title;
    private       Weather      weather;

    public List<String> getPhoto() {
        return photo;
    }

    public String getRate() {
        return rate;
    }

    public String getRateWeather() {
        return rateWeather;
    }

    public String getRate_title() {
        return rate_title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Weather getWeather() {
        return weather;
    }

    public String get_id() {
        return _id;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRateWeather(String rateWeather) {
        this.rateWeather = rateWeather;
    }

    public void setRate_title(String rate_title) {
        this.rate_title = rate_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Non-static inner class, so Java code that creates a Weather needs an enclosing
     * NewsSmallAdBean instance. All of its fields default to empty strings.
     */
    public class Weather implements Serializable {
        public String code    = "";
        public String date    = "";
        public String day     = "";
        public String high    = "";
        public String low     = "";
        public String text    = "";
    }
}
