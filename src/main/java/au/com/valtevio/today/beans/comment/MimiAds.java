/*
 * Extends CommentBean with string fields: title, an iOS app id, provider and campaign
 * tokens, a ready title, and the investor and url shown on the ad row (logo and click count come
 * from the ad fields every comment carries).
 */
package au.com.valtevio.today.beans.comment;

public class MimiAds extends CommentBean {
	private String title;
	private String ios_appid;
	private String providertoken;
	private String campaigntoken;
	private String readyTitle;
	private String investor;
	private String url;
	public String getInvestor() {
		return investor;
	}
	public String getUrl() {
		return url;
	}
	public String getCampaigntoken() {
		return campaigntoken;
	}
	public String getIos_appid() {
		return ios_appid;
	}
	public String getProvidertoken() {
		return providertoken;
	}
	public String getReadyTitle() {
		return readyTitle;
	}
	public String getTitle() {
		// Reads the title field declared in this class, which only setTitle here assigns.
		return title;
	}
	public void setCampaigntoken(String campaigntoken) {
		this.campaigntoken = campaigntoken;
	}
	public void setIos_appid(String ios_appid) {
		this.ios_appid = ios_appid;
	}
	public void setProvidertoken(String providertoken) {
		this.providertoken = providertoken;
	}
	public void setReadyTitle(String readyTitle) {
		this.readyTitle = readyTitle;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
