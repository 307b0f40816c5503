/*
 * Exercises the invite-reward wallet: reading the balance, withdrawing with a password typed on a
 * popup keypad, the withdrawal record, and first-time setup of a withdrawal password and bank
 * account. Every test logs in or registers first, then opens the wallet through wallet(), which
 * waits for the balance and the static wealth. cashScreen() moves on to the cash details screen.
 * type() enters digits on any keypad GridView, and J63InviteFriendsTest reuses it. Some tests
 * depend on server state left by others: the withdrawal empties one balance, and the reward test
 * relies on an invite being named first.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.user.AddBankCardActivity;
import au.com.valtevio.today.activity.user.BalancePaymentDetailActivity;
import au.com.valtevio.today.activity.user.DrwapassActivity;
import au.com.valtevio.today.activity.user.MyCashDetailActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.views.VirtualKeyboardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J64: the invite-reward wallet: balance, withdrawal password, bank account, withdrawal and its record. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J64WalletTest extends AppTest {

    /**
     * The application context used to build the screens' intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types digits on a keypad grid: keys 1-9 are positions 0-8, key 0 is position 10. */
    static void type(GridView keys, String digits) {
        for (char c : digits.toCharArray()) {
            // Keys 1-9 sit at positions 0-8 and key 0 at position 10, so position 9 is never
            // pressed; for example '1' gives 0, '9' gives 8 and '0' gives 10. A character other
            // than a digit gives a position outside the keys.
            int position = c == '0' ? 10 : c - '1';
            // A row view built from the adapter is passed so the item-click listener receives a
            // real view; the id passed equals the position.
            keys.performItemClick(keys.getAdapter().getView(position, null, keys), position, position);
        }
    }

    private UserCashMainActivity wallet() {
        UserCashMainActivity wallet = Robolectric.buildActivity(UserCashMainActivity.class, new Intent(app, UserCashMainActivity.class)).setup().get();
        // Both conditions are needed: the shown amount and the static wealth are filled
        // separately, and later steps read each.
        waitUntil(() -> !text(wallet, R.id.tv_curr_amount).isEmpty() && UserCashMainActivity.wealth != null);
        assertControlsShow(wallet);
        return wallet;
    }

    private MyCashDetailActivity cashScreen(UserCashMainActivity wallet) {
        wallet.findViewById(R.id.rl_cash).performClick();
        // The cash entry leads here only once a withdrawal password exists; for an account without
        // one, setsWithdrawalPasswordThenBankAccount shows it opens DrwapassActivity instead.
        MyCashDetailActivity cash = Robolectric.buildActivity(MyCashDetailActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertControlsShow(cash);
        return cash;
    }

    @Test
    public void noSpinnerStaysOverThePasswordPad() {
        login();   // alice, her balance not yet withdrawn (this case runs before the withdrawal's)
        MyCashDetailActivity cash = cashScreen(wallet());
        cash.findViewById(R.id.tv_cash).performClick();
        // The keypad popup appearing marks the point where the spinner must already be gone.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The latest dialog is the submitting spinner shown before the pad.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertEquals("正在提交...", ((TextView) spinner.findViewById(R.id.msg)).getText().toString());
        assertFalse("the application's spinner is gone once the pad shows", spinner.isShowing());
    }

    @Test
    public void withdrawsTheBalanceWithThePasswordAndListsIt() {
        login();
        UserCashMainActivity wallet = wallet();
        // The logged-in account's starting balance from the server fixture.
        assertEquals("13.50", text(wallet, R.id.tv_curr_amount));
        MyCashDetailActivity cash = cashScreen(wallet);
        cash.findViewById(R.id.tv_cash).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The keypad is the fourth child, index 3, of the popup's content view.
        GridView keys = ((VirtualKeyboardView) ((ViewGroup) popup.getContentView()).getChildAt(3)).getGridView();

        type(keys, "654321");
        // A wrong password gives an error toast and leaves the balance untouched.
        waitUntil(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13.50", text(cash, R.id.tv_curr_amount));

        // The same keypad stays in use after the error, so the correct password goes on the same
        // keys.
        type(keys, "123456");
        // A balance of 0.00 shows that the whole 13.50 was withdrawn.
        waitUntil(() -> "0.00".equals(text(cash, R.id.tv_curr_amount)));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("提现申请已提交", ((TextView) done.findViewById(R.id.tv_rate)).getText().toString());
        assertControlsShow(done.getWindow().getDecorView());
        done.findViewById(R.id.to_next).performClick();
        assertFalse(done.isShowing());
        // A second attempt on a zero balance is refused with the 5.00 minimum rather than opening
        // the pad.
        cash.findViewById(R.id.tv_cash).performClick();
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.msg);
        assertEquals("余额需满 5.00 元才可提现", hint.getText().toString());
        View panel = (View) hint.getParent();
        // Idling the looper lets layout run, so the widths and heights compared below are real.
        ShadowLooper.idleMainLooper();
        // An opaque background and a panel larger than the message in both directions show the
        // refusal sits on its own panel.
        assertTrue("the refusal shows on a panel of its own", panel.getBackground() != null && panel.getBackground().getOpacity() != PixelFormat.TRANSPARENT
                && panel.getWidth() > hint.getWidth() && panel.getHeight() > hint.getHeight());
        // A newly built wallet shows the balance as the server now holds it, not as the first
        // screen last displayed it.
        UserCashMainActivity after = wallet();
        assertEquals("0.00", text(after, R.id.tv_curr_amount));
        MyCashDetailActivity again = cashScreen(after);
        // The withdrawn 13.50 now shows as pending.
        assertEquals("13.50", text(again, R.id.tv_pickup_amount));   // 提现中: the withdrawal waits to be paid out
        assertEquals("0.00", text(again, R.id.tv_draw_amount));   // 已提现: none paid out yet
        // The first cash screen, still open, leads to the balance records.
        cash.findViewById(R.id.tv_balance_payment).performClick();
        BalancePaymentDetailActivity records = Robolectric.buildActivity(BalancePaymentDetailActivity.class,
                shadowOf(cash).getNextStartedActivity()).setup().get();
        ListView list = records.findViewById(R.id.pull_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Position 0 holds the newest record, which must be the withdrawal.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("提现", ((TextView) newest.findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void theInviterOfANewUserWithdrawsTheReward() {
        // A new account is registered so it can name its inviter, which earns the inviter a
        // reward.
        register("400006401");
        J63InviteFriendsTest.nameInviter("0400000002");
        // commit writes the removal at once, before the next login reads the preferences.
        prefs("user_login_info").edit().remove("login_token").commit();   // the login helper then waits for bob's own
        // Logs in as the inviter named by the number above.
        login("bob@mail.example", "bob12345");
        UserCashMainActivity wallet = wallet();
        // The 5.00 reward meets the 5.00 minimum from the refusal message, so the withdrawal below
        // is allowed.
        waitUntil(() -> "5.00".equals(text(wallet, R.id.tv_curr_amount)));   // the reward for the invitation
        MyCashDetailActivity cash = cashScreen(wallet);
        // The popup shown so far is kept so the wait below can tell when a new one appears; a
        // plain null check could pass on an older popup.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        cash.findViewById(R.id.tv_cash).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // This account's withdrawal password, typed on the new popup's keypad.
        type(((VirtualKeyboardView) ((ViewGroup) popup.getContentView()).getChildAt(3)).getGridView(), "246810");
        // The balance reaching 0.00 shows the reward was withdrawn.
        waitUntil(() -> "0.00".equals(text(cash, R.id.tv_curr_amount)));
    }

    @Test
    public void setsWithdrawalPasswordThenBankAccount() {
        // This account has no withdrawal password yet.
        login("400000004", "dave1234");
        UserCashMainActivity wallet = wallet();
        wallet.findViewById(R.id.rl_cash).performClick();
        Intent open = shadowOf(wallet).getNextStartedActivity();
        // Without a password, the cash entry leads to the password screen instead of the cash
        // details.
        assertEquals(DrwapassActivity.class.getName(), open.getComponent().getClassName());
        DrwapassActivity pass = Robolectric.buildActivity(DrwapassActivity.class, open).setup().get();
        // The screen holds two fragment steps, entry then confirmation, and both get the same
        // digits; both fragments must already be in the manager for get(0) and get(1).
        for (int i = 0; i < 2; i++) {
            View step = pass.getSupportFragmentManager().getFragments().get(i).getView();
            type(((VirtualKeyboardView) step.findViewById(R.id.virtualKeyboardView)).getGridView(), "135790");
            step.findViewById(R.id.to_next).performClick();
        }
        // Once the password is confirmed, the screen starts its next activity.
        waitUntil(() -> shadowOf(pass).getNextStartedActivity() != null);

        MyCashDetailActivity cash = Robolectric.buildActivity(MyCashDetailActivity.class, new Intent(app, MyCashDetailActivity.class)).setup().get();
        // The add-bank icon is waited for until it is shown.
        waitUntil(() -> cash.findViewById(R.id.iv_add_bank).getVisibility() == View.VISIBLE);
        cash.findViewById(R.id.iv_add_bank).performClick();
        AddBankCardActivity bank = Robolectric.buildActivity(AddBankCardActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();
        bank.findViewById(R.id.tv_pickup).performClick();   // 规则条款: the withdrawal terms the wallet's rule gives
        // The terms dialog must mention a bank account.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_regu)).getText().toString().contains("银行账户"));
        ((EditText) bank.findViewById(R.id.et_bsb)).setText("012003");
        ((EditText) bank.findViewById(R.id.et_no)).setText("98765432");
        // With the holder's name still empty, the add button stays disabled.
        assertFalse(bank.findViewById(R.id.btn_add_bank).isEnabled());
        ((EditText) bank.findViewById(R.id.et_name)).setText("Dave Wu");
        bank.findViewById(R.id.btn_add_bank).performClick();
        // The screen finishing marks the account as saved.
        waitUntil(bank::isFinishing);

        MyCashDetailActivity again = Robolectric.buildActivity(MyCashDetailActivity.class, new Intent(app, MyCashDetailActivity.class)).setup().get();
        // The stored account number shows as typed.
        waitUntil(() -> "98765432".equals(text(again, R.id.tv_no)));
        // The BSB shows in two groups of three: "012003" becomes "012 003".
        assertEquals("012 003", text(again, R.id.tv_bsb));
    }
}
