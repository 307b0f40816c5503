/*
 * Serializable holder for one education entry, with six string fields and plain getters and
 * setters. Every field starts as an empty string, so a new instance returns "" from each getter,
 * not null. The setters store whatever is passed, null included, and do no date or format checks
 * on stdate and enddate.
 */
package au.com.valtevio.today.beans.resume;

import java.io.Serializable;

public class ResumeEduBean implements Serializable {
    private String edu = "";//学历
    private String enddate = "";//毕业时间
    private String id = "";
    private String profession = "";//专业
    private String school = "";//学校
    private String stdate = "";//入学时间

    public String getEdu() {
        return edu;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getId() {
        return id;
    }

    public String getProfession() {
        return profession;
    }

    public String getSchool() {
        return school;
    }

    public String getStdate() {
        return stdate;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setStdate(String stdate) {
        this.stdate = stdate;
    }
}
