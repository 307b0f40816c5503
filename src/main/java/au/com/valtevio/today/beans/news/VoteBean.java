/*
 * Represents a vote as a feed item (NewsItem over BaseWithAds), together with its options and the
 * user's selection state. The constructor sets display defaults, and getBiglike turns an empty or
 * null value into "0". upOption and upTotal change the option and total counts in memory and
 * swallow any error. VoteDetail carries one of these as its info.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.utils.BaseUtils;

import au.com.valtevio.today.beans.NewsItem;

import java.util.List;

public class VoteBean extends BaseWithAds implements NewsItem {


    private String annotation;
    private String doctype;
    private String showtype;
    private String multi_nums;
    private String myvotes;
    private String investor;
    private String source_name;
    private String showpoint;
    private String enddate;
    private String posttime;
    private String vote_nums;
    private String trace_info;
    private String trace_id;
    private String title;
    private String totalcount;
    private String comm_nums;
    private String share_nums;
    private String summary;
    private String type;
    private String url;

    private String _id;
    private String path;
    private String biglike;

    private List<String> photo;
    private List<OptionsBean> options;
    //是否能进行投票
    private boolean voteAble = true;
    /**
     * checkIndex holds a list of option indexes, and seleteIndex is a single int that starts at 0.
     * upOption does not read either of them; it takes its index as an argument.
     */
    private List<Integer> checkIndex;//答案index
    private int seleteIndex;



    /**
     * Sets defaults so that a new instance reads showtype and doctype as "0", annotation as "" and
     * biglike as "0" before anything is set. Values set later replace these.
     */
    public VoteBean() {
        super();
        showtype = "0";
        doctype = "0";
        annotation = "";
        biglike = "0";
    }

    private void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getAnnotation() {
        return annotation;

    }

    @Override
    public String getBiglike() {
        // Normalizes and writes back. If biglike is null or empty, the field itself becomes "0",
        // so later reads also see "0".
        if (BaseUtils.isEmptyOrNull(biglike)){
            biglike = "0";
        }
        return biglike;
    }

    @Override
    public String getChanged() {
        return getPosttime();
    }

    public List<Integer> getCheckIndex() {
        return checkIndex;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    public String getEnddate() {
        return enddate;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    public String getMulti_nums() {
        return multi_nums;
    }

    public String getMyvotes() {
        return myvotes;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public String getPath() {
        return path;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    @Override
    public String getPosttime() {
        return posttime;
    }

    public int getSeleteIndex() {
        return seleteIndex;
    }

    @Override
    public String getShare_nums() {
        return share_nums;
    }

    public String getShowpoint() {
        return showpoint;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTotalcount() {
        return totalcount;
    }

    @Override
    public String getTraceId() {
        return getTrace_id();
    }

    @Override
    public String getTraceInfo() {
        return getTrace_info();
    }

    public String getTrace_id() {
        return trace_id;
    }

    public String getTrace_info() {
        return trace_info;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getVote_nums() {
        return vote_nums;
    }

    @Override
    public String get_iChanged() {
        return getPosttime();
    }

    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public String get_iid() {
        return get_id();
    }

    public boolean isVoteAble() {
        return voteAble;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }



    public void setBiglike(String biglike) {
        this.biglike = biglike;
    }



    public void setCheckIndex(List<Integer> checkIndex) {
        this.checkIndex = checkIndex;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }



    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setMulti_nums(String multi_nums) {
        this.multi_nums = multi_nums;
    }

    public void setMyvotes(String myvotes) {
        this.myvotes = myvotes;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public void setSeleteIndex(int seleteIndex) {
        this.seleteIndex = seleteIndex;
    }

    public void setShare_nums(String share_nums) {
        this.share_nums = share_nums;
    }

    public void setShowpoint(String showpoint) {
        this.showpoint = showpoint;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public void setTrace_info(String trace_info) {
        this.trace_info = trace_info;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVoteAble(boolean voteAble) {
        this.voteAble = voteAble;
    }

    public void setVote_nums(String vote_nums) {
        this.vote_nums = vote_nums;
    }

    public void set_id(String _id) {
        this._id = _id;
    }




    /**
     * Replaces the count of the option at checkIndex with getVotenums() + 1. Any exception, such
     * as a null options list or an index out of range, is caught and ignored, and the options stay
     * unchanged.
     */
    public void upOption(int checkIndex){
        try {
            options.get(checkIndex).setVotenums(options.get(checkIndex).getVotenums()+1);
        }catch (Exception e){

        }

    }

    /**
     * Parses vote_nums as an int, adds multuCount and stores the sum back as a string: "12" with 2
     * becomes "14". If vote_nums is null or not a number, parseInt throws, the exception is
     * swallowed and vote_nums keeps its old value. A very large sum wraps around, as int addition
     * does.
     */
    public void upTotal(int multuCount){
        try {
            vote_nums = (Integer.parseInt(vote_nums)+multuCount)+"";
        }catch (Exception e){

        }

    }

    /**
     * Always returns "", whatever annotation holds.
     */
    @Override
    public String getAnnotation_name() {
        return "";
    }
}
