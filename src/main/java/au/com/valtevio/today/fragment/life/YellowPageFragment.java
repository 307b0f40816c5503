/*
 * Shows a grid of local service categories and turns each tap into a launch of
 * YellowPgeListActivity carrying a category id, a display title and a type string. onCreateView
 * inflates fragment_huangye and hands the root to initViews, which looks up every tappable row and
 * label by id and registers the fragment itself as their click listener. onClick then switches on
 * the tapped view's id and calls launchYellowPageList with the fixed triple for that category,
 * which logs the triple and starts the list screen with a slide transition. The search field is
 * wired separately and opens the life section's all-services tab instead of filtering this screen. Apart from the
 * cached view references, the fragment keeps no state.
 */
package au.com.valtevio.today.fragment.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.YellowPgeListActivity;
import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.SearchEditText;

/**
 * Acts as the single OnClickListener for every category view, so the mapping from view id to
 * category lives in one switch rather than in per-view listeners.
 */
public class YellowPageFragment extends Fragment implements View.OnClickListener
{
    /**
     * Log tag passed to DebugLog for every category launch; log entries carry this text, not the
     * class name.
     */
    public static final String TAG = "YellowTabFragment";

    /**
     * Whole-row containers for four featured categories; initViews gives the row itself the
     * listener, so a tap anywhere in the row opens the list, not just a tap on its label.
     */
    private LinearLayout movingLayout;
    private LinearLayout airportPickupLayout;
    private LinearLayout decorationLayout;
    /**
     * Custom search box with its icon centred; a tap opens a separate search screen rather than
     * taking input here.
     */
    private SearchEditText searchField;
    private LinearLayout cleaningLayout;

    /**
     * Label views, one per category, assigned in initViews and kept only as references; onClick
     * identifies the tapped view by its id, so these fields are not consulted when dispatching.
     */
    private TextView movingText;
    private TextView airportPickupText;
    private TextView carRepairText;
    private TextView drivingCoachText;
    private TextView carTradeText;
    private TextView carOtherText;
    private TextView immigrationText;
    private TextView electricianText;
    private TextView realEstateText;
    private TextView loanAgentText;
    private TextView financialPlanningText;
    private TextView forexText;
    private TextView plumberText;
    private TextView lawyerText;
    private TextView translationText;
    private TextView doctorText;
    private TextView accountantText;

    /**
     * Repair and office-equipment labels; computer repair sends "_repair", and the others send the
     * "_mobile_phone_service" type.
     */
    private TextView computerRepairText;
    private TextView phoneRepairText;
    private TextView webDesignText;
    private TextView cashRegisterText;
    private TextView floorTileText;

    /**
     * Home-fitting labels; each sends the "_mobile_phone_service" type with its own tid, 6389 to
     * 6393.
     */
    private TextView doorGlassText;
    private TextView curtainText;
    private TextView railingText;
    private TextView paintText;
    private TextView lampText;

    /**
     * Design and building labels, also sent with "_mobile_phone_service"; building decor sends tid
     * 182, the same id the decoration row sends with "_decoration".
     */
    private TextView interiorDesignText;
    private TextView gypsumText;
    private TextView installationText;
    private TextView buildingDecorText;
    private TextView furnitureText;

    /**
     * Outdoor and property-upkeep labels, all sent with the "outside_server" type.
     */
    private TextView warehouseText;
    private TextView airConditionText;
    private TextView cleaningText;
    private TextView gardenWeedingText;
    private TextView roofRepairText;

    private TextView poolMaintenanceText;
    private TextView treePruningText;

    /**
     * Training labels, all sent with "_school_training" and tids 6394 to 6398.
     */
    private TextView languageText;
    private TextView certificateText;
    private TextView sportsText;
    private TextView musicText;
    private TextView drivingSchoolText;

    /**
     * Pet labels, all sent with "pet_server" and consecutive tids 6353 to 6357.
     */
    private TextView petTradeText;
    private TextView petBoardingText;
    private TextView petBeautyText;
    private TextView petHospitalText;
    private TextView petInsuranceText;

    /**
     * Everyday-service labels; each has its own type string, except pest control, which goes out
     * as "outside_server".
     */
    private TextView houseCleaningText;
    private TextView pestControlText;
    private TextView foodText;
    private TextView flightTicketText;
    private TextView printingText;
    private TextView hairdressingText;
    private TextView childcareText;

    /**
     * Health and wedding labels, sent with "medical_care" and "lifeContextualFilters"
     * respectively.
     */
    private TextView medicalInsuranceText;
    private TextView weddingPhotoText;

    /**
     * Android requires a public no-argument constructor so the framework can re-create the
     * fragment by reflection, for example after process death; no arguments are ever supplied.
     */
    public YellowPageFragment()
    {
    }

    /**
     * Only defers to the superclass; all view setup has already happened in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Dispatches every registered view to its category. Each case calls launchYellowPageList with
     * a tid, a display title and a type string, and an id with no case falls out of the switch and
     * does nothing. For example, a tap on tv_lvshi sends tid 188 and type "_lawyer", so the list
     * activity receives the extras tid=188, type="_lawyer" and the lawyer title as tname.
     */
    @Override
    public void onClick(View v)
    {
        // Java case labels must be compile-time constants, so each R.ViewIds value must be one.
        // The view id is the only thing used to pick the category.
        switch (v.getId())
        {
            // Stacked labels make a label and its enclosing row behave identically, so a tap on
            // either lands on the same list.
            case R.id.tv_jieji:
            case R.id.ll_jieji:
                launchYellowPageList(180, "接机服务", "_airport_pick_up");
                break;

            case R.id.tv_banyun:
            case R.id.ll_banjia:
                launchYellowPageList(184, "搬家物流", "_house_moving");
                break;

            // Only the row has a case here, because initViews registers no separate label view for
            // decoration.
            case R.id.ll_zhuangxiu:
                launchYellowPageList(182, "家庭装修", "_decoration");
                break;

            // The car labels from here through tv_qita all send "_car_service" and differ only in
            // tid and title.
            case R.id.tv_weixiu:
                launchYellowPageList(197, "汽车维修", "_car_service");
                break;

            case R.id.tv_jiaolian:
                launchYellowPageList(6398, "驾校教练", "_car_service");
                break;

            case R.id.tv_maimai:
                launchYellowPageList(172, "汽车买卖", "_car_service");
                break;

            case R.id.tv_qita:
                launchYellowPageList(172, "汽车买卖", "_car_service");
                break;

            case R.id.tv_yimin:
                launchYellowPageList(198, "移民留学", "_study_and_immigration");
                break;

            // From here through tv_yisheng the labels send the generic "professional" type, except
            // lawyer, which has its own type; accountant below also has its own.
            case R.id.tv_diangong:
                launchYellowPageList(6375, "电工维修", "professional");
                break;

            case R.id.tv_fangchan:
                launchYellowPageList(6376, "房产经纪", "professional");
                break;

            case R.id.tv_huodai:
                launchYellowPageList(191, "贷款经纪", "professional");
                break;

            case R.id.tv_baoxian:
                launchYellowPageList(6377, "理财保险", "professional");
                break;

            case R.id.tv_waihui:
                launchYellowPageList(187, "金融外汇", "professional");
                break;

            case R.id.tv_shuiguan:
                launchYellowPageList(6378, "水管工", "professional");
                break;

            case R.id.tv_lvshi:
                launchYellowPageList(188, "律师", "_lawyer");
                break;

            case R.id.tv_fanyi:
                launchYellowPageList(6379, "翻译", "professional");
                break;

            case R.id.tv_yisheng:
                launchYellowPageList(6380, "医生", "professional");
                break;

            case R.id.tv_kuaiji:
                launchYellowPageList(189, "会计", "_accountant");
                break;

            case R.id.tv_diannao:
                launchYellowPageList(181, "电脑维修", "_repair");
                break;

            case R.id.tv_shouji:
                launchYellowPageList(179, "手机维修", "_mobile_phone_service");
                break;

            case R.id.tv_wangye:
                launchYellowPageList(6381, "网页设计", "_mobile_phone_service");
                break;

            case R.id.tv_shouyinji:
                launchYellowPageList(6382, "收银机", "_mobile_phone_service");
                break;

            case R.id.tv_diban:
                launchYellowPageList(6388, "地板地毯", "_mobile_phone_service");
                break;

            case R.id.tv_menchuang:
                launchYellowPageList(6389, "门窗玻璃", "_mobile_phone_service");
                break;

            case R.id.tv_chuanglian:
                launchYellowPageList(6390, "窗帘", "_mobile_phone_service");
                break;

            case R.id.tv_langan:
                launchYellowPageList(6391, "栏杆", "_mobile_phone_service");
                break;

            case R.id.tv_youqi:
                launchYellowPageList(6392, "油漆", "_mobile_phone_service");
                break;

            case R.id.tv_dengju:
                launchYellowPageList(6393, "灯具", "_mobile_phone_service");
                break;

            case R.id.tv_shinei:
                launchYellowPageList(6384, "室内设计", "_mobile_phone_service");
                break;

            case R.id.tv_Gyprock:
                launchYellowPageList(6386, "Gyprock间隔", "_mobile_phone_service");
                break;

            case R.id.tv_jianzhu:
                launchYellowPageList(182, "装修建筑", "_mobile_phone_service");
                break;

            case R.id.tv_anzhuang:
                launchYellowPageList(183, "修理安装", "_mobile_phone_service");
                break;
            case R.id.tv_jiaju:
                launchYellowPageList(6385, "家具", "_mobile_phone_service");
                break;

            // Outdoor-service tids run from 6358 to 6364, and all of them carry "outside_server".
            case R.id.tv_cheku:
                launchYellowPageList(6358, "凉棚车库", "outside_server");
                break;

            case R.id.tv_lengqi:
                launchYellowPageList(6359, "空调冷气", "outside_server");
                break;

            case R.id.tv_qingjie:
                launchYellowPageList(6360, "除草清洁", "outside_server");
                break;

            // The cleaning row and the tv_clean label send the same tid 185 and type
            // "_cleaning_service", so the list query matches. Only the tname extra differs,
            // depending on which one was tapped.
            case R.id.ll_qingjie:
                launchYellowPageList(185, "清洁服务", "_cleaning_service");
                break;

            case R.id.tv_clean:
                launchYellowPageList(185, "清洁", "_cleaning_service");
                break;

            case R.id.tv_chucao:
                launchYellowPageList(6361, "花园除草", "outside_server");
                break;

            case R.id.tv_bulou:
                launchYellowPageList(6362, "屋顶补漏", "outside_server");
                break;

            case R.id.tv_weihu:
                launchYellowPageList(6363, "泳池维护", "outside_server");
                break;

            case R.id.tv_kanshu:
                launchYellowPageList(6364, "砍树", "outside_server");
                break;

            case R.id.tv_yuyan:
                launchYellowPageList(6394, "语言", "_school_training");
                break;

            case R.id.tv_zhengshu:
                launchYellowPageList(6395, "证书", "_school_training");
                break;

            case R.id.tv_yundong:
                launchYellowPageList(6396, "运动", "_school_training");
                break;

            case R.id.tv_yinyue:
                launchYellowPageList(6397, "音乐", "_school_training");
                break;

            case R.id.tv_jiashi:
                launchYellowPageList(6398, "驾驶", "_school_training");
                break;

            case R.id.tv_jiaoyi:
                launchYellowPageList(6353, "宠物交易", "pet_server");
                break;

            case R.id.tv_jiyang:
                launchYellowPageList(6354, "宠物寄养", "pet_server");
                break;

            case R.id.tv_meirong:
                launchYellowPageList(6355, "宠物美容", "pet_server");
                break;

            case R.id.tv_yiyuan:
                launchYellowPageList(6356, "宠物医院", "pet_server");
                break;

            case R.id.tv_chongwubaoxian:
                launchYellowPageList(6357, "宠物保险", "pet_server");
                break;

            // Pest control sends tid 6360, the value the tv_qingjie case also sends, so both open
            // the list for that tid under different titles.
            case R.id.tv_chucong:
                launchYellowPageList(6360, "除虫", "outside_server");
                break;

            case R.id.tv_meishi:
                launchYellowPageList(178, "美食", "_restaurant");
                break;

            case R.id.tv_jipiao:
                launchYellowPageList(186, "旅行机票", "_travelagency");
                break;

            case R.id.tv_yinshua:
                launchYellowPageList(193, "广告印刷", "_printing");
                break;

            case R.id.tv_meirongmeifa:
                launchYellowPageList(195, "美容美发", "_beauty_care_hairdressing");
                break;

            case R.id.tv_muying:
                launchYellowPageList(200, "母婴月嫂", "_childcare");
                break;

            case R.id.tv_baojian:
                launchYellowPageList(6138, "医疗保健", "medical_care");
                break;

            // This is the last case, and the switch has no default branch, so a click from any
            // other view is ignored.
            case R.id.tv_hunsha:
                launchYellowPageList(196, "婚纱摄影", "lifeContextualFilters");
                break;
        }
    }

    /**
     * setRetainInstance keeps this object across configuration changes such as rotation, so the
     * fields survive. The view is still destroyed, though, and onCreateView runs again, which
     * re-binds every field to the new views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing container still lets the layout's root parameters resolve
        // against it.
        View view = inflater.inflate(R.layout.fragment_huangye, container, false);
        // Listeners must be registered before the view is returned, because clicks are handled
        // only through the wiring done in initViews.
        initViews(view);
        return view;
    }

    /**
     * Adds nothing beyond the superclass; the screen has no data to refresh on resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Nothing is written to the bundle; the category table is fixed in code and no selection is
     * kept, so there is nothing to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only forwards to the superclass; a visibility change triggers no loading or logging here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Looks up every clickable view in the inflated layout and registers this fragment as its
     * listener. Every id must exist in fragment_huangye: findViewById returns null for a missing
     * id, and the setOnClickListener call that follows would then throw NullPointerException.
     * onCreateView is its caller in this class.
     */
    public void initViews(View view)
    {
        searchField = view.findViewById(R.id.edit);
        searchField.setIconPosition(SearchEditText.IconPosition.Center);
        // The search box gets its own anonymous listener rather than this, so its taps never reach
        // the switch in onClick.
        searchField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the life section, which starts on its all-services tab.
                // getActivity() must be non-null here, which holds while the view is attached and
                // receiving taps.
                Intent intent = new Intent(getActivity(), MainLifeActivity.class);

                // Unlike the category launches, this goes through the slide-and-finish helper with
                // a false flag, whose effect on the current activity is decided inside BaseUtils.
                BaseUtils.startActivityWithAnimAndFinish(getActivity(), intent, false);
            }
        });

        // Each view receives the same listener, so the order of these bindings does not change
        // behaviour.
        cleaningLayout = view.findViewById(R.id.ll_qingjie);
        cleaningLayout.setOnClickListener(this);

        movingLayout = view.findViewById(R.id.ll_banjia);
        movingLayout.setOnClickListener(this);

        airportPickupLayout = view.findViewById(R.id.ll_jieji);
        airportPickupLayout.setOnClickListener(this);

        decorationLayout = view.findViewById(R.id.ll_zhuangxiu);
        decorationLayout.setOnClickListener(this);

        movingText = view.findViewById(R.id.tv_banyun);
        movingText.setOnClickListener(this);

        airportPickupText = view.findViewById(R.id.tv_jieji);
        airportPickupText.setOnClickListener(this);

        carRepairText = view.findViewById(R.id.tv_weixiu);
        carRepairText.setOnClickListener(this);

        drivingCoachText = view.findViewById(R.id.tv_jiaolian);
        drivingCoachText.setOnClickListener(this);

        carTradeText = view.findViewById(R.id.tv_maimai);
        carTradeText.setOnClickListener(this);

        carOtherText = view.findViewById(R.id.tv_qita);
        carOtherText.setOnClickListener(this);

        immigrationText = view.findViewById(R.id.tv_yimin);
        immigrationText.setOnClickListener(this);

        electricianText = view.findViewById(R.id.tv_diangong);
        electricianText.setOnClickListener(this);

        realEstateText = view.findViewById(R.id.tv_fangchan);
        realEstateText.setOnClickListener(this);

        loanAgentText = view.findViewById(R.id.tv_huodai);
        loanAgentText.setOnClickListener(this);

        financialPlanningText = view.findViewById(R.id.tv_baoxian);
        financialPlanningText.setOnClickListener(this);

        forexText = view.findViewById(R.id.tv_waihui);
        forexText.setOnClickListener(this);

        plumberText = view.findViewById(R.id.tv_shuiguan);
        plumberText.setOnClickListener(this);

        lawyerText = view.findViewById(R.id.tv_lvshi);
        lawyerText.setOnClickListener(this);

        translationText = view.findViewById(R.id.tv_fanyi);
        translationText.setOnClickListener(this);

        doctorText = view.findViewById(R.id.tv_yisheng);
        doctorText.setOnClickListener(this);

        accountantText = view.findViewById(R.id.tv_kuaiji);
        accountantText.setOnClickListener(this);

        computerRepairText = view.findViewById(R.id.tv_diannao);
        computerRepairText.setOnClickListener(this);

        phoneRepairText = view.findViewById(R.id.tv_shouji);
        phoneRepairText.setOnClickListener(this);

        webDesignText = view.findViewById(R.id.tv_wangye);
        webDesignText.setOnClickListener(this);

        cashRegisterText = view.findViewById(R.id.tv_shouyinji);
        cashRegisterText.setOnClickListener(this);

        // Looks up the four repair labels bound just above a second time. A View holds a single
        // OnClickListener, so setting it again replaces the listener rather than adding one, and
        // each tap still fires onClick once.
        computerRepairText = view.findViewById(R.id.tv_diannao);
        computerRepairText.setOnClickListener(this);

        phoneRepairText = view.findViewById(R.id.tv_shouji);
        phoneRepairText.setOnClickListener(this);

        webDesignText = view.findViewById(R.id.tv_wangye);
        webDesignText.setOnClickListener(this);

        cashRegisterText = view.findViewById(R.id.tv_shouyinji);
        cashRegisterText.setOnClickListener(this);

        floorTileText = view.findViewById(R.id.tv_diban);
        floorTileText.setOnClickListener(this);

        doorGlassText = view.findViewById(R.id.tv_menchuang);
        doorGlassText.setOnClickListener(this);

        curtainText = view.findViewById(R.id.tv_chuanglian);
        curtainText.setOnClickListener(this);

        railingText = view.findViewById(R.id.tv_langan);
        railingText.setOnClickListener(this);

        paintText = view.findViewById(R.id.tv_youqi);
        paintText.setOnClickListener(this);

        lampText = view.findViewById(R.id.tv_dengju);
        lampText.setOnClickListener(this);

        interiorDesignText = view.findViewById(R.id.tv_shinei);
        interiorDesignText.setOnClickListener(this);

        gypsumText = view.findViewById(R.id.tv_Gyprock);
        gypsumText.setOnClickListener(this);

        buildingDecorText = view.findViewById(R.id.tv_jianzhu);
        buildingDecorText.setOnClickListener(this);

        installationText = view.findViewById(R.id.tv_anzhuang);
        installationText.setOnClickListener(this);

        furnitureText = view.findViewById(R.id.tv_jiaju);
        furnitureText.setOnClickListener(this);

        // tv_cheku is bound to warehouseText; the field name and the view id are independent, and
        // only the id decides the category in onClick.
        warehouseText = view.findViewById(R.id.tv_cheku);
        warehouseText.setOnClickListener(this);

        airConditionText = view.findViewById(R.id.tv_lengqi);
        airConditionText.setOnClickListener(this);

        cleaningText = view.findViewById(R.id.tv_qingjie);
        cleaningText.setOnClickListener(this);

        gardenWeedingText = view.findViewById(R.id.tv_chucao);
        gardenWeedingText.setOnClickListener(this);

        roofRepairText = view.findViewById(R.id.tv_bulou);
        roofRepairText.setOnClickListener(this);

        poolMaintenanceText = view.findViewById(R.id.tv_weihu);
        poolMaintenanceText.setOnClickListener(this);

        treePruningText = view.findViewById(R.id.tv_kanshu);
        treePruningText.setOnClickListener(this);

        languageText = view.findViewById(R.id.tv_yuyan);
        languageText.setOnClickListener(this);

        certificateText = view.findViewById(R.id.tv_zhengshu);
        certificateText.setOnClickListener(this);

        sportsText = view.findViewById(R.id.tv_yundong);
        sportsText.setOnClickListener(this);

        musicText = view.findViewById(R.id.tv_yinyue);
        musicText.setOnClickListener(this);

        drivingSchoolText = view.findViewById(R.id.tv_jiashi);
        drivingSchoolText.setOnClickListener(this);

        petTradeText = view.findViewById(R.id.tv_jiaoyi);
        petTradeText.setOnClickListener(this);

        petBoardingText = view.findViewById(R.id.tv_jiyang);
        petBoardingText.setOnClickListener(this);

        petBeautyText = view.findViewById(R.id.tv_meirong);
        petBeautyText.setOnClickListener(this);

        petHospitalText = view.findViewById(R.id.tv_yiyuan);
        petHospitalText.setOnClickListener(this);

        petInsuranceText = view.findViewById(R.id.tv_chongwubaoxian);
        petInsuranceText.setOnClickListener(this);

        // tv_clean is a separate view from tv_qingjie above: tv_clean opens tid 185 with
        // "_cleaning_service", while tv_qingjie opens 6360 with "outside_server".
        houseCleaningText = view.findViewById(R.id.tv_clean);
        houseCleaningText.setOnClickListener(this);

        pestControlText = view.findViewById(R.id.tv_chucong);
        pestControlText.setOnClickListener(this);

        foodText = view.findViewById(R.id.tv_meishi);
        foodText.setOnClickListener(this);

        flightTicketText = view.findViewById(R.id.tv_jipiao);
        flightTicketText.setOnClickListener(this);

        printingText = view.findViewById(R.id.tv_yinshua);
        printingText.setOnClickListener(this);

        hairdressingText = view.findViewById(R.id.tv_meirongmeifa);
        hairdressingText.setOnClickListener(this);

        childcareText = view.findViewById(R.id.tv_muying);
        childcareText.setOnClickListener(this);

        medicalInsuranceText = view.findViewById(R.id.tv_baojian);
        medicalInsuranceText.setOnClickListener(this);

        weddingPhotoText = view.findViewById(R.id.tv_hunsha);
        weddingPhotoText.setOnClickListener(this);
    }

    /**
     * Builds and starts the list screen for one category. tid goes in as an int extra, so the
     * receiving activity must read it with getIntExtra; tname and type go in as strings and are
     * passed through unchanged.
     */
    public void launchYellowPageList(int tid, String tname, String type)
    {
        // "" + tid turns the int into text, so every value handed to the logger with its key name
        // is a string; for example, 188 becomes "188".
        DebugLog.logEvent(TAG, "otherparams tid", "" + tid, "tname", tname, "type", type);
        Intent intent = new Intent(getActivity(), YellowPgeListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("tid", tid);
        intent.putExtra("tname", tname);

        // Uses the plain slide helper, not the slide-and-finish helper that the search box uses.
        BaseUtils.startActivityWithAnim(getActivity(), intent);
    }
}
