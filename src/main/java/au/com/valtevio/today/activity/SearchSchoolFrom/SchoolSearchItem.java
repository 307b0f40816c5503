/*
 * Serializable school search entry whose natural order compares names by upper-casing both, so
 * sorting ignores letter case.
 */
package au.com.valtevio.today.activity.SearchSchoolFrom;

import java.io.Serializable;

public class SchoolSearchItem implements Comparable<SchoolSearchItem>, Serializable{
    public String code, name, detail;
    public boolean selected;


    @Override
    public int compareTo(SchoolSearchItem o) {
        // Both items must have a non-null name, or this call throws.
        return this.name.toUpperCase().compareTo(o.name.toUpperCase());
    }
}
