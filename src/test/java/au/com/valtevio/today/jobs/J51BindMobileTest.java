/*
 * Tests binding and changing the account's mobile across several screens. Screens started for
 * result are built from the recorded intents, and returnResult carries each reply back by hand,
 * innermost screen first. enterCode types a number, requests a code, waits for the fake server to
 * record it and then types that code. Other tests cover a forced bind from the publish hub, the
 * refusal cases, the inviter keypad, and the code button being reset after the screen is left
 * during the countdown.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.ChangeMobileActivity;
import au.com.valtevio.today.activity.ChangeMobileDetailActivity;
import au.com.valtevio.today.activity.UserEditActivity;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.activity.user.BindPhoneActivity;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.views.VirtualKeyboardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J51: bind or change my mobile (UserEditActivity -> ChangeMobileActivity -> ChangeMobileDetailActivity; BindMobileActivity; BindPhoneActivity). */
public class J51BindMobileTest extends AppTest {

    /**
     * Delivers the result code and intent of `to` to `from` as the reply to `asked`.
     */
    private static void returnResult(Activity from, IntentForResult asked, Activity to) {
        shadowOf(from).receiveResult(asked.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Types the number, asks for the SMS code and types the code the server sent. */
    private static void enterCode(Activity screen, int mobileField, String mobile) {
        ((EditText) screen.findViewById(mobileField)).setText(mobile);
        // The code button must be tapped after the number is typed, since the server records the
        // code under that number.
        screen.findViewById(R.id.get_verifi_code).performClick();
        waitUntil(() -> server.lastCode(mobile) != null);
        ((EditText) screen.findViewById(R.id.verifi_code)).setText(server.lastCode(mobile));
    }

    /**
     * Builds the change screen from a bare intent with no extras, each time as a new screen.
     */
    private static ChangeMobileDetailActivity changeScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeMobileDetailActivity.class);
        return Robolectric.buildActivity(ChangeMobileDetailActivity.class, intent).setup().get();
    }

    @Test
    public void changedMobileIsShownAndLogsIn() {
        login("400000004", "dave1234");
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        edit.findViewById(R.id.tv_mobile).performClick();
        IntentForResult toChange = shadowOf(edit).getNextStartedActivityForResult();
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class, toChange.intent).setup().get();
        assertControlsShow(change);
        TextView phone = change.findViewById(R.id.tv_phone);   // the code fills in no number here: no 未设置 for dave, who has one
        // The number must appear as text, not as a hint.
        assertTrue(phone.getHint() == null && !phone.getText().toString().isEmpty());
        change.findViewById(R.id.tv_change).performClick();
        IntentForResult toDetail = shadowOf(change).getNextStartedActivityForResult();
        ChangeMobileDetailActivity detail = Robolectric.buildActivity(ChangeMobileDetailActivity.class, toDetail.intent).setup().get();
        assertControlsShow(detail);
        // 400001912 is a new number, so binding it has to succeed.
        enterCode(detail, R.id.edt_mobile, "400001912");
        detail.findViewById(R.id.tv_change).performClick();
        waitUntil(detail::isFinishing);
        // Results travel outward: detail to change, then change to edit. The change screen closes
        // once it gets the detail's reply.
        returnResult(change, toDetail, detail);
        assertTrue(change.isFinishing());
        returnResult(edit, toChange, change);
        assertEquals("400001912", ((TextView) edit.findViewById(R.id.tv_mobile)).getText().toString());
        // The stored token is removed so that the following login starts from no saved session.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", 0).edit().remove("login_token").commit();
        // The old password used with the new number proves the server moved the mobile to this
        // account.
        login("400001912", "dave1234");
    }

    @Test
    public void mobileIsBoundWithSmsCodeFromThePublishPromptAndPublishingGoesOn() {
        // Clears the mobile of fixture uid 10002 in the server's kept users, so this account has
        // no number to publish with.
        server.kept("users").stream().filter(u -> "10002".equals(u.get("uid").getAsString())).findFirst().get().addProperty("mobile", "");   // bob: no mobile
        login("bob@mail.example", "bob12345");
        LifePublishIndexActivity hub = LifeJobTest.tapInHub("二手");
        Dialog ask = ShadowDialog.getLatestDialog();
        // Publishing without a bound mobile must be stopped by this prompt.
        assertEquals("您需要绑定手机号才能发帖！", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.ok_go).performClick();
        IntentForResult toBind = shadowOf(hub).getNextStartedActivityForResult();
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, toBind.intent).setup().get();
        assertControlsShow(bind);
        enterCode(bind, R.id.bind_mobile, "400001914");
        // The complete button is enabled once both a number and a code are filled in.
        assertTrue(bind.findViewById(R.id.bind_complete).isEnabled());
        bind.findViewById(R.id.bind_complete).performClick();
        waitUntil(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The server must now hold 400001914 for one of its users.
        assertTrue(server.kept("users").stream().anyMatch(u -> "400001914".equals(u.get("mobile").getAsString())));
        returnResult(hub, toBind, bind);
        // Zeroes the static lastClickTime of ClickThrottleUtil, so the earlier tap's time does not
        // weigh on the tap that follows.
        ReflectionHelpers.setStaticField(ClickThrottleUtil.class, "lastClickTime", 0L);
        // After binding, the same category tap must open the publish form instead of the prompt.
        assertTrue(LifeJobTest.tapText(hub.findViewById(R.id.container1), "二手"));   // again: the form opens
        assertEquals(LifePublishActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNumberWrongCodeAndTakenNumberAreRefused() {
        register("400001915");
        ChangeMobileDetailActivity detail = changeScreen();
        // With no number typed, the code request is refused at once with a toast.
        detail.findViewById(R.id.get_verifi_code).performClick();
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());

        enterCode(detail, R.id.edt_mobile, "400001916");
        ((EditText) detail.findViewById(R.id.verifi_code)).setText("000000".equals(server.lastCode("400001916")) ? "111111" : "000000");
        // The code typed is always different from the one sent: "111111" if the server sent
        // "000000", and "000000" otherwise.
        detail.findViewById(R.id.tv_change).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        detail = changeScreen();
        // 400000001 already belongs to another fixture user, so the change must be refused by the
        // server.
        enterCode(detail, R.id.edt_mobile, "400000001");
        detail.findViewById(R.id.tv_change).performClick();
        waitUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void inviterIsSetByNumberAndAnUnknownOneIsRefused() {
        register("400001917");
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        assertControlsShow(screen);
        GridView keys = ((VirtualKeyboardView) screen.findViewById(R.id.virtualKeyboardView)).getGridView();
        for (char digit : "0400000009".toCharArray()) {   // keys 1-9 at positions 0-8, 0 at position 10
            // Maps each digit to its key position. For example, '4' gives '4' − '1' = 3, and '0'
            // gives position 10.
            keys.performItemClick(null, digit == '0' ? 10 : digit - '1', 0);
        }
        // The ten typed digits are shown grouped 4-3-3.
        assertEquals("0400 000 009", ((EditText) screen.findViewById(R.id.et_phone)).getText().toString());
        screen.findViewById(R.id.to_next).performClick();
        TextView tips = screen.findViewById(R.id.tips_text);
        waitUntil(() -> "邀请人不存在".equals(tips.getText().toString()));

        // Position 11 removes the last digit, "9". The '1' key at position 0 then makes the number
        // end in 001.
        keys.performItemClick(null, 11, 0);
        keys.performItemClick(null, 0, 0);   // ...001: alice
        screen.findViewById(R.id.to_next).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("填写成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeCanBeAskedAgainAfterLeavingForTheAreaListDuringTheCountdown() {
        register("400001919");
        // The controller is kept so the test can drive the lifecycle by hand.
        ActivityController<ChangeMobileDetailActivity> screen = Robolectric.buildActivity(ChangeMobileDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeMobileDetailActivity.class)).setup();
        TextView getCode = screen.get().findViewById(R.id.get_verifi_code);
        ((EditText) screen.get().findViewById(R.id.edt_mobile)).setText("400001920");
        getCode.performClick();
        // A disabled button shows that the countdown has started.
        waitUntil(() -> !getCode.isEnabled());
        screen.get().findViewById(R.id.quhao_view).performClick();   // the area list covers the screen
        // Stopping and then restarting mimics leaving for the area list and coming back without a
        // choice.
        screen.pause().stop();
        screen.restart().resume();   // and is left without a choice
        // On return the button must be usable again, with its first label.
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }
}
