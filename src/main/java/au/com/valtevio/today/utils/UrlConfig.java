/*
 * Holds the app's network address table as static strings, together with a few items of
 * process-wide mutable state. Most entries are endpoint paths meant to be joined to a base
 * address, some are complete URLs of JSON config files, and a few are String.format patterns with
 * a single %s slot. The base addresses, the two string caches, adList and platformName are not
 * final, so any code may reassign them and every later reader sees the new value; the final
 * entries are fixed once the class has initialized.
 */
package au.com.valtevio.today.utils;

import au.com.valtevio.today.beans.AdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static. Reading a final String initialized with a literal does not trigger class
 * initialization, because such constants are inlined at compile time; touching any other field,
 * such as adList or lifeFaceUrl, runs the static initializer once.
 */
public class UrlConfig {
        /**
         * Not final, so it can be reassigned at run time; its value equals the second segment of
         * checkPortPath, "config/check_port/".
         */
        public static String checkPortKey = "check_port";

        /**
         * yellowpageModule and yellowpageKey hold the same string, so a comparison against either
         * gives the same answer; changing one constant does not change the other.
         */
        public final static String yellowpageModule = "yellowpage";
        public final static String yellowpageKey = "yellowpage";
        /**
         * The news, bread and yellowpage keys match the first segment of the paths below that
         * start with those words, while the vote paths sit under auth2/ instead.
         */
        public final static String newsKey = "news";
        public final static String breadKey = "bread";
        public final static String voteKey = "vote";

        /**
         * Shared mutable slots that start empty; whatever is stored stays for the life of the
         * process until something overwrites it.
         */
        public static String stringCacheA = "";
        public static String stringCacheB = "";
        /** The client address the server saw, from config/getIpInfo's "ip". */
        public static String clientIp = "";

        /**
         * One list instance for the whole process, created empty when the class initializes; every
         * caller reads and writes this same object, and ArrayList does no synchronization of its
         * own.
         */
        public static List<AdBean> adList = new ArrayList<>();

        /**
         * The only address here with no trailing '/', so a path appended to it needs the separator
         * added; appBaseUrl, logsBaseUrl and the other bases already end in '/'.
         */
        public final static String websiteUrl = "http://www.portal.example";
        /**
         * Non-final bases can be reassigned while the app runs; code that builds a URL afterwards
         * picks up the new value, but strings computed earlier keep the old one.
         */
        public static String appBaseUrl = "https://app.mobile.example/";
        public static String logsBaseUrl = "https://logs.portal.example/";
        public final static String sydneyBaseUrl = "http://sydney.portal.example/";
        public static String imageBaseUrl = "http://image.portal.example/";
        /**
         * Both test bases hold identical strings, including port 1234, yet are separate fields:
         * assigning one leaves the other unchanged.
         */
        public static String tvTestBaseUrl = "http://tvtest.portal.example:1234/";
        public static String tvTestBaseUrlAlt = "http://tvtest.portal.example:1234/";
        /**
         * 站外新闻展示html页面
         */
        public final static String otherNewsDetailUrl = "http://cdn.content.example/news/detail/other.html";
        /**
         * 新闻内容页面html
         */
        public final static String newsDetailHtmlFormat = "http://cdn.content.example/news/detail/%s.html";

        public final static String lifeFaceUrl= appBaseUrl + "config/getLifeface";

        /**
         * Complete URLs like this carry their own scheme and host, so no base is joined to them.
         */
        public final static String lifeFaceConfigUrl = "http://cdn.content.example/config/appInfo/lifeface.json";
        /**
         * The life menu config (header images, category and tool tiles, trade-market entries).
         */
        public final static String LIFE_MENU_API = "http://cdn.content.example/config/appInfo/lifeIndex.json";

        /**
         * 应用启动配置
         */
        public final static String appStartUpPath = "config/appStartUp";

        public final static String newsRowsListPath = "news/rowslist";

        /**
         * A trailing '/' turns anything appended into a further path segment: "news/upon/" + "7"
         * gives "news/upon/7".
         */
        public final static String newsUponPath = "news/upon/";

        public final static String newsAppListPath = "news/applist/";

        /**
         * Starts with '/', unlike the paths just above; appended unchanged to a base that ends in
         * '/' it yields a double slash, so code joining paths has to handle both forms.
         */
        public final static String hotDiscussPath = "/auth2/napi/hotDiscuss";

        public final static String newsLiveRowPath = "news/liverow/";

        public final static String cityNewsPath = "news/city_news/";

        public final static String newsIndexPath = "news/index/";
        /**
         * 新闻首页初始化
         */
        public final static String newsIndexInitPath = "/news/index/init";
        /**
         * 新闻首页留存
         */
        public final static String newsIndexStayPath = "/news/index/stay";

        public final static String newsRecommendPath = "/news/recommend";
        /**
         * 新闻首页行为记录
         */
        public final static String newsIndexClickPath = "/news/index/click";
        /**
         * 新闻详情
         */
        public final static String newsDetailPath = "news/detail/";

        /**
         * 新闻点赞
         */
        public final static String newsLikePath = "news/newslike/";

        public final static String newsToPostPath = "news/newsToPost/";

        /**
         * The comment/ paths differ only in their second segment; all end in '/' except
         * pointOnPath and commentLookCountPath, so only the others accept an appended segment
         * without an added separator.
         */
        public final static String newsCommentPath = "comment/news/";
        /**
         * 日常评论
         */
        public final static String sundryCommentPath = "comment/sundry/";
        /**
         * 报料评论
         */
        public final static String breadCommentPath = "comment/bread/";
        /**
         * 黄页评论
         */
        public final static String yellowpageCommentPath = "comment/yellowpage/";

        /**
         * 视频评论
         */
        public final static String commentVideoPath = "comment/video/";

        /**
         * 评论列表
         */
        public final static String commListPagePath = "comment/commlistpage/";
        /**
         * 评论点赞
         */
        public final static String commLikePath = "comment/commlike/";

        /**
         * 评论点赞列表
         */
        public final static String commentLikeListPath = "comment/likelist/";

        /**
         * 评论回复列表
         */
        public final static String commReplyListPagePath = "comment/getCommReplyListpage/";

        /**
         * 回复点赞
         */
        public final static String pointOnPath = "comment/pointon";
        /**
         * 评论回复列表数量
         */
        public final static String commentLookCountPath = "comment/lookcount";

        /**
         * Bread paths sit under bread/, each with a trailing '/' so an appended value becomes the
         * next segment.
         */
        public final static String breadForRentPath = "bread/forrent/";

        public final static String breadRentPath = "bread/rent/";

        public final static String breadDatingPath = "bread/dating/";

        public final static String breadCarsPath = "bread/cars/";

        public final static String breadJobInfoPath = "bread/jobinfo/";

        public final static String breadDetailPath = "bread/detail/";

        public final static String breadGroupInfoPath = "bread/groupInfo/";
        /**
         * 热门报料
         */
        public final static String breadHotGroupPath = "bread/hotGroup/";
        /**
         * 我的评论列表
         */
        public final static String myComReplyPath = "user/myComReply/";
        /**
         * 我的回复列表
         */
        public final static String myReplyPath = "user/myreply/";

        public final static String yellowpageDetailPath = "yellowpage/detail/";

        public final static String yellowpageAppListPath = "yellowpage/applist/";
        /**
         * 是否是权威号
         */
        public final static String yellowpageCheckAuthorPath = "/yellowpage/checkAuthor";

        public final static String addYellowpagePath = "user/add_yellowpage/";

        /**
         * Resume paths sit under resume/ with a trailing '/', except resumeDeliveryPath, which
         * sits under life/resume/.
         */
        public final static String jobApplyAnnalPath = "resume/jobApplyAnnal/";
        /**
         * 简历预览
         */
        public final static String resumePreviewPath = "resume/preview/";
        /**
         * 简历修改
         */
        public final static String resumeWorksUpPath = "resume/worksup/";
        /**
         * 简历添加
         */
        public final static String resumeWorksAddPath = "resume/worksadd/";
        /**
         * 学历修改
         */
        public final static String resumeEduUpPath = "resume/eduup/";
        /**
         * 学历添加
         */
        public final static String resumeEduAddPath = "resume/eduadd/";
        /**
         * 个人基本信息修改
         */
        public final static String resumeInfoUpPath = "resume/infoup/";
        /**
         * 投递简历
         */
        public final static String resumeDeliveryPath = "life/resume/delivery/";

        public final static String userUpMePath = "user/upme/";

        public final static String userLifeTracePath = "user/lifeTrace";

        /**
         * The auth2/ paths here have no leading '/', while hotDiscussPath, specialDetailPath and
         * specialNavDetailPath spell the same prefix as /auth2/.
         */
        public final static String delTracePath = "auth2/my/delTrace";
        /**
         * 发布信息
         */
        public final static String userAddPostsPath = "user/addposts/";

        public final static String lifeUserAddPostsPath = "life/user/addposts";

        public final static String lifeUserTopicEditPath = "life/user/topicEdit";

        public final static String lifeUserTopicDelPath = "life/user/topicDel";

        /**
         * Holds the same string as lifeUserTopicDelPath, so both constants name one endpoint, and
         * editing one leaves the other as it was.
         */
        public final static String lifeUserTopicRemovePath = "life/user/topicDel";
        /**
         * 获取我的留存
         */
        public final static String userKeepPath = "user/keep/";
        /**
         * 添加留存
         */
        public final static String keepAddPath = "user/keepadd/";

        public final static String favsRowsPath = "life/my/favsRows";

        public final static String myLifeTracePath = "auth2/my/lifeTrace";

        public final static String lifeUserMyPostsPath = "life/user/myPosts";

        public final static String userMyPostsPath = "user/myposts/";

        public final static String userTopPostsPath = "user/topposts/";

        public final static String myGiveLikePath = "auth2/my/myGivelike/";

        public final static String getRedInformPath = "auth2/my/getRedInform";
        /**
         * 文件上传
         */
        public final static String userImgUpPath = "upfile/userImgUp/";
        /**
         * 黄页申请认证
         */
        public final static String userVApplyPath = "user/v_apply/";

        public final static String userInfoPath = "user/info/";

        public final static String imTimRestPath = "im/timrest/";

        /**
         * Starts with '/', unlike imTimRestPath above and imExistSysPath below.
         */
        public final static String imSystemPath = "/im/system";
        /**
         * 判断该用户有没有系统信息
         */
        public final static String imExistSysPath = "im/existsys";


        /**
         * Of the life/index paths, market, business and pet_trade end in '/', while book,
         * yellowHome, init and detail do not, so appending to the latter needs a separator.
         */
        public final static String lifeIndexBookPath = "life/index/book";
        public final static String lifeMarketPath = "life/index/market/";
        public final static String lifeBusinessPath = "life/index/business/";
        public final static String lifePetTradePath = "life/index/pet_trade/";
        public final static String lifeYellowHomePath = "life/index/yellowHome";
        public final static String lifeIndexInitPath = "life/index/init";
        public final static String lifeIndexDetailPath = "life/index/detail";
        public final static String configGetNavPath = "config/getNav/";
        //论坛广告
        public final static String forumPopPath = "ads/getForumPop";
        /**
         * Full config-file URL on the same content host and /config/appInfo/ folder as
         * lifeFaceConfigUrl.
         */
        public final static String vidVsTidUrl = "http://cdn.content.example/config/appInfo/vidVsTid.json";

        public final static String channelHuawei = "huawei";

        public final static String activeGuidePath = "active/guide/";

        /**
         * The invite paths all begin with '/', and some also end with one, so a value appended to
         * inviteItemPath lands after "getInviteItem/" as its own segment.
         */
        public final static String inviteItemPath = "/invite/getInviteItem/";

        public final static String inviteMyInoutItemPath = "/invite/myInoutItem/";
        /**
         *设置支付密码
         */
        public final static String inviteSetDealPassPath = "/invite/setDealPass/";
        /**
         *获取钱包金额
         */
        public final static String inviteWealthPath = "/invite/wealth/";
        /**
         *提现
         */
        public final static String inviteWithdrawPath = "/invite/withdraw";
        /**
         *领取
         */
        public final static String invitePickupPath = "/invite/pickup";

        public final static String inviteToPickupPath = "/invite/topickup";

        public final static String inviteBankUpPath = "/invite/bankup/";
        /**
         *生产海报
         */
        public final static String createPosterPath = "/invite/createPoster";
        /**
         *校验好友是否存在
         */
        public final static String checkFriendsPath = "/invite/checkFriends";

        //发送推送
        public final static String sysPushPath = "/service/inform/syspush";
        /**
         * The two /xg/ tag paths end in '/', while sysInformDetailPath beside them does not.
         */
        public final static String setBatchSetTagPath = "/xg/setBatchSetTag/";
        public final static String setBatchDelTagPath = "/xg/setBatchDelTag/";
        public final static String sysInformDetailPath = "/service/inform/sysInformDetail";



        /**
         * 添加浏览统计
         */
        public final static String logEventBrushNewsPath = "/log/event/brushNews";
        /**
         * 视频播放统计
         */
        public final static String statisticsVideoPath = "/log/statistics/video";

        /**
         * The /log/ paths begin with '/', while logEventInitPath further down spells its path with
         * no leading slash.
         */
        public final static String logEventUpMePath = "/log/event/upme";

        /**
         * Paths under v2 come in both forms: these two start with '/v2/', while
         * cancellationAccountPath, oauthLoginPath and others start with 'v2/'.
         */
        public final static String getUserBefondofPath = "/v2/device/getUserBefondof";

        public final static String setUserBefondofPath = "/v2/collect/setUserBefondof";

        public final static String authNewsAppListPath = "auth2/news/applist";

        public final static String specialDetailPath = "/auth2/special/detail/";

        public final static String specialNavDetailPath = "/auth2/special/navDetail/";

        public final static String appPushAdsConfigFormat = "http://cdn.content.example/config/ads/appPush_%s.json";

        public final static String appInnerAdsConfigFormat = "http://cdn.content.example/config/ads/appInner_%s.json";

        public final static String shareTopicPath = "share/topic/";
        public final static String checkUserTopicsPath = "share/checkusertopics/";

        public final static String userLocaLogPath = "config/userLocaLog/";

        public final static String takeawayIndexPath = "takeaway/index/";

        public final static String takeawayDetailPath = "takeaway/detail/";

        public final static String takeawayCookbookPath = "takeaway/cookbook/";

        public final static String takeawayPostsCookbookPath = "takeaway/posts_cookbook/";

        public final static String takeawayUpCookbookPath = "takeaway/upCookbook/";

        public final static String takeawayBcOwnerPath = "takeaway/bc_owner/";

        public final static String checkPortPath = "config/check_port/";

        /**
         * The globals/ paths all end in '/', so each accepts an appended segment directly.
         */
        public final static String resetPassPath = "globals/resetPass/";

        public final static String resetSendPath = "globals/resetSend/";

        public final static String uploginSendPath = "globals/uploginSend/";

        public final static String uploginMbPath = "globals/uploginmb/";

        public final static String sendCodePath = "globals/sendcode/";

        public final static String attestPath = "globals/attest/";

        public final static String attestSendPath = "globals/attestSend/";

        public final static String backPassPath = "globals/backPass/";

        public final static String loginPath = "globals/login/";

        public final static String loginInfoPath = "user/logininfo/";

        public final static String registerPath = "globals/register/";

        public final static String logoutPath = "globals/logout/";

        public final static String reportPath = "globals/report/";

        public final static String brokeNewsPath = "globals/broke_news/";

        public final static String userFeedbackPath = "user/feedback/";

        public final static String upAvatarPath = "upfile/upavatar/";

        public final static String upBase64AvatarPath = "avatar/upBase64/";

        public final static String upBrokePath = "upfile/upbroke/";

        public final static String imgUpPath = "upfile/imgup/";

        public final static String userAttestPath = "user/attest/";

        public final static String userMyNewsPath = "user/mynews/";

        public final static String userMyCommPath = "user/mycomm/";

        public final static String appIdA = "YOUR_APP_ID_A";

        public final static String appIdB = "YOUR_APP_ID_B";

        public final static String appIdC = "YOUR_APP_ID_C";

        public final static String appIdD = "YOUR_APP_ID_D";

        public final static String shareClickPath = "/v2/api/shareClick/";

        public final static String backgroundCleaningPath = "config/skidding";

        public final static String getLocationPath = "config/getIpInfo";

        public final static String updateLocationPath = "config/setLocateByPoint/";

        public final static String cancellationAccountPath = "v2/users/cancellationAccount/";

        public final static String oauthLoginPath = "v2/oauth/login/";

        public final static String oauthRegisterPath = "v2/oauth/register/";

        /**
         * Has no trailing '/', unlike the other v2/ paths around it such as oauthLoginPath and
         * myHistoryPath.
         */
        public final static String oauthSetPasswordPath = "v2/oauth/setPassword";

        public final static String myHistoryPath = "v2/users/myHistory/";

        public final static String checkMobileIsRegPath = "/v2/oauth/checkMobileIsReg/";

        public final static String oauthSendSmsPath = "/v2/oauth/sendSms/";

        public final static String sendMobilePath = "v2/sms/sendMobile/";

        public final static String emailSendPath = "service/index/emailSend";

        public final static String mailSuccessPath = "service/index/mailSuccess";

        /**
         * Begins with '/v2/sms/', while sendMobilePath spells the same prefix without the leading
         * '/'.
         */
        public final static String sendMailPath = "/v2/sms/sendMail/";
        /**
         * The upload paths under upimage/ and avatar/ lack a trailing '/', except
         * upimageAvatarPath, which ends in one.
         */
        public final static String loadVideoPath = "upimage/loadVideo";
        public final static String upVideoAvatarPath = "avatar/upvideo";
        public final static String upImgAvatarPath = "avatar/upimg";
        public final static String upimageAvatarPath = "upimage/avatar/";

        public final static String videoAnnelPlaysPath = "video/annelPlays/";
        public final static String videoDetailPath = "video/detail/";
        public final static String videoMoreHotPath = "video/morehot/";
        public final static String videoOrderShowPath = "video/orderShow/";

        public  final static String touchUserPath = "life/user/touchUser";

        public  final static String setInviteObjPath = "user/setInviteObj";

        public  final static String lifeAdsPath = "auth2/ads/getLifeAds";

        public  final static String getAppAdsPath = "auth2/ads/getAppAds";

        public  final static String setAdsShowPath = "auth2/ads/setAdsShow";

        /**
         * Ad click and view paths begin with '/today/', unlike the other ad paths under auth2/ads/
         * and ads/.
         */
        public  final static String adsClickPath = "/today/ads/click";

        public  final static String adsViewPath = "/today/ads/view";

        public  final static String popWindowPath = "ads/getPop/";

        public  final static String versionUpPath = "config/version_up/";

        public  final static String growingDetailsPath = "growing/details";

        public  final static String growingIndexInitPath = "growing/index";

        public  final static String startupConfigPath = "config/startup/";

        public  final static String topicDetailPath = "topic/detail/";

        public  final static String topicZtDetailPath = "topic/ztdetail/";

        public final static String ktvCheckCommandPath = "auth2/ktv/checkCommand";

        public final static String nodeSectionPath = "config/node_section/";

        public final static String adsSectionPath = "config/ads_section/";

        public final static String navMadePath = "nav/nav_made/";

        public final static String pushListRowsPath = "push/listrows/";

        public final static String pushToShieldPath = "push/toshield/";

        public final static String pushClickReloadPath = "push/clickReload/";

        public final static String pushCloseListPath = "push/closeList/";

        public final static String userUpPushPath = "user/uppush/";

        public final static String navMadeInCustomPath = "nav/madeinCustom/";

        public final static String solrSearchPath = "searchs/solr/";

        public final static String searchHistoryPath = "searchs/history/";

        /**
         * voteDetailPath, myPollingPath and voteExecInitPath use 'auth2/vote/', while
         * voteToChangePath spells it '/auth2/vote/'.
         */
        public final static String voteDetailPath = "auth2/vote/detail";

        public final static String voteToChangePath = "/auth2/vote/toChange";

        public final static String myPollingPath = "auth2/vote/myPolling";

        public final static String myNewsTracePath = "auth2/my/newsTrace";

        public final static String logEventInitPath = "log/event/init";

        public final static String inviteStatusPath = "config/getInviteStatus";

        public final static String voteExecInitPath = "auth2/vote/execInit";

        public final static String pushStatusPath = "/log/event/pushStatus";

        /**
         * Config JSON URLs from here on are complete addresses on the content host under
         * /config/appInfo/, fixed at compile time.
         */
        public final static String dirtyWordConfigUrl = "http://cdn.content.example/config/appInfo/dirtyword.json";

        public final static String bottomLifeConfigUrl = "http://cdn.content.example/config/appInfo/bottomlifeaz700.json";

        public final static String userCenterIconConfigUrl = "http://cdn.content.example/config/appInfo/usercenter_icon.json";

        /**
         * Holds the same URL as tabTypeConfigUrl, so both fields point to one file.
         */
        public final static String tabTypeListConfigUrl = "http://cdn.content.example/config/appInfo/tabType.json";

        public final static String nodeFieldsConfigUrl = "http://cdn.content.example/config/appInfo/node_fields.json";

        public final static String tabTypeConfigUrl = "http://cdn.content.example/config/appInfo/tabType.json";

        public final static String postYellowpageConfigUrl = "http://cdn.content.example/config/appInfo/postYellowpage.json";

        public final static String yellowpageIndexConfigUrl = "http://cdn.content.example/config/appInfo/yellowpageIndex.json";

        public final static String yellowDDConfigUrl = "http://cdn.content.example/config/appInfo/yellowDD.json";

        public final static String domainVsCityConfigUrl = "http://cdn.content.example/config/appInfo/domainVsCity.json";

        /**
         * Served from a different host than its neighbours, though under the same /config/appInfo/
         * folder.
         */
        public final static String domainItemConfigUrl = "http://cdn.staging.example/config/appInfo/domainItem.json";

        public final static String posts700ConfigUrl = "http://cdn.content.example/config/appInfo/posts700.json";

        public final static String sortDtDataConfigUrl = "http://cdn.content.example/config/appInfo/sortDtdata.json";

        public final static String tidVsNameConfigUrl = "http://cdn.content.example/config/appInfo/tidVsName.json";

        public final static String tabOpenConfigUrl = "http://cdn.content.example/config/appInfo/tabOpen.json";

        public final static String lifeIndexConfigUrl = "http://cdn.content.example/config/appInfo/lifeIndex.json";

        public final static String lifeServiceConfigUrl = "http://cdn.content.example/config/appInfo/lifeService.json";

        public final static String siteConfigUrl = "http://cdn.content.example/config/appInfo/siteConfig.json";

        public final static String customerServiceConfigUrl = "http://cdn.content.example/config/appInfo/customerService.json";

        public final static String appStartConfigUrl = "http://cdn.content.example/config/appInfo/appStart.json";

        public final static String staticConfigUrl = "http://cdn.content.example/config/appInfo/staticConfig.json";

        public final static String tidVsNameAzPath = "config/tidVsName_az/";

        /**
         * The one config path here written with a leading '/', unlike config/ paths such as
         * tidVsNameAzPath and checkPortPath.
         */
        public final static String adsSharePath = "/config/ads_share";

        public final static String sectionTypeConfigUrl = "http://cdn.content.example/config/appInfo/sectionType.json";

        public final static String growingConfigUrl = "http://cdn.content.example/config/appInfo/growingConfig.json";


        //搜索
        public final static String gambitSearchPath = "searchs/gambit_search";

        public final static String allPlatform = "all_platform";

        /**
         * Starts equal to allPlatform and is not final, so it reads "all_platform" until some code
         * assigns another value; comparing it with allPlatform tells whether it still holds that
         * starting value.
         */
        public static String platformName = allPlatform;

}
