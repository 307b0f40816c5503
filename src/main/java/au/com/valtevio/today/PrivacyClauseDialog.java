/*
 * Shows the privacy clause again when its text has changed since the user accepted it. The text's
 * hash is kept in first_pref; the first call after the welcome screen's acceptance only records it.
 * Agreeing records the new hash, declining closes the app's screens.
 */
package au.com.valtevio.today;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

public class PrivacyClauseDialog {

    private static Dialog showing;

    /**
     * Returns without showing anything when no hash has been stored yet, when the stored hash
     * matches the current text, or when a dialog is already on screen.
     */
    public static void show(final Activity activity) {
        final SharedPreferences pref = activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        final String text = activity.getString(R.string.new_user_clause);
        // getString resolves the clause for the current locale, so switching the app's language
        // also gives a different hash and counts as a change.
        final String hash = String.valueOf(text.hashCode());
        String accepted = pref.getString("clause_hash", null);
        // On the very first call nothing is shown: the current hash is taken as the accepted one.
        if (accepted == null) {
            pref.edit().putString("clause_hash", hash).apply();
            return;
        }
        // A dialog whose owner screen was destroyed without being dismissed would otherwise keep
        // the guard below from showing a new one.
        if (showing != null && showing.getOwnerActivity() != null && showing.getOwnerActivity().isDestroyed()) {
            showing = null;
        }
        if (accepted.equals(hash) || (showing != null && showing.isShowing())) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        // Back and outside taps cannot close it, so only the two buttons end the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.abn_clause_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        ((TextView) dialog.findViewById(R.id.dialog_title)).getPaint().setFakeBoldText(true);
        QMUISpanTouchFixTextView content = dialog.findViewById(R.id.tv_clause_conent);
        content.setText(new SpannableString(text));
        content.setMovementMethodDefault();
        dialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing the new hash makes later calls return early until the clause text
                // changes again.
                pref.edit().putString("clause_hash", hash).apply();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.unagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining stores nothing, so the dialog comes back the next time the app calls
                // show.
                dialog.dismiss();
                activity.finishAffinity();
            }
        });
        // Clearing the static reference on any dismissal lets the next call show a fresh dialog.
        dialog.setOnDismissListener(d -> showing = null);
        showing = dialog;
        dialog.show();
    }
}
