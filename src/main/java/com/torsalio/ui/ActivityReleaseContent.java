/*
 * Drives a screen for writing a new post or forwarding an existing article, with emoji input and
 * up to nine gallery images shown in a strip. The article arrives as a serializable intent extra,
 * and its type decides whether the picture button or a quoted-forward block is shown. An emoji
 * fragment and a horizontal image strip share the area under the editor: opening one hides the
 * other, and showing the keyboard hides both. On submit, each picked image is decoded, downscaled,
 * JPEG-compressed and handed to ImageUploader, with one CirclePicture added to contentItems per
 * image. publishArticle then copies those records into the article and sends it through
 * ArticleSender.
 */
package com.torsalio.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.bean.ArticleDao;
import com.torsalio.bean.CirclePicture;
import com.torsalio.bean.ImageInfo;
import com.torsalio.bean.request.PublishRequest;
import com.torsalio.base.BaseActivity;
import com.torsalio.net.request.ArticleSender;
import com.torsalio.net.api.ImageUploader;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.BitmapEffects;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/***
 * 发布、转发内容的页面
 */

public class ActivityReleaseContent extends BaseActivity {
	static final String TAG = ActivityReleaseContent.class.getSimpleName();

	/** 转发内容文本 **/
	TextView transmitText;
	/** 工具栏-表情按钮 **/
	ImageView faceButton;
	ImageView pictureButton;
	/** 已选图片数量 **/
	TextView imageCountText;
	EditText contentEditText;
	/** 表情面板容器 **/
	FrameLayout centerLayout;
	LinearLayout transmitLayout;
	LinearLayout contentLayout;
	HorizontalScrollView imageScrollView;
	LinearLayout imageContainer;
	LinearLayout.LayoutParams itemParams;

	/** 表情 **/
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;


	/**
	 * Panel ids passed to togglePanel, and the article type value that means a new post; any other
	 * type is treated as a forward.
	 */
	final int PANEL_PICTURE = 2;
	final int TYPE_PUBLISH = 0;
	final int PANEL_FACE = 1;

	/**
	 * Request code for the gallery pick; it shares the value 2 with PANEL_PICTURE, but the two are
	 * compared in separate places.
	 */
	final int REQUEST_PICK_IMAGE = 2;
	ContentClickListener clickListener = new ContentClickListener();
	EmojiFragment emojiFragment = null;
	/**
	 * Picked image URIs in pick order; a URI's index is the position given to its thumbnail and
	 * the tag given to its upload.
	 */
	ArrayList<Uri> imageUris = new ArrayList<Uri>();
	/**
	 * Filled by uploadBitmap, one record per uploaded image, and copied into the article's picture
	 * list by publishArticle.
	 */
	ArrayList<CirclePicture> contentItems = new ArrayList<CirclePicture>();
	ContentResolver contentResolver = null;

	LoadingHelper imageHelper;
	/**
	 * One-shot flag so the keyboard is raised only on the first window focus change, not on every
	 * later one.
	 */
	boolean initialFocusPending = true;

	/**
	 * readArticleExtra must run before initContentViews, because updateTransmitView reads the
	 * article's type and content.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readArticleExtra();

		initTitleBar();
		initContentViews();
		bindListeners();
		initViews();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (initialFocusPending) {
			// Posted to the edit text's queue so the keyboard request runs after the focus change
			// has been handled.
			contentEditText.post(new Runnable() {

				public void run() {
					showKeyboardFor(contentEditText);
				}
			});
			initialFocusPending = !initialFocusPending;
		}
	}

	public void initViews() {
		requestTaoStockCircle();
		requestFileUpload();
	}

	ArticleDao article;

	/**
	 * Reads the article under the key BUNDLE_ARTICLEDAO; a type other than TYPE_PUBLISH is logged
	 * as a forward.
	 */
	public void readArticleExtra() {

		Serializable serializable = getIntent().getSerializableExtra(
				"BUNDLE_ARTICLEDAO");
		article = (ArticleDao) serializable;
		if (article != null) {
			String type = "发布";
			if (article.getArticleType() != TYPE_PUBLISH) {
				type = "转发";
			}
			Logger.log(TAG, "发布类型为：" + type);
		}
	}

	/**
	 * Opening either panel hides the other; an unknown id leaves both as they are.
	 */
	public void togglePanel(int panelId) {

		switch (panelId) {
		case PANEL_FACE:
			toggleCenterLayout();
			StringUtils.hideView(imageScrollView);
			break;

		case PANEL_PICTURE:
			toggleImageScroll();
			StringUtils.hideView(centerLayout);
			break;

		default:
			break;
		}
	}

	public void initTitleBar() {
		setTitleText(getString(R.string.release_content));
		setTitleBarFlags(FLAG_BACK);

		// Order matters on submit: uploadImages fills contentItems synchronously before
		// publishArticle copies it into the article. Empty or whitespace-only text stops both
		// steps.
		setTitleTextAction(getString(R.string.submit_hint),
				new View.OnClickListener() {

					public void onClick(View v) {

						if (validateContent()) {
							uploadImages();
							publishArticle(article);
						}
					}

				});

	}

	/**
	 * Trims the text first, so input made only of spaces counts as empty and shows a toast.
	 */
	public boolean validateContent() {
		String content = contentEditText.getText().toString().trim();
		if (content.equals("")) {

			Logger.showToast(ActivityReleaseContent.this,
					getString(R.string.contetn_isnull));
			return false;
		}
		return true;
	}

	public void initContentViews() {
		imageHelper = new LoadingHelper(this);
		contentResolver = getContentResolver();
		faceButton = (ImageView) findViewById(R.id.face_btn);
		pictureButton = (ImageView) findViewById(R.id.picture_btn);
		contentEditText = (EditText) findViewById(R.id.content_edText);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		transmitLayout = (LinearLayout) findViewById(R.id.transmit_layout);
		centerLayout = (FrameLayout) findViewById(R.id.center_layout);
		transmitText = (TextView) findViewById(R.id.transmit_text);
		imageCountText = (TextView) findViewById(R.id.image_count_txt);
		imageScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		imageContainer = new LinearLayout(this);
		// Both -1 values are MATCH_PARENT, used for every thumbnail item but not for the add tile.
		itemParams = new LinearLayout.LayoutParams(-1, -1);
		// Needs imageScrollView already found, since the grid is re-added into it; with no URIs
		// yet it shows only the add tile.
		refreshImageGrid();

		updateTransmitView();

		// 表情块
		emojiFragment = new EmojiFragment();
		// The fragment is attached into center_layout, so toggling centerLayout shows or hides the
		// emoji panel.
		emojiFragment.setEditText(contentEditText);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		if (!emojiFragment.isAdded()) {
			fragmentTransaction.add(R.id.center_layout, emojiFragment);
		} else {
			fragmentTransaction.show(emojiFragment);
		}
		fragmentTransaction.commit();
	}

	/**
	 * In forward mode the picture button is hidden and the quoted block shows the name in colour
	 * followed by the formatted content. A new post shows the picture button instead.
	 */
	public void updateTransmitView() {
		if (article.getArticleType() != TYPE_PUBLISH) {
			StringUtils.hideView(pictureButton);
			StringUtils.showView(transmitLayout);
			String text;
			String name;

			// Quotes the first forwarded article when the list is not empty, otherwise the article
			// being forwarded itself.
			ArrayList<ArticleDao> circleForwardArticleList = article.getForwardArticles();
			if(circleForwardArticleList.size() > 0){
				name = circleForwardArticleList.get(0).getUserName() ;
				text = circleForwardArticleList.get(0).getContent() ;
			}else{
				name = article.getUserName() ;
				 text = article.getContent();
			}
			

			String htmsStr = "<font color ='"
					+ getString(R.string.tgw_name_color_blue) + "'>" + name
					+ "</font>:";

			transmitText.setText(Html.fromHtml(htmsStr));
			transmitText.append(BankIconUtil.formatContent(text));
		} else {
			StringUtils.showView(pictureButton);
			StringUtils.hideView(transmitLayout);
		}
	}

	/**
	 * Tapping the empty content area or the edit text, or the edit text gaining focus, all lead to
	 * showKeyboardFor.
	 */
	public void bindListeners() {
		faceButton.setOnClickListener(clickListener);
		pictureButton.setOnClickListener(clickListener);
		contentLayout.setOnClickListener(clickListener);
		EditFocusListener onFocusChangeListener = new EditFocusListener();
		EditClickListener onClickListener = new EditClickListener();
		contentEditText.setOnClickListener(onClickListener);
		contentEditText.setOnFocusChangeListener(onFocusChangeListener);
	}

	class EditClickListener implements View.OnClickListener {

		public void onClick(View v) {
			showKeyboardFor((EditText) v);
		}

	}

	/***
	 * 当意图想使用键盘时的操作
	 * 
	 * @param editText
	 *            输入框
	 */
	public void showKeyboardFor(EditText editText) {
		// Hides both panels before raising the keyboard, and points the emoji fragment at this
		// edit text so chosen emoji are inserted there.
		Logger.log(TAG, "弹出软键盘");
		hidePanels();
		StringUtils.showKeyboard(editText);
		emojiFragment.setEditText(editText);
	}

	class EditFocusListener implements View.OnFocusChangeListener {

		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				showKeyboardFor((EditText) v);
			}
		}

	}

	/**
	 * The face and picture buttons hide the keyboard before toggling their panel, so the panel
	 * does not share the screen with it.
	 */
	class ContentClickListener implements View.OnClickListener {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.face_btn:
				StringUtils.hideKeyboard(ActivityReleaseContent.this);
				togglePanel(PANEL_FACE);
				break;
			case R.id.picture_btn:
				StringUtils.hideKeyboard(ActivityReleaseContent.this);
				togglePanel(PANEL_PICTURE);
				break;
			// 隐藏表情块
			case R.id.content_layout:
				showKeyboardFor(contentEditText);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Flips the emoji container between visible and hidden each call.
	 */
	public void toggleCenterLayout() {
		if (centerLayout.getVisibility() == View.VISIBLE) {
			StringUtils.hideView(centerLayout);
		} else {
			StringUtils.showView(centerLayout);
		}
	}

	/**
	 * Rebuilds the strip from imageUris on every change. Each URI becomes a thumbnail tagged with
	 * its index, then an add tile with position -1 is appended while fewer than nine images are
	 * chosen. With nine or more, the add tile is left out.
	 */
	public void refreshImageGrid() {
		imageContainer.removeAllViews();
		int count = imageUris.size();
		for (int i = 0; i < count; i++) {
			View item = createImageItem(imageUris.get(i), i);
			imageContainer.addView(item, itemParams);
		}

		if (count < 9) {
			View item = createImageItem(null, -1);
			imageContainer.addView(item);
		}
		// A scroll view holds a single child, so it is cleared before the container is added back.
		imageScrollView.removeAllViews();
		imageScrollView.addView(imageContainer);
		updateImageCount(imageUris.size());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			// A cancelled pick delivers no data, and nothing is added.
			if (data != null) {
				Uri imageUri = data.getData();
				imageUris.add(imageUri);
				refreshImageGrid();
				Logger.log(TAG, "imageUri = " + imageUri);
			}
			break;

		default:
			break;

		}

	}

	/**
	 * Opens the system picker over external images; the result returns to onActivityResult with
	 * REQUEST_PICK_IMAGE.
	 */
	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	public void toggleImageScroll() {
		if (imageScrollView.getVisibility() == View.VISIBLE) {
			StringUtils.hideView(imageScrollView);
		} else {
			StringUtils.showView(imageScrollView);
		}
	}

	public void hidePanels() {
		StringUtils.hideView(imageScrollView);
		StringUtils.hideView(centerLayout);
	}

	

	/**
	 * Fills the article with the current user id, fixed name, status, category and title, plus the
	 * editor text. The creation time is a yyyyMMddHHmmss timestamp read as a number, for example
	 * 20240101120000. The article's picture list is replaced by contentItems before sending.
	 */
	public void publishArticle(ArticleDao articleDao) {
		articleDao.setUserId(App.getInstance().getUserManager().getUserInfo().getUserId());
		articleDao.setUserName("name");
		articleDao.setStatus(0);
		articleDao.setCategory(101);
		String nowTime = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		articleDao.setTitle("title");
		articleDao.setContent(contentEditText.getText().toString());
		articleDao.setCreateTime(Long.valueOf(nowTime));
		ArrayList<CirclePicture> pictures = articleDao.getPictures();
		pictures.clear();
		pictures.addAll(contentItems);
		ArticleSender.send(this, articleDao);
	}

	/**
	 * Both requests are sent from initViews while the activity is created; the results go to
	 * callbacks that hold this activity.
	 */
	public void requestTaoStockCircle() {

		sendRequestWithCallback(AppConfig.ServiceCode.SVC_TAO_STOCK_CIRCLE,
				10030, new StockCircleCallback(this));

	}

	/**
	 * Counter advanced once per uploaded image by nextFileIndex.
	 */
	int fileSequence = 0;

	public void requestFileUpload() {

		sendRequestWithCallback(AppConfig.ServiceCode.SVC_FILE,
				706, new FileServiceCallback(this));

	}

	/**
	 * Decodes each picked image with a 950 limit and uploads it with its index as tag. A URI that
	 * fails to open is skipped after printing the stack trace, and a null decode is skipped too.
	 */
	public void uploadImages() {
		int length = imageUris.size();
		for (int i = 0; i < length; i++) {
			try {
				Bitmap bitmap = decodeScaledBitmap(imageUris.get(i), 950);
				if (bitmap != null) {
					uploadBitmap(bitmap, i, false);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Two passes: the first reads only the bounds, the second decodes with a power-of-two sample
	 * size taken from the longest side. A bound of -1 means the bounds could not be read, and null
	 * is returned.
	 */
	public Bitmap decodeScaledBitmap(Uri imageUri, int minSideLength)
			throws FileNotFoundException, IOException {

		InputStream stream = getContentResolver().openInputStream(imageUri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeStream(stream, null, options);

		stream.close();

		Bitmap bitmap = null;
		if ((options.outWidth != -1) && (options.outHeight != -1)) {
			int length;
			if (options.outHeight > options.outWidth) {
				length = options.outHeight;
			} else {
				length = options.outWidth;
			}

			// Integer division, so 4000 / 950 gives 4 and 3000 / 950 gives 3. The latter rounds
			// down to a sample of 2, giving 1500 pixels. A side of at most 950 keeps the ratio at
			// 1.
			double compression = 1.0D;
			if (length > minSideLength) {
				// integer division: the ratio is truncated before sampling
				compression = length / minSideLength;
			}

			options = new BitmapFactory.Options();
			// With a 4000x3000 source, the ratio 4 gives sample 4 and a 1000x750 bitmap.
			options.inSampleSize = highestPowerOfTwo(compression);
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			stream = getContentResolver().openInputStream(imageUri);
			bitmap = BitmapFactory.decodeStream(stream, null, options);

			stream.close();
		}

		return bitmap;
	}

	/**
	 * Rounds down to a power of two, for example 7 to 4. Values below 1 give 0 from highestOneBit
	 * and are returned as 1, meaning no subsampling.
	 */
	private int highestPowerOfTwo(double value) {
		int i = Integer.highestOneBit((int) Math.floor(value));
		if (i == 0) {
			return 1;
		}
		return i;
	}

	public int nextFileIndex() {
		fileSequence += 1;
		return fileSequence;
	}

	/**
	 * With useSource false, the bitmap is scaled to fit within 950x950 and compressed as JPEG at
	 * quality 90. Otherwise its bytes come from BitmapEffects unchanged. The upload carries the
	 * bytes, their length, the tag and three size variants.
	 */
	public void uploadBitmap(Bitmap bitmap, int tag, boolean useSource) {
		byte[] imageBytes = null;

		if (useSource) {
			imageBytes = BitmapEffects.toByteArray(bitmap);
		} else {
			int[] wh = StringUtils.computeScaledSize(bitmap.getWidth(), bitmap.getHeight(),
					950, 950);

			Logger.log(
					TAG,
					("源W:" + bitmap.getWidth() + "，源H：" + bitmap.getHeight()
							+ ",压缩W：" + wh[0] + ",压缩H：" + wh[1]));

			bitmap = Bitmap.createScaledBitmap(bitmap, wh[0], wh[1], true);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			imageBytes = stream.toByteArray();
		}

		// One millisecond timestamp names every path for this image: the upload name, the local
		// path that is only logged, the three variant paths and the picture's creation time.
		String nowTime = new SimpleDateFormat("yyyyMMddHHmmssSSS")
				.format(new Date());
		String picName = "/tao_stock_circle/tgq_image_" + nowTime + ".jpg";

		String fileAbsolutePath = this
				.getExternalFilesDir("tao_stock_circle")
				.getAbsolutePath() // 路径
				+ "/tgq_image_" + nowTime + ".jpg";

		Logger.log(TAG, "filePath=" + picName + ",fileAbsolutePath="
				+ fileAbsolutePath);

		// Three variants: 200 at quality 60, 950 at quality 60, and 100 at quality 90 with scale
		// mode 2. Each sits in a directory named by BankIconUtil.getSizeDirName for its index.
		ArrayList<ImageInfo> imageList = new ArrayList();
		for (int i = 0; i < 3; i++) {
			ImageInfo imageInfo = new ImageInfo();
			int imageSize = 200;
			int power = 1;
			int quality = 60;

			switch (i) {

			case 0:
				imageSize = 200;
				quality = 60;
				break;

			case 1:
				imageSize = 950;
				quality = 60;
				break;

			case 2:
				imageSize = 100;
				quality = 90;
				power = 2;
				break;
			}

			imageInfo.setWidth(imageSize);
			imageInfo.setHeight(imageSize);
			imageInfo.setPath("/tao_stock_circle/"
					+ BankIconUtil.getSizeDirName(i) + "/tgq_image_"
					+ nowTime + ".jpg");
			imageInfo.setScaleMode(power);
			imageInfo.setQuality(quality);
			imageList.add(imageInfo);
		}

		// The record goes into contentItems before the upload call, so it is present when
		// publishArticle runs, whatever the upload result.
		CirclePicture articlePic = new CirclePicture();
		articlePic.setPath(picName);
		articlePic.setIndex(tag);
		articlePic.setCreateTime(Long.valueOf(nowTime));
		articlePic.setUrl(picName);
		contentItems.add(articlePic);

		// Advances fileSequence; the returned value is not used here.
		nextFileIndex();

		int totalSize = imageBytes.length;
		PublishRequest request = new PublishRequest();
		request.setIndex(tag);
		request.setFileName(picName);
		request.setFileSize(totalSize);
		request.setData(imageBytes);
		request.setImageInfos(imageList);
		ImageUploader.upload(this, request);
	}

	/**
	 * Supplies the layout that the findViewById calls in initContentViews depend on.
	 */
	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_release_content);

	}

	/***
	 * 创建图片项
	 */
	public View createImageItem(Uri fileUri, int position) {
		// The delete icon's tag holds the image position, and -1 for the add tile.
		View itemView = LayoutInflater.from(this).inflate(
				R.layout.item_photo_image, null);
		ImageView deleteImage = null;
		ImageView imageView = null;

		deleteImage = (ImageView) itemView.findViewById(R.id.delete_img);
		deleteImage.setTag(position);
		imageView = (ImageView) itemView.findViewById(R.id.face_img);
		

		// A null URI makes the add tile: a fixed add picture, a listener built with this activity,
		// and no delete icon.
		if (fileUri == null) {
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.publish_insert_pic_add2x));
			imageView.setOnClickListener(new AddPictureClickListener(this));
			StringUtils.hideView(deleteImage);
		} else {
			// Any decode failure is logged and the item is still returned, without a thumbnail and
			// without a delete listener.
			try {
				Bitmap bitmap = decodeBoundedBitmap(fileUri, 50, 50);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
				deleteImage.setOnClickListener(new DeletePictureClickListener(this));
				

			} catch (Exception e) {
				Logger.log(TAG, e.toString());
			}
		}
		return itemView;
	}

	/**
	 * The badge shows the count only when at least one image is chosen.
	 */
	public void updateImageCount(int count) {
		if (count > 0) {
			StringUtils.showView(imageCountText);
			imageCountText.setText("" + count);
		} else {
			StringUtils.hideView(imageCountText);
		}

	}

	/**
	 * Works on half the source sides, doubling the sample while both halves divided by it still
	 * exceed the request. For 400x300 against 50x50, the halves are 200 and 150: sample 2 gives
	 * 100 and 75, and sample 4 gives 50, which stops the loop. The result is 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			// Double the sample size while both halved sides still exceed the request
			while (heightRatio / inSampleSize > reqHeight
					&& widthRatio / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/***
	 * 按自己的宽或者高 决定出正方形图片
	 * 
	 * @param fileUri
	 *            uri文件
	 * @param reqWidth
	 *            自己的宽
	 * @param reqHeight
	 *            自己的高
	 * @return 正方形缩略图
	 * @throws IOException
	 */
	public Bitmap decodeBoundedBitmap(Uri fileUri, int reqWidth, int reqHeight)
			throws IOException {

		// Uses the field resolver for the bounds pass and a fresh resolver for the decode pass.
		Bitmap src = null;

		InputStream stream = contentResolver.openInputStream(fileUri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeStream(stream, null, options);

		Logger.log(TAG, "原图大小：" + "outWidth=" + options.outWidth + ",outHeight"
				+ options.outHeight);

		stream.close();

		// Bounds of -1 mean the stream could not be read as an image, and null is returned.
		if ((options.outWidth != -1) && (options.outHeight != -1)) {

			int inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			options = new BitmapFactory.Options();

			Logger.log(TAG, "压缩比例=" + inSampleSize);
			options.inSampleSize = inSampleSize;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			stream = getContentResolver().openInputStream(fileUri);
			src = BitmapFactory.decodeStream(stream, null, options);

			// After the sampled decode, the options hold the decoded size, for example 100x75 for
			// a 400x300 source at sample 4.
			int width = options.outWidth;
			int height = options.outHeight;

			int length = 0;
			if (options.outWidth > options.outHeight) {
				length = options.outWidth;
			} else {
				length = options.outHeight;
			}
			Logger.log(TAG, "现图大小：" + "outWidth=" + options.outWidth
					+ ",outHeight" + options.outHeight);

			stream.close();

			// Stretches to a square on the longest decoded side, so the 100x75 example becomes
			// 100x100 rather than cropped.
			src = Bitmap.createScaledBitmap(src, length, length, true);
		}
		return src;
	}

}
