/*
 * Shows a list of recommended experts. The user can tick some of them and follow them all at once,
 * or cancel. AttentionAdapter draws rows from attentionList. Each row's checkbox listener gets the
 * row position, and the one-key button's listener gets this activity, so they can work with
 * selectedList before sendAttention posts it. onCreate builds the image loader first because every
 * row view attaches it to its avatar. It then binds the views and sets callbacks for requests 5054
 * and 5006 on the social service. Last, it prepares a 5005 settings request. When the image loader
 * reports changed data, the list is redrawn.
 */
package com.torsalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.model.ExpertItem;
import com.torsalio.model.CircleComment;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.Logger;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.PrefsManager;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;
import com.torsalio.widget.ListViewNoScroll;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @description 推荐关注
 */
public class ActivityRecomAttention extends BaseActivity implements ImageLoader.DataChangeListener {

    LoadingHelper loadingDialog;
    AttentionAdapter adapter;
    LinearLayout loadingLayout;
    final String TAG = ActivityRecomAttention.class.getSimpleName();

    /**
     * Created in onCreate with this activity as its data-change listener.
     */
    private ImageLoader imageLoader = null;

    BaseActivity activity = this;
    /**
     * 用户id
     */
    int userId = -1;
    /**
     * 关注List
     */
    private ListViewNoScroll listView = null;
    /**
     * 【@取消】
     */
    private TextView cancelText;
    /**
     * 【一键关注】
     */
    private Button oneKeyAttentionButton;
    /**
     * 推荐关注
     */
    List<ExpertItem> attentionList = new ArrayList<>();
    /**
     * 被选择的推荐用户
     */
    List<ExpertItem> selectedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before the adapter inflates rows, since getView hands it to each avatar.
        imageLoader = new ImageLoader(activity, this);
        initTitle();
        initViews();
        setListeners();
        loadData();

        // Runs after the list and follow-list callbacks are set up.
        requestRecomSettings();
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_recom_attention);
    }

    /**
     * 初始化界面
     */
    public void initViews(){
        // Turns off the base activity's status bar handling for this screen.
        setStatusBarEnabled(false);
        loadingDialog = new LoadingHelper(activity);
        loadingLayout = (LinearLayout)findViewById(R.id.loding_layout);
        listView = (ListViewNoScroll)findViewById(R.id.my_listview);
        /* 推荐关注 */
        oneKeyAttentionButton = (Button) findViewById(R.id.btn_one_key_atention);
        cancelText = (TextView)findViewById(R.id.tv_cancle);
        userId = App.getInstance().getAccountManager().getUserInfo().getUserId();
        // Clears the first-login flag whenever this screen is created.
        PrefsManager.getInstance().put("LOGIN_IS_FIRST", false);
        adapter = new AttentionAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 初始化标题栏
     */
    public void initTitle() {
        setTitleText("推荐关注");
        setTitleBarFlags(FLAG_BACK);
    }

    /**
     * 初始化加载数据
     */
    public void loadData(){
        requestRecomList();
        requestFollowList();
    }

    /**
     * 设置监听事件
     */
    public void setListeners() {
        listView.setOnItemClickListener(new ItemClickListener(this));
        cancelText.setOnClickListener(new CancelClickListener(this));
        oneKeyAttentionButton.setOnClickListener(new OneKeyClickListener(this));
    }

    class AttentionAdapter extends BaseAdapter {

        /**
         * Being private does not stop the outer activity from calling this constructor, because
         * Java lets enclosing classes reach private members of nested classes.
         */
        private AttentionAdapter() {}

        @Override
        public int getCount() {
            // Reads the live attentionList, so notifyDataSetChanged must follow any change to it
            // before the list redraws.
            return attentionList.size();
        }

        @Override
        public Object getItem(int position) {
            return attentionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids do not stay with an item if the list reorders.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Uses the view-holder pattern: lookups run only when a new row is inflated, and
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ActivityRecomAttention.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_recom_attention, null);
                holder = new ViewHolder();
                holder.avatar = (FaceImageView)convertView.findViewById(R.id.faceImageView);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_recom);
                holder.nameText = (TextView)convertView.findViewById(R.id.tv_userName);
                holder.revenueText = (TextView)convertView.findViewById(R.id.tv_total_revenue);
                holder.authText = (TextView)convertView.findViewById(R.id.tv_auth);
                holder.authIcon = (ImageView)convertView.findViewById(R.id.iv_auth);
                // The loader is attached once per inflated row, and recycled rows keep it.
                holder.avatar.setFaceLoader(imageLoader);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                ExpertItem item = attentionList.get(position);
                holder.nameText.setText(item.getName());
                // Rounds to two decimals in the US locale so parseDouble always sees a dot
                // separator. For example, a revenue of -0.00004 times 100 formats as "-0.00",
                // which parses to -0.0. Since -0.0 >= 0 is true, that row gets the red color.
                if (Double.parseDouble(String.format(Locale.US, "%.2f", item.getRevenue() * 100)) >= 0) {
                    holder.revenueText.setTextColor(ActivityRecomAttention.this.getResources().getColor(R.color.red));
                } else
                    holder.revenueText.setTextColor(ActivityRecomAttention.this.getResources().getColor(R.color.fall));
                // The revenue is scaled by 100 for display, so 0.125 is shown from 12.5 followed
                // by a percent sign.
                holder.revenueText.setText(NumberFormatter.format(item.getRevenue() * 100) + "%");
                // Only authType "0" gets the official icon and label, and any other value gets the
                // grass-roots one. getAuthType must not be null, or equals throws.
                if (item.getAuthType().equals("0")){
                    StringUtils.setOfficialIcon(holder.authIcon);
                    holder.authText.setText("官方投顾");
                } else {
                    StringUtils.setGrassRootIcon(holder.authIcon);
                    holder.authText.setText("草根牛人");
                }
                // The listener is replaced on every bind because a recycled checkbox still holds
                // the listener from its previous row. The new one captures the current position.
                holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
                // Set after the loader was attached when the row was inflated.
                holder.avatar.setFacePath(item.getFacePath());
            }
            return convertView;
        }
    }

    public class ViewHolder {
        /**
         * 头像
         */
        FaceImageView avatar;
        /**
         * 关注复选框
         */
        CheckBox checkBox;
        /**
         * 草根牛人名字
         */
        TextView nameText;
        /**
         * 总收益率
         */
        TextView revenueText;
        /**
         * 认证名称
         */
        TextView authText;
        /**
         * 认证图片
         */
        ImageView authIcon;
    }

    @Override
    public void onDataChanged() {
        // Called back by the image loader so rows redraw, for example once avatars finish loading.
        adapter.notifyDataSetChanged();
    }

    /*
    * 发送一键关注选项
    * */
    public void sendAttention() {
        // Passes the user id, the constant 1 and the current selection.
        AttentionNavigator.sendAttentionList(activity, userId, 1, selectedList);
        Logger.debug(TAG, "sendSize:" + selectedList.size());
    }

    /**
     * 推荐关注用户列表
     */
    public void requestRecomList(){
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5054,
                new RecomCallback(this));
    }

    /**
     * 发送5005请求
     */
    private void requestRecomSettings() {
        // Builds a social-service request whose body comes from sendSyncRequest for 5005. After
        // that call returns, fields 50501, 50502 and 50503 are filled with 100, 0 and 15, and the
        // request is then handed to registerErrorListener.
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.service = AppConfig.ServiceCode.SVC_SNS;
        request.body = sendSyncRequest(AppConfig.ServiceCode.SVC_SNS, 5005);
        request.body.addUInt32(50501, 100);
        request.body.addUInt32(50502, 0);
        request.body.addUInt32(50503, 15);
        Logger.debug(TAG, "sendRequest5005");
        registerErrorListener(request);
    }

    /**
     * 用户已关注专家列表
     */
    public void requestFollowList(){
        // FollowCallback gets this activity, like the other callbacks here.
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5006,
                new FollowCallback(this));
    }



    /**
     * 加载假数据
     */
    public void loadFakeData(){
        for (int i = 0; i < 20; i++){
            CircleComment comment = new CircleComment();
            comment.setNickname("股神1");
            comment.setRevenue(100.0);
        }
        // Sets a new adapter over the same attentionList, so the list redraws from its current
        // contents.
        listView.setAdapter(new AttentionAdapter());
    }

}
