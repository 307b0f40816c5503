// Stand-in for Umeng U-Share (not the real library): the text of a share.
package com.umeng.socialize;

public class ShareContent {
    public String subject;
    public String mText;
}
