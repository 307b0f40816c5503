/*
 * The text read by the code scanner.
 */
package au.com.valtevio.today.event;

public class ScanEvent {
    private final String content;

    public ScanEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
