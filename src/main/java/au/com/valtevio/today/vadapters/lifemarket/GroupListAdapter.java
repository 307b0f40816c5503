/*
 * Lists life groups in a vlayout section whose LayoutHelper is supplied by the caller. Each row
 * shows the group name, an optional post count and an icon. The icon is the group picture loaded
 * with Glide, or, when there is none, a random background color with a one- or two-character
 * abbreviation of the name. Groups accumulate through addGroups until clearGroups empties them,
 * and a row tap hands the bound GroupInfo to the GroupClickListener given at construction.
 */
package au.com.valtevio.today.vadapters.lifemarket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.GroupInfo;
import au.com.valtevio.today.glide.GlideHelper;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GroupListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned unchanged by onCreateLayoutHelper, so the caller decides whether groups appear as a
     * list, grid or other layout.
     */
    private LayoutHelper layoutHelper;
    private Context context;

    /**
     * Created lazily on the first addGroups; while it is null, getItemCount reports 0.
     */
    private List<GroupInfo> groups;

    private GroupClickListener listener;

    /**
     * Palette for rows without a picture; onBindViewHolder picks one entry at random on every
     * bind, so a rebound row can change color.
     */
    int[] bgColors = new int[]{R.color.groupname_random_bac1, R.color.groupname_random_bac2, R.color.groupname_random_bac3, R.color.groupname_random_bac4, R.color.groupname_random_bac5};


    public GroupListAdapter(LayoutHelper layoutHelper, Context context, GroupClickListener listener) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.listener = listener;
    }


    /**
     * Builds the placeholder icon text. It keeps one character when the name starts with a CJK
     * character or has length 1, otherwise it keeps the first two characters unless the second is
     * CJK. For example, "Tom" gives "To", "A读" gives "A", and "读书" gives "读". An empty or null
     * name gives an empty string.
     */
    private String abbreviateName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        char first = name.charAt(0);
        if (isCjkChar(first) || name.length() == 1) {
            sb.append(first);
            return sb.toString();
        } else {

            char second = name.charAt(1);
            if (isCjkChar(second)) {
                sb.append(first);
                return sb.toString();
            } else {
                sb.append(first).append(second);
                return sb.toString();
            }
        }

    }

    // 检查字符是否是中文字符
    private static boolean isCjkChar(char c) {
        // Besides ideographs this also accepts CJK punctuation, full-width forms and general
        // punctuation, so a full-width letter or a CJK comma counts as wide and limits the
        // abbreviation to one character.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    @Override
    public int getItemCount() {
        // One row per stored group; zero before any addGroups call.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Appends to the existing list without calling notifyDataSetChanged, so the caller must notify
     * the adapter after adding.
     */
    public void addGroups(List<GroupInfo> items) {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        groups.addAll(items);
    }

    /**
     * Notifies only when a list exists; clearing before any addGroups does nothing.
     */
    public void clearGroups() {
        if (groups != null) {
            groups.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;

        // The GroupInfo is captured as final so the click listener below reports the group bound
        // at this position.
        final GroupInfo info = groups.get(position);

        String groupName = info.getName();

        viewHolder.nameText.setText(groupName);
        // The count shows as, for example, "12条帖子", with the number and 条 in the accent color. A
        // count of 0 empties noteText.
        if (info.getNums() != 0) {
            viewHolder.noteText.setText(Html.fromHtml("<font color=\"#E15F45\">" + info.getNums() + "条</font>" + "<font >帖子</font>"));
        } else {
            viewHolder.noteText.setText("");
        }

        String icon = info.getGroup_pic();
        viewHolder.iconText.setTag(icon);
        if (!TextUtils.isEmpty(icon)) {
            // The bitmap arrives asynchronously. When it is ready it replaces the icon background
            // and clears the placeholder text.
            GlideHelper.with(context)
                    .asBitmap()
                    .load(icon)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if (!icon.equals(viewHolder.iconText.getTag())) {
                                return;
                            }
                            viewHolder.iconText.setBackground(new BitmapDrawable(bitmap));
                            viewHolder.iconText.setText("");
                        }
                    });
        } else {
            // No picture: pick one of the five palette colors at random and show the abbreviated
            // name over it.
            int i = new Random().nextInt(bgColors.length);
            viewHolder.iconText.setBackgroundColor(context.getResources().getColor(bgColors[i]));
            viewHolder.iconText.setText(abbreviateName(groupName));
        }

        //点击事件
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is assumed non-null, since the constructor stores it as given.
                listener.onGroupClick(info);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the application context and not attached, leaving attachment to
        // RecyclerView.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_life_group_list, parent, false);
        return new GroupViewHolder(view);
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView iconText;
        TextView nameText;
        TextView noteText;

        View rootLayout;

        public GroupViewHolder(View root) {
            super(root);
            iconText = (TextView) root.findViewById(R.id.tv_group_icon);
            nameText = (TextView) root.findViewById(R.id.tv_group_name);
            noteText = (TextView) root.findViewById(R.id.tv_group_note_num);

            rootLayout = root.findViewById(R.id.layout_root);

        }
    }

    /**
     * Implemented by the screen hosting the list to react to a tapped group.
     */
    public interface GroupClickListener {
        void onGroupClick(GroupInfo groupInfo);
    }
}
