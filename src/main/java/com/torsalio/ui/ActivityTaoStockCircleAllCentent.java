/*
 * Shows the full text of one stock-circle post with its praise, forward and comment lists, and
 * lets the user praise, forward or reply. onCreate reads the post and an optional commenter from
 * the launching intent. It then builds the title bar, a list header and an input bar, and fires
 * four service requests whose callbacks fill the header and the comment list. Picture grids in the
 * header use ImageGridAdapter, whose loaders call refreshAdapters when images arrive. Leaving the
 * page hands the possibly updated post back to the caller through finishWithResult.
 */
package com.torsalio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.ArticleDao;
import com.torsalio.model.CircleComment;
import com.torsalio.bean.CirclePicture;
import com.torsalio.bean.CircleReply;
import com.torsalio.bean.content.CircleContent;
import com.torsalio.bean.reference.ReferenceInfo;
import com.torsalio.bean.request.CircleRequest;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.loader.FaceLoader;
import com.torsalio.net.request.ArticleSender;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;
import com.torsalio.widget.InputBar;
import com.torsalio.widget.ListViewNoScroll;
import com.torsalio.widget.MyGridView;
import com.torsalio.widget.PictureView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 淘股圈全文页面
 * 功能：显示一条股圈的全文
 */
public class ActivityTaoStockCircleAllCentent extends BaseActivity
		implements ImageLoader.DataChangeListener {
	String tag = ActivityTaoStockCircleAllCentent.class.getSimpleName();

	PullToRefreshListView listView;
	RelativeLayout noReplyLayout;

	TextView stockNameText;
	TextView codeText;
	TextView contentText;
	TextView transmitText;
	TextView praiseText;
	TextView actionTypeText;
	TextView commentCountText;

	LinearLayout transmitLayout;
	LinearLayout praiseLayout;
	LinearLayout imageLayout;
	LinearLayout inputLayout;
	LinearLayout parentLayout;

	ImageView transmitButton;
	ImageView praiseButton;

	MyGridView sorGridView;
	MyGridView transmitGridView;

	FaceImageView headImage;

	InputBar inputBar;
	CommentAdapter commentAdapter;

	/**
	 * Backing list for CommentAdapter; getCount and getView read it directly, so it must be filled
	 * before the adapter is notified.
	 */
	ArrayList<ArticleDao> comments = new ArrayList<ArticleDao>();
	private FaceLoader faceLoader = null;

	ArticleDao content;
	CircleReply commenter;

	int pageSize = 15;
	int pageIndex = 0;
	int publishUserId;
	int resId;
	int dataType;
	/**
	 * Copied from the BUNDLE_IS_SHOWSOFT extra; only the value 3 changes behaviour, switching the
	 * input bar into reply-to-commenter mode in onCreate.
	 */
	int isShowSoft = 0;
	BaseActivity activity;
	/**
	 * Bound to the main looper so the delayed task posted in postDelayedTask runs on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Must run first: every later step reads publishUserId, resId, dataType or the post
		// itself, and readIntentExtras dereferences the post extra without a null check, so the
		// launching intent must carry it.
		readIntentExtras();
		initTitleBar();
		// initViews creates inputBar, which initInputBar then wires, so these two calls cannot be
		// swapped.
		initViews();
		initInputBar();
		loadAllData();
		listView.setRefreshing(true);
		postDelayedTask();
		// setupReplyHint replaces the send listener that initInputBar installed, so it has to come
		// after it; it also needs the commenter extra to be present.
		if (isShowSoft == 3) {
			setupReplyHint();
		}
	}

	public void postDelayedTask() {
		// Schedules CircleAllContentDelayedTask 100 ms after creation, giving the layout a frame
		// to settle before that task runs.
		handler.postDelayed(new CircleAllContentDelayedTask(this), 100L);
	}

	/**
	 * Fires the praise, comment, detail and forward requests one after another; each callback
	 * receives this activity and updates its own part of the page, so they may complete in any
	 * order.
	 */
	public void loadAllData() {
		loadPraiseList();
		loadCommentList();
		loadCircleContent();
		loadTransmitList();
	}

	/**
	 * 获取股圈详情接口
	 */
	public void loadCircleContent() {
		activity.sendRequestWithCallback(ServiceCode.SVC_TAO_STOCK_CIRCLE, 10070,
				new CircleAllContentDetailCallback(this));
	}

	/**
	 * Reads the post and the optional commenter the caller put in the intent; resId is taken from
	 * the post's content id, while the logged resid value is a different getter.
	 */
	public void readIntentExtras() {
		Intent intent = this.getIntent();
		content = (ArticleDao) intent.getSerializableExtra("BUNDLE_EDITE_TGQ_ALL_CONTENT");
		commenter = (CircleReply) intent.getSerializableExtra("BUNDLE_EDITE_TGQ_COMMENTER");
		publishUserId = content.getPublishUserId();
		Logger.log(tag, "PublishUserID=" + content.getPublishUserId() + ",resid=" + content.getResId());
		resId = content.getContentId();
		dataType = content.getDataType();
		isShowSoft = intent.getIntExtra("BUNDLE_IS_SHOWSOFT", 0);
	}

	/**
	 * 发送动作
	 */
	public void sendCommentAction(int actionType, int isPraise) {
		CircleRequest request = new CircleRequest();
		request.setPublishUserId(publishUserId);
		request.setActionType(actionType);
		request.setActionFlag(isPraise);
		ArticleSender.sendActionRequest(activity, request, dataType);
	}

	/**
	 * 获取评论列表
	 */
	public void loadCommentList() {
		activity.sendRequestWithCallback(ServiceCode.SVC_TAO_STOCK_CIRCLE, 10180,
				new CircleAllContentCommentCallback(this));

	}

	/**
	 * 发送转发内容
	 */
	public void sendTransmit() {
		// Builds a forward request: action type 0 with flag 1, wrapping a CircleContent that names
		// the post author, the current user as forwarder, and the post's resource id and data
		// type.
		CircleRequest request = new CircleRequest();
		CircleContent circleContent = new CircleContent();
		circleContent.setPublishUserId(publishUserId);
		circleContent.setUserId(App.getInstance().getUserManager().getUserInfo().getUserId());
		request.setActionType(0);
		request.setActionFlag(1);
		circleContent.setResId(resId);
		circleContent.setDataType(dataType);
		request.setContent(circleContent);
		ArticleSender.sendTransmitRequest(activity, request);
	}

	/**
	 * 获取点赞列表
	 */
	public void loadPraiseList() {
		activity.sendRequestWithCallback(ServiceCode.SVC_TAO_STOCK_CIRCLE, 10110,
				new CircleAllContentPraiseCallback(this));
	}

	/**
	 * 转发转发内容
	 */
	public void forwardContent(ArticleDao content) {
		// Marks the item with content type 2 before handing it to the forward screen with mode 1.
		content.setContentType(2);
		AccountNavigator.toForward(activity, content, 1);
	}

	/**
	 * 获取转发列表
	 */
	public void loadTransmitList() {
		activity.sendRequestWithCallback(ServiceCode.SVC_TAO_STOCK_CIRCLE, 10090,
				new CircleAllContentTransmitCallback(this));
	}

	/**
	 * 发布回复
	 */
	public void publishReply(ArticleDao reply) {
		// A null reply is ignored. Otherwise the reply is stamped with the current user, target 0,
		// from-type 1 and sub-type 101, and its root data type copies its own data type before the
		// publish screen opens.
		if (reply != null) {
			reply.setUserId(App.getInstance().getUserManager().getUserInfo().getUserId());
			reply.setTargetId(0);
			reply.setFromType(1);
			reply.setContentSubType(101);
			reply.setContent(reply.getContent());
			// The time is formatted as yyyyMMddHHmmss and parsed as a long, giving a 14-digit
			// number whose digits run year, month, day, hour, minute, second, so later times
			// compare as larger numbers.
			reply.setPublishTime(Long.valueOf(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
					.longValue());
			reply.setRootDataType(reply.getDataType());
			AccountNavigator.toPublish(activity, reply);
		}
	}

	/**
	 * 对评论说话
	 * 
	 * @param content
	 *            评论内容
	 */
	public void sendTextReply(String content) {
		ArticleDao reply = new ArticleDao();
		reply.setContentId(resId); // the post, as a reply to the post has it
		reply.setUserId(App.getInstance().getUserManager().getUserInfo().getUserId());
		reply.setTargetId(commenter.getUserId());
		reply.setDataType(this.content.getDataType()); // content的datatype
		reply.setTitle("title");
		reply.setContent(content); // 回复的内容
		reply.setPublishTime(Long.valueOf(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).longValue());
		reply.setRootData(commenter.getReplyId());
		reply.setRootDataType(commenter.getDataSubType());

		// Because targetId is already the commenter's user id, publishContent keeps it; only a
		// commenter id of 0 would make it fall back to the resource id.
		publishContent(reply);
	}

	public void initTitleBar() {
		setTitleText(getString(R.string.all_centent));
		setTitleBarFlags(FLAG_BACK);
		// The back button in the title bar goes through the same listener path as the hardware
		// back key, which leads to finishWithResult.
		setBackClickListener(new CircleAllContentBackClickListener(this));
	}

	/**
	 * 关闭当前页面并且回传数据
	 */
	public void finishWithResult() {
		// Reuses the launching intent as the result, so every extra the caller passed comes back
		// unchanged along with the ones added here.
		Intent i = getIntent();
		// The caller decides the result code through ACTIVITY_RESULT_TYPE; without that extra it
		// is 0, which Android defines as RESULT_CANCELED.
		int resultType = i.getIntExtra("ACTIVITY_RESULT_TYPE", 0);
		// The list position defaults to -1 when the caller did not send one, and is written back
		// so the caller knows which row to update.
		int index = i.getIntExtra("BUNDLE_TGQ_ITEM", -1);
		i.putExtra("BUNDLE_TGQ_ITEM", index);
		if (content != null) {
			Bundle bundle = new Bundle();
			// Returns the post object, which toggleLike, addPraiser and removePraiser may have
			// changed, so the caller can refresh its copy.
			bundle.putSerializable("BUNDLE_EDITE_TGQ_ALL_HEAD", content);
			i.putExtras(bundle);
		}
		setResult(resultType, i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through finishWithResult; for every key, including back, this override
		// returns false, leaving the event unconsumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return false;
	}

	public void initViews() {
		// faceLoader must exist before initHeaderView, which hands it to the header avatar as its
		// fallback loader.
		faceLoader = new FaceLoader(activity);
		// listView must be assigned before initHeaderView, which reads its inner ListView and
		// registers the refresh listener on it.
		listView = (PullToRefreshListView) findViewById(R.id.tao_stock_circle_lsv);
		initHeaderView();
		inputLayout = (LinearLayout) findViewById(R.id.input_layout);
		inputBar = new InputBar(this);
		inputLayout.addView(inputBar.getLayoutView());
	}

	/**
	 * 初始化和输入框的关联
	 */
	public void initInputBar() {
		inputBar.setSendBtnListener(new CircleAllContentSendClickListener(this));
		parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
		parentLayout.setOnClickListener(new CircleAllContentParentClickListener(this));
	}

	/**
	 * 点赞
	 */
	public void toggleLike(ArticleDao content) {
		// A null item is ignored. The current user becomes the actor and the post's author becomes
		// the target.
		if (content != null) {
			content.setUserId(App.getInstance().getUserManager().getUserInfo().getUserId());// 点赞的人是自己
			content.setTargetId(content.getPublishUserId());// 点赞目标的id
			content.setDataType(content.getDataType());// 点赞的datatype
			Logger.log(tag, "点否点过赞：" + content.isPraised());
			// The flag carries the current state: 1 when the item is already praised, 0 when it is
			// not.
			content.setPraiseFlag(content.isPraised() ? 1 : 0);
			ArticleSender.sendPraise(activity, content);
		}
	}

	/**
	 * 添加或者删除赞列表中的赞
	 */
	public void addPraiser(ArticleDao content) {
		// Appends the current user's id and nickname to the item's praiser list; it does not check
		// whether the user is already listed, and the list must be non-null.
		ArrayList<CircleComment> praisers = content.getPraisers();
		CircleComment praiser = new CircleComment();
		praiser.setUserId(App.getInstance().getUserManager().getUserInfo().getUserId()); // 点赞者的id
		praiser.setNickName(App.getInstance().getUserManager().getUserInfo().getNickName());
		praisers.add(praiser);
	}

	/**
	 * Scans for the first praiser whose id equals the current user's and removes only that entry;
	 * if none matches, index stays -1 and the list is left untouched.
	 */
	public void removePraiser(ArticleDao content) {
		ArrayList<CircleComment> praisers = content.getPraisers();
		int index = -1;
		for (int i = 0; i < praisers.size(); i++) {
			CircleComment praiser = praisers.get(i);
			if (praiser.getUserId() == App.getInstance().getUserManager().getUserInfo().getUserId()) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			praisers.remove(index);
		}
	}

	/**
	 * 评论发布接口
	 * 
	 * @param item
	 *            发布的内容
	 */
	public void publishContent(ArticleDao item) {
		// A reply to a reply keeps the target user that sendTextReply set.
		if (item.getTargetId() == 0) {
			// For a comment on the post itself the target becomes the item's resource id.
			item.setTargetId(item.getResId());
		}
		item.setUserId(App.getInstance().getUserManager().getUserInfo().getUserId());
		item.setDataType(item.getDataType());
		item.setTitle("title"); // 文章标题
		item.setContent(item.getContent());// 文章内容
		item.setPublishTime(Long.valueOf(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
				.longValue());// 发布时间（long）
		// The item's user, title and publish time are overwritten on every call, so callers need
		// not set them.
		ArticleSender.sendComment(activity, item);
	}

	public void initHeaderView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent because addHeaderView supplies the layout parameters when
		// the header is attached.
		View headerView = (View) inflater.inflate(
				R.layout.includ_tao_stock_circle__comment_head, null);
		headImage = (FaceImageView) headerView.findViewById(R.id.face_img);
		noReplyLayout = (RelativeLayout) headerView.findViewById(R.id.no_reply_layout);
		headImage.setFallbackLoader(faceLoader);

		contentText = (TextView) headerView.findViewById(R.id.content_text);
		actionTypeText = (TextView) headerView.findViewById(R.id.action_type_text);
		transmitText = (TextView) headerView.findViewById(R.id.transmit_text);
		praiseText = (TextView) headerView.findViewById(R.id.praise_text);
		transmitLayout = (LinearLayout) headerView.findViewById(R.id.transmit_layout);
		sorGridView = (MyGridView) headerView.findViewById(R.id.sor_gridview);
		transmitGridView = (MyGridView) headerView.findViewById(R.id.transmit_gridview);

		imageLayout = (LinearLayout) headerView.findViewById(R.id.image_layout);
		praiseLayout = (LinearLayout) headerView.findViewById(R.id.praise_layout);

		commentCountText = (TextView) headerView.findViewById(R.id.comment_count_text);
		stockNameText = (TextView) headerView.findViewById(R.id.stock_name_text);
		codeText = (TextView) headerView.findViewById(R.id.code_text);

		praiseButton = (ImageView) headerView.findViewById(R.id.head_praise_btn);
		transmitButton = (ImageView) headerView.findViewById(R.id.head_transmit_btn);

		StringUtils.showView(praiseButton);
		StringUtils.showView(transmitButton);
		ListView realListView = listView.getRefreshableView();
		// Listeners are bound before the header is added; they only need the views found above,
		// not the attached header.
		bindHeaderListeners();
		// If the pull-to-refresh widget has no inner ListView, the header is built and wired but
		// never shown.
		if (realListView != null) {
			realListView.addHeaderView(headerView);
		}
	}

	/**
	 * Holder cached in each picture cell's tag so a recycled cell skips findViewById.
	 */
	public final class PictureViewHolder {
		PictureView pictureView;
	}

	/**
	 * Holder cached in each comment row's tag; stockName and stockNameAlt are looked up from the
	 * same view id.
	 */
	public final class CommentViewHolder {
		FaceImageView faceImage;
		ImageButton replyButton;
		TextView stockName;
		TextView codeText;
		TextView content;
		LinearLayout transmitLayout;
		RelativeLayout container;
		ListViewNoScroll nestedList;
		TextView stockNameAlt;
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_tao_stock_circle_all_centent);
	}

	/**
	 * Called back through ImageLoader.DataChangeListener when a picture finishes loading; both
	 * grids are notified so the new bitmaps are drawn. The casts assume any adapter on these grids
	 * was set by bindGrid.
	 */
	@Override
	public void refreshAdapters() {
		ImageGridAdapter adapter = (ImageGridAdapter) sorGridView.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		adapter = (ImageGridAdapter) transmitGridView.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		Logger.log(tag, "全文图片回来了，可以刷新列表");
	}

	public void bindHeaderListeners() {
		listView.setOnRefreshListener(new CircleAllContentRefreshListener(this));
		praiseButton.setOnClickListener(new CircleAllContentPraiseClickListener(this));

		transmitButton.setOnClickListener(new CircleAllContentTransmitClickListener(this));
	}

	public void bindHeader(ArticleDao content, boolean simple) {
		if (content != null) {
			// In simple mode the plain text is shown with contentText hidden; otherwise the
			// author's name is prefixed in the colour from tgw_name_color_blue with a colon, then
			// the content is appended after it.
			if (simple) {
				StringUtils.hideView(contentText);
				transmitText.setText(content.getContent());
			} else {
				StringUtils.showView(contentText);
				String name = "<font color ='" + getString(R.string.tgw_name_color_blue) + "'>"
						+ content.getUserName() + "</font>" + "：";
				transmitText.setText(Html.fromHtml(name));
				transmitText.append(content.getContent());
			}
			StringUtils.showView(actionTypeText);
			StringUtils.showView(transmitLayout);
			ReferenceInfo referenceInfo = content.getReferenceInfo();
			// The action label is set only when reference info exists, but the click listener
			// below is always installed and may receive null.
			if (referenceInfo != null) {
				String reason = referenceInfo.getActionText();
				BankIconUtil.showActionType(reason, actionTypeText);
			}

			transmitLayout.setOnClickListener(new CircleAllContentReferenceClickListener(this, referenceInfo));
		}
	}

	/**
	 * 打开他人的个人页面，自己除外
	 */
	public void openUserPage(int userId) {
		// Tapping your own avatar or name does nothing; any other user id opens that user's page.
		if (userId != App.getInstance().getUserManager().getUserInfo().getUserId()) {
			AccountNavigator.toUserPage((Activity) activity, userId);
		}
	}

	public void bindGrid(MyGridView gridView, ArticleDao circle) {
		if (gridView != null) {
			// Builds a URL list parallel to the picture list, index for index; the circle's
			// picture list must be non-null.
			ArrayList<CirclePicture> images = circle.getPictures();
			ArrayList<String> srcs = new ArrayList<String>();
			for (int i = 0, size = images.size(); i < size; i++) {
				srcs.add(images.get(i).getUrl());
			}
			gridView.setAdapter(new ImageGridAdapter(activity, images, srcs));
		}
	}

	/**
	 * Renders the rows of comments into inflated row views, reusing each row's cached holder when
	 * the ListView recycles it.
	 */
	class CommentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		CommentAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows the size of comments, so the list must be changed on the UI
			// thread before notifyDataSetChanged.
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			CommentViewHolder holder;
			if (v == null) {
				holder = new CommentViewHolder();
				v = inflater.inflate(R.layout.item_tao_stock_circle_all_comment, null);
				holder.faceImage = (FaceImageView) v.findViewById(R.id.face_img);
				holder.replyButton = (ImageButton) v.findViewById(R.id.reply_btn);
				holder.stockName = (TextView) v.findViewById(R.id.stock_name_text);
				holder.codeText = (TextView) v.findViewById(R.id.code_text);
				holder.stockNameAlt = (TextView) v.findViewById(R.id.stock_name_text);
				holder.content = (TextView) v.findViewById(R.id.content_text);
				holder.faceImage.setFallbackLoader(faceLoader);
				v.setTag(holder);
			} else { // 复用
				holder = (CommentViewHolder) v.getTag();
			}
			final ArticleDao reply = comments.get(position);
			if (holder.stockName != null) {
				holder.stockName.setText(reply.getUserName());
			}
			if (holder.codeText != null) {
				// The publish time (the yyyyMMddHHmmss long) is rendered by StringUtils.formatTime
				// into the row's time text.
				holder.codeText.setText("" + StringUtils.formatTime(reply.getPublishTime()));
			}
			if (holder.faceImage != null) {
				holder.faceImage.setFacePath(reply.getFacePath());
			}
			if (holder.content != null) {
				// A root data type of 0 means the reply answers the post itself, so no prefix is
				// shown; otherwise the text starts with 回复 and the target user's name in blue.
				boolean noTarget = reply.getRootDataType() == 0;
				if (noTarget) {
					// Clearing the text matters on recycled rows: the content below is appended,
					// so without this the previous row's text would remain.
					holder.content.setText("");
				} else {
					String stockName = reply.getTargetUserName();
					String author = "回复" + "<font color ='"
							+ getString(R.string.tgw_name_color_blue) + "'>" + stockName
							+ "</font>" + "：";
					holder.content.setText(Html.fromHtml(author));
				}
				// The body is converted to a SpannableString by BankIconUtil.toSpannable before
				// being appended after the optional prefix.
				SpannableString spannableString = BankIconUtil.toSpannable(reply.getContent());
				holder.content.append(spannableString);
			}
			if (holder.replyButton != null) {
				// A new listener is bound on every call so a recycled row's button answers the
				// comment now shown, not the one it displayed before.
				holder.replyButton.setOnClickListener(new CircleAllContentReplyClickListener(this, reply));
			}
			return v;
		}
	}

	/**
	 * Shows a post's pictures in a grid; images drives the count and each cell's URL, while
	 * imageUrls holds the same URLs in order.
	 */
	class ImageGridAdapter extends BaseAdapter {

		ArrayList<CirclePicture> images;
		ArrayList<String> imageUrls;
		private LayoutInflater inflater;

		public ImageGridAdapter(Context context, ArrayList<CirclePicture> images,
				ArrayList<String> urls) {
			super();
			this.images = images;
			this.inflater = LayoutInflater.from(context);
			imageUrls = urls;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, final ViewGroup parent) {
			PictureViewHolder holder;
			if (v == null) {
				holder = new PictureViewHolder();
				v = inflater.inflate(R.layout.item_tgq_particular_image, null);
				holder.pictureView = (PictureView) v.findViewById(R.id.image_view);
				v.setTag(holder);
			} else {
				holder = (PictureViewHolder) v.getTag();
			}
			CirclePicture imageUrl = images.get(position);
			if (holder.pictureView != null) {
				String src = imageUrl.getUrl();
				// The raw URL is converted by BankIconUtil.convertImageUrl with mode 2 before
				// loading.
				src = BankIconUtil.convertImageUrl(src, 2);
				// Each bind creates a new loader that reports back to this activity, which is how
				// refreshAdapters learns that a picture has arrived.
				FaceLoader faceLoader = new FaceLoader(activity, false,
						ActivityTaoStockCircleAllCentent.this);
				holder.pictureView.setLoader(faceLoader);
				holder.pictureView.loadImage(src, false);
				// The listener carries the cell position so a tap knows which picture of the grid
				// was chosen.
				holder.pictureView.setOnClickListener(new CircleAllContentPictureClickListener(this, position));
			}

			return v;
		}

	}

	/**
	 * 回复现实选中的那条回复
	 */
	public void setupReplyHint() {
		// Shows 回复 plus the commenter's name as the hint and replaces the default send listener,
		// so text typed after this goes to the reply handler.
		inputBar.setHintContent("回复" + commenter.getUserName());
		inputBar.setSendBtnListener(new CircleAllContentReplySendClickListener(this));
	}

	/**
	 * 设置数量
	 */
	public void bindCountText(int count, TextView text) {
		// Zero or negative counts hide the view entirely (GONE frees its space); a count of 3, for
		// example, shows the text 3.
		if (count <= 0) {
			text.setVisibility(View.GONE);
		} else {
			text.setVisibility(View.VISIBLE);
			text.setText(count + "");
		}
	}
}
