/*
 * Shows the group chat for a live news item. A ChatPresenter bound to groupId loads and sends
 * messages and calls back into the ChatView methods here. History pages come through
 * showMessage(List) and are prepended to the messages list the adapter shows, while single
 * incoming or sent messages come through showMessage(TIMMessage) and are appended. Sending text
 * first passes a captcha, then sends the chat message and posts the same text as a news comment
 * through CommentRepository. setGroupInfo has to run before the view is created, because initViews
 * hands groupId to the presenter and adapter at that moment.
 */
package au.com.valtevio.today.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.life.TakeawayBaseActivity;
import au.com.valtevio.today.activity.news.LiveNewsActivity;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CaptchaValidator;
import au.com.valtevio.today.utils.DebugLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.timchat.adapters.LiveNewsChatAdapter;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FileMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.timchat.model.VoiceMessage;
import com.tencent.qcloud.timchat.ui.TCVideoRecordActivity;
import com.tencent.qcloud.timchat.utils.FileUtil;
import com.tencent.qcloud.timchat.utils.MediaUtil;
import com.tencent.qcloud.timchat.utils.RecorderUtil;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.tencent.qcloud.ui.LiveNewsChatInput;
import com.tencent.qcloud.ui.TemplateTitle;
import com.tencent.qcloud.ui.VoiceSendingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 群聊界面
 */
public class LiveNewsChatFragment extends Fragment implements ChatView {
    private static final String TAG = "GroupChatFragment";
    private LiveNewsChatAdapter adapter;
    private ListView messageList;
    private ChatPresenter presenter;
    private LiveNewsChatInput inputPanel;
    private TIMConversationType conversationType;
    private String groupId;
    private String sourceId;
    private String sourceName;
    /**
     * Request codes handed to startActivityForResult by the image picker, camera, file picker and
     * video recorder launchers below.
     */
    private static final int REQUEST_PHOTO = 100;
    private static final int REQUEST_IMAGE = 200;
    private static final int REQUEST_FILE = 300;
    private static final int REQUEST_RESERVED = 400;
    private static final int REQUEST_VIDEO = 500;
    /**
     * Set by sendPhoto only when a temp file could be created; otherwise it keeps its earlier
     * value.
     */
    private Uri photoUri;
    /**
     * Rows shown by the adapter, oldest first: history is inserted at index 0 and new messages are
     * added at the end, and avatar clicks index this list directly.
     */
    private List<Message> messages = new ArrayList<>();
    private VoiceSendingView voiceView;
    /**
     * One recorder is reused for every voice clip; startSendVoice and endSendVoice must be called
     * in pairs on it.
     */
    private RecorderUtil recorder = new RecorderUtil();
    /**
     * Title that titleResetTask puts back once the typing indicator has been shown for its delay.
     */
    private String titleText = "";
    private View rootView;
    /**
     * Runs titleResetTask later; it is created when the fragment is constructed, so it posts to
     * that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * initViews calls sendOrder only when both pendingText and imagePath are non-empty; imagePath
     * is the file sent as the order's image element.
     */
    private String pendingText = "";
    private String imagePath = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Must be set before initViews, because the ChatPresenter constructor receives it there.
        conversationType = TIMConversationType.Group;
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with presenter.start() in initViews, so every created view has a matching stop.
        presenter.stop();
    }
    /**
     * showMessage posts this with a 3000 ms delay after removing any pending copy, so a stream of
     * typing notices keeps pushing the reset back until they stop.
     */
    private Runnable titleResetTask = new Runnable() {
        @Override
        public void run() {
            TemplateTitle textView = (TemplateTitle) rootView.findViewById(R.id.chat_title);
            textView.setTitleText(titleText);
        }
    };
    /**
     * 初始化视图
     */
    private void initViews(View view) {
        // Receives groupId as it is at this moment; if setGroupInfo has not run yet, the presenter
        // gets null.
        presenter = new ChatPresenter(this, groupId, conversationType);

        inputPanel = (LiveNewsChatInput) view.findViewById(R.id.input_panel);
        inputPanel.setChatView(this);
        // The adapter reads the same messages list, so every change below is followed by
        // notifyDataSetChanged.
        adapter = new LiveNewsChatAdapter(getActivity(), R.layout.itemlivenews_message, messages,groupId,"");
        messageList = (ListView) view.findViewById(R.id.list);
        messageList.setAdapter(adapter);
        // In normal transcript mode the list follows new rows to the bottom only when the last row
        // is already visible.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A tap on the list closes any open input mode. Returning false lets the list
                // still scroll and handle clicks.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    inputPanel.setInputMode(LiveNewsChatInput.InputMode.NONE);
                }
                return false;
            }
        });
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstItem;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops with the first row at the top, older history is requested,
                // anchored on the oldest loaded message, or on null when nothing is loaded yet.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstItem == 0) {
                    presenter.getMessage(messages.size() > 0 ? messages.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Kept because onScrollStateChanged is not given the first visible position
                // itself.
                firstItem = firstVisibleItem;
            }
        });
        voiceView = (VoiceSendingView) view.findViewById(R.id.voice_sending);

        // Started only after the list and adapter exist, because presenter callbacks such as
        // showMessage use them.
        presenter.start();
        // The order message needs both the text and the image path, and it runs after start() so
        // the presenter can already send.
        if(!BaseUtils.isEmptyOrNull(pendingText) && !BaseUtils.isEmptyOrNull(imagePath)){
            sendOrder(pendingText);
        }
        adapter.setOnAvatarClick(new LiveNewsChatAdapter.OnClick() {
            @Override
            public void avatarClick(int position) {
                try {
                    // Without a group there is nothing to open, so the click is ignored.
                    if(BaseUtils.isEmptyOrNull(groupId)){
                        return;
                    }
                    Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                    // The clicked position indexes messages directly, and the sender id becomes
                    // the uid extra; a bad position throws and is only logged.
                    intent.putExtra("uid", messages.get(position).getSender());
                    intent.putExtra("position", "2");
                    BaseUtils.startActivityWithAnim(getActivity(), intent);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG,"getUid e",e.getMessage());
                }
            }
        });
    }
    /**
     * Posts the chat text as a comment on the host LiveNewsActivity's newsId, together with device
     * id, session token, device name, location and captcha token. If the host is another activity,
     * the cast throws and the outer catch drops the request silently.
     */
    private void sendComment(String text,String captchaResponse) {
        String uname = UserSession.currentUser.getNickyname();
        // Turns a nickname that BaseUtils.isEmptyOrNull reports as empty into "", so the uname parameter
        // is always a string.
        if (BaseUtils.isEmptyOrNull(uname)) {
            uname = "";
        }
        try {
            LiveNewsActivity newsActivity = (LiveNewsActivity) getActivity();
            Map<String, String> params = new HashMap<>();
            params.put("sbID", BaseUtils.loadClientId(getActivity()));
            params.put("token", UserSession.token);
            params.put("nid", newsActivity.newsId);
            params.put("uname", uname);
            params.put("subject", text);
            params.put("isroom","1");
            params.put("version", "202211263");
            params.put("device", BaseUtils.getDeviceModel());
            // Latitude and longitude are sent as their string form through concatenation with "".
            params.put("lat", BaseUtils.getLatitude()+"");
            params.put("lng", BaseUtils.getLongitude()+"");
            // Token from the CaptchaValidator callback in sendText; the server gets it next to the
            // comment.
            params.put("h-captcha-response", captchaResponse);
            CommentRepository commentRepository = new CommentRepository();
            // observeOn and subscribe are used as they stand; the reply ends up in active() of the
            // ErrorToastSubscriber made with this fragment's context.
            commentRepository.postComment(params, "news")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorToastSubscriber<JSONObject>(getContext()) {
                        @Override
                        protected void active(JSONObject result) {
                            try {
                                Gson gson = new Gson();
                                String status = result.getString("status");
                                //200 发布评论成功
                                if (!BaseUtils.isEmptyOrNull(status) && status.equals("200")) {
                                    // When the server sends back a comment without a name, the
                                    // local user's nickname and avatar fill it in.
                                    JSONObject object = result.getJSONObject("data");
                                    DebugLog.logWarning(TAG, "发布评论成功 data beanJson", object.toString());
                                    Type type = new TypeToken<CommentBean>() {
                                    }.getType();
                                    CommentBean commentBean = gson.fromJson(object.toString(), type);
                                    if (BaseUtils.isEmptyOrNull(commentBean.getName())) {
                                        commentBean.setName(UserSession.currentUser.getNickyname());
                                        commentBean.setAvatar(UserSession.getPhotoPath());
                                    }
                                } else {
                                    // For status "404" the server's msg is shown. If msg is
                                    // missing, getString throws and the generic failure toast is
                                    // shown instead.
                                    if (!BaseUtils.isEmptyOrNull(status) && status.equals("404")) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Toast.makeText(getActivity(), result.getString("msg"), Toast.LENGTH_SHORT).show();
                                                } catch (Exception e) {
                                                    Toast.makeText(getActivity(), "发布评论失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        // Every other status, including a missing one, gets the
                                        // generic failure toast.
                                        Toast.makeText(getActivity(), "发布评论失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors in the reply, such as a missing status or data key,
                                // are only logged.
                                DebugLog.logWarning(TAG, "发布评论失败 e", e.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }
    /**
     * 发送下单信息
     * @param text
     */
    public void sendOrder(String text){
        // The text goes out first as a normal chat message through the presenter. A second message
        // is then built by hand with an image element from imagePath and a custom element carrying
        // the order JSON, and it is sent straight through the conversation.
        Message message = new TextMessage(text);
        presenter.sendMessage(message.getMessage());
        final TIMMessage mMessage = new TIMMessage();
        TIMImageElem imageElem = new TIMImageElem();
        imageElem.setPath(imagePath); //填写文件绝对路径。
        //将elem添加到消息
        if(mMessage.addElement(imageElem) != 0) {
            DebugLog.logMessage(TAG, "addImageElement failed");
            return;
        }
        // Gson turns this into a JSON object with a "type" key set to takeawayOrder and a
        // "typeinfo" object holding buyerPhone and sellerPhone.
        Map<String, Object> data = new HashMap<>();
        data.put("type", "takeawayOrder");
        Map<String, Object> typeinfo = new HashMap<>();
        // The static TakeawayBaseActivity.orderBean must be set before this runs, or reading the
        // phones throws.
        typeinfo.put("buyerPhone", TakeawayBaseActivity.orderBean.getOrderPhone());
        typeinfo.put("sellerPhone", TakeawayBaseActivity.orderBean.getContactPhone());
        data.put("typeinfo", typeinfo);
        TIMCustomElem elem = new TIMCustomElem();
        byte[] bytes;
        Gson gson = new Gson();
        try {
            bytes = gson.toJson(data).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "sendOrderText msg"+e.getMessage());
            bytes = new byte[1024];
        }
        elem.setData(bytes);
        if(mMessage.addElement(elem) != 0) {
            DebugLog.logMessage(TAG, "addElement failed");
            return;
        }
        TIMValueCallBack valueCallBack = new TIMValueCallBack<TIMMessage>(){//发送消息回调
            @Override
            public void onError(int code, String desc){
                DebugLog.logMessage(TAG, "send message failed. code: " + code + " errmsg: " + desc);
            }
            @Override
            public void onSuccess(TIMMessage timMessage) {
                DebugLog.logMessage(TAG, "sendOrderText ok");
                // On success listeners get null; the message itself was already announced right
                // after sendMessage below.
                MessageEvent.getInstance().onNewMessage(null);
            }
        };
        // The conversation is looked up by the fixed Group type and the groupId from setGroupInfo.
        TIMConversation c = TIMManager.getInstance().getConversation(conversationType,groupId);
        c.sendMessage(mMessage, valueCallBack);
        // The order message is published locally at once, without waiting for the send callback.
        MessageEvent.getInstance().onNewMessage(mMessage);
    }
    @Override
    public void onPause(){
        super.onPause();
        // Non-empty input is kept as a draft, while empty input clears the draft with null; unread
        // marking and playback stop follow.
        if(inputPanel.getText().length() > 0){
            Message message = new TextMessage(inputPanel.getText());
            presenter.saveDraft(message.getMessage());
        }else{
            presenter.saveDraft(null);
        }
        RefreshEvent.getInstance().onRefresh();
        presenter.readMessages();
        MediaUtil.getInstance().stop();
    }

    /**
     * Only stores the ids; initViews reads groupId, so this must be called before the view is
     * created.
     */
    public void setGroupInfo(Context context ,String id,String sourceId,String sourceName){
        this.groupId = id;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }

    /**
     * Needs a logged-in user, non-empty input and a captcha that passes. The text is then sent
     * twice: as a chat message and as a news comment.
     */
    @Override
    public void sendText(){
        try {
            if (BaseUtils.refreshLoginState(getActivity())) {
                if(!inputPanel.getText().toString().isEmpty()) {
                    CaptchaValidator.create().setContext(getActivity()).setListener(new CaptchaValidator.CaptchaCallback() {
                        @Override
                        public void onValidate(String captchaKey, String captchaResponse, String expiredTime) {
                            // An empty captcha response ends here quietly, and the input is kept.
                            if (!TextUtils.isEmpty(captchaResponse)) {
                                Message message = new TextMessage(inputPanel.getText());
                                presenter.sendMessage(message.getMessage());
                                DebugLog.logMessage(TAG, "getText" + inputPanel.getText().toString());
                                // Reads the input before the next line clears it; swapping the two
                                // would post an empty comment.
                                sendComment(inputPanel.getText().toString(),captchaResponse);
                                inputPanel.setText("");
                                try {
                                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                } catch (Exception e1) {
                                }
                            }
                        }

                        @Override
                        public void onError(int errCode, String message) {
                            // Shows the validator's error message; the input is left untouched.
                            Util.showToast(getActivity(), message);
                        }
                    }).startValidation();
                }else{
                    Toast.makeText(getActivity(),"无消息可发送", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Users who are not logged in get the login dialog, and nothing is sent.
                LoginConfirmDialog dialog = new LoginConfirmDialog(getActivity(), R.style.MediaTodayDialog);
                dialog.show();
            }
        }catch (Exception e) {
        }
    }

    @Override
    public void sendImage(){
        // Any image type may be picked; the result comes back under REQUEST_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void sendPhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera is started only when some app can handle the capture intent.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = FileUtil.getTempFile(FileUtil.FileType.IMG);

            // When no temp file is made, photoUri keeps its earlier value (null on first use), and
            // that value is what the camera receives.
            if (photoFile != null) {
                photoUri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            startActivityForResult(intent, REQUEST_PHOTO);
        }
    }

    @Override
    public void sendFile(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_FILE);
    }

    @Override
    public void sendVideo(String videoPath) {
        Message message = new VideoMessage(videoPath);
        presenter.sendMessage(message.getMessage());
    }

    @Override
    public void startSendVoice() {
        voiceView.setVisibility(View.VISIBLE);
        // The recording overlay is shown before recording starts, so the user sees it from the
        // start of the clip.
        voiceView.showRecording();
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        voiceView.release();
        voiceView.setVisibility(View.GONE);
        recorder.stopRecording();
        // Clips with an interval below 1 or above 60 only raise a toast. For example 0 is too
        // short, 61 is too long and 30 is sent with the recorder's file path.
        if(recorder.getTimeInterval() < 1){
            Toast.makeText(getActivity(), getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        }else if(recorder.getTimeInterval() > 60){
            Toast.makeText(getActivity(), getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        }else {
            Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
            presenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void cancelSendVoice() {
        recorder.stopRecording();
    }

    @Override
    public void videoAction() {
        Intent intent =new Intent(getActivity(), TCVideoRecordActivity.class);
        startActivityForResult(intent,REQUEST_VIDEO);
    }

    /**
     * What the camera, the image or file picker or the video recorder hands back is sent to the
     * group; a cancelled pick sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PHOTO && photoUri != null) {
            presenter.sendMessage(new ImageMessage(photoUri.getPath()).getMessage());
        } else if ((requestCode == REQUEST_IMAGE || requestCode == REQUEST_FILE) && data != null) {
            // A pick that can't be read as a file sends nothing.
            String path = FileUtil.getFilePath(getActivity(), data.getData());
            if (path == null) {
                return;
            }
            Message message = requestCode == REQUEST_IMAGE ? new ImageMessage(path) : new FileMessage(path);
            presenter.sendMessage(message.getMessage());
        } else if (requestCode == REQUEST_VIDEO && data != null) {
            sendVideo(data.getStringExtra("videoPath"));
        }
    }

    @Override
    public void forceVerification() {
        Intent intent = new Intent(getActivity(), BindMobileActivity.class);
        BaseUtils.startActivityWithAnim(getActivity(), intent);
    }
    @Override
    public void sending() {
        // Typing notices go out only in C2C conversations; this fragment only ever sets Group, so
        // none are sent from here.
        if( conversationType == TIMConversationType.C2C ){
            Message message = new CustomMessage(CustomMessage.Type.TYPING);
            presenter.sendOnlineMessage(message.getMessage());
        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        // The draft text is appended to whatever is already in the input rather than replacing it.
        inputPanel.getText().append(TextMessage.getString(draft.getElems(), getActivity()));
    }


    @Override
    public void showMessage(TIMMessage message) {
        // A null message only refreshes the list without adding a row.
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            // Messages MessageFactory cannot map are dropped.
            if(mMessage == null) return;
            if(mMessage instanceof CustomMessage){
                CustomMessage.Type type = ((CustomMessage) mMessage).getType();
                switch (type){
                    // Typing notices change only the title to the typing text and never become
                    // rows; other custom types are dropped.
                    case TYPING:
                        TemplateTitle textView = (TemplateTitle) rootView.findViewById(R.id.chat_title);
                        textView.setTitleText(getString(R.string.chat_typing));
                        handler.removeCallbacks(titleResetTask);
                        handler.postDelayed(titleResetTask, 3000);
                        break;
                    default:
                        break;
                }
            }else {

                // The new row is given the previous last message, or null when the list is empty,
                // for its time display.
                if (messages.size() == 0) {
                    mMessage.setHasTime(null);
                } else {
                    mMessage.setHasTime(messages.get(messages.size() - 1).getMessage());
                }
                DebugLog.logMessage(TAG, "TIMElemType"+mMessage.getMessage().getElement(0).getType());
                // Text and face messages are cast to TextMessage, which assumes MessageFactory
                // returns that type for them; element 0 must exist.
                if(mMessage.getMessage().getElement(0).getType() == TIMElemType.Text || mMessage.getMessage().getElement(0).getType() == TIMElemType.Face){
                    ((TextMessage)mMessage).isGroup();
                }
                messages.add(mMessage);
                adapter.notifyDataSetChanged();
                // Jumps to the newly added last row.
                messageList.setSelection(adapter.getCount() - 1);
            }
        }
    }

    @Override
    public void showMessage(List<TIMMessage> messageList) {
        // Each kept message is inserted at index 0, so the batch ends up reversed. For example a
        // batch [m0, m1, m2] gives [m2, m1, m0, older rows]. Each message gets the next input
        // message, which ends up just above it, and the last one gets null. Deleted, typing and
        // invalid messages are skipped and not counted in sum.
        int sum = 0;
        for (int i = 0; i < messageList.size(); i++) {
            Message mMessage = MessageFactory.getMessage(messageList.get(i));
            if(mMessage == null) continue;
            if(mMessage.getMessage().getElement(0).getType() == TIMElemType.Text || mMessage.getMessage().getElement(0).getType() == TIMElemType.Face){
                ((TextMessage)mMessage).isGroup();
            }
            if(messageList.get(i).status() == TIMMessageStatus.HasDeleted){
                continue;
            }
            if(mMessage instanceof CustomMessage &&
                    (((CustomMessage) mMessage).getType() == CustomMessage.Type.TYPING  ||
                            ((CustomMessage) mMessage).getType() == CustomMessage.Type.INVALID)){
                continue;
            }
            sum++;

            if (i != messageList.size() - 1) {
                mMessage.setHasTime(messageList.get(i + 1));
                messages.add(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                messages.add(0, mMessage);
            }
            DebugLog.logMessage(TAG,"showMessage  mMessage= "+mMessage.getMessage().getMsg());
        }
        adapter.notifyDataSetChanged();
        // Position sum is the row that was first before the insert, so the view stays where the
        // user was instead of jumping to the top.
        this.messageList.setSelection(sum);
    }

    @Override
    public void onSendMessageSuccess(final TIMMessage message) {
        // Sent messages take the same path as incoming ones and are appended as new rows.
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message){
        long id = message.getMsgUniqueId();
        for(Message msg : messages){
            // Matches by unique id; only failure code 80001 marks the row with chat_content_bad,
            // and other codes change nothing shown.
            if(msg.getMessage().getMsgUniqueId() == id && code == 80001){
                msg.setDesc(getString(R.string.chat_content_bad));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearAllMessage() {
        messages.clear();
    }
}
