/*
 * Hosts the Flutter publish form for a life category, using the recruitment page for category 167.
 * onCreate turns intent extras into flutterParams, which the FlutterActivity base obtains through
 * getPageParams. A location returned for request 2457 is relayed to listeners as a LocationEvent on
 * EventBus.
 */
package au.com.valtevio.today.activity.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.FlutterActivity;
import au.com.valtevio.today.utils.StatusBarUtils;

import com.alibaba.fastjson.JSON;

import au.com.valtevio.today.event.LocationEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PublishFlutterActivity extends FlutterActivity {

  private Map<String,Object> flutterParams = new HashMap<>();

  private int categoryId;

  @Override
  public String getUrl() {
    // Category 167 opens "recruitment_publish_page"; every other category opens
    // "life_publish_page".
    return categoryId == 167 ? "recruitment_publish_page" : "life_publish_page";
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // forward the returned location via EventBus
    if (requestCode == 2457 && resultCode == Activity.RESULT_OK) {
      Map<String, String> locMap = new HashMap<>();
      locMap.put("value", data.getStringExtra("location"));
      EventBus.getDefault().post(new LocationEvent(locMap));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    categoryId = intent.getIntExtra("catid", 0);
    flutterParams.put("cateId",""+categoryId);
    flutterParams.put("subCateId", intent.getStringExtra("subCatid"));
    if(intent.hasExtra("initialData")) {
        // initialData is JSON text parsed into a map. Its domain_id becomes domainId; without
        // initialData, the current theme id is used as a string instead.
        Map<String,Object> initData = (Map<String, Object>) JSON.parse(intent.getStringExtra("initialData"));
        flutterParams.put("initData",initData);
        flutterParams.put("domainId",initData.get("domain_id"));
    } else {
        flutterParams.put("domainId", "" + AppSettings.currentThemeId);
    }
    if(intent.hasExtra("dealerMap")){
        Object dealerMap = JSON.parse(intent.getStringExtra("dealerMap"));
        flutterParams.put("postSituationData",dealerMap);
    }
    // For category 167, subCateId is always "770", replacing the value taken from the extra above.
    if (categoryId == 167) {
      flutterParams.put("subCateId", "770");
    }
    // The status bar colour is changed only when setDarkIcon returns non-zero.
    if (StatusBarUtils.setDarkIcon(this) != 0) {
      StatusBarUtils.setStatusBarColor(this,R.color.gray_action_bar);
    }
  }

  @Override
  public Map getPageParams(){
    // Each call stores a new time-based pageUniqueID in the same map, so the map keeps only the
    // latest one.
    flutterParams.put("pageUniqueID",""+System.currentTimeMillis());
    return flutterParams;
  }
}
