/*
 * Serializable holder pairing a numeric item id with an apply state kept as text. The state starts
 * as the string "false" and changes only through its setter.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;

public class ApplyBean implements Serializable {
    private int nid;
    private String applyFlag = "false";

    public ApplyBean() {
    }

    public String getApplyFlag() {
        return applyFlag;
    }

    public int getNid() {
        return nid;
    }

    public void setApplyFlag(String applyFlag) {
        this.applyFlag = applyFlag;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }
}
