/*
 * The small tag of AutoLabelUI_Min: a Label in 11sp text.
 */
package au.com.valtevio.today.views.autolable;

import android.content.Context;

public class Label_Min extends Label {

    public Label_Min(Context context, String text) {
        super(context, text, 0, 11);
    }
}
