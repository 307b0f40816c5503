/*
 * Shows the detail page of a single life or yellow-page post, with its fields, related posts,
 * comments, favourite state and contact options. Background work reports back through
 * dispatchMessage, which branches on the numeric message code. The post JSON (detailJson), the
 * shared comment list and the related-item list are fields that those branches read and change.
 * Opening a related post reuses this same activity: it replaces itemId and reloads the details.
 * The 374 branch builds the related list and, for most categories, dispatches a 376 message itself
 * to build the extra field rows.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.user.BindEmailActivity;
import au.com.valtevio.today.adapters.life.CarListAdapter;
import au.com.valtevio.today.adapters.life.HouseRentAdapter;
import au.com.valtevio.today.adapters.life.LifeBookRecAdapter;
import au.com.valtevio.today.adapters.life.LifeListAdapter;
import au.com.valtevio.today.adapters.life.LifeMarketAdapter2;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.utils.AnalyticsHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyListView;
import com.umeng.socialize.UMShareAPI;

import events.LoginEvent;

import models.LifeDetailInfo;
import models.LifeItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import store.FavoriteStore;

/**
 * Besides handling clicks, it acts as the comment adapter's reply listener, so a reply tap in the
 * comment list lands in onReplyClick.
 */
public class LifeContentActivity extends SwipeActivity implements View.OnClickListener, CommentAdapter.ReplyListener{

    private static final int REQUEST_CODE = 1024;
    private static final int MSG_LIFE_DETAIL = 375;
    private static final int MSG_COMMENTS = 373;
    View favoriteButton ;
    boolean canComment = true, canShare = true;

    /**
     * The default category id is paired with its default name; categoryId later picks the
     * related-list adapter and lifeType, and is sent as "tid" to the comment and publish screens.
     */
    private int categoryId = 163 ;
    private String categoryName = "房屋出租";
    private String title = "" ;

    private String changedTime = "0";

    private TextView commentHeader;

    /**
     * Total comment count from the server, not the size of the shown list; each successful post
     * adds one, and it drives both the empty-header visibility and the "全部回复(n)" label.
     */
    private int commentCount;

    private boolean isYellowPage = false ;
    private boolean fromAvosPush = false;
    private boolean isLoaded = false;
    private boolean isPending = false;
    private String itemId;
    private String currentUserId = "0";
    private int infoType ;

    private CommentPopupWindow commentPopup; // 评论pop

    /**
     * Reply popup, created lazily on the first reply tap and kept for later ones; it is a
     * different popup from commentPopup, which the 119 branch clears after a post.
     */
    public CommentPopupWindow cacheSettings ;//评论互动窗口
    private InputMethodManager inputMethodManager ;

    private LinearLayout fieldsLayout;
    private JSONArray imagesArray;
    private LifeDetailInfo lifeInfo;
    private View scrollView;
    private JSONObject detailJson;
    private View bottomBar;
    private View headerView;
    private MyListView relatedListView;
    private MyListView commentListView;
    private View relatedLayout;
    private View footerView;
    private CommentAdapter commentAdapter;
    private TextView allCommentsText;
    private LinearLayout commentLayout;
    private LinearLayout adLayout;
    private ImageView headerImage;
    private ImageView backIcon;
    private TextView descriptionText;
    private TextView timeText;
    private LinearLayout imageLayout;
    private LinearLayout tagLayout;
    private LinearLayout contactLayout;
    private RelativeLayout adBar;
    private TextView viewCountText;
    private ImageView shareIcon;
    private ImageView favoriteIcon2;
    private TextView phoneText;
    private TextView wechatText;
    private String[] imageUrls;
    private String wechatId = "";
    private String memberName = "";
    private String memberPhoto = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * lifeType starts as "rent" to match the default category 163; the 374 branch overwrites it,
     * and it is sent with the touch request and with the comment and publish intents.
     */
    private List<Map<String, Object>> imageList = new ArrayList<>();
    private String lifeType = "rent";
    /**
     * Set to "1" whenever a related post is opened from this page.
     */
    private String flagValue = "0";
    /**
     * The comment adapter is built over this same list, so in-place inserts and removals show
     * after notifyDataSetChanged without a new adapter.
     */
    private List<CommentBean> comments = new ArrayList<>();
    /**
     * The related-item click handler reads this list by row position, so it must stay in step with
     * what the adapter shows.
     */
    private List<LifeItem> items = new ArrayList<>();

    /**
     * Both choices in the dialog get the same number, captured when the dialog is built.
     */
    private void showContactDialog(final String phoneString) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_contact_type);
        dialog.setTitle("联系对方");
        TextView logBtn = (TextView) dialog.findViewById(R.id.phone_call);
        logBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(phoneString);
            }
        });
        TextView signupBtn = (TextView) dialog.findViewById(R.id.sms_send);
        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(phoneString);
            }
        });
        dialog.show();
    }


    /**
     * A blank value becomes "" so the view is cleared instead of keeping earlier text; an id with
     * no matching view is skipped without error.
     */
    private void setTextOrEmpty(int i, String s) {
        if (isBlank(s)) {
            s = "";
        }
        TextView tvw = (TextView) findViewById(i);
        if (tvw != null) {
            tvw.setText(s);
        }
    }


    /**
     * The dialog width is the screen width less 48 dp; e.g. if dpToPx gives 144 px on a 1080 px
     * screen, the dialog is 936 px wide.
     */
    private void showBindEmailDialog() {
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View vDialogMsgLin = inflater.inflate(R.layout.dialog_email_bind, null);
        dialog.setContentView(vDialogMsgLin);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 48);
        dialog.getWindow().setAttributes(params);
        TextView title = (TextView) vDialogMsgLin.findViewById(R.id.msg_title);
        title.setText("为保障账户安全性，你需要绑定邮箱才能顶帖");
        TextView buttonOk = (TextView) vDialogMsgLin.findViewById(R.id.positive_button);
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics event, tagged with the current city name, is logged before
                // BindEmailActivity opens, and the dialog is closed only after that launch.
                Bundle evtBundle = new Bundle();
                evtBundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsHelper.getInstance(LifeContentActivity.this).logEvent("绑定邮箱_顶帖", evtBundle);
                Intent intent = new Intent(LifeContentActivity.this, BindEmailActivity.class);
                BaseUtils.startActivityWithSlide(LifeContentActivity.this, intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Gives the view an equal share of its row (width 0, weight 1) and a fixed height. The height
     * is a third of (screen width − 30 dp), scaled by 76/115 with integer division. E.g. 1080 px
     * with 30 dp = 90 px gives a 330 px column and a height of 330*76/115 = 218. The view must
     * already carry LinearLayout params, or the cast throws.
     */
    private void adjustItemSize(View view) {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int gapPx = BaseUtils.dpToPx(this.getApplicationContext(), 30);
        int mColumnWidth = (widthPixels - gapPx) / 3;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.width = 0;
        lp.weight = 1;
        lp.height = mColumnWidth * 76 / 115 ;
        view.setLayoutParams(lp);
    }

    /**
     * Returns "" when the key is absent or the object is null, because every failure is caught and
     * only logged; callers cannot tell a missing field from an empty one.
     */
    private String getFieldStr(JSONObject jsonObject, String fieldkey) {
        String fieldValue = "";
        try {
            fieldValue = jsonObject.getString(fieldkey);
        } catch (Exception e) {
            LogUtils.logWarning("LifeContentActivity", "getFieldStr lifeInfo e", e.getMessage());
        }
        return fieldValue;
    }


    private String cityText = "";
    private String cityName ="";


    /**
     * Stores the current WeChat text in wechatId. A tap on that text then opens the popup, and the
     * copy item puts the text on the clipboard. The toast comes from the clip-changed listener, so
     * it appears only when the system reports the clip change.
     */
    private void showCopyMenu(final String s) {
        final PopupMenu menu = new PopupMenu(this, wechatText);
        menu.inflate(R.menu.pop_up_copy);
        wechatId = (String) wechatText.getText() ;
        wechatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final int id = item.getItemId();
                        if (id == R.id.copy_item) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData shareClipData = ClipData.newPlainText("复制", wechatText.getText());
                            cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                                @Override
                                public void onPrimaryClipChanged() {
                                    Toast.makeText(LifeContentActivity.this, "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                                }
                            });
                            cmb.setPrimaryClip(shareClipData);
                            return true;
                        }
                        return false;
                    }
                });
                menu.show();
            }
        });
    }


    /**
     * Container for the extra field rows; while it is null, the 376 branch returns before hiding
     * the loading logo.
     */
    private LinearLayout headerLayout ;

    /**
     * The 376 branch sits outside the main if/else chain. After building rows it falls through to
     * the shared try block, which hides the loading logo and shows the front view for every
     * message code. Everything in that try, including the code-specific branches, stops at the
     * first exception, which is only logged.
     */
    public void dispatchMessage(Message msg) {

        // Each key of the section schema maps to an entry with field, label, type and vid. The
        // field's value is looked up in detailJson, and one bad entry is skipped without losing
        // the rest.
        if (msg.what == 376) {
            JSONObject jsonObject = (JSONObject) msg.obj ;
            LogUtils.logWarning("LifeContentActivity", "okHttp node_section2请求成功 section2", jsonObject.toString());
            Iterator it = jsonObject.keys();
            if(headerLayout == null)
                return;

            // Cleared before rebuilding so a repeated dispatch, such as after opening a related
            // post, does not duplicate rows.
            headerLayout.removeAllViews();

            while (it.hasNext()) {
                String key = (String) it.next();
                JSONObject jsonObject2 = null;
                try {
                    jsonObject2 = jsonObject.getJSONObject(key);
                    String fieldkey = jsonObject2.getString("field");
                    String fieldValue = getFieldStr(detailJson, fieldkey);

                    String label = jsonObject2.getString("label");
                    String type = jsonObject2.getString("type");
                    String vid = jsonObject2.getString("vid");
                    LogUtils.logEventDetail("LifeContentActivity","fieldkey", fieldkey, "fieldValue" ,fieldValue, "label", label);


                    addFieldRow(fieldkey, fieldValue, label);
                } catch (Exception e) {
                    LogUtils.logWarning("LifeContentActivity", "section2 异常 e", e.getMessage());
                }
            }

        }


        try {
            LoadingLogoManager.getInstance().hide();
            findViewById(R.id.front).setVisibility(View.VISIBLE);

            // Shows the server message, posts a LoginEvent and closes the page; if "msg" is
            // missing, the exception skips both the event and finish.
            if (msg.what == 39) {
                String tip = ((JSONObject) msg.obj).getString("msg");
                Toast.makeText(LifeContentActivity.this, tip, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new LoginEvent(37016));
                finish();
            }
            else if(msg.what == 57) {
                JSONObject jsonObject = (JSONObject) msg.obj ;
                int res = jsonObject.getInt("data");
                int currentNum = res;
                favoriteIcon2.setSelected(currentNum ==1);
                favoriteButton.setSelected(currentNum ==1);
                // 统计
                try {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("标题", title);
                    jsonObject2.put("板块", isYellowPage? "黄页" : "生活");
                    jsonObject2.put("收藏状态", jsonObject.getString("msg"));
                    jsonObject2.put("分类", categoryName);
                    UserUtils.trackEvent(LifeContentActivity.this, "帖子收藏", jsonObject2);
                } catch (Exception e) {
                    LogUtils.logWarning("LifeContentActivity", "recordEvent e", e.getMessage());
                }
                Toast.makeText(LifeContentActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
            else if(msg.what == 119) {
                // 评论
                if (inputMethodManager == null)
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                // The input is cleared and the keyboard hidden before the list is updated, so the
                // popup is empty for the next comment.
                commentPopup.clearContent();
                //隐藏一下软键盘
                if (inputMethodManager.isActive(commentPopup.getEditText())) {//显示则隐藏
                    inputMethodManager.hideSoftInputFromWindow(commentPopup.getEditText().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                final CommentBean commentBean = (CommentBean) msg.obj;
                Toast.makeText(LifeContentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();


                // 修改列表：插在第一条未被点赞的评论之前
                int lessIndex = 0 ;
                while (lessIndex < comments.size() && !comments.get(lessIndex).getCommlike().equals("0")) {
                    lessIndex++;
                }

                comments.add(lessIndex, commentBean);

                // 控制显示几条评论
                if (comments.size() > 5)
                    comments.remove(comments.size() - 1);

                commentCount ++ ;
                // The empty-comments header shows only while the count is zero; after a successful
                // post it is always hidden.
                commentHeader.setVisibility(commentCount > 0 ? View.GONE : View.VISIBLE);
                if (commentCount > 0) {
                    allCommentsText.setText("全部回复(" + commentCount + ")");
                }
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
            }
            else if(msg.what == 4096) {
                onCommentSuccess();
            }
            else if(msg.what == MSG_COMMENTS) {
                // 评论
                commentListView.setFocusable(false);

                LogUtils.logWarning("LifeContentActivity", "加载评论 commentList commentSize", "" + commentCount);

                commentAdapter = new CommentAdapter(this, comments);
                commentAdapter.setReplyListener(this);
                commentAdapter.notifyDataSetChanged();
                commentListView.setAdapter(commentAdapter);
                commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap opens the comment thread for that row, passing the post id,
                        // category, comment type (yellow page or not), lifeType and the tapped
                        // comment's id.
                        String commentType = isYellowPage ? "yellowpage" : "bread";
                        Intent intent = new Intent(LifeContentActivity.this, DetailCommentActivity.class);
                        intent.putExtra("nid", itemId);
                        intent.putExtra("tid", categoryId);
                        intent.putExtra("comment_type", commentType);
                        intent.putExtra("life_type", lifeType);
                        intent.putExtra("id", comments.get(position).get_id());


                        BaseUtils.startActivityWithSlide(LifeContentActivity.this, intent);
                    }
                });



                commentHeader.setVisibility( commentCount > 0 ? View.GONE : View.VISIBLE);
                if(commentCount > 0) {
                    allCommentsText.setText("全部回复(" + commentCount + ")");
                }
                else
                    allCommentsText.setText("全部回复");



            }
            else if(msg.what == MSG_LIFE_DETAIL) {

                initLifeInfo();

            }
            else if(msg.what == 374) {
                if (adBar != null) {
                    initAd();
                }
                refreshPostView();

                // For categories outside this list, the field schema is read from the cached
                // node-fields file. It is keyed by "yellowpage" or by the category id as a string,
                // and its section2 part is dispatched at once as a 376 message.
                if(categoryId != 163 && categoryId != 167 && categoryId != 171 && categoryId != 172 && categoryId != 173 && categoryId!= 283) {
                    JSONObject jsonSection2 = null;
                    try {
                        ContentCache shared = ContentCache.getInstance();
                        String cachePath = shared.getCacheDirectory(getApplicationContext()).getPath() + "/" + FileUtil2.nodeFieldsFileName;

                        String nodeJsonString = FileUtil2.readCacheFile(cachePath);
                        JSONObject jsonObject = new JSONObject(nodeJsonString);

                        JSONObject nodeJson = jsonObject.getJSONObject("data");

                        LogUtils.logWarning("LifeContentActivity", "读取node_fields.json 文件 成功 nodeJson", nodeJson.toString());

                        jsonSection2 = nodeJson.getJSONObject(isYellowPage ? "yellowpage" : "" + categoryId).getJSONObject("section2");

                        LogUtils.logWarning("LifeContentActivity", "jsonSection2", jsonSection2 .toString());
                        Message msg2 = new Message();
                        msg2.what = 376;
                        msg2.obj = jsonSection2 ;
                        dispatchMessage(msg2);

                    } catch (Exception e) {
                        LogUtils.logWarning("LifeContentActivity", "读取 node_fields.json 文件失败 e", e.getMessage());
                    }

                    // jsonSection2 stays null when the file, the key or the parse fails, so a
                    // missing or empty schema falls back to loadAds.
                    if(jsonSection2 == null || jsonSection2.length() <= 0) {
                        loadAds();
                    }
                }



                // The adapter and lifeType are set only for the listed category ids; for any other
                // category, the related list keeps its previous adapter and lifeType keeps its
                // previous value.
                if (items.size() > 0) {
                    relatedListView.setFocusable(false);
                    relatedLayout.setVisibility(View.VISIBLE);
                    if(categoryId == 163) {
                        lifeType = "rent";

                        relatedListView.setAdapter(new HouseRentAdapter(this, items, 0));
                    } else if(categoryId == 164) {
                        lifeType = "forrent";
                        relatedListView.setAdapter(new LifeListAdapter(this, items, categoryId));
                    } else if(categoryId == 281) {
                        lifeType = "business" ;
                        relatedListView.setAdapter(new LifeListAdapter(this, items, categoryId));
                    } else if(categoryId == 171) {
                        lifeType = "market";
                        relatedListView.setAdapter(new LifeMarketAdapter2(this, items, 0));
                    } else if (categoryId == 172) {
                        lifeType = "cars";
                        relatedListView.setAdapter(new CarListAdapter(this, items, 0));
                    } else if(categoryId == 173) {
                        lifeType = "book";
                        relatedListView.setAdapter(new LifeBookRecAdapter(this, items, 0));
                    } else if(categoryId == 177) {
                        lifeType = "dating";
                        relatedListView.setAdapter(new LifeListAdapter(this, items, categoryId));
                    }
                    // The list's height is fitted to its rows once the adapter is set.
                    BaseUtils.fitListViewHeight(relatedListView);

                    // Opening a related post reuses this activity. It swaps in the new itemId,
                    // shows the loading logo, refreshes FavoriteStore, hides the content, scrolls
                    // back to the top, then reloads. The content reappears when later messages
                    // pass through the shared visibility step.
                    relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            LifeItem lifeItem = items.get(position) ;
                            itemId = lifeItem.get_iid() ;

                            flagValue = "1";
                            LoadingLogoManager.getInstance().show(LifeContentActivity.this);
                            FavoriteStore.refresh(LifeContentActivity.this);

                            backIcon.setVisibility(View.GONE);
                            bottomBar.setVisibility(View.INVISIBLE);
                            findViewById(R.id.front).setVisibility(View.INVISIBLE);
                            scrollView.setVisibility(View.INVISIBLE);
                            scrollView.scrollTo(0, 0);
                            loadDetailData();

                        }
                    });
                } else {
                    relatedLayout.setVisibility(View.GONE);
                }
                bindAdViews();
            }
            else if(msg.what == 387) {
                // A blank error falls back to a default network message; only the back icon stays
                // visible so the user can leave the empty page.
                String errTip =  (String) msg.obj;
                errTip = isBlank(errTip) ? "网络问题，加载失败" : errTip ;
                Toast.makeText(this, errTip, Toast.LENGTH_SHORT).show();
                backIcon.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
                findViewById(R.id.front).setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.INVISIBLE);
                scrollView.scrollTo(0, 0);
            }
            else if(msg.what == 153) {
                showMessageDialog((String) msg.obj);
            }
            else if(msg.what == 377) {
                // The poster is added to the saved chat contacts, matched by uid, only if absent,
                // so repeated opens do not add duplicates; the chat then opens with the stored
                // name and photo.
                UidUserBean uidUserBean = (UidUserBean) msg.obj;
                List<ChatBean> chatBeen = LifeUtils.loadChatBeans(this);
                boolean hasThisBean = LifeUtils.hasChatBean(chatBeen, lifeInfo.getUid());
                if (!hasThisBean) {
                    ChatBean chatBean = new ChatBean();
                    chatBean.setMemberUid(lifeInfo.getUid());
                    chatBean.setMemberName(memberName);
                    chatBean.setMemberPhoto(memberPhoto);
                    LifeUtils.addChatContact(this, LifeUtils.loadChatBeans(this), chatBean);
                }
                ChatUtils.openChat(this, lifeInfo.getUid(),
                        memberName, memberPhoto, "LifeContentActivity");
            }
            else if(msg.what == 145) {

                Toast.makeText(this, "获取用户信息失败！",Toast.LENGTH_SHORT).show();

            } else if(msg.what == 768) {
                // Only stores the coordinates; any later use happens elsewhere.
                final JSONObject geoJson = (JSONObject) msg.obj;
                latitude = geoJson.getDouble("lat");
                longitude = geoJson.getDouble("lng");
                // 定位 获取坐标

            }
        } catch (Exception e) {
            LogUtils.logWarning("LifeContentActivity", "e", e.getMessage());
        }
    }

    /**
     * Opens the publish screen in edit mode with the current post serialized as "modifyinfo";
     * detailJson must already be loaded, or toString throws.
     */
    public void openPublishPage() {
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("_id", itemId);
        intent.putExtra("tid", categoryId);
        intent.putExtra("from_yellow_page", isYellowPage);
        intent.putExtra("tname", categoryName);
        intent.putExtra("fromHistory", false);
        intent.putExtra("life_type", lifeType);
        intent.putExtra("title", title);
        intent.putExtra("modifyinfo", detailJson.toString());
        BaseUtils.startActivityWithSlide(LifeContentActivity.this, intent);
    }


    /**
     * Stays -1 until a reply is tapped, then holds the tapped comment's row.
     */
    private int replyPosition = -1;
    @Override
    public void onReplyClick(int position) {
        this.replyPosition = position ;
        if(cacheSettings == null) {
            cacheSettings = new CommentPopupWindow(this, (s, fromCamera, verifyCode) -> submitCommentWithCaptcha(s, fromCamera, verifyCode));
        }
        CommentPopupWindow.showKeyboard(this);
        cacheSettings.showAtLocation(findViewById(R.id.app_toolbar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends the current city id, post id and lifeType through UserRepository2.touchUser2; no
     * result is handled here.
     */
    public void sendLifeRequest() {
        Map<String, String> parames = new HashMap<>();
        parames.put("domain_id","" + AppSettings.currentThemeId);
        parames.put("id", itemId);
        parames.put("type", lifeType);
        UserRepository2 userRepository2 = new UserRepository2();
        userRepository2.touchUser2(parames);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
