/*
 * Shows one row per URL in a JSON array of photo URLs, loading each image through GlideHelper into
 * a ResizableImageView. Tapping a row opens MaxPictureActivity with the full URL list and the
 * tapped index, so the viewer can start at that photo. The context must be an Activity, because
 * the click handler casts it to start the new screen with a slide.
 */
package au.com.valtevio.today.vadapters.lifecontent.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.views.ResizableImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PicListAdapter extends RecyclerView.Adapter<PicListAdapter.ViewHolder> {

    private Context context;

    private JSONArray photos;

    public PicListAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        photos = jsonArray;
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows, so onBindViewHolder is never called for it.
        return photos == null ? 0 : photos.length();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String url = null;
        try {
            // A non-string or missing entry leaves url null, and the image load below is skipped,
            // so the view keeps any image from an earlier bind.
            url = photos.getString(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(url)) {
            GlideHelper.with(context)
                    .load(url)
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivPhoto);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MaxPictureActivity.class);
                // The position captured at bind time tells the viewer which photo to open first.
                intent.putExtra("pos", position);
                Gson gson = new Gson();

                // Gson turns the whole array into an ArrayList<String> on each tap, so the viewer
                // gets every URL and not just the tapped one.
                ArrayList<String> listImgUrl = gson.fromJson(photos.toString(), new TypeToken<ArrayList<String>>() {
                }.getType());

                intent.putStringArrayListExtra("imageAddress", listImgUrl);
                // The cast fails unless the constructor received an Activity.
                BaseUtils.startActivityWithAnim((Activity) context, intent);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_life_pic, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo)
        ResizableImageView ivPhoto;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
