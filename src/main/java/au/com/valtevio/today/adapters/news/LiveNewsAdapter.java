/*
 * Renders the live feed: each RowsBean becomes a row with its HTML content as tappable text, any
 * photos stacked below, a relative timestamp with a fixed byline, and a dot image. Rows are
 * recycled through a LiveNewsHolder stored in the view tag. Links inside the content are rewrapped
 * in LinkSpan, so a tap opens WebActivity with the link's URL instead of using URLSpan's own click
 * handling. Only the first row gets the point1 dot; every other row gets pointgray.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.beans.news.RowsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.List;

/**
 * 直播界面的直播列表的adapter
 */

public class LiveNewsAdapter extends BaseAdapter{
    private Context context;
    private List<RowsBean> beans;

    public LiveNewsAdapter(Context context, List<RowsBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the caller must call notifyDataSetChanged after
        // changing it.
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveNewsHolder holder=null;
        if(convertView==null){
            holder=new LiveNewsHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.livenewsitem,null);
            holder.titleView=(TextView)convertView.findViewById(R.id.title);
            holder.sourceView=(TextView)convertView.findViewById(R.id.source);
            holder.imageContainer=(LinearLayout)convertView.findViewById(R.id.imageLi);
            holder.pointView = (ImageView)convertView.findViewById(R.id.point);
            convertView.setTag(holder);
        }else{
            holder=(LiveNewsHolder)convertView.getTag();
        }

        try{
            final RowsBean rowsBean=beans.get(position);
            String content = rowsBean.getContent();
            // Strips one outer paragraph pair so Html.fromHtml adds no paragraph spacing around
            // the text; for example "<p>Hi</p>" becomes "Hi", while inner paragraphs stay as they
            // are.
            if(content.startsWith("<p>")) {
                content = content.substring(3);
            }
            if(content.endsWith("</p>")) {
                content = content.substring(0,content.length()-4);
            }

            holder.titleView.setText(Html.fromHtml(content));
            // Without LinkMovementMethod the TextView does not pass taps to its spans, so
            // LinkSpan.onClick would never run.
            holder.titleView.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = holder.titleView.getText();
            // The spans are read back from the view's text, the characters are copied, every span
            // is cleared (bold and italics too), and only the link ranges are re-added as
            // LinkSpan. All other HTML styling is therefore lost.
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable spann = (Spannable) holder.titleView.getText();
                URLSpan[] urlSpans = spann.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.clearSpans();
                for (URLSpan url : urlSpans) {
                    LinkSpan myURLSpan = new LinkSpan(url);
                    // Each LinkSpan covers exactly the start and end of the URLSpan it replaces;
                    // EXCLUSIVE_EXCLUSIVE stops it from growing over text inserted at its edges.
                    style.setSpan(myURLSpan, spann.getSpanStart(url),
                            spann.getSpanEnd(url),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.titleView.setText(style);
            }

            // A recycled row still holds the previous item's images, so the container is emptied
            // before this item's photos are added.
            holder.imageContainer.removeAllViews();
            if(rowsBean.getPhoto()!=null&&rowsBean.getPhoto().size()>0){
                for(int i=0;i<rowsBean.getPhoto().size();i++){
                    ImageView imageView=new ImageView(context);
                    // Each photo gets a fixed 214 by 144 dp box, converted through
                    // BaseUtils.dpToPx, and a bottom margin of 30 raw pixels, since setMargins
                    // takes pixels.
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(BaseUtils.dpToPx(MediaTodayApp.getAppContext(),214), BaseUtils.dpToPx(MediaTodayApp.getAppContext(),144));
                    params.setMargins(0,0,0,30);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // Each photo URL in list order goes through the GlideHelper chain into its own
                    // new ImageView.
                    GlideHelper.with(context).load(rowsBean.getPhoto().get(i)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(imageView);

                    holder.imageContainer.addView(imageView);
                }
            }

            String dateString = rowsBean.getChanged() + "";
            String date = BaseUtils.formatTimeAgoWithDate(dateString);
            holder.sourceView.setText(date+"    今日哥");
            // Both branches set the dot explicitly, so a recycled first-row view does not keep
            // point1 at a later position.
            if (position == 0) {
                holder.pointView.setImageDrawable(context.getResources().getDrawable(R.drawable.point1));
            } else {
                holder.pointView.setImageDrawable(context.getResources().getDrawable(R.drawable.pointgray));

            }
        }catch(Exception e){
            Log.w("LiveNewsAdapter", "Could not bind row " + position, e);
            holder.titleView.setText("");
            holder.sourceView.setText("");
            holder.imageContainer.removeAllViews();
            holder.pointView.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Wraps an existing URLSpan only to reuse its URL. A click starts WebActivity from the
     * adapter's context with the URL under "url" and an empty "title".
     */
    private class LinkSpan extends ClickableSpan {

        private URLSpan mSpan;

        public LinkSpan(URLSpan span) {
            super();
            mSpan = span;
        }

        @Override
        public void onClick(View widget) {

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", mSpan.getURL());
            intent.putExtra("title", "");
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces ClickableSpan's default styling entirely, because super is not called:
            // links are drawn in RGB 74,144,226 with no underline.
            ds.setColor(Color.rgb(74, 144, 226)); // 链接颜色
            ds.setUnderlineText(false);			  // 链接下划线
        }

    }
    /**
     * Caches the four child views of a row once per inflation, so recycled rows skip findViewById.
     */
    class LiveNewsHolder{
        public TextView titleView;
        public TextView sourceView;
        public LinearLayout imageContainer;
        public ImageView pointView;
    }
}
