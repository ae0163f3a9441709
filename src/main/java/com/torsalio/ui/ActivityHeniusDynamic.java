/*
 * Shows one user's posts as a list with pull-to-refresh, and lets the viewer like, forward, delete
 * or open each post. onCreate sets up the views and the pull listener, then registers the reply
 * handler for service code 10110. onResume and each pull both send a list request for the user id
 * taken from the intent. The 10110 handler parses the reply into the shared dynamics list and then
 * creates or refreshes DynamicAdapter. Each row hands its post to DeleteClickListener,
 * ActionClickListener and a per-row CommentAdapter; like taps change the post in memory first, and
 * only then send the request.
 */
package com.torsalio.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.dialog.ConfirmDialog;
import com.torsalio.bean.ArticleDao;
import com.torsalio.model.CircleComment;
import com.torsalio.bean.CirclePicture;
import com.torsalio.bean.CircleReply;
import com.torsalio.model.query.CircleListQuery;
import com.torsalio.bean.reference.ReferenceInfo;
import com.torsalio.model.request.CircleListRequest;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.loader.FaceLoader;
import com.torsalio.net.request.ArticleSender;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.Logger;
import com.torsalio.util.StatusBarHelper;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;
import com.torsalio.widget.ListViewNoScroll;
import com.torsalio.widget.MyListView;
import com.torsalio.widget.PictureView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityHeniusDynamic extends BaseActivity implements ImageLoader.DataChangeListener {

   String logTag = ActivityHeniusDynamic.class.getSimpleName();
   BaseActivity activity = this;
   MyListView listView;
   LinearLayout loadingLayout;
   PullToRefreshScrollView refreshView;
   /**
    * Starts at -1, but initViews7 replaces it with the BUNDLE_USERID intent extra, or 0 when that
    * extra is absent, before any request is sent.
    */
   private int userId = -1;
   private FaceLoader loader = null;
   private String keyword = "";
   /**
    * Shared list of posts. The 10110 handler fills it and DynamicAdapter reads it, so its size is
    * the adapter's row count.
    */
   ArrayList<ArticleDao> dynamics = new ArrayList<ArticleDao>();
   /**
    * Stays null until the first list reply arrives. That reply creates the adapter and attaches
    * it; later replies only notify it.
    */
   DynamicAdapter adapter = null;
   private ImageLoader faceLoader = null;

   /**
    * Page index and page size for loadDynamicList. In this class they are only ever set to 0 and
    * 15, by onResume and by the pull listener.
    */
   int page = 0;
   private int pageSize = 15;
   /**
    * Guard that makes onPraiseClick return early while it is false.
    */
   boolean praiseEnabled = true;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      initViews();
      initViews7();
      setListeners();
      initData();
   }

   public void initViews() {
      setTitleBarFlags(FLAG_BACK);
   }

   public void initViews7() {
      setTitleText("TA的动态");
      // One loader for every row avatar and forwarded image. The activity is passed as its
      // DataChangeListener.
      faceLoader = new ImageLoader(this, this);

      refreshView = (PullToRefreshScrollView) findViewById(R.id.parent_scroll_view);
      // BOTH makes a pull from the top and a pull from the bottom fire the same listener, so both
      // reload page 0.
      refreshView.setMode(PullToRefreshBase.Mode.BOTH);

      loader = new FaceLoader(activity);
      userId = getIntent().getIntExtra("BUNDLE_USERID", 0);
      listView = (MyListView) findViewById(R.id.list_view);
      loadingLayout = (LinearLayout) findViewById(R.id.layout_loding);
   }

   public void setListeners() {
      refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
         @Override
         public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // A pull resets paging to the first page of 15 and reloads, the same way onResume
            // does.
            page = 0;
            pageSize = 15;
            loadData();
         }
      });
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Runs on every return to the foreground, so the list reloads after detail, forward or image
      // screens close.
      page = 0;
      pageSize = 15;
      loadData();
   }

   /**
    * Turns on translucent status and navigation bars, then tints the status bar with the yellow
    * color resource through StatusBarHelper.
    */
   public void setStatusBarColor() {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

      StatusBarHelper helper = new StatusBarHelper(this);
      helper.setStatusBarTintEnabled(true);
      helper.setStatusBarTintResource(com.belvolor.stock.activity.R.color.yellow);
      helper.apply();
   }

   @Override
   public void onDataChanged() {

   }

   public void loadData() {
      loadDynamicList(page, pageSize);
   }

   /**
    * Builds the paging request and wraps a query inside it. The query holds the viewed user as
    * target and the signed-in user as requester, with query type 1 and option 0.
    */
   public void loadDynamicList(int onePageNum, int onePageSize) {
      CircleListRequest rmta = new CircleListRequest();
      CircleListQuery rita = new CircleListQuery();

      rmta.setPageIndex(onePageNum);
      rmta.setPageSize(onePageSize);

      rita.setTargetUserId(userId);
      rita.setUserId(App.getInstance().getUserManager().getCurrentUser().getUserId());
      rita.setQueryType(1);
      rita.setQueryOption(0);

      rmta.setQuery(rita);

      // Only sends the request. The 10110 handler registered in loadStockCircle reads list data
      // into dynamics.
      ArticleSender.sendCircleListRequest(activity, rmta);
   }

   public void initData() {
      // Both handlers are registered once, from onCreate.
      loadCircleInfo();
      loadStockCircle();
   }

   public void loadStockCircle() {

      sendRequestWithCallback(AppConfig.ServiceCode.SVC_TAO_STOCK_CIRCLE, 10110, new ServiceCallbackAdapter() {
         @Override
         public void callback(int packetId, Object data, Object appdata) {
            // readCircleList writes the parsed posts into the shared dynamics list that the
            // adapter renders.
            ArticleSender.readCircleList(data, dynamics);
            if (adapter == null) {
               adapter = new DynamicAdapter();
               listView.setAdapter(adapter);
            } else {
               adapter.notifyDataSetChanged();
            }
            // Ends the pull-to-refresh indicator, whether the pull or onResume started the load.
            refreshView.onRefreshComplete();
         }
      });
   }

   public void loadCircleInfo() {
      // Registers a handler for code 10090 whose callback does nothing with the reply.
      activity.sendRequestWithCallback(AppConfig.ServiceCode.SVC_TAO_STOCK_CIRCLE, 10090, new ServiceCallbackAdapter() {
         @Override
         public void callback(int packetId, Object data, Object appdata) {
         }
      });
   }

   /**
    * A count of zero or less shows the label instead of a number. For example, 0 with "转发" shows
    * 转发, and 12 shows "12".
    */
   public void setCountText(TextView countText, int count, String defaultValue) {
      if (count <= 0) {
         countText.setText(defaultValue);
      } else {
         countText.setText(count + "");
      }
   }

   /**
    * Toggles the signed-in user's like on a post. It updates the count, the flag and the liker
    * list in memory, then sends a like request built on a separate ArticleDao.
    */
   public void onPraiseClick(ArticleDao item) {
      if (item == null || praiseEnabled == false) {
         return;
      }
      praiseEnabled = false;
      ArticleDao staq = new ArticleDao();

      staq.setUserId(App.getInstance().getUserManager().getCurrentUser().getUserId());
      staq.setTargetUserId(item.getAuthorId());
      staq.setArticleId(item.getArticleId());

      boolean praised = item.isPraised();
      Logger.log(logTag, "点否点过赞：" + praised);
      // 1 means the post was already liked and is now being unliked; 0 means a new like. The same
      // value goes on the post and on the request.
      int praiseType = item.isPraised() ? 1 : 0;
      item.setPraiseType(praiseType);
      staq.setPraiseType(praiseType);

      // New like. For example, a count of 3 becomes 4, the post is marked liked and the current
      // user is appended to the likers. addPraise is reached only from this branch, so it runs
      // only when the post was not liked.
      if (praiseType == 0) {
         item.setPraiseCount(item.getPraiseCount() + 1);
         item.setPraised(true);

         addPraise(item);
      } else {
         // Unlike. The count drops by one but never below zero, so 0 stays 0, and the user's entry
         // is removed from the likers.
         int praiseCount = item.getPraiseCount() - 1;
         item.setPraiseCount(praiseCount < 0 ? 0 : praiseCount);
         item.setPraised(false);

         removePraise(item);
      }

      // The request is sent after the in-memory change. The click handler then calls
      // notifyDataSetChanged to redraw the count and the icon.
      ArticleSender.sendPraiseRequest(activity, staq);
      praiseEnabled = true;
   }

   /**
    * Rewrites the post object in place, the same object that sits in dynamics, into a forward. The
    * sender becomes the current user, the target becomes 0, the article type 1 and the source type
    * 101. The forward screen is then opened with it.
    */
   public void forwardDynamic(ArticleDao stock) {
      if (stock != null) {
         stock.setUserId(App.getInstance().getUserManager().getCurrentUser().getUserId());
         stock.setTargetUserId(0);
         stock.setArticleType(1);
         stock.setSourceType(101);

         stock.setContent(stock.getContent());
         // The current local time formatted as yyyyMMddHHmmss, a 14-digit number parsed to long.
         stock.setTime(Long.valueOf(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
         // Records the post's own id as the source before it is handed to the forward screen.
         stock.setSourceArticleId(stock.getArticleId());
         AccountNavigator.startForward(activity, stock);
      }
   }

   /**
    * Appends a liker entry holding the current user's id and name to the post's list.
    */
   public void addPraise(ArticleDao stock) {
      ArrayList<CircleComment> praisers = stock.getPraisers();
      CircleComment praiser = new CircleComment();
      praiser.setUserId(App.getInstance().getUserManager().getCurrentUser().getUserId());
      praiser.setUserName(App.getInstance().getUserManager().getCurrentUser().getUserName());
      praisers.add(praiser);
   }

   /**
    * Removes the first liker whose id matches the current user. If there is no match, position
    * stays -1 and the list is unchanged.
    */
   public void removePraise(ArticleDao stock) {
      ArrayList<CircleComment> praisers = stock.getPraisers();
      int position = -1;
      for (int i = 0; i < praisers.size(); i++) {
         if (praisers.get(i).getUserId() == App.getInstance().getUserManager().getCurrentUser().getUserId()) {
            position = i;
            break;
         }
      }

      if (position >= 0) {
         praisers.remove(position);
      }
   }

   public void fillSampleData() {
      for (int i = 0; i < 10; i++) {
         ArticleDao dynamic = new ArticleDao();
         dynamic.setUserName("张三");
         dynamic.setTime(1988);
         dynamic.setContent("-");
      }

      listView.setAdapter(adapter);
   }

   @Override
   protected void setupLayout() {
      setContentView(R.layout.activity_henius_dynamic);
   }

   /**
    * Row adapter over dynamics. Every view and listener in a row is rebuilt from its post on each
    * bind, because rows are recycled.
    */
   class DynamicAdapter extends BaseAdapter {

      @Override
      public int getCount() {
         return dynamics.size();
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
      public View getView(final int position, View convertView, ViewGroup parent) {
         DynamicViewHolder holder = null;
         // A freshly inflated row looks up its views once and keeps them in a tag; a recycled row
         // reuses the holder from its tag.
         if (convertView == null) {
            holder = new DynamicViewHolder();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_tao_stock_circle, null);
            holder.stockNameText = (TextView) convertView.findViewById(R.id.stock_name_text);
            holder.actionText = (TextView) convertView.findViewById(R.id.action_type_text);
            holder.transmitText = (TextView) convertView.findViewById(R.id.transmit_text);
            holder.codeText = (TextView) convertView.findViewById(R.id.code_text);
            holder.transmitCountText = (TextView) convertView.findViewById(R.id.transmit_count_text);
            holder.commentCountText = (TextView) convertView.findViewById(R.id.comment_count_text);
            holder.praiseCountText = (TextView) convertView.findViewById(R.id.praise_count_text);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_text);
            holder.praiseText = (TextView) convertView.findViewById(R.id.praise_text);
            holder.praiseButton = (ImageView) convertView.findViewById(R.id.praise_btn);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.head_delete_btn);
            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praise_layout);
            holder.transmitCountLayout = (LinearLayout) convertView
                  .findViewById(R.id.transmit_count_layout);
            holder.commentCountLayout = (LinearLayout) convertView
                  .findViewById(R.id.comment_count_layout);
            holder.praiseCountLayout = (LinearLayout) convertView
                  .findViewById(R.id.praise_count_layout);
            holder.commentLink = (LinearLayout) convertView.findViewById(R.id.comment_link);
            holder.transmitLayout = (LinearLayout) convertView.findViewById(R.id.transmit_layout);
            holder.praiseCommentLayout = (LinearLayout) convertView
                  .findViewById(R.id.praise_and_comment_parent_layout);
            holder.faceImage = (FaceImageView) convertView.findViewById(R.id.face_img);
            // The shared faceLoader is set once per inflated row, not on each bind.
            holder.faceImage.setFaceLoader(faceLoader);
            holder.transmitImage = (PictureView) convertView.findViewById(R.id.transmit_image);
            holder.transmitImage.setImageLoader(faceLoader);
            holder.commentList = (ListViewNoScroll) convertView.findViewById(R.id.comment_lsv);
            convertView.setTag(holder);
         } else {
            holder = (DynamicViewHolder) convertView.getTag();
         }

         final ArticleDao dynamic = dynamics.get(position);
         // The delete button shows only on posts whose author is the signed-in user. Its listener
         // is rebound on each bind, so a recycled row never deletes the previous post.
         if (holder.deleteButton != null) {
            if (dynamic.getAuthorId() == App.getInstance().getUserManager().getCurrentUser().getUserId()) {
               StringUtils.show(holder.deleteButton);
            } else {
               StringUtils.hide(holder.deleteButton);
            }

            holder.deleteButton.setOnClickListener(new DeleteClickListener(dynamic, position));
         }

         if (holder.transmitCountLayout != null) {
            holder.transmitCountLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  forwardDynamic(dynamic);
               }
            });
         }

         // Only the first forwarded entry is shown: the poster's name in the blue color resource,
         // then its content with face codes parsed.
         ArrayList<ArticleDao> transmitDynamics = dynamic.getTransmitList();
         int transmitCount = transmitDynamics.size();
         if (transmitCount > 0) {
            StringUtils.show(holder.transmitLayout);
            if (holder.transmitText != null) {
               ArticleDao dyna = transmitDynamics.get(0);
               String transmitContent = dyna.getContent();
               String name = "<font color ='" + getString(R.string.tgw_name_color_blue) + "'>"
                     + dyna.getUserName() + "</font>：";
               // setText clears the text and append adds to it. Reversing the two would lose the
               // name prefix.
               holder.transmitText.setText(Html.fromHtml(name));
               CharSequence spanableText = BankIconUtil.parseFaceText(transmitContent);
               holder.transmitText.append(spanableText);
            }
         } else {
            StringUtils.hide(holder.transmitLayout);
         }

         if (holder.commentCountLayout != null) {
            holder.commentCountLayout.setOnClickListener(new ActionClickListener(dynamic, 2,
                  position));
         }

         // Like tap. onPraiseClick changes the post, then notifyDataSetChanged redraws every row
         // with the new count and icon.
         if (holder.praiseCountLayout != null) {
            holder.praiseCountLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  onPraiseClick(dynamic);
                  notifyDataSetChanged();
               }
            });
         }

         ArrayList<CirclePicture> pictures = dynamic.getPictures();
         int imageCount = pictures.size();
         // The image grid shows only for posts without a forward that have at least one picture;
         // updateViewVisibility makes that choice.
         if (holder.imageLayout != null) {
            updateViewVisibility(transmitCount, imageCount, holder.imageLayout);
            int childCount = holder.imageLayout.getChildCount();
            // At most 3 thumbnails show. With 5 pictures and 3 children, all 3 children show. With
            // 2 pictures, the third child is hidden.
            int childCountVisible = imageCount >= 3 ? 3 : imageCount;
            final ArrayList<String> bucketImageList = new ArrayList<String>();
            // The full path list goes to the image browser, so a tap on a thumbnail can page
            // through all pictures, not only the 3 shown.
            for (int j = 0; j < imageCount; j++) {
               CirclePicture picture = pictures.get(j);
               bucketImageList.add(picture.getPath());
            }

            for (int i = 0; i < childCount; i++) {
               PictureView imageView = (PictureView) holder.imageLayout.getChildAt(i);
               // Each child gets a new ImageLoader on every bind, with this activity as listener.
               imageView.setImageLoader(new ImageLoader(activity, ActivityHeniusDynamic.this));
               if (i >= childCountVisible) {
                  StringUtils.hide(imageView);
                  continue;
               } else {
                  StringUtils.show(imageView);
               }

               // i is below childCountVisible, which never exceeds imageCount, so get(i) stays in
               // range.
               String path = bucketImageList.get(i);
               String imagepath = BankIconUtil.getThumbnailPath(path, 2);
               imageView.loadImage(imagepath, false);

               // Copied to a final local so the click listener opens the browser at the tapped
               // thumbnail's index.
               final int index = i;
               imageView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     AccountNavigator.startImageBrowser(activity, bucketImageList, index);
                  }

               });

            }
         }

         if (holder.transmitImage != null) {
            // The small forward image needs both a forward and a picture, and uses the first
            // picture's thumbnail.
            if (transmitCount > 0 && imageCount > 0) {
               StringUtils.show(holder.transmitImage);
               CirclePicture bkIcon = pictures.get(0);
               String imagePath = bkIcon.getPath();
               String smallImagePath = BankIconUtil.getThumbnailPath(imagePath, 2);
               holder.transmitImage.loadImage(smallImagePath, false);
            } else {
               StringUtils.hide(holder.transmitImage);
            }
         }

         if (holder.codeText != null) {
            String code = dynamic.getStockCode();
            code = StringUtils.formatStockCode(code);
            holder.codeText.setText(code);
         }

         if (holder.contentText != null) {
            // 内容
            String content = dynamic.getContent();
            SpannableString spanableText = BankIconUtil.parseFaceText(content);
            holder.contentText.setText(spanableText);
         }

         if (holder.transmitCountText != null) {

            int transmitInt = dynamic.getTransmitCount();
            setCountText(holder.transmitCountText, transmitInt, "转发");
         }

         if (holder.commentCountText != null) {
            int commentInt = dynamic.getCommentCount();
            // Same rule as setCountText, written inline: zero or less shows 评论, otherwise the
            // number.
            if (commentInt <= 0) {
               holder.commentCountText.setText("评论");
            } else {
               holder.commentCountText.setText(commentInt + "");
            }
         }

         if (holder.praiseCountText != null) {
            int praiseInt = dynamic.getPraiseCount();
            if (praiseInt <= 0) {
               holder.praiseCountText.setText("赞");
            } else {
               holder.praiseCountText.setText(praiseInt + "");
            }
         }

         if (holder.stockNameText != null) {
            holder.stockNameText.setText(dynamic.getUserName());
            // Tag made of "名称" plus the row position.
            holder.stockNameText.setTag("名称" + position);

            holder.stockNameText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  AccountNavigator.startUserHome(activity, dynamic.getAuthorId());
               }
            });
         }

         if (holder.faceImage != null) {
            holder.faceImage.setFacePath(dynamic.getFacePath());
         }

         if (holder.praiseText != null) {
            ArrayList<CircleComment> praisers = dynamic.getPraisers();
            if (praisers.size() <= 0) {
               StringUtils.hide(holder.praiseLayout);
            } else {
               StringUtils.show(holder.praiseLayout);

               // LinkMovementMethod is needed for the clickable spans from buildPraiseText to
               // react to touches. Each name opens that liker's home page.
               holder.praiseText.setMovementMethod(LinkMovementMethod.getInstance());
               holder.praiseText.setText(BankIconUtil.buildPraiseText(praisers, new BankIconUtil.IPraiseClickListener() {
                  @Override
                  public void onClick(CircleComment tianGuanComment, int index) {
                     AccountNavigator.startUserHome(activity, tianGuanComment.getUserId());
                  }
               }), TextView.BufferType.SPANNABLE);
            }
         }

         if (holder.faceImage != null) {
            holder.faceImage.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  AccountNavigator.startUserHome(activity, dynamic.getAuthorId());
               }
            });
         }

         if (holder.commentList != null) {
            ArrayList<CircleReply> comments = dynamic.getComments();

            // The comment link and the list are hidden together when there are no comments. An
            // adapter is still set, so a recycled row holds no stale comments.
            if (comments.size() <= 0) {
               StringUtils.hide(holder.commentLink);
               StringUtils.hide(holder.commentList);
            } else {
               StringUtils.show(holder.commentLink);
               StringUtils.show(holder.commentList);
            }

            Logger.log(logTag, "position:index= " + position);
            // A new CommentAdapter on each bind carries this post and its row position, so comment
            // taps open the right post.
            CommentAdapter commentAdapter = new CommentAdapter(activity, comments, dynamic, position);
            holder.commentList.setAdapter(commentAdapter);
         }

         if (holder.parentLayout != null) {
            // A tap on the whole row opens the post detail with action 1; the comment count area
            // uses action 2.
            holder.parentLayout.setOnClickListener(new ActionClickListener(dynamic, 1, position));
         }

         if (holder.praiseCommentLayout != null) {
            ArrayList<CircleReply> comments = dynamic.getComments();
            ArrayList<CircleComment> praisers = dynamic.getPraisers();

            // The combined like-and-comment area hides only when both lists are empty.
            if (comments.size() <= 0 && praisers.size() <= 0) {
               StringUtils.hide(holder.praiseCommentLayout);
            } else {
               StringUtils.show(holder.praiseCommentLayout);
            }
         }

         if (holder.praiseButton != null) {
            // The icon follows isPraised, which onPraiseClick flips, so the redraw after a tap
            // swaps the image.
            if (dynamic.isPraised()) {
               StringUtils.setImage(holder.praiseButton, R.drawable.icon_praise_litle_2);
            } else {
               StringUtils.setImage(holder.praiseButton, R.drawable.icon_praise_litle);
            }
         }

         // Posts with an article type other than 2 show their content in full below the name; the
         // forward area is shown only when a forward exists.
         if (dynamic.getArticleType() != 2) {
            holder.transmitText.setSingleLine(false);
            holder.transmitText.setEllipsize(null);
            StringUtils.show(holder.contentText);
            StringUtils.hide(holder.actionText);
            if (transmitCount > 0) {
               StringUtils.show(holder.transmitLayout);
            } else {
               StringUtils.hide(holder.transmitLayout);
            }
            BankIconUtil.setActionText(0, holder.actionText);
         } else {
            // Type 2 posts hide the normal content. Their content goes on one ellipsized line
            // inside the forward area, with an action label taken from the reference.
            holder.transmitText.setSingleLine(true);
            holder.transmitText.setEllipsize(TextUtils.TruncateAt.END);
            StringUtils.hide(holder.contentText);
            StringUtils.show(holder.actionText);
            StringUtils.show(holder.transmitLayout);
            // Replaces any forward text set above, so type 2 rows show their own content there.
            holder.transmitText.setText(dynamic.getContent());
            final ReferenceInfo refer = dynamic.getReference();
            if (refer != null) {
               BankIconUtil.setActionText(refer.getActionType(), holder.actionText);
            }
            // The forward area opens the reference only when one exists; otherwise the tap does
            // nothing.
            holder.transmitLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  if (refer != null) {
                     AccountNavigator.startReference(activity, refer);
                  }
               }
            });
         }

         return convertView;
      }
   }

   /**
    * Click handler for the delete button, bound to one post when the row binds.
    */
   class DeleteClickListener implements View.OnClickListener {

      ArticleDao item;
      int position = 0;

      public DeleteClickListener(ArticleDao dynamic, int position) {
         item = dynamic;
         this.position = position;
      }

      @Override
      public void onClick(View v) {
         ConfirmDialog dialog = new ConfirmDialog(activity, ActivityHeniusDynamic.this.getString(R.string.tip),
               ActivityHeniusDynamic.this.getString(R.string.delete_tgq_item));
         dialog.setConfirmListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(int which) {
               // Only the positive button sends the delete. Other buttons close the dialog with no
               // effect.
               if (which == DialogInterface.BUTTON_POSITIVE) {
                  deleteDynamic(item);
               }
            }
         });
         dialog.show();
      }
   }

   /**
    * Opens the detail screen for a post. action tells the screen which entry was used: 1 from the
    * row, 2 from the comment count.
    */
   class ActionClickListener implements View.OnClickListener {

      ArticleDao article;
      int action;
      int position;

      ActionClickListener(ArticleDao item, int action, int position) {
         article = item;
         this.action = action;
         this.position = position;
      }

      @Override
      public void onClick(View v) {
         // Sets the view mode to 2 on the post object before passing it, along with the row
         // position and 4102.
         article.setViewMode(2);
         AccountNavigator.startArticleDetail(activity, article, action, position, 4102, null);
      }
   }

   /**
    * Hides the grid when there is a forward or no picture. For example, 0 forwards and 2 images
    * shows it; 1 forward and 2 images hides it.
    */
   public void updateViewVisibility(int transmitCount, int imageCount, View imageLayout) {
      if (transmitCount > 0 || imageCount <= 0) {
         StringUtils.hide(imageLayout);
      } else {
         StringUtils.show(imageLayout);
      }
   }

   /**
    * Sends the delete request for a non-null post. The dynamics list is not changed here.
    */
   public void deleteDynamic(ArticleDao item) {
      if (item != null) {
         ArticleSender.sendDeleteRequest(activity, item);
      }
   }

   // 评论
   class CommentAdapter extends BaseAdapter {
      private LayoutInflater inflater;
      ArrayList<CircleReply> comments;
      ArticleDao item;
      int position = 0;

      /**
       * Adapter for the comments under one post. It keeps the post and its outer row position for
       * tap navigation.
       */
      CommentAdapter(Context context, ArrayList<CircleReply> list, ArticleDao item, int position) {
         inflater = LayoutInflater.from(context);
         this.comments = list;
         this.item = item;
         this.position = position;
      }

      @Override
      public int getCount() {
         // Caps the rows at 15. For example, 20 comments show 15, and 4 show 4.
         return comments.size() < 15 ? comments.size() : 15;
      }

      @Override
      public Object getItem(int position) {
         return comments.size();
      }

      @Override
      public long getItemId(int position) {
         return comments.size();
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
         CommentViewHolder commentViewHolder = null;
         if (convertView == null) {
            commentViewHolder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.item_tao_stock_circle_comment, null);
            commentViewHolder.text = (TextView) convertView.findViewById(R.id.comment_text);
            commentViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
            convertView.setTag(commentViewHolder);
         } else {
            commentViewHolder = (CommentViewHolder) convertView.getTag();
         }
         final CircleReply comment = comments.get(position);
         if (commentViewHolder.text != null && comment != null) {
            String sender = comment.getSenderName();
            String receiver = comment.getReceiverName();
            String sendContent = comment.getContent();// 发送内容
            String name;
            // A RecvAnsid extra of 0 renders as a top-level comment, "sender：". Any other value
            // renders as a reply, "sender回复receiver：", with both names in the blue color resource.
            if (StringUtils.getInt(comment.getExtras(), "RecvAnsid") == 0) {
               name = "<font color ='" + getString(R.string.tgw_name_color_blue) + "'>" + sender
                     + "</font>：";
            } else {
               name = "<font color ='" + getString(R.string.tgw_name_color_blue) + "'>" + sender
                     + "</font>回复" + "<font color ='" + getString(R.string.tgw_name_color_blue)
                     + "'>" + receiver + "</font>：";
            }
            SpannableString content = BankIconUtil.parseFaceText(sendContent);
            // The HTML name prefix is set first and the face-parsed content appended, matching the
            // forward text in the post rows.
            commentViewHolder.text.setText(Html.fromHtml(name));
            commentViewHolder.text.append(content);
         }

         if (commentViewHolder.layout != null) {
            commentViewHolder.layout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // CommentAdapter.this.position is the outer post row, not the comment index,
                  // which the getView parameter shadows. The detail screen opens with action 2 and
                  // the tapped comment.
                  AccountNavigator.startArticleDetail(activity, item, 2, CommentAdapter.this.position, 4102,
                        comment);
               }
            });
         }

         return convertView;
      }
   }

   /**
    * Cached views of one comment row, stored in the row's tag.
    */
   public final class CommentViewHolder {
      RelativeLayout layout;
      TextView text;
   }

   /**
    * Cached views of one post row. Most are null-checked before use, so a layout without a given
    * view still binds.
    */
   public final class DynamicViewHolder {
      LinearLayout parentLayout;

      LinearLayout imageLayout;
      LinearLayout praiseLayout;
      LinearLayout praiseCommentLayout;
      LinearLayout transmitCountLayout;
      LinearLayout commentCountLayout;
      LinearLayout praiseCountLayout;
      LinearLayout commentLink;
      LinearLayout transmitLayout;

      TextView stockNameText;
      TextView actionText;
      TextView praiseText;
      TextView contentText;
      TextView transmitCountText;
      TextView commentCountText;
      TextView praiseCountText;
      TextView codeText;
      TextView transmitText;
      FaceImageView faceImage;
      ListViewNoScroll commentList;

      ImageView praiseButton;
      ImageView deleteButton;
      PictureView transmitImage;
   }

}
