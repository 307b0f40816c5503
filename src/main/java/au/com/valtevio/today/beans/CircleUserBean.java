/*
 * Feed item built on OneAdsBean that carries a list of CircleUserRow entries describing users. The
 * NewsItem getters for share, like, trace, count, time and annotation all return null, because the
 * bean holds users rather than a post. The rows list stays null until setRows is called.
 */
package au.com.valtevio.today.beans;

import au.com.valtevio.today.beans.NewsItem;

import java.util.List;

public class CircleUserBean extends OneAdsBean implements NewsItem {
    private List<CircleUserRow> rows;

    public List<CircleUserRow> getRows() {
        return rows;
    }

    public void setRows(List<CircleUserRow> rows) {
        this.rows = rows;
    }

    @Override
    public String getShare_nums() {
        return null;
    }

    @Override
    public String getBiglike() {
        return null;
    }

    @Override
    public String getTraceId() {
        return null;
    }

    @Override
    public String getTraceInfo() {
        return null;
    }

    @Override
    public String getTotalcount() {
        return null;
    }

    @Override
    public String getPosttime() {
        return null;
    }

    @Override
    public String getAnnotation() {
        return null;
    }

    @Override
    public String getAnnotation_name() {
        return null;
    }

    /**
     * Static nested class for one user entry. Strings such as birthAt are kept as given and are
     * not parsed, so any date handling is left to the reader.
     */
    public static class CircleUserRow {
        private String birthAt;
        private String source;
        private String name;
        /**
         * uid and uidX are separate longs, with no link kept between them; both default to 0.
         */
        private long uidX;
        private int gender;
        private String brief;
        private long uid;
        private String photo;
        /**
         * isAdmin and gender are ints, not booleans or enums, so the code that reads them decides
         * what their values mean.
         */
        private int isAdmin;
        private String vName;


        public String getBirthAt() {
            return birthAt;
        }

        public String getBrief() {
            return brief;
        }

        public int getGender() {
            return gender;
        }

        public int getIsAdmin() {
            return isAdmin;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSource() {
            return source;
        }

        public long getUid() {
            return uid;
        }

        public long getUidX() {
            return uidX;
        }

        /**
         * The accessors keep the field's lowercase v, as in getvName and setvName, so callers must
         * use that exact spelling.
         */
        public String getvName() {
            return vName;
        }

        public void setBirthAt(String birthAt) {
            this.birthAt = birthAt;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setIsAdmin(int isAdmin) {
            this.isAdmin = isAdmin;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setUidX(long uidX) {
            this.uidX = uidX;
        }

        public void setvName(String vName) {
            this.vName = vName;
        }
    }
}
