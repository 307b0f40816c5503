/*
 * Reads the phone's contacts (name and phone number, one entry per number) for inviting friends.
 * The caller holds the READ_CONTACTS permission.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import au.com.valtevio.today.beans.user.Contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsUtil {
    public static List<Contacts> getContacts(Context context) {
        List<Contacts> list = new ArrayList<>();
        String[] cols = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                cols, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String number = c.getString(2) == null ? "" : c.getString(2).replaceAll("[\\s-]", "");
                list.add(new Contacts(c.getLong(0), c.getString(1) == null ? "" : c.getString(1), number,
                        "0", null, "", "0", ""));
            }
        } catch (Exception e) {
            DebugLog.e("ContactsUtil", "getContacts", e);
        }
        return list;
    }
}
