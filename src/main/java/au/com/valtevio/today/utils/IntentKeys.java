/*
 * Extra keys under which a chat screen receives the peer's id, name and the screen that opened it.
 */
package au.com.valtevio.today.utils;

public class IntentKeys {
    public static final String CHAT_ID = "chat_id";
    public static final String CHAT_NAME = "chat_name";
    public static final String CHAT_SOURCE = "chat_source";
}
