/*
 * Shows the SMS verification screen a user must pass before publishing. onCreate reads a config
 * JSON from ContentCache and lets its postauth entries override three defaults: the target number,
 * the SMS text and the tip message. It then highlights the number and the text inside the tip as
 * HTML. The button first navigates away, either back to MainRecordActivity or back to the list,
 * and then opens the SMS composer prefilled by sendSms.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.com.valtevio.today.MainRecordActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishVerificationActivity extends SwipeActivity {
    /**
     * Default tip text. onCreate wraps every occurrence of mobileNumber and smsBody in it with red
     * font tags, so highlighting only works where those values appear verbatim in the final tip.
     */
    String tipMessage="请使用当前账户绑定的澳洲手机号编辑短信 ftyz 发送至 +61491570110 进行短信验证";
    private String mobileNumber = "+61491570110";
    private String smsBody = "ftyz";
    /**
     * Set only when the launching intent carries the fromlist extra. When it stays false, the
     * button reopens MainRecordActivity instead of going back.
     */
    private boolean fromList;

    private void sendSms(){
        // ACTION_SENDTO with an smsto: URI opens an SMS app addressed to mobileNumber without
        // sending anything. The sms_body extra prefills the text, and the user still has to send
        // the message.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+mobileNumber));
        sendIntent.putExtra("sms_body", smsBody);
        startActivity(sendIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_verification_activity);
        if(getIntent().hasExtra("fromlist")) {
            fromList = getIntent().getBooleanExtra("fromlist", false);
        }
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("");
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
        TextView tvTips=findViewById(R.id.tv_tips);
        Button btnVerify=findViewById(R.id.btn_toverify);

        // When the config text is empty or malformed JSON, the field defaults stay in effect.
        String cachePttContent = ContentCache.getInstance().readCachedOrAsset("http://cdn.example/config/appInfo/lifeIndex.json", this);
        if(!TextUtils.isEmpty(cachePttContent)){
            try {
                JSONObject pttjon = new JSONObject(cachePttContent);
                JSONArray postauth = pttjon.optJSONArray("postauth");
                if(postauth != null && postauth.length()>0) {
                    int len = postauth.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject postauthJSON = postauth.getJSONObject(i);
                        // Entries with no name, or with a name other than the three below, are
                        // ignored. A later entry with the same name overwrites an earlier one. A
                        // missing value throws from getString, which ends the loop in the catch
                        // but keeps the values already set.
                        if(!TextUtils.isEmpty(postauthJSON.optString("name"))) {
                            String name = postauthJSON.getString("name");
                            switch (name) {
                                case "postauth_mobile":
                                    mobileNumber=postauthJSON.getString("value");
                                    break;
                                case "postauth_note":
                                    smsBody=postauthJSON.getString("value");
                                    break;
                                case "postauth_msg":
                                    tipMessage=postauthJSON.getString("value");
                                    break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after the overrides so the highlight uses the final values. replace matches every
        // occurrence, and the result is parsed as HTML, so markup inside the configured tip is
        // rendered rather than shown literally.
        tipMessage=tipMessage.replace(mobileNumber,"<font color='#e22a1e'>"+mobileNumber+"</font>");
        // The SMS text highlight also carries a line break, so the tip wraps right after that
        // text.
        tipMessage=tipMessage.replace(smsBody,"<font color='#e22a1e'>"+smsBody+"<br/></font>");
        tvTips.setText(Html.fromHtml(tipMessage));

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // CLEAR_TOP combined with SINGLE_TOP reuses an existing MainRecordActivity on the
               // back stack and clears the activities above it. The current=2 extra is delivered
               // to that instance rather than to a new one.
               if(!fromList) {
                   Intent intent = new Intent(PublishVerificationActivity.this, MainRecordActivity.class);
                   intent.putExtra("current",2);
                   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                   BaseUtils.startActivityWithAnim(PublishVerificationActivity.this, intent);
               }else{
                  PublishVerificationActivity.this.onBackPressed();
               }
               // Runs after either navigation path, so the SMS composer opens on top of whichever
               // screen comes next.
               sendSms();
            }
        });
    }
}
