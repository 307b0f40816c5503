/*
 * Reads the phone's contacts on a worker thread, sends their numbers to the server to learn which
 * ones already have accounts, and then shows them in a RecyclerView with a pinned section header.
 * requestInviteList marks the matched contacts as friends and splits the shared contacts list into
 * an invite section and a registered section. It then reports through handleResultMessage, which
 * hides the progress bar and, on success, builds the list in initRecyclerView. The contacts field
 * is the one list shared by all these steps and by the adapter, so after the reply it is reordered
 * in place.
 */
package au.com.valtevio.today.activity.user;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.user.ContactsAdapter;
import au.com.valtevio.today.beans.user.Contacts;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContactsUtil;
import au.com.valtevio.today.utils.DebugLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFriendListActivity extends SwipeActivity {
    private String logTag = "InviteFriendListActivity";
    private RecyclerView contactsView;
    private ContactsAdapter adapter;
    private LinearLayout headerView;
    /**
     * Holds every contact read from the device; after the server reply it is reordered so
     * invitable contacts come first, and the adapter is built on this same list object.
     */
    private List<Contacts> contacts = new ArrayList<>(); // 通讯录
    /**
     * The leading zero makes 01 an octal literal, which is still 1, so this is 1 << 8 = 256 and
     * the failure code below is 512; only the success value makes handleResultMessage build the
     * list.
     */
    private static final int MSG_LOAD_SUCCESS = 01 << 8;
    private static final int MSG_LOAD_FAILURE = 01 << 9;
    private long loadedAt = 0;
    private static final int REQUEST_CONTACTS_PERMISSION = 100;

    /**
     * Builds the list only when contacts were found; with none, the header stays hidden and
     * nothing is attached. The adapter is created once and reused, so later calls show the current
     * contents of the same contacts list.
     */
    private void initRecyclerView() {
        contactsView = findViewById(R.id.rv_contacts);
        //悬停布局左字段
        TextView leftHeader = findViewById(R.id.tv_left_header);
        //悬停布局右字段
        TextView rightHeader = findViewById(R.id.tv_right_header);
        if (contacts!=null && !contacts.isEmpty()) {
            headerView.setVisibility(View.VISIBLE);
            contactsView.setLayoutManager(new LinearLayoutManager(this));
            if (adapter == null) {
                adapter = new ContactsAdapter(this,contacts);
            }
            contactsView.setAdapter(adapter);
            //添加滑动控件
            contactsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    //将布局偏移中间，悬停布局的中心点
                    View centerView = recyclerView.findChildViewUnder(headerView.getMeasuredWidth()/2, 5);
                    if (centerView != null && centerView.getContentDescription() != null) {
                        leftHeader.setText(String.valueOf(centerView.getContentDescription()));
                        // Only the invite label gets the invitation text; any other label, such as
                        // the registered-users section, gets the found-your-friends text.
                        if(String.valueOf(centerView.getContentDescription()).equals("可邀请")){
                            rightHeader.setText("邀好友一起领红包");
                        }else{
                            rightHeader.setText("原来你的好友也在这里");
                        }
                    }

                    //布局偏移顶部，但是偏移一个item的高度，用来控制折叠
                    View secondView = recyclerView.findChildViewUnder(headerView.getMeasuredWidth()/2, headerView.getMeasuredHeight() + 1);
                    if (secondView != null && secondView.getTag() != null) {
                        //因为返回的是Object类型，所以进行一个转换
                        int position = (int) secondView.getTag();
                        //第二个item距离顶部的距离
                        int dealtY = secondView.getTop() - headerView.getMeasuredHeight();

                        if (position == 2) {
                            //处理布局即将重叠时，悬停字段不移动
                            if (secondView.getTop() > 0) {
                                headerView.setTranslationY(dealtY);
                            } else {
                                headerView.setTranslationY(0);
                            }
                        } else if (position == 3) {
                            headerView.setTranslationY(0);
                        }
                    }
                }

            });
        }

    }
    /**
     * Joins the numbers with commas and then strips every space, so ["0412 345", "0413"] becomes
     * "0412345,0413"; an empty list gives an empty string. Dashes and other characters are left in
     * place.
     */
    private String joinPhoneNumbers(List<String> phoneNumbers) {
        String result = "";
        for (int i=0;i<phoneNumbers.size();i++){
            if (i<phoneNumbers.size()-1){
                result = result+phoneNumbers.get(i)+",";
            }else{
                //最后一个号码后面不加逗号
                result = result+phoneNumbers.get(i);
            }
        }
        result = result.trim();
        result = result.replace(" ","");
        DebugLog.e(logTag,"listToString", result);
        return result;
    }

    /**
     * Sends the numbers with the session token and device id to checkFriends. The reply is
     * delivered on the Android main thread, so the callback can change views and the shared
     * contacts list directly. Success and every failure both end in handleResultMessage, which is
     * what hides the progress bar.
     */
    private void requestInviteList(List<String> phoneList){
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID",BaseUtils.loadClientId(this));
        map.put("version","202211263");
        map.put("tels",joinPhoneNumbers(phoneList));
        new UserRepository2().checkFriends(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this,getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject t) {
                        try {
                            JSONObject jsonObject = t.getJSONObject("data");
                            JSONArray inviteArray = jsonObject.getJSONArray("invite");
                            // Both getJSONArray calls throw JSONException when their key is
                            // missing, so a reply without "invite" or "may_box" ends in the
                            // failure branch below.
                            JSONArray jsonArray = jsonObject.getJSONArray("may_box");
                            Type listTypeString = new TypeToken<ArrayList<String>>(){}.getType();
                            if (jsonArray!=null && jsonArray.length()>0){
                                Type listType = new TypeToken<ArrayList<UidUserBean>>(){}.getType();
                                List<UidUserBean> uidUserBeanList = new Gson().fromJson(jsonArray.toString(), listType);
                                boolean isUid = false;
                                for (int i = 0;i<uidUserBeanList.size();i++){
                                    for (int j=0;j<contacts.size();j++){
                                        // Spaces and dashes are removed before matching, and the
                                        // test is a substring match: "0412 345-678" becomes
                                        // "0412345678", which contains a mobile of "412345678".
                                        // One account can mark several contacts, and a contact
                                        // matched by several accounts keeps the last uid.
                                        String phone = contacts.get(j).getPhoneNumber().replaceAll(" ", "").replaceAll("-", "");
                                        if (phone.contains(uidUserBeanList.get(i).getMobile())){
                                            if (!isUid){
                                                contacts.get(j).setIsFriend("1");
                                                isUid = true;
                                            }
                                            contacts.get(j).setUid(uidUserBeanList.get(i).getUid());
                                            contacts.get(j).setIsFriend("1");
                                        }

                                    }
                                }
                            }
                            List<Contacts> inviteList = new ArrayList<>();
                            // Every contact first gets the registered-users label built from the
                            // app name; those still flagged "0" are collected for inviting and
                            // relabelled. These labels are the section text the pinned header
                            // later reads.
                            for (int i = 0;i<contacts.size();i++){
                                contacts.get(i).setTag(getString(R.string.app_name) + "用户");
                                if (contacts.get(i).getIsFriend().equals("0")){
                                    inviteList.add(contacts.get(i));
                                    contacts.get(i).setTag("可邀请");
                                }
                            }
                            // Takes invitable contacts out so each group is sorted alone, then
                            // puts them back in front: the final order is invitable contacts by
                            // name, followed by registered contacts by name.
                            contacts.removeAll(inviteList);
                            sortContacts(inviteList);
                            sortContacts(contacts);
                            // Marks the first registered contact before the invite group is
                            // prepended, and the first contact overall afterwards, so the head of
                            // each section carries isInvite "1"; the empty checks cover a group
                            // with no members.
                            if (!contacts.isEmpty()) {
                                contacts.get(0).setIsInvite("1");
                            }
                            contacts.addAll(0,inviteList);
                            if(!contacts.isEmpty()){
                                contacts.get(0).setIsInvite("1");
                            }
                            Message message = NetworkRequest.createMessage(MSG_LOAD_SUCCESS);
                            handleResultMessage(message);
                        }catch (Exception e){
                            Message message = NetworkRequest.createMessage(MSG_LOAD_FAILURE);
                            handleResultMessage(message);
                            DebugLog.e(logTag, "okHttpGetNodeSection 请求失败 e", e.getMessage());
                        }

                    }


                    @Override
                    public void onError(Throwable e) {
                        Message message = NetworkRequest.createMessage(MSG_LOAD_FAILURE);
                        handleResultMessage(message);
                        super.onError(e);
                    }
                });
    }

    // 排序
    private void sortContacts(List<Contacts> contacts) {
        // Sorts in place with String.compareTo on names, which orders by character code,
        // case-sensitively, not by locale.
        Collections.sort(contacts, new Comparator<Contacts>() {
            @Override
            public int compare(Contacts left, Contacts right) {
                return (left.getName()).compareTo(right.getName());
            }
        });
    }


    /**
     * Always hides the progress bar; on failure the header stays hidden and the screen stays
     * empty.
     */
    public void handleResultMessage(Message msg) {
        hideProgressBar();
        if (msg.what == (MSG_LOAD_SUCCESS)) {
            initRecyclerView();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friendlist);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        ((TextView) findViewById(R.id.head_title)).setText("通讯录好友");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headerView = findViewById(R.id.headerview);
        // The pinned header stays hidden until initRecyclerView finds contacts to show.
        headerView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.head_title)).setTextColor(ContextCompat.getColor(this,R.color.text_main_color));
        findViewById(R.id.tv_hint).setVisibility(View.GONE);
        new Thread(){
            @Override
            public void run() {
                super.run();
                // On API 23 and later without READ_CONTACTS, the thread only asks for the
                // permission and stops; the user's answer arrives in onRequestPermissionsResult,
                // which reads the contacts and sends the request when granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
                        return;
                    } else {
                        // 权限已授予
                        contacts = ContactsUtil.getContacts(InviteFriendListActivity.this);
                    }
                } else {
                    contacts = ContactsUtil.getContacts(InviteFriendListActivity.this);
                }
                requestContactsInvites();
            }
        }.start();
        showProgressBar(false, true, "查找通讯录...");
    }

    /** Sends the numbers of the contacts read into contacts to requestInviteList. */
    private void requestContactsInvites() {
        List<String> phoneList = new ArrayList<>();
        for (int i = 0;i<contacts.size();i++){
            phoneList.add(contacts.get(i).getPhoneNumber());
        }
        requestInviteList(phoneList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CONTACTS_PERMISSION:
                // When granted, contacts are read on a worker thread and sent to requestInviteList;
                // otherwise the progress bar is hidden and the screen stays empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意了权限请求
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            contacts = ContactsUtil.getContacts(InviteFriendListActivity.this);
                            requestContactsInvites();
                        }
                    }.start();
                } else {
                    hideProgressBar();
                }
                break;
        }
    }

}
