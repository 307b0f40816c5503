/*
 * Builds the detail screen for a single post, with its description, media, author link, favorite
 * and comment controls, job-apply button and a guide ad. initViews binds the views and listeners,
 * choosing which container views to look up from the isJob, isCarSales and isSpecialLayout flags,
 * so those flags and lifeId must be set before it runs. initDetail fills the description from
 * detailJson. For categories 173, 171 and 283 it shows a video thumbnail and photos with the full
 * text; for the others it shows the text with an expand or collapse toggle. initAd replaces the
 * contents of adBar with a view built from guideAd, or hides the bar when there is no ad.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.life.ApplyBean;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.Constants;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.views.MyListView;
import com.daimajia.slider.library.SliderLayout;

import data.LifeDetailInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick for the comment, share, favorite, delete, modify,
 * top-content and apply views, and receives comment replies as a CommentAdapter.ReplyListener.
 */
public class LifeContentActivity extends SwipeActivity implements View.OnClickListener, CommentAdapter.ReplyListener {
	private static final int BASE_SCREEN_WIDTH = 375;
	// 详情文本是否处于收起状态
	boolean isCollapsed = true;
	boolean canShare = true;
	/**
	 * Defaults to 163, which is none of the media categories tested in initDetail, so the
	 * text-only branch is used unless the value is changed.
	 */
	private int categoryId = 163;
	private long lifeId;
	private ImageView shareIcon;
	private boolean isFavorite;
	private ImageView favoriteIcon;

	private boolean backToList = false;
	private String authorId;// 帖子所属用户id
	private TextView categoryView;
	private ImageView backIcon;

	private int infoType;
	private TextView commentText;
	private TextView commentHeader;
	private MyListView recommendListView;
	private String[] imageUrls;

	private LinearLayout bottomLayout;
	private RelativeLayout adBar;
	private LinearLayout sectionContentLayout;
	private MyListView commentListView;
	private LinearLayout sliderContainer;

	private LifeDetailInfo lifeInfo;

	private GuideAdBean guideAd;
	private GuideAdBean popupAd;
	private boolean isCarSales = false;
	private boolean isSpecialLayout = false;
	private TextView detailText;
	private TextView phoneText;
	private TextView expandText;
	private LinearLayout lifeAdLayout;
	private LinearLayout detailPicsLayout;
	private boolean isJob = false;
	private View scrollView;
	private View bottomBar;
	private View topContentView;
	private View recommendLayout;
	private View priceSourceView;
	private View shareFavoriteMenu;
	private View deleteModifyMenu;
	View favoriteLayout;

	private SliderLayout bannerSlider;

	private View detailView;
	private JSONObject detailJson;
	private boolean isYellowPage = false;
	private String latitude = "";
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private Dialog dialog;
	private List<String> photoPaths = new ArrayList<String>();
	private ViewGroup contentContainer;// 文章内容Layout
	private CommentPopupWindow commentPopupWindow;
	private TextView deleteText;
	private TextView applyButton;

	/**
	 * Does nothing unless both detailJson and lifeInfo are non-null. Any exception in the body is
	 * caught and logged, and for yellow-page posts the whole detail block is then hidden.
	 */
	private void initDetail() {
		if (detailJson != null && lifeInfo != null) {
			try {
				detailText = (TextView) findViewById(R.id.tv_detail);
				expandText = (TextView) findViewById(R.id.img_chakan);
				detailPicsLayout = (LinearLayout) findViewById(R.id.lin_detail_pics);
				LinearLayout pt1 = (LinearLayout) findViewById(R.id.ll_life_detail);

				expandText.setBackgroundResource(MainActivity.buttonBgRes);
				expandText.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));

				// The "aboutme" field passes through BaseUtils.htmlFromText first, so the
				// emptiness checks below test the converted text, not the raw field.
				String contentText = getFieldStr(detailJson, "aboutme");
				contentText = BaseUtils.htmlFromText(contentText);
				detailText.setText(contentText);

				// Media categories get the picture area and always show the text at full length,
				// so the expand button is hidden in this branch.
				if (categoryId == 173 || categoryId == 171 || categoryId == 283) {
					if (detailPicsLayout != null)
						detailPicsLayout.setVisibility(View.VISIBLE);
					// The detail block is hidden only when the text is empty and photoPaths is
					// null or has no entries; a video thumbnail alone does not keep it visible.
					if (isTextEmpty(contentText)) {
						if (photoPaths == null)
							pt1.setVisibility(View.GONE);
						else if (photoPaths.size() == 0)
							pt1.setVisibility(View.GONE);
					}
					String videoImage = "";
					try {
						// getString throws when "videopic" is absent. The catch below then clears
						// detailPicsLayout, which at that point can hold only this video view,
						// because photos are added afterwards.
						videoImage = detailJson.getString("videopic");
						if (!BaseUtils.isEmptyOrNull(videoImage)) {
							RelativeLayout videoLayout = new RelativeLayout(this);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(this, 316.0F));
							videoLayout.setLayoutParams(layoutParams);
							// add video pic
							final ImageView itemView = new ImageView(this);
							RelativeLayout.LayoutParams itemViewLP = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(this, 316.0F));
							itemViewLP.topMargin = BaseUtils.dpToPx(this, 5.0F);
							itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							itemView.setLayoutParams(itemViewLP);
							GlideHelper.with(this).load(videoImage)
									.placeholder(R.drawable.icon_big_place_holder)
									.error(R.drawable.icon_big_place_holder).into(itemView);
							videoLayout.addView(itemView);
							// add play icon
							final ImageView playIcon = new ImageView(this);
							RelativeLayout.LayoutParams playIconLP = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							playIcon.setLayoutParams(playIconLP);
							playIcon.setImageResource(R.drawable.ic_video_play);
							// The rule is added after setLayoutParams but to the same params
							// object, so the icon is still centred when layout runs.
							playIconLP.addRule(RelativeLayout.CENTER_IN_PARENT);
							videoLayout.addView(playIcon);
							detailPicsLayout.addView(videoLayout);

							playIcon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// The "video" path is read only when the icon is tapped.
										// It is passed as a one-item list with mimetype "video"
										// and index 0, and any failure is silently ignored.
										String filePath = detailJson.getString("video");
										ArrayList<Photo> photos = new ArrayList<Photo>();
										Photo photo = new Photo();
										photo.setPath(filePath);
										photo.setMimetype("video");
										photos.add(photo);
										Intent i = new Intent(LifeContentActivity.this, PreviewActivity1.class);
										i.putExtra("index", 0);
										i.putExtra("fromTAG", "LifeContentActivity");
										i.putExtra("photoList", photos);
										BaseUtils.startActivityWithSlide(LifeContentActivity.this, i);
									} catch (Exception ex) {
									}
								}
							});
						}
					} catch (Exception ex) {
						detailPicsLayout.removeAllViews();
					}

					try {
						// load pics from server
						if (photoPaths != null && photoPaths.size() > 0) {
							// Photos are added in list order. An exception stops the remaining
							// photos, because the try wraps the whole loop.
							for (int i = 0; i < photoPaths.size(); i++) {
								addPhoto(photoPaths.get(i));
							}
						}
					} catch (Exception ex) {
					}

					detailText.setEllipsize(null);
					detailText.setSingleLine(false);
					expandText.setVisibility(View.GONE);

				} else {
					if (detailPicsLayout != null)
						detailPicsLayout.setVisibility(View.GONE);

					if (isTextEmpty(contentText)) {
						pt1.setVisibility(View.GONE);
						expandText.setVisibility(View.GONE);
					} else {
						// 限制高度
						if (detailText.getLineCount() < 10) {
							expandText.setVisibility(View.GONE);
						}
						// 点击展开与关闭文本显示限制
						expandText.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// isCollapsed starts true, so the first tap expands the text: the
								// ellipsis is cleared, single-line mode is turned off, and the
								// label becomes "点击收起".
								if (isCollapsed) {// 复原
									isCollapsed = false;
									detailText.setEllipsize(null);
									detailText.setSingleLine(isCollapsed);
									if (expandText instanceof TextView) {
										expandText.setText("点击收起");
									}

								} else {// 限制高度
									isCollapsed = true;
									// Collapsing fixes the view at exactly 10 lines with a
									// trailing ellipsis and sets the label back to "展开全部".
									detailText.setLines(10);
									detailText.setEllipsize(TextUtils.TruncateAt.END);
									if (expandText instanceof TextView) {
										expandText.setText("展开全部");
									}
								}
							}
						});
					}
				}
			} catch (Exception e) {
				if (isYellowPage) {
					findViewById(R.id.ll_life_detail).setVisibility(View.GONE);
				}
				LogUtils.logWarning("LifeContentActivity", "initDetail e", e.getMessage());
			}
		}

	}

	/**
	 * Every call clears adBar and adds a fresh view, so calling it again replaces the ad instead
	 * of stacking a second one.
	 */
	private void initAd() {
		if (guideAd != null) {
			adBar.setVisibility(View.VISIBLE);
			View adView = null;
			// Show type "5097" uses the multi-thumbnail list layout. Any other type uses the
			// simple head-ad layout with title, description and one image.
			if (guideAd.getShowtype().equals("5097")) {
				adView = this.getLayoutInflater().inflate(R.layout.item_list_ads_big_thumbnail, adBar, false);
				// When no group photos are given but a single photo URL exists, that URL becomes a
				// one-item group_photo list, so it takes the single big-image path below.
				if (guideAd.group_photo.size() == 0 && !TextUtils.isEmpty(guideAd.getPhotoUrl())) {
					List<String> urls = new ArrayList<String>();
					urls.add(guideAd.getPhotoUrl());
					guideAd.group_photo = urls;
				}

				// With no photos at all, the ad view is hidden, yet it is still attached to adBar
				// and given the click listener.
				if (guideAd.group_photo.size() == 0) {
					adView.setVisibility(View.GONE);
				}

				// An ad id of "0" hides the title row.
				if (guideAd.get_id().equals("0")) {
					adView.findViewById(R.id.title_lv).setVisibility(View.GONE);
				}

				ImageView bigAd = (ImageView) adView.findViewById(R.id.imageAds);
				TextView adTitle = (TextView) adView.findViewById(R.id.ads_title);
				LinearLayout rootll = (LinearLayout) adView.findViewById(R.id.llAds);

				// One photo fills the big image. Two photos fill the first two slots and make the
				// third INVISIBLE, which keeps its space. Three or more fill all three slots, and
				// any extra photos are ignored.
				if (guideAd.group_photo.size() == 1) {

					bigAd.setVisibility(View.VISIBLE);
					rootll.setVisibility(View.GONE);

					GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(0)))
							.placeholder(R.drawable.base_load_default_list_banner)
							.error(R.drawable.base_load_default_list_banner).centerCrop().into(bigAd);

				} else if (guideAd.group_photo.size() > 1) {
					bigAd.setVisibility(View.GONE);
					rootll.setVisibility(View.VISIBLE);

					final ImageView ll_1 = (ImageView) adView.findViewById(R.id.news_item_image);
					final ImageView ll_2 = (ImageView) adView.findViewById(R.id.news_item_image_2);
					final ImageView ll_3 = (ImageView) adView.findViewById(R.id.news_item_image_3);

					GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(0)))
							.placeholder(R.drawable.base_load_default_list_banner)
							.error(R.drawable.base_load_default_list_banner).centerCrop().into(ll_1);
					GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(1)))
							.placeholder(R.drawable.base_load_default_list_banner)
							.error(R.drawable.base_load_default_list_banner).centerCrop().into(ll_2);

					if (guideAd.group_photo.size() > 2) {
						GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, guideAd.group_photo.get(2)))
								.placeholder(R.drawable.base_load_default_list_banner)
								.error(R.drawable.base_load_default_list_banner).centerCrop().into(ll_3);
					} else {
						ll_3.setVisibility(View.INVISIBLE);
					}
				}

				// The photo count is passed along with the investor and comment count.
				AdsFixTextBinder.bindFixText(adView, guideAd.getInvestor(), guideAd.getComm_nums(),
						guideAd.group_photo.size());

				adTitle.setText(guideAd.getTitle());

			} else {
				adView = this.getLayoutInflater().inflate(R.layout.news_content_head_ad, adBar, false);
				ImageView iv = (ImageView) adView.findViewById(R.id.iv_ad);
				TextView tv_title = (TextView) adView.findViewById(R.id.tv_title);
				TextView tv_descrption = (TextView) adView.findViewById(R.id.tv_description);
				tv_title.setText(guideAd.getTitle());
				tv_descrption.setText(guideAd.getDescription());
				// This branch loads getPhotoUrl directly, while the 5097 branch wraps its URLs
				// with ImageLoader.getGlideUrl.
				GlideHelper.with(this).load(guideAd.getPhotoUrl()).placeholder(R.drawable.base_load_default_img)
						.error(R.drawable.base_load_default_img).into(iv);
			}
			adView.setOnClickListener(new GuideAdClickListener());
			adBar.removeAllViews();
			adBar.addView(adView);
		} else {
			adBar.setVisibility(View.GONE);
		}

	}

	/**
	 * sectionContentLayout, priceSourceView, contentContainer and applyButton are looked up only
	 * for the layouts that match the flags. For other layouts those fields stay null, so later
	 * code must check the same flags before using them.
	 */
	private void initViews() {
		detailView = findViewById(R.id.lifeContentView);
		if (!isCarSales && !isSpecialLayout && !isJob) {
			sectionContentLayout = (LinearLayout) findViewById(R.id.section2_content_view);
		}
		if (!isJob)
			priceSourceView = findViewById(R.id.price_source);
		if (isJob || isCarSales || isSpecialLayout) {
			contentContainer = (ViewGroup) findViewById(R.id.content);
		}
		bottomBar = findViewById(R.id.bottom_fun);
		// The bottom bar, front view, scroll content and share/favorite menu start INVISIBLE
		// rather than GONE, so they keep their space in the layout.
		bottomBar.setVisibility(View.INVISIBLE);
		findViewById(R.id.front).setVisibility(View.INVISIBLE);
		scrollView = findViewById(R.id.life_content_scrollview);
		scrollView.setVisibility(View.INVISIBLE);
		sliderContainer = (LinearLayout) findViewById(R.id.slider_layout);
		bannerSlider = (SliderLayout) findViewById(R.id.slider_image);
		shareFavoriteMenu = findViewById(R.id.menu_share_favorite);
		shareFavoriteMenu.setVisibility(View.INVISIBLE);
		deleteModifyMenu = findViewById(R.id.menu_delete_modify);

		// The comment views are looked up inside detailView instead of the whole window.
		commentHeader = (TextView) detailView.findViewById(R.id.tv_nopeople);
		commentText = (TextView) detailView.findViewById(R.id.tv_lifecomment);
		commentText.setOnClickListener(this);
		commentText.setBackgroundResource(MainActivity.buttonBgRes);
		commentText.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
		commentListView = (MyListView) detailView.findViewById(R.id.comment_list_view);
		topContentView = findViewById(R.id.being_top_content);
		topContentView.setOnClickListener(this);

		shareIcon = (ImageView) findViewById(R.id.menu_share);
		shareIcon.setOnClickListener(this);
		favoriteIcon = (ImageView) findViewById(R.id.menu_favorite);
		favoriteLayout = findViewById(R.id.ll_fav);
		favoriteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling a favorite needs a valid login; without one, a login confirmation
				// dialog is shown and the favorite state is left unchanged.
				if (BaseUtils.isLoginValid(LifeContentActivity.this)) {
					toggleFavorite();
				} else {
					LoginConfirmDialog dia = new LoginConfirmDialog(LifeContentActivity.this,
							R.style.MediaTodayDialog);
					dia.show();
				}
			}
		});

		favoriteIcon.setOnClickListener(this);
		deleteText = (TextView) findViewById(R.id.menu_delete);
		deleteText.setOnClickListener(this);
		findViewById(R.id.menu_modify).setOnClickListener(this);
		findViewById(R.id.user_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An empty authorId, or one equal to Constants.sendFlag, is treated as
					// anonymous and shows a toast instead of opening the user center.
					if (!BaseUtils.isEmptyOrNull(authorId) && !authorId.equals(Constants.sendFlag)) {
						Intent i = new Intent(LifeContentActivity.this, UserCenterActivity.class);
						i.putExtra("uid", authorId);
						i.putExtra("position", "2");
						LogUtils.logWarning("LifeContentActivity", "点击头像 uid", authorId);
						BaseUtils.startActivityWithSlide(LifeContentActivity.this, i);
					} else {
						Toast.makeText(LifeContentActivity.this, "匿名用户", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LogUtils.logWarning("LifeContentActivity", "getUid e", e.getMessage());
				}
			}

		});
		recommendLayout = findViewById(R.id.life_recommend_layout);

		recommendListView = (MyListView) findViewById(R.id.recommend_list_view);

		lifeAdLayout = (LinearLayout) findViewById(R.id.life_ad);

		if (isJob) {
			applyButton = (TextView) findViewById(R.id.apply_job);
			applyButton.setBackgroundResource(MainActivity.solidBgRes);
			applyButton.setOnClickListener(this);

			// 已申请过的职位不能再次申请
			List<ApplyBean> applyBeans = LifeUtils.loadApplyBeans(this);
			for (int i = 0; i < applyBeans.size(); i++) {
				if (lifeId == applyBeans.get(i).getNid()) {

					applyButton.setText("已申请");
					applyButton.setEnabled(false);
					applyButton.setBackgroundResource(R.drawable.button_sydney_solid_disable_bg);
					break;
				}
			}
		}
	}

}
