/*
 * Passes lifecycle calls straight to its superclass, except that visibility hints arriving before
 * onAttach are dropped instead of forwarded. The attached flag is set after the superclass handles
 * attach, and it is never cleared.
 */
package au.com.valtevio.today.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class GatedFlutterFragment extends com.idlefish.flutterboost.containers.FlutterBoostFragment {

    /**
     * Becomes true in onAttach; hints dropped before then are not replayed later.
     */
    private boolean attached = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attached = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only forwarded once the fragment has been attached
        if(attached) {
            super.setUserVisibleHint(isVisibleToUser);
        }
    }
}
