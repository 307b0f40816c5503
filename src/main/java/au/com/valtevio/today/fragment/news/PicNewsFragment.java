/*
 * One picture of a picture gallery, filling the page; it can be pinched and double-tapped to zoom.
 */
package au.com.valtevio.today.fragment.news;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.R;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;

public class PicNewsFragment extends Fragment {
    private static final String ARG_PICTURE = "picture";

    /** picture is the address of the picture the page shows. */
    public static PicNewsFragment newInstance(String picture) {
        PicNewsFragment fragment = new PicNewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PICTURE, picture);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PhotoView photo = new PhotoView(getContext());
        photo.setBackgroundColor(Color.BLACK);
        String picture = getArguments() == null ? null : getArguments().getString(ARG_PICTURE);
        Glide.with(this).load(picture).placeholder(R.drawable.base_load_big_img).into(photo);
        return photo;
    }
}
