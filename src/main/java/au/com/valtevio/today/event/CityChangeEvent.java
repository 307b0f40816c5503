/*
 * Asks the main screen to switch to the city with the given code.
 */
package au.com.valtevio.today.event;

public class CityChangeEvent {
    private final int cityId;

    public CityChangeEvent(int cityId) {
        this.cityId = cityId;
    }

    public int getCityId() {
        return cityId;
    }
}
