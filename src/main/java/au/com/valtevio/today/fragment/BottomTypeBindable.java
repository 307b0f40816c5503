/*
 * Exposes one int, the bottom type an implementing class binds to.
 */
package au.com.valtevio.today.fragment;

public interface BottomTypeBindable {
    int getBindBottomType();
}
