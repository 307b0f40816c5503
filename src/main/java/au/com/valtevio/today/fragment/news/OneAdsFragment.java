/*
 * The advert page of a picture gallery: the advert's picture across the page with its title
 * underneath; a tap opens the advert.
 */
package au.com.valtevio.today.fragment.news;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.beans.OneAdsBean;
import au.com.valtevio.today.utils.NewsUtils;

import com.bumptech.glide.Glide;

public class OneAdsFragment extends Fragment {
    /**
     * The same key is used by newInstance to store the ad and by onCreate to read it back.
     */
    private static final String ARG_AD = "one_ad";
    private OneAdsBean ad;

    public static OneAdsFragment newInstance(OneAdsBean bean) {
        OneAdsFragment fragment = new OneAdsFragment();
        Bundle args = new Bundle();
        // The ad travels in the arguments bundle, so the fragment gets it back when the system
        // re-creates it. putSerializable requires OneAdsBean to be Serializable.
        args.putSerializable(ARG_AD, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was created without arguments, ad stays null. onCreateView then shows an
        // empty black page with no click handler.
        if (getArguments() != null) {
            ad = (OneAdsBean) getArguments().getSerializable(ARG_AD);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.BLACK);
        ImageView picture = new ImageView(getContext());
        // With full width, wrapped height and adjustViewBounds, the picture's height follows its
        // aspect ratio.
        picture.setAdjustViewBounds(true);
        page.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(getContext());
        title.setTextColor(Color.WHITE);
        // 16dp is converted to pixels; at density 3 this gives 48px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        page.addView(title);
        if (ad != null) {
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this).load(ad.getAdsPhoto()).into(picture);
            title.setText(ad.getTitle());
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes "picnews" to NewsUtils.openAd along with the activity and the ad.
                    NewsUtils.openAd(getActivity(), ad, "picnews");
                }
            });
        }
        return page;
    }
}
