/*
 * Walks a takeaway order end to end in Robolectric. openStore lists the stores, taps one by name
 * and waits until its page holds its dishes. The first test adds two of a dish, fills in the
 * contact, phone and an address typed on the search screen, then checks the order card's fields
 * and totals. It then saves the card as a file and sends it with the address to the owner's chat,
 * reading both messages back through the IM SDK. Other tests count one dish a hundred times and
 * refuse an empty order. The PlayServices shadow reports Play services as available for every test
 * in the class.
 */
package au.com.valtevio.today.jobs;

import static au.com.valtevio.today.jobs.LifeJobTest.dishNames;
import static au.com.valtevio.today.jobs.LifeJobTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.life.TakeawayActivity;
import au.com.valtevio.today.activity.life.TakeawayDetailActivity;
import au.com.valtevio.today.activity.life.TakeawayLocationActivity;
import au.com.valtevio.today.activity.life.TakeawayOrderActivity;
import au.com.valtevio.today.activity.life.TakeawayPeisongActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.LoadingLogoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** J38: browse takeaway stores and dishes, give delivery details, get the order card. */
@Config(shadows = {ShadowGifInfoHandle.class, J38TakeawayOrderTest.PlayServices.class})
public class J38TakeawayOrderTest extends AppTest {

    /** The phone has Play services, so the delivery address is picked on the address search screen. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * Always returns SUCCESS whatever the context, so the delivery screen takes its Play
         * services branch.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    // Taken from Robolectric's application when the test instance is built, and used as the
    // context for intents and the order-file directory.
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the store list as the life home does, taps the store named title and opens its page. */
    private TakeawayStoreDetailActivity openStore(String title) {
        // Location is granted before the store list is created, so the list starts with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TakeawayActivity list = Robolectric.buildActivity(TakeawayActivity.class, new Intent(app, TakeawayActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.pull_listview);
        // Waits until the adapter exists and has more than one item before looking at rows.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        // Lays the RecyclerView out so that it creates child views; without layout getChildCount
        // is zero and no row can be tapped.
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            // Every row whose name matches is clicked. If none matches, nothing starts and the
            // next line fails with a NullPointerException on the missing intent.
            if (name != null && title.equals(name.getText().toString())) rows.getChildAt(i).performClick();
        }
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TakeawayStoreDetailActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<TakeawayStoreDetailActivity> page = Robolectric.buildActivity(TakeawayStoreDetailActivity.class, open).create().start().postCreate(null).resume();
        // the store's detail arrives before the page is first laid out, so its tabs' views are made after it
        waitUntil(() -> title.equals(((TextView) page.get().findViewById(R.id.tv_name)).getText().toString()));
        // visible() attaches the window only after the detail has arrived, so the store's tabs are
        // created from loaded data.
        TakeawayStoreDetailActivity store = page.visible().get();
        layout(store.getWindow().getDecorView());
        ListView dishes = store.findViewById(R.id.listview);
        // The dish ListView must have an adapter with more than one dish before the store is
        // handed back.
        waitUntil(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() > 1);
        return store;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the order card is saved through the platform's image decoder
    public void chosenDishesAndDeliveryDetailsMakeTheOrderCard() {
        login();
        // The IM login is needed for the chat steps at the end, where the sent messages are read
        // back.
        J59ChatTest.imLogin();
        TakeawayStoreDetailActivity store = openStore("大卫厨房");
        ListView dishes = store.findViewById(R.id.listview);
        // The click position is the dish's index in dishNames. A missing dish gives -1.
        dishes.performItemClick(null, dishNames(dishes).indexOf("宫保鸡丁"), 0);
        TakeawayDetailActivity dish = Robolectric.buildActivity(TakeawayDetailActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        waitUntil(() -> "$16".equals(((TextView) dish.findViewById(R.id.tv_price)).getText().toString()));   // the dish the server keeps
        assertControlsShow(dish);
        assertFalse("the loading logo goes once the dish is shown", LoadingLogoManager.getInstance().isLoadingVisible());
        // Two taps of add order two of the ¥16 dish, which the totals below depend on.
        dish.findViewById(R.id.iv_add).performClick();
        dish.findViewById(R.id.iv_add).performClick();
        dish.findViewById(R.id.ll_confirm_order).performClick();

        Intent next = shadowOf(dish).getNextStartedActivity();
        TakeawayPeisongActivity delivery = Robolectric.buildActivity(TakeawayPeisongActivity.class, next).setup().get();
        TextView go = delivery.findViewById(R.id.tv_next);
        ((EditText) delivery.findViewById(R.id.et_contact)).setText("Alice");
        ((EditText) delivery.findViewById(R.id.et_phone)).setText("0400000001");
        // The next button stays disabled while no address has been chosen, even with the contact
        // and phone filled in.
        assertFalse(go.isEnabled());
        delivery.findViewById(R.id.tv_address).performClick();   // the address search screen
        // The address screen is started for a result, so its intent is taken from the for-result
        // record and used again when the result is delivered.
        Intent search = shadowOf(delivery).getNextStartedActivityForResult().intent;
        TakeawayLocationActivity place = Robolectric.buildActivity(TakeawayLocationActivity.class, search).setup().get();
        assertControlsShow(place);
        ((EditText) place.findViewById(R.id.et_search)).setText("1 George St");
        place.findViewById(R.id.tv_sure).performClick();   // 确定 hands back what is typed
        assertTrue(place.isFinishing());
        // The search screen's result code and intent are delivered back to the delivery page by
        // hand, which then shows the typed address.
        shadowOf(delivery).receiveResult(search, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        assertEquals("1 George St", ((TextView) delivery.findViewById(R.id.tv_address)).getText().toString());
        go.performClick();

        Intent toOrder = shadowOf(delivery).getNextStartedActivity();
        TakeawayOrderActivity order = Robolectric.buildActivity(TakeawayOrderActivity.class, toOrder).setup().get();
        assertControlsShow(order);
        // One dish kind gives one row in the order list, whatever its quantity.
        assertEquals(1, ((LinearLayout) order.findViewById(R.id.ll_orders)).getChildCount());
        assertEquals("Alice", ((TextView) order.findViewById(R.id.tv_contact)).getText().toString());
        assertEquals("1 George St", ((TextView) order.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("$5", ((TextView) order.findViewById(R.id.tv_order_send_price)).getText().toString());
        // 2 × $16 for the dishes plus the $5 delivery fee gives $37.0.
        assertEquals("$37.0", ((TextView) order.findViewById(R.id.tv_order_total_price)).getText().toString());

        order.findViewById(R.id.tv_save).performClick();   // 保存: the order card goes to the pictures
        assertEquals("本地保存订单成功", ShadowToast.getTextOfLatestToast());
        // Saving writes exactly one file into the orders subdirectory of the content cache.
        assertEquals(1, ContentCache.getInstance().getFilesSubDir(app, "orders").listFiles().length);
        order.findViewById(R.id.tv_send_contact).performClick();   // then 发给商家: the card and address go to the store owner's chat
        Intent chat = shadowOf(order).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatActivity room = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("大卫厨房", texts(room.findViewById(android.R.id.content)).get(0));   // the chat's title: the store owner's name
        List<TIMMessage> sent = new ArrayList<>();
        // Asks the SDK for up to ten messages of the one-to-one conversation with the chat's
        // identify extra. A null last message means reading starts from the newest.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, chat.getStringExtra("identify")).getMessage(10, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        // An SDK error is raised as an AssertionError carrying the SDK's
                        // description.
                        throw new AssertionError(desc);
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> messages) {
                        sent.addAll(messages);
                    }
                });
        // Both the order card image and the address text must have come back before their elements
        // are checked.
        waitUntil(() -> sent.size() == 2);
        assertTrue(new File(((TIMImageElem) sent.get(1).getElement(0)).getPath()).length() > 0);   // newest first
        assertTrue(((TIMTextElem) sent.get(0).getElement(0)).getText().contains("1 George St"));
    }

    @Test
    public void aHundredOfADishShowAs99PlusAndCountInTheTotal() {
        TakeawayStoreDetailActivity store = openStore("大卫厨房");
        ListView dishes = store.findViewById(R.id.listview);
        // A row view is built straight from the adapter for the dish's position and clicked
        // off-screen.
        View row = dishes.getAdapter().getView(dishNames(dishes).indexOf("宫保鸡丁"), null, dishes);
        for (int i = 0; i < 100; i++) row.findViewById(R.id.iv_add).performClick();
        // After 100 additions the count badge reads 99+ instead of the number.
        assertEquals("99+", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        // The total still counts all 100 of the $16 dish: 100 × 16 = $1600.00.
        assertEquals("共 $1600.00", ((TextView) store.findViewById(R.id.tv_total_price)).getText().toString());
    }

    @Test
    public void orderWithoutDishIsRefusedAndTheStoreTabTalksToItsContact() {
        login();
        J59ChatTest.imLogin();
        TakeawayStoreDetailActivity store = openStore("小博饺子馆");
        assertControlsShow(store);
        // With no dish chosen, confirm starts nothing and shows the refusal toast instead.
        store.findViewById(R.id.ll_confirm_order).performClick();
        assertNull(shadowOf(store).getNextStartedActivity());
        assertEquals("请至少选择一种外卖", ShadowToast.getTextOfLatestToast());
        // The store tab is switched to its info page so that the chat button can be checked and
        // tapped.
        store.findViewById(R.id.tv_store_detail_tab).performClick();   // 商家: the store's info page, with its chat button
        assertImagesShow(store.getWindow().getDecorView(), R.id.iv_talk);
        assertEquals(Arrays.asList("1 Victoria Ave, Chatswood NSW 2067", "", "王小博", "400000002", "", "手工水饺，冷冻可带。"),
                texts((View) store.findViewById(R.id.tv_place).getParent()));   // address, area, contact, phone, WeChat, description
        // The chat opened from the store page is titled with the store's contact, not with the
        // store's name as in the order's chat.
        store.findViewById(R.id.iv_talk).performClick();
        ChatActivity room = Robolectric.buildActivity(ChatActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals("王小博", texts(room.findViewById(android.R.id.content)).get(0));   // the chat's title: the store's contact
    }
}
