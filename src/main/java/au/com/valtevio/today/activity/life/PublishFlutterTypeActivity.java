/*
 * Hosts the Flutter page where the user picks a publish type in the life section, passing the
 * category id and optional dealer data. getPageParams adds the saved city id as domainId and a new
 * time-based pageUniqueID on each call.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorFlutterActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.StatusBarUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class PublishFlutterTypeActivity extends MonitorFlutterActivity {

  private Map<String,Object> flutterParams = new HashMap<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Category id defaults to 0 and is sent as a string.
    flutterParams.put("cateId",""+intent.getIntExtra("catid",0));
    if(intent.hasExtra("dealerMap")){
      // dealerMap arrives as JSON text and is parsed before being stored under postSituationData.
      Object dealerMap = JSON.parse(intent.getStringExtra("dealerMap"));
      flutterParams.put("postSituationData",dealerMap);
    }
    if (StatusBarUtils.setDarkIcon(this) != 0) {
      StatusBarUtils.setStatusBarColor(this,R.color.gray_action_bar);
    }
  }

  @Override
  public Map getPageParams() {
    // domainId is read from the saved city each time getPageParams runs, not once in onCreate.
    flutterParams.put("domainId",""+ BaseUtils.getSavedCityId(this));
    flutterParams.put("pageUniqueID",""+System.currentTimeMillis());
    return flutterParams;
  }

  @Override
  public String getUrl() {
    return "life_publish_type_page";
  }
}
