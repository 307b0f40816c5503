/*
 * Asks the main screen to switch to the city with the given code.
 */
package au.com.valtevio.today.event;

public class CityChangeEvent {
    private final int countryId;

    public CityChangeEvent(int countryId) {
        this.countryId = countryId;
    }

    public int getCountryId() {
        return countryId;
    }
}
