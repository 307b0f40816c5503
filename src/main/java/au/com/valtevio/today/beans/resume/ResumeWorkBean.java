/*
 * One job in a resume's work history: company, position, start and end (sttime, endtime) and what
 * the job was (content).
 */
package au.com.valtevio.today.beans.resume;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ResumeWorkBean implements Serializable {
    private String company;
    private String position;
    private String sttime;
    private String endtime;
    private String content;
}
