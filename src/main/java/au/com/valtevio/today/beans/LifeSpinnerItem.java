/*
 * An entry of a life category spinner.
 */
package au.com.valtevio.today.beans;

public interface LifeSpinnerItem {
}
