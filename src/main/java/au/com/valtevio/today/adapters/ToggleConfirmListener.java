/*
 * Runs toggleStatus for the post held by the StatusToggleListener that created it, when the
 * confirm button is pressed.
 */
package au.com.valtevio.today.adapters;

import android.content.DialogInterface;

class ToggleConfirmListener implements DialogInterface.OnClickListener {
    final StatusToggleListener statusListener;
    ToggleConfirmListener(StatusToggleListener listener) {
        statusListener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        statusListener.adapter.toggleStatus(statusListener.post);
    }
}
