/*
 * Feeds a ListView with system messages, building or reusing one row per message and filling it by
 * message type. Type "1" rows show text only; the first occurrence of the link title is drawn blue
 * and underlined, and a tap on the text routes the link. Type "2" rows show only a photo; a tap
 * routes the link or, with no link, opens a full-screen viewer of that one photo. Any other type
 * shows both text and photo with no tap handling. setMessages replaces the list and triggers a
 * redraw, while the image list is only stored and returned.
 */
package au.com.valtevio.today.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.beans.user.SysMessageBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;

import java.util.ArrayList;
import java.util.List;

public class SysMessageAdapter extends BaseAdapter {

	/**
	 * Used only by the photo click's failure log.
	 */
	public static final String TAG = "CommAdapter";
	/**
	 * Replaced by the constructor's argument, which must not be null because getCount reads its
	 * size.
	 */
	List<SysMessageBean> messages = new ArrayList<SysMessageBean>();
	Context context;
	/**
	 * Not set by the constructor, so getImageList returns null until setImageList is called;
	 * getView never reads it.
	 */
	ArrayList<String> imageList;

	public SysMessageAdapter(Context context, List<SysMessageBean> messages) {
		this.context = context;
		this.messages = messages;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setMessages(List<SysMessageBean> messages) {
		this.messages = messages;
		// Makes the ListView ask getCount and getView again for the new list.
		notifyDataSetChanged();
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final SysMessageBean message = messages.get(position);
		// With no recycled row, inflate the layout once and cache its child views in a ViewHolder
		// stored as the view's tag, so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the row root's layout_* attributes are not applied against the
			// ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_sys_message, null);
			holder.layout = convertView.findViewById(R.id.rl_message);
			holder.photo = convertView.findViewById(R.id.iv_message);
			holder.content = convertView.findViewById(R.id.tv_message);
			holder.avatar = convertView.findViewById(R.id.iv_avatar);
			holder.nickname = convertView.findViewById(R.id.tv_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder viewHolder = holder;
		viewHolder.content.setOnClickListener(null);
		viewHolder.photo.setOnClickListener(null);
		holder.nickname.setText(message.getNickyname());
		GlideHelper.with(context).load(message.getAvatar()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).transform(new CircleTransform(context)).into(holder.avatar);
		// getType must be non-null; values other than the two literals fall to the combined
		// text-and-photo branch.
		if (message.getType().equals("1")) {
			viewHolder.photo.setVisibility(View.GONE);
			viewHolder.content.setVisibility(View.VISIBLE);
			// Plain text stays when there is no link title; otherwise it is replaced below by the
			// styled copy.
			viewHolder.content.setText(message.getContent());

			if (!BaseUtils.isEmptyOrNull(message.getUrltitle())) {
				SpannableStringBuilder style = new SpannableStringBuilder(message.getContent());
				ForegroundColorSpan colorSpanBlue = new ForegroundColorSpan(Color.BLUE);
				// indexOf finds only the first match: content "Read more here" with title "more"
				// gives 5, so characters 5 up to 9 are styled. A title missing from the content
				// gives -1, so no spans are added, but the click handler is still attached.
				int startIndex = message.getContent().indexOf(message.getUrltitle());
				if (startIndex >= 0)
					style.setSpan(colorSpanBlue, startIndex, startIndex + message.getUrltitle().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				UnderlineSpan underlineSpan = new UnderlineSpan();
				if (startIndex >= 0)
					style.setSpan(underlineSpan, startIndex, startIndex + message.getUrltitle().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.content.setText(style);

				// The whole text view is clickable, not just the styled span.
				viewHolder.content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!BaseUtils.isEmptyOrNull(message.getUrl())) {
							// Links whose host contains neither listed domain go to openVideoSiteUrl
							// when the URL has the third marker, otherwise to WebActivity; links
							// on those domains go to openAdLink.
							if (Uri.parse(message.getUrl()).getHost() == null) {
								return;
							}
							if ((!Uri.parse(message.getUrl()).getHost().contains("today.com") && !Uri.parse(message.getUrl()).getHost().contains("jinriaozhou.com"))) {
								if (message.getUrl().contains("kantv.im")) {
									NewsUtils.openVideoSiteUrl((Activity) context, message.getUrl());
									return;
								}
								Intent intent = new Intent(context, WebActivity.class);
								intent.putExtra("title", message.getUrltitle());
								intent.putExtra("url", message.getUrl());
								intent.putExtra("from_activity", "SysMessageActivity");

								// The cast requires the adapter to be built with an Activity
								// context.
								BaseUtils.startActivityWithAnim((Activity) context, intent);
							} else {
								NewsUtils.openAdLink(context, message.getUrl());
							}
						}
					}
				});
			}
		} else if (message.getType().equals("2")) {
			viewHolder.photo.setVisibility(View.VISIBLE);
			viewHolder.content.setVisibility(View.GONE);
			GlideHelper.with(context).load(message.getPhoto()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(holder.photo);

			viewHolder.photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any exception in routing or launching, such as a failed Activity cast, is
					// logged and the tap is ignored.
					try {

						if (!BaseUtils.isEmptyOrNull(message.getUrl())) {
							if ((!Uri.parse(message.getUrl()).getHost().contains("today.com") && !Uri.parse(message.getUrl()).getHost().contains("jinriaozhou.com"))) {
								if (message.getUrl().contains("kantv.im")) {
									NewsUtils.openVideoSiteUrl((Activity) context, message.getUrl());
									return;
								}
								Intent intent = new Intent(context, WebActivity.class);
								intent.putExtra("title", message.getUrltitle());
								intent.putExtra("url", message.getUrl());
								intent.putExtra("from_activity", "SysMessageActivity");

								BaseUtils.startActivityWithAnim((Activity) context, intent);
							} else {
								NewsUtils.openAdLink(context, message.getUrl());
							}
							// A URL takes priority; returning here stops the picture viewer below
							// from also opening.
							return;
						}

						// With no URL, MaxPictureActivity gets a one-element list holding this
						// photo, starting at index 0, then the push_left_in slide animation plays.
						Intent intent = new Intent();
						intent.setClass(context, MaxPictureActivity.class);
						intent.putExtra("pos", 0);
						ArrayList<String> imgs = new ArrayList<>();
						imgs.add(message.getPhoto());
						intent.putStringArrayListExtra("imageAddress", imgs);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

					} catch (Exception e) {
						DebugLog.logMessage(TAG, "onclick error");
					}
				}
			});
		} else {
			// Both views are shown and no click listener is set in this branch.
			viewHolder.photo.setVisibility(View.VISIBLE);

			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(message.getContent());
			GlideHelper.with(context).load(message.getPhoto()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(holder.photo);
		}

		return convertView;
	}

	/**
	 * Child views of one row, cached so recycled rows need no lookups; layout is filled in but not
	 * read by getView.
	 */
	private class ViewHolder {
		ImageView avatar, photo;
		RelativeLayout layout;
		TextView nickname, content;
	}
}
