/*
 * Shows notices about the user's circle posts in a pull-to-refresh list, with a reply bar that
 * starts hidden. Creation runs in a set order. First it writes a 0 value under a message-key file
 * and sends the FILTER_TGQ and FILTER_TGQ_TO_ME broadcasts. Then it builds the views and loads the
 * first page through ArticleSender. It also sends a circle-messages request, whose callback gets
 * the result, and posts a task to run one second later. The adapter draws the shared messages
 * list: each row shows the sender, the quoted parent post, text chosen by notice type, and the
 * first attached picture. Tapping a row opens its parent post, and each resume refreshes the
 * user's unread count.
 */
package com.torsalio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.ArticleDao;
import com.torsalio.bean.CirclePicture;
import com.torsalio.bean.CircleReply;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.loader.FaceLoader;
import com.torsalio.net.request.ArticleSender;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;
import com.torsalio.widget.InputBar;
import com.torsalio.widget.PictureView;

import java.util.ArrayList;

/**
 * 我的消息
 */
public class ActivityMyMessage extends BaseActivity implements ImageLoader.DataChangeListener {

    static final String TAG = ActivityMyMessage.class.getSimpleName();

    /* 回复输入框 */
    LinearLayout inputLayout;

    InputBar inputBar;

    MessageAdapter adapter;

    PullToRefreshListView listView;

    /** 加载布局 */
    private LinearLayout loadingLayout;

    BaseActivity self = this;

    /**
     * Shared by every row: getView hands this loader and faceLoader to each newly inflated row.
     */
    private ImageLoader pictureLoader = null;

    private FaceLoader faceLoader = null;

    /**
     * Stays -1 until loadMessages reads it from the session user.
     */
    private int userId = -1;

    /**
     * Paging state sent with each message request: page 0 first, with 15 items per page.
     */
    int page = 0;

    private int pageSize = 15;

    ArrayList<ArticleDao> messages = new ArrayList<ArticleDao>();

    /** UI线程 */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view is built, because it uses only a string resource, the file helper
        // and broadcasts.
        registerFilters();
        initViews();
        initTitleBar();

        initContentViews();
        setListeners();

        // The first call asks ArticleSender for page 0 with 15 items for the current session user.
        loadMessages();
        requestCircleMessages();
        scheduleRefresh();

    }

    public void initViews() {

    }

    public void registerFilters() {
        // Writes the value 0 to a file named by the msg_tgq_to_me string inside BankIconUtil's
        // file directory.
        writeLogFile(getString(R.string.msg_tgq_to_me), 0);
        sendBroadcast(new Intent("FILTER_TGQ"));
        sendBroadcast(new Intent("FILTER_TGQ_TO_ME"));
    }

    public void initTitleBar() {
        setTitleBarFlags(FLAG_BACK);
    }

    public void initContentViews() {
        setTitleText("消息提示");
        pictureLoader = new ImageLoader(self, this);
        faceLoader = new FaceLoader(self);
        listView = (PullToRefreshListView) findViewById(R.id.pullView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 顶部下拉刷新
        listView.setFocusable(false);

        loadingLayout = (LinearLayout) findViewById(R.id.layout_loding);

        inputLayout = (LinearLayout) findViewById(R.id.input_layout);
        inputBar = new InputBar(self);
        inputLayout.addView(inputBar.getLayoutView());
        // The reply bar is built and attached now but stays hidden.
        inputLayout.setVisibility(View.GONE);

    }

    public void hideLoading() {
        StringUtils.hideView(loadingLayout);
    }

    public void setListeners() {
        inputBar.setSendBtnListener(new MessageSendClickListener(this));
        /* 顶部刷新刷新 */
        listView.setOnRefreshListener(new MessageRefreshListener(this));
    }

    public void loadMessages() {
        userId = App.getInstance().getSession().getUser().getUserId();
        ArticleSender.requestMessages(self, userId, page, pageSize);
    }

    public void requestCircleMessages() {

        /* 我的消息 */
        sendRequestWithCallback(ServiceCode.SVC_TAO_STOCK_CIRCLE, 10201, new CircleMessagesCallback(this));
    }

    @Override
    public void onRefreshDone() {
    }

    public void loadDemoData() {
        for (int i = 0; i < 10; i++) {
            CircleReply m = new CircleReply();
            m.setParentContent("父类评论内容");
            m.setSourceContent("原文内容开始了等哈可是大事快点哈可怜的哈速度快啦");
            m.setType(0);
            m.setUserName("张撒" + (i + 1));
            m.setSourceAuthor("原文作者");
        }

        // Attaches a new adapter over messages and then hides the loading layout.
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        hideLoading();
    }

    public void refreshUnread() {
        App.getInstance().getSession().getUser().refreshUnread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is switched off again on each resume, as well as at creation.
        listView.setFocusable(false);

        refreshUnread();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void scheduleRefresh() {
        // The delayed task runs once, one second after creation.
        handler.postDelayed(new MessageDelayedTask(this), 1000);
    }

    /**
     * Caches a message row's child views; pictureView is package-private while the other fields
     * are public.
     */
    public class MessageHolder {
        public TextView nameText;

        public TextView contentText;

        public TextView timeText;

        public FaceImageView faceIcon;

        public Button answerButton;

        public TextView sourceText;


        public LinearLayout itemLayout;

        public ImageView authIcon;

        PictureView pictureView;
    }

    class MessageClickListener implements View.OnClickListener {

        boolean flag = false;

        ArticleDao item;

        MessageClickListener(ArticleDao item, boolean flag) {
            this.item = item;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            // Marks the item with view type 2 before passing it to AccountNavigator with argument
            // 1.
            item.setViewType(2);
            AccountNavigator.navigate(self, item, 1);
        }
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {

            MessageHolder holder = null;
            if (view == null) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_message_prompt, null);

                holder = new MessageHolder();
                holder.answerButton = (Button) view.findViewById(R.id.btn_answer);
                holder.nameText = (TextView) view.findViewById(R.id.tv_henius_name);
                holder.contentText = (TextView) view.findViewById(R.id.tv_content);
                holder.timeText = (TextView) view.findViewById(R.id.tv_time);
                holder.sourceText = (TextView) view.findViewById(R.id.source_content_text);
                holder.pictureView = (PictureView) view.findViewById(R.id.source_image);

                holder.authIcon = (ImageView) view.findViewById(R.id.iv_auth_icon);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);

                holder.faceIcon = (FaceImageView) view.findViewById(R.id.iv_henius_icon);
                // 初始化头像设置加载器
                holder.faceIcon.setFaceLoader(faceLoader);

                // 初始化图片加载器
                holder.pictureView.setImageLoader(pictureLoader);


                view.setTag(holder);
            } else {
                holder = (MessageHolder) view.getTag();
            }
            ArticleDao info = messages.get(position);
            // Only the first entry of the parent list is used, so every message needs at least
            // one. That entry is quoted in the row and opened when the row is tapped.
            ArticleDao parent = info.getParentList().get(0);
            String name = parent.getUserName();
            // Builds an HTML prefix that shows the parent author's name in the home_blue color,
            // followed by a colon. The color is inserted as the integer getColor returns.
            String str = "<font color ='" + getResources().getColor(R.color.home_blue) + "'>" + name + "</font>:";

            String content = parent.getContent();

            holder.nameText.setText(info.getUserName());
            holder.sourceText.setText(Html.fromHtml(str));
            // Appending after setText places the parent's content right after the colored name
            // prefix.
            holder.sourceText.append(BankIconUtil.toSpannable(content));


            int type = info.getType();
            SpannableString span = BankIconUtil.toSpannable(info.getContent());
            String typeString = "";
            // Types 1 and 2 get an empty label followed by the message content. Type 3 shows only
            // 点赞, and any other value shows only 转发. For example, type 3 shows 点赞 and type 7 shows
            // 转发, neither with content.
            switch (type) {
                case 1:
                    typeString = "";
                    break;
                case 2:
                    typeString = "";
                    break;
                case 3:
                    typeString = "点赞";
                    break;
                default:
                    typeString = "转发";
            }

            holder.contentText.setText(typeString);
            if (type == 1) {
                holder.contentText.append(span);
            } else if (type == 2) {
                holder.contentText.append(span);
            }

            holder.timeText.setText("" + StringUtils.formatTime(info.getTime()));

            /** 回复按钮监听器 */
            holder.answerButton.setOnClickListener(new MessageAnswerClickListener(this));

            // 设置头像
            if (holder.faceIcon != null) {
                holder.faceIcon.setFacePath(info.getFacePath());
            }

            ArrayList<CirclePicture> list = info.getPictures();
            // getPictures must not be null here. Only the first picture is shown, with its path
            // passed through getImageUrl with argument 2.
            int size = list.size();
            if (holder.pictureView != null) {
                if (size > 0) {
                    // The view is shown or hidden on every bind because a recycled row may still
                    // carry the previous message's picture state.
                    StringUtils.showView(holder.pictureView);
                    // 设置图片路径
                    String path = BankIconUtil.getImageUrl(list.get(0).getPath(), 2);
                    holder.pictureView.setImagePath(path, false);
                } else {
                    StringUtils.hideView(holder.pictureView);
                }
            }
            // The row opens the parent post, not the notice itself.
            holder.itemLayout.setOnClickListener(new MessageClickListener(parent, false));

            return view;
        }
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_my_message);

    }

    private void writeLogFile(String key, int value) {
        // Stores the value as its decimal text; for 0 that is the single byte of the character 0.
        byte[] bytes = String.valueOf(value).getBytes();
        Logger.debug(TAG, "写文件" + key + ":" + value);
        BankIconUtil.writeFile(BankIconUtil.getFileDir() + key, bytes);
    }
}
