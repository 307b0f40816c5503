/*
 * Shows a live news feed for a group conversation and serves as the chat view that a ChatPresenter
 * drives. The host must call initData with the group id, the first page of rows, the news id and
 * the paging flag before the view is created, because onCreateView builds the presenter and the
 * list from those fields. A pull-up fetches more rows from the news repository. Incoming custom IM
 * messages replace the newest row, while plain messages go into a separate messages list. Outgoing
 * text, voice, video and order messages go through the presenter or straight to the group
 * conversation.
 */
package au.com.valtevio.today.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.life.TakeawayBaseActivity;
import au.com.valtevio.today.adapters.news.LiveNewsAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.news.RowsBean;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.SmartListViewHead;

import app.listener.LoadMoreListener;
import app.listener.PullRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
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
import com.tencent.qcloud.ui.TemplateTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveChatFragment extends Fragment implements ChatView
{
    /**
     * Target Uri handed to the camera by sendPhoto; if no temp file can be made it keeps whatever
     * value it had before.
     */
    private Uri photoUri;

    private View rootView;

    private String groupId;

    private String groupName;

    private ChatPresenter presenter;

    private SmartRefreshLayout refreshLayout;

    private ListView listView;

    private LiveNewsAdapter adapter;

    /**
     * Chat messages received from the presenter; each one's time header is decided against a
     * neighbouring message when it is added.
     */
    private List<Message> messages = new ArrayList<>();

    private String draftText;

    /**
     * Single recorder shared by startSendVoice and endSendVoice, so a recording must be started
     * before it is stopped and measured.
     */
    private RecorderUtil recorder = new RecorderUtil();

    private TIMConversationType conversationType;

    private String title = "";

    private static final String TAG = "GroupChatFragment";

    /**
     * Request codes passed to startActivityForResult so that results from the camera, the pickers
     * and the video recorder can be told apart.
     */
    private static final int REQUEST_PHOTO = 100;
    private static final int REQUEST_IMAGE = 200;
    private static final int REQUEST_FILE = 300;
    private static final int REQUEST_RESERVED = 400;
    private static final int REQUEST_VIDEO = 500;

    /**
     * Bound to the thread that creates the fragment; used to schedule resetTitle after a typing
     * notice.
     */
    private Handler handler = new Handler();

    private String pendingMessage = "";
    private String imagePath = "";

    /**
     * Paging flag kept as a string; only the value "1" lets a pull-up fetch another page.
     */
    private String hasMorePages = "0";

    /**
     * After setupList runs, this is the same list object the adapter displays; loadMoreRows
     * appends to it and showMessage overwrites its first entry.
     */
    private List<RowsBean> rows = new ArrayList<>();
    private String newsId = "";

    //恢复标题
    private Runnable resetTitle = new Runnable()
    {
        @Override
        public void run()
        {
            ((TemplateTitle) rootView.findViewById(R.id.chat_title)).setTitleText(title);
        }
    };


    /**
     * Counts the characters in the decimal form of num: 7 gives 1 and 123 gives 3, and a negative
     * value also counts its minus sign.
     */
    private static int digitCount(int num)
    {
        return String.valueOf(num).length();
    }

    /**
     * 将TIMElem转化成可以用于显示的SpannableStringBuilder
     */
    public static SpannableStringBuilder buildFaceText(List<TIMElem> elems, Context context)
    {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        //处理文本和自定义表情
        for (int i = 0; i < elems.size(); i++)
        {
            TIMElem elem = elems.get(i);
            switch (elem.getType())
            {
                case Text:
                    TIMTextElem text = (TIMTextElem) elems.get(i);
                    sb.append(text.getText());
                    break;
                // A face is drawn from the asset emoticon/<index>.gif at twice its size. Its index
                // digits are appended as placeholder text, and the image span covers exactly those
                // digits. For index 12 at a builder length of 5, "12" is appended and the span
                // runs from 5 to 7.
                case Face:
                    TIMFaceElem face = (TIMFaceElem) elems.get(i);
                    int start = sb.length();
                    InputStream is = null;
                    try
                    {
                        is = context.getAssets().open(String.format("emoticon/%d.gif", face.getIndex()));
                        if (is != null)
                        {
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            Matrix matrix = new Matrix();
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            matrix.postScale(2, 2);

                            Bitmap bitmapFit = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                            ImageSpan span = new ImageSpan(context, bitmapFit, ImageSpan.ALIGN_BASELINE);
                            sb.append(String.valueOf(face.getIndex()));
                            sb.setSpan(span, start, start + digitCount(face.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            is.close();
                        }
                    } catch (IOException e)
                    {
                        //nothing to do
                    }
                    // If the asset cannot be opened, the IOException is swallowed and the face
                    // adds nothing to the text.
                    break;
                // Elements other than text and faces, such as images, contribute nothing to the
                // result.
                default:
                    break;
            }
        }

        return sb;
    }

    /**
     * Builds the adapter over rows, adds a date header from the first row when there is one, and
     * wires the pull-up and refresh listeners. listView and refreshLayout must already be found
     * when this runs. Any exception here is swallowed, which leaves the list partly set up.
     */
    private void setupList(View view)
    {
        try
        {
            //设置adapter
            LiveNewsAdapter adapter = new LiveNewsAdapter(listView.getContext(), rows);
            // The field is set here because loadMoreRows and showMessage notify this same adapter.
            listView.setAdapter(this.adapter = adapter);
            if (rows != null && rows.size() > 0)
            {
                //头部视图
                View headerView = LayoutInflater.from(getContext()).inflate(R.layout.livenewsitemheader, null);
                TextView dateCtrl = headerView.findViewById(R.id.time_tv);
                dateCtrl.setText(BaseUtils.formatDate("" + rows.get(0).getChanged()));

                // The header shows the date of whichever row was first when the list was built;
                // later changes to rows do not update it.
                listView.addHeaderView(headerView);

            }


            //上拉事件
            refreshLayout.setOnLoadMoreListener(new LoadMoreListener()
            {
                @Override
                public void onItemEvent(RefreshLayout ref)
                {
                    DebugLog.logMessage("GroupChatFragment","加载更多");

                    // When the flag is anything other than "1", no request is made and
                    // ref.finishLoadMore is called at once.
                    if (hasMorePages.equals("1")) loadMoreRows();
                    else ref.finishLoadMore();
                }
            });

            refreshLayout.setRefreshHeader(new SmartListViewHead(getActivity()));

            refreshLayout.setHeaderHeight(80);

            //设置刷新事件
            refreshLayout.setOnRefreshListener(new PullRefreshListener()
            {
                @Override
                public void onItemLoaded(RefreshLayout ref)
                {
                    //刷新操作
                    ref.finishRefresh();
                }
            });
        }catch (Exception ex){}

    }

    /**
     * Requests the page after the last loaded row, keyed by that row's changed time, or by 0 when
     * no rows are loaded. The reply replaces the paging flag and its rows are appended, so the
     * next pull-up continues from the new last row.
     */
    private void loadMoreRows()
    {
        long lastTime = 0;

        if(rows.size() > 0)
            lastTime = rows.get(rows.size() - 1).getChanged();

        Map<String,String> map = new HashMap();
        map.put("token", UserSession.token);
        map.put("nid",newsId);
        map.put("livetime","" + lastTime);
        map.put("sort","0");
        map.put("version","202211263");
        map.put("sbID",BaseUtils.loadClientId(getActivity()));

        // The result is delivered through observeOn on the main thread, which lets the subscriber change
        // rows and the adapter directly.
        new NewsRepository().fetchLiveRows(map).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ErrorToastSubscriber<BaseListData<RowsBean>>()
                {
                    @Override
                    protected void active(BaseListData<RowsBean> item)
                    {
                        refreshLayout.finishLoadMore();

                        hasMorePages = "" + item.getIs_page();

                        List<RowsBean> newRows = item.getRows();

                        rows.addAll(newRows);

                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(Throwable t)
                    {
                        // On failure, both finishRefresh and finishLoadMore are called on the
                        // layout before the subscriber's own error handling runs.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        super.onError(t);
                    }
                });
    }



    /**
     * 发送文本消息，再发送带图片和订单信息的消息
     */
    public void sendOrderMessage(String fileName)
    {
        // The text message goes through the presenter. The second message is built here from the
        // image at imagePath plus a custom element, and is sent straight to the conversation for
        // conversationType and groupId, so onCreateView must have set them.
        Message fileMessage = new TextMessage(fileName);

        presenter.sendMessage(fileMessage.getMessage());

        TIMMessage msg = new TIMMessage();

        //添加图片内容
        TIMImageElem e = new TIMImageElem();
        //设置发送的图片文件路径
        e.setPath(imagePath);
        //将elem添加到消息
        int initMsg = msg.addElement(e);
        // addElement returns 0 on success; any other value stops the method here, after the text
        // message has already been sent.
        if (initMsg != 0)
        {
            DebugLog.logMessage(TAG,"addImageElement failed");
            return;
        }


        // The payload becomes a JSON object whose type is "takeawayOrder" and whose typeinfo holds
        // buyerPhone and sellerPhone. Both numbers are read from the static orderBean of
        // TakeawayBaseActivity, which must be set before this is called.
        Map<String, Object> orderData = new HashMap<String, Object>();
        orderData.put("type", "takeawayOrder");

        Map<String, Object> vo_data = new HashMap<String, Object>();
        vo_data.put("buyerPhone", TakeawayBaseActivity.orderBean.getOrderPhone());
        vo_data.put("sellerPhone", TakeawayBaseActivity.orderBean.getContactPhone());

        orderData.put("typeinfo", vo_data);

        // 构造一条自定义消息
        TIMCustomElem orderElem = new TIMCustomElem();
        Gson gson = new Gson();

        byte[] bytesOrder = new byte[1024];
        try
        {
            bytesOrder = gson.toJson(orderData).getBytes(StandardCharsets.UTF_8);
        }catch (Exception ex)
        {
            DebugLog.logMessage(TAG,"sendOrderText msg" + ex.getMessage());
        }
        orderElem.setData(bytesOrder);

        // 将elem添加到消息
        int ret = msg.addElement(orderElem);
        if (ret != 0)
        {
            DebugLog.logMessage(TAG,"addElement failed");
            return;
        }
        //发送消息
        TIMManager.getInstance().getConversation(conversationType, groupId).sendMessage(msg, new TIMValueCallBack<TIMMessage>()
        {
            @Override
            public void onError(int code, String desc)
            {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                DebugLog.logMessage(TAG, "send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg)
            {//发送消息成功
                DebugLog.logMessage(TAG,"sendOrderText ok");

                MessageEvent.getInstance().onNewMessage(null);

            }
        });

        // The event is raised with the outgoing message as soon as the send starts, without
        // waiting for the callback; the success callback raises it again with null.
        MessageEvent.getInstance().onNewMessage(msg);

    }




    /**
     * Must run before onCreateView, because the presenter is created with groupId and setupList
     * binds the adapter to rows. The list passed in is kept rather than copied, so later loads and
     * custom messages also change the caller's list.
     */
    public void initData(String groupId,List<RowsBean> rows,String nid,String is_page)
    {
        this.groupId = groupId;
        this.rows = rows;
        this.newsId = nid;
        this.hasMorePages = is_page;
    }

    @Override
    public void clearAllMessage()
    {
        messages.clear();
    }

    @Override
    public void cancelSendVoice()
    {
        recorder.stopRecording();
    }

    @Override
    public void endSendVoice()
    {
        recorder.stopRecording();
        // Only an interval from 1 to 60 inclusive is sent; an interval below 1 or above 60 just
        // shows a toast and nothing is sent.
        if (recorder.getTimeInterval() < 1)
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (recorder.getTimeInterval() > 60)
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else
        {
            Message msg = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());

            presenter.sendMessage(msg.getMessage());
        }
    }

    @Override
    public void forceVerification()
    {
        // Opens the mobile binding screen with the slide transition.
        Intent intent = new Intent(getActivity(), BindMobileActivity.class);

        BaseUtils.startActivityWithAnim(getActivity(), intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {

            rootView = inflater.inflate(R.layout.activity_live_chat, container, false);

            conversationType = TIMConversationType.Group;

            // The presenter needs groupId, so initData must already have been called. start runs
            // after setupList so that any messages it reports have an adapter to notify.
            presenter = new ChatPresenter(this, groupId, conversationType);

            refreshLayout = rootView.findViewById(R.id.refreshLayout);

            listView = rootView.findViewById(R.id.recyclerview);

            setupList(rootView);

            presenter.start();

            // A queued order message is sent once the presenter exists, and only when both the
            // text and the image path are non-empty.
            if(!BaseUtils.isEmptyOrNull(pendingMessage) && !BaseUtils.isEmptyOrNull(imagePath))
            {
                sendOrderMessage(pendingMessage);
            }

        }catch (Exception ex)
        {
            refreshLayout.finishLoadMore();
        }

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with presenter.start in onCreateView.
        presenter.stop();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // 通知刷新会话
        RefreshEvent.getInstance().onRefresh();
        // Before leaving, the fragment announces a conversation refresh, has the presenter mark
        // messages as read, and stops audio playback.
        presenter.readMessages();
        // 停止音频播放
        MediaUtil.getInstance().stop();
    }

    @Override
    public void onSendMessageFail(final int code, final String desc, final TIMMessage msg)
    {
        long id = msg.getMsgUniqueId();
        for (Message message : messages)
        {
            // Matching uses the unique message id. Only code 80001 changes anything: the matching
            // message gets the content-rejected description and the list is redrawn.
            if (message.getMessage().getMsgUniqueId() == id)
            {
                switch (code)
                {
                    case 80001:
                        //发送内容包含敏感词
                        message.setDesc(getString(R.string.chat_content_bad));
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    @Override
    public void onSendMessageSuccess(TIMMessage msg)
    {
        showMessage(msg);
    }

    @Override
    public void sendFile()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_FILE);
    }

    @Override
    public void sendImage()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void sendPhoto()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app can handle the capture intent.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null)
        {
            File f = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (f != null)
            {
                photoUri = Uri.fromFile(f);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_PHOTO);
        }
    }

    @Override
    public void sendText()
    {

    }

    @Override
    public void sendVideo(String path)
    {
        Message fileMessage = new VideoMessage(path);

        presenter.sendMessage(fileMessage.getMessage());
    }

    @Override
    public void sending()
    {
        // Typing notices go out as online-only custom messages, and only for group conversations.
        if (conversationType == TIMConversationType.Group)
        {
            Message msg = new CustomMessage(CustomMessage.Type.TYPING);
            presenter.sendOnlineMessage(msg.getMessage());
        }
    }

    @Override
    public void showDraft(final TIMMessageDraft draft)
    {

    }

    @Override
    public void showMessage(TIMMessage message)
    {
        Message mMessage = null;

        try
        {

            // A null message only refreshes the list.
            if (message == null)
            {
                adapter.notifyDataSetChanged();
            } else
            {
                mMessage = MessageFactory.getMessage(message);

                if (mMessage != null)
                {
                    if (mMessage instanceof CustomMessage)
                    {
                        CustomMessage.Type type = ((CustomMessage) mMessage).getType();

                        // Each custom element carries the row text as UTF-8 data and a JSON array
                        // of photo strings in ext; together with the message time, they become a
                        // new RowsBean.
                        for (int j = 0; j < mMessage.getMessage().getElementCount(); ++j)
                        {
                            TIMElem elem = mMessage.getMessage().getElement(j);
                            TIMElemType elemType = elem.getType();
                            DebugLog.logMessage(TAG,"mMessage 32elem type: " + elemType.name() + "   " + mMessage.getMessage().getElementCount());
                            //展示自定义消息
                            if (elemType == TIMElemType.Custom && type != CustomMessage.Type.TYPING)
                            {
                                TIMCustomElem e = (TIMCustomElem) elem;
                                byte[] data = e.getData();
                                byte[] ext = e.getExt();
                                String txtMsg = new String(data, StandardCharsets.UTF_8);
                                String imgMsg = new String(ext, StandardCharsets.UTF_8);

                                long changed = mMessage.getMessage().getMsg().time();

                                Gson gson = new Gson();

                                //取出图片
                                List<String> photos = gson.fromJson(imgMsg, new TypeToken<List<String>>()
                                {
                                }.getType());

                                // The new row replaces the first row instead of being added, so
                                // rows keeps its size. With an empty rows list, set throws and the
                                // outer catch ends the method.
                                RowsBean row = new RowsBean();

                                row.setContent(txtMsg);

                                row.setPhoto(photos);

                                row.setChanged(changed);

                                //修改最新的行集合
                                rows.set(0, row);

                                //通知调整adapter
                                adapter.notifyDataSetChanged();

                                DebugLog.logMessage(TAG,"mMessage342 elem type:   自定义消息" + txtMsg + "        ext= " + imgMsg + "    dscr=" + changed);

                            }
                        }

                        switch (type)
                        {
                            case TYPING:
                                // 显示正在输入，3秒后恢复标题
                                ((TemplateTitle) rootView.findViewById(R.id.chat_title)).setTitleText(getString(R.string.chat_typing));

                                // Removing the pending reset first makes a new typing notice
                                // restart the 3000 ms countdown, instead of an earlier reset
                                // restoring the title too soon.
                                handler.removeCallbacks(resetTitle);

                                handler.postDelayed(resetTitle, 3000);

                                break;
                            default:
                                break;
                        }
                    } else
                    {

                        // A new message's time header is judged against the last stored message;
                        // when the list is empty it gets null.
                        if (messages.size() == 0)
                        {
                            mMessage.setHasTime(null);
                        } else
                        {
                            mMessage.setHasTime(messages.get(messages.size() - 1).getMessage());
                        }
                        messages.add(mMessage);

                        adapter.notifyDataSetChanged();

                    }
                }

                // 记录是否含有文本元素，没有文本时在开头补一个空格
                int configMsg = 0;
                // The collected elements are rendered with buildFaceText, and a leading space is
                // inserted when there is no text element; the result is only written to the debug
                // log.
                List<TIMElem> elems = new ArrayList<>();
                for (int i = 0; i < message.getElementCount(); ++i)
                {
                    elems.add(message.getElement(i));

                    if (message.getElement(i).getType() == TIMElemType.Text)
                    {
                        configMsg = 1;
                    }
                }
                SpannableStringBuilder sb = buildFaceText(elems, getActivity());
                if (configMsg == 0)
                {
                    sb.insert(0, " ");
                }

                DebugLog.logMessage(TAG, "mMessage2= " + sb.toString() );

            }
        } catch (Exception ex)
        {
        }

    }

    @Override
    public void showMessage(List<TIMMessage> messages)
    {
        // Each kept message is inserted at the front, so the batch ends up in reverse input order,
        // ahead of the messages already held. Each message's time header is judged against the
        // next input message. For input A, B, C the list starts C, B, A, with A compared to B, B
        // to C, and C to null.
        for (int i = 0; i < messages.size(); i++)
        {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if (mMessage != null)
            {
                // Deleted messages are skipped, as are typing and invalid custom messages.
                if (messages.get(i).status() == TIMMessageStatus.HasDeleted)
                {
                    continue;
                }
                if (mMessage instanceof CustomMessage)
                {
                    CustomMessage.Type type = ((CustomMessage) mMessage).getType();
                    switch (type)
                    {
                        case TYPING:
                            continue;
                        case INVALID:
                            continue;
                    }
                }
                if (i != messages.size() - 1)
                {
                    mMessage.setHasTime(messages.get(i + 1));
                    this.messages.add(0, mMessage);
                } else
                {
                    mMessage.setHasTime(null);
                    this.messages.add(0, mMessage);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void startSendVoice()
    {
        // Recording starts here and is measured when endSendVoice stops it; cancelSendVoice stops
        // it without sending.
        recorder.startRecording();
    }

    @Override
    public void videoAction()
    {
        startActivityForResult(new Intent(getActivity(), TCVideoRecordActivity.class), REQUEST_VIDEO);
    }

    /**
     * What the camera, the image or file picker or the video recorder hands back is sent to the
     * group; a cancelled pick sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        if (requestCode == REQUEST_PHOTO && photoUri != null)
        {
            presenter.sendMessage(new ImageMessage(photoUri.getPath()).getMessage());
        } else if ((requestCode == REQUEST_IMAGE || requestCode == REQUEST_FILE) && data != null)
        {
            // A pick that can't be read as a file sends nothing.
            String path = FileUtil.getFilePath(getActivity(), data.getData());
            if (path == null)
            {
                return;
            }
            Message message = requestCode == REQUEST_IMAGE ? new ImageMessage(path) : new FileMessage(path);
            presenter.sendMessage(message.getMessage());
        } else if (requestCode == REQUEST_VIDEO && data != null)
        {
            sendVideo(data.getStringExtra("videoPath"));
        }
    }


}
