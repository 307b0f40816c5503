/*
 * Fills in the info page of a takeaway store, shown as page index 1 in the host activity's pager.
 * setStoreInfo copies the store bean's contact, phone, WeChat, description and address into text
 * views. The service area comes from getServiceArea, which turns the store's district keys into
 * names using the city JSON held by MainActivity. The talk button starts a chat with the store's
 * owner when the user is logged in, and shows a login prompt otherwise.
 */
package au.com.valtevio.today.fragment.life;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayBaseActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.beans.life.TakeawayStoreDetailBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.ScrollViewPager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class TakeawayStoreDetailFragment extends Fragment {
    private ScrollViewPager viewPager;
    private TextView placeText;
    private TextView sendAreaText;
    private TextView bossNameText;
    private TextView phoneText;
    private TextView weixinText;
    private TextView moreText;
    private String tag = "TakeawayStoreDetailFragment";
    private ImageView talkButton;

    private void initViews(View rootView) {
        placeText = (TextView) rootView.findViewById(R.id.tv_place);
        sendAreaText = (TextView) rootView.findViewById(R.id.tv_send_area);
        bossNameText = (TextView) rootView.findViewById(R.id.tv_boss_name);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        weixinText = (TextView) rootView.findViewById(R.id.tv_weixin);
        moreText = (TextView) rootView.findViewById(R.id.tv_more);
        talkButton = (ImageView) rootView.findViewById(R.id.iv_talk);
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactStore();
            }
        });
    }

    /**
     * If the store has no uid, nothing happens. Otherwise the chat is opened with the store's uid,
     * contact name and avatar, passing this fragment's tag.
     */
    private void contactStore() {
        TakeawayStoreDetailActivity main = (TakeawayStoreDetailActivity) getActivity();
        if (BaseUtils.isEmptyOrNull(TakeawayBaseActivity.storeDetail.getUid())) {
            return;
        }
        if (BaseUtils.refreshLoginState(getActivity())) {
            ChatUtils.openChat(getActivity(), ((TakeawayStoreDetailActivity) getActivity()).storeDetail.getUid(), ((TakeawayStoreDetailActivity) getActivity()).storeDetail.getContact(), TakeawayBaseActivity.storeDetail.getPut_avatar(), tag);
        } else {
            new LoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
        }
    }

    // Maps the store's service area keys to the district names of the current city
    public String getServiceArea(JSONObject cityJs, String keyCity, ArrayList<String> cityJson) {
        String sendArea = "";
        ArrayList<String> keyAry = new ArrayList<>();
        try {
            // Reading the district object for keyCity throws if the city is missing; the catch
            // then logs it and returns "".
            JSONObject cityName = cityJs.getJSONObject(keyCity);
            Iterator<String> keys = DataUtil.copyIterator(cityName.keys());
            while (keys.hasNext()) {
                keyAry.add(keys.next());
            }
            // The keys are joined with commas and split again. Split drops the trailing empty
            // piece, so ["2","1"] becomes "2,1," and then [2, 1].
            String keyCityAry = "";
            for (int i = 0; i < cityJson.size(); i++) {
                keyCityAry = keyCityAry + cityJson.get(i) + ",";
            }
            String[]__keyAry = keyCityAry.split(",");
            for (int d = 0; d < __keyAry.length; d++) {
                for (int j = 0; j < keyAry.size(); j++) {

                    // A "0" key means every district, and it returns "全部区域" at once. This check is
                    // inside the inner loop, so it only fires when the city has at least one
                    // district.
                    if (__keyAry[d].equals("0"))
                        return "全部区域";
                    // Names are added in the order of the store's keys, not the city's order. With
                    // city {"1":"A","2":"B"} and keys ["2","1"], the result is "B,A" once the
                    // trailing comma is cut.
                    if (keyAry.get(j).equals(__keyAry[d])) {
                        sendArea += cityName.getString(__keyAry[d].replaceAll(" ", "")) + ",";
                    }
                }
            }
            if (sendArea.length() > 0)
                sendArea = sendArea.substring(0, sendArea.length() - 1);
        } catch (Exception e) {
            DebugLog.logMessage(tag, "errorMsg" + e.getMessage());
        }
        return sendArea;
    }

    /**
     * A null or empty string gives an empty list. "3,5" gives ["3","5"].
     */
    public ArrayList<String> splitToList(String merchantServiceArea) {
        ArrayList<String> selectSendAreaList = new ArrayList<>();
        String[] areaAry;
        if (merchantServiceArea != null) {
            if (merchantServiceArea.length() > 0) {
                areaAry = merchantServiceArea.split(",");
                for (int i = 0; i < areaAry.length; i++) {
                    selectSendAreaList.add(areaAry[i]);
                }
            }
        }
        return selectSendAreaList;
    }

    public void setStoreInfo(TakeawayStoreDetailBean storeDetail) {
        // Any exception, such as calling this before the views exist, is logged. The text views
        // not yet set keep their old values.
        try {
            sendAreaText.setText(getServiceArea(MainActivity.domainCityJson, AppSettings.currentThemeId + "", storeDetail.getService()));
            bossNameText.setText(storeDetail.getContact());
            phoneText.setText(storeDetail.getMobile());
            weixinText.setText(storeDetail.getWeixin());
            moreText.setText(storeDetail.getAboutme());
            placeText.setText(storeDetail.getAddress());
        } catch (Exception e) {
            DebugLog.logWarning(tag, "setStoreInfo e", e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_takeaway_store_detail, null);
        initViews(view);
        // The store's detail may have loaded before these views were made; setStoreInfo then had nothing to fill
        if (TakeawayBaseActivity.storeDetail.get_id().equals(((TakeawayStoreDetailActivity) getActivity()).storeId))
            setStoreInfo(TakeawayBaseActivity.storeDetail);
        ((TakeawayStoreDetailActivity) getActivity()).viewPager.addPage(view, 1);
        return view;
    }
}
