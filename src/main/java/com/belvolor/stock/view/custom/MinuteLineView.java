/*
 * Draws an intraday price chart with a price and average-price area on top, a volume bar area
 * below, price and volume scales in a left column and a title row with the latest price and its
 * change. A background thread started at construction waits on this view's monitor until either
 * the auto-refresh interval passes or refresh()/setVisibility() calls notify. It then sends a
 * network request built from the header given to setHeader, and the inner listener parses the
 * reply and passes it to setModel. onDraw and setModel lock the same monitor while reading or
 * swapping the model. Touch and D-pad input choose a minute index, which moves a vertical cursor
 * line and fills an info panel placed on the half away from the cursor. cancelThread ends the loop
 * and cancels any pending request.
 */
package com.belvolor.stock.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.hangqing.M_MinuteLine;
import com.belvolor.stock.model.hangqing.M_MinuteLineHeader;
import com.belvolor.stock.model.hangqing.M_MinuteLineInfo;
import com.belvolor.stock.model.hangqing.M_StockHeader;
import com.belvolor.stock.tools.StockDataTool;

/**
 * 分时图
 */
public class MinuteLineView extends RelativeLayout implements KeyEventListener, Runnable, Refreshable {
    /**
     * Width in pixels of the left scale column; the chart area starts just right of it, at startX
     * + INFO_WIDTH + 1.
     */
    public static final int INFO_WIDTH = 60;
    public static final int BACKGROUND_COLOR = 0xFF000000;
    public static final int BOLD_LINE_WIDTH = 2;
    public static final int LINE_WIDTH = 1;
    /**
     * Small margin that initPosition doubles around the frame, so the chart keeps 2 px from the
     * view edges.
     */
    public static final int START_OFFSET = 1;
    private static final int MINUTE_TITLE_SIZE = 16;
    /**
     * Divisor for horizontal placement: entry i is drawn at minuteBoxX + minuteBoxW * i /
     * totalMinutes, and touch x is mapped back to an index with the same ratio.
     */
    private int totalMinutes = 241;

    private View loadingBar;
    private boolean isLoading;

    private Context context;

    private int totalW;
    private int totalH;
    private float touchDownPointX;  //触点(Down)的x
    private float touchDownPointY;
    private boolean isMotionMoving;
    /**
     * Pixel distance a finger must travel from the down point before a move counts as a drag;
     * setScreenSize replaces this default of 10.
     */
    private float touchMoveLimit = 10;
    private int startX;
    private int startY;
    /**
     * 分时标题占用的高度
     */
    private int minuteTitleY;
    /**
     * Y of the dashed line that splits the volume area, one boxHeight below countBoxY.
     */
    private int countBoxHalfY;

    /**
     * Cursor state shared by touch and key handling: whether the vertical line is drawn, and which
     * entry of model.infos it points at.
     */
    private boolean isShowingLine;
    private int showingInfoIndex;

    /**
     * 当前正在显示的分时线的model
     */
    private M_MinuteLine model;

    private int infoBoxX;
    private int infoBoxY;

    private int minuteBoxX;
    private int minuteBoxY;
    private int minuteBoxW;
    private int minuteBoxH;
    private int minuteBoxRight;
    private int minuteBoxMidX;

    private int minuteRowY1;
    private int minuteRowY2;
    private int minuteRowY3;
    private int minuteRowY4;  //最后一行的Y

    private int countBoxX;
    private int countBoxY;
    private int countBoxW;
    private int countBoxH;
    private int countBoxBottom;

    private int boxWidth;
    private int boxHeight;

    private TextView date;
    private TextView currentPrice;
    private TextView increasePercent;
    private TextView averagePriceTitle;
    private TextView averagePrice;
    private TextView currentVolume;
    private LayoutParams leftParams;
    private LayoutParams rightParams;
    private View infosView;

    private Paint p_red_bold; //红色加粗线
    private Paint p_red_solid;//红色的实线
    private Paint p_red_dash;//红色虚线
    private Paint p_white_solid;//白色实线
    private Paint p_white_trp; //白色半透明
    private Paint p_green_solid;//绿色实线
    private Paint p_yellow_solid;//黄色实线
    private Paint p_yellow_fill;//黄色填充
    private Paint p_minuteTitle_white;
    private Paint p_minuteTitle_red;
    private Paint p_minuteTitle_yellow;
    private Paint p_minuteTitle_green;
    /**
     * Label prefixes for the title row, loaded once from string resources in init.
     */
    private String minuteTitlecPrice;
    private String minuteTitleZhangdie;

    private int showingLineX;
    /**
     * Set from window visibility; isVisible() combines it with the view's own visibility to gate
     * drawing, key input and network refreshes.
     */
    private boolean isPaused;
    private Thread thread;
    /**
     * 当前股票的头文件
     */
    private M_StockHeader header;

    /**
     * 刷新线程是否继续运行
     */
    private boolean runing = true;

    /**
     * Non-null while a request is pending; run() does not start another until onResult or
     * cancelThread sets this back to null.
     */
    private GetMinuteLineModelListener currentNetListener;
    /**
     * Decimal places used when formatting prices; set in setModel from the stock's index flag and
     * code.
     */
    private int priceEndLength;


    /**
     * 是否已经设置过权证或基金的标志
     */
    private boolean isWarrantsOrFund = false;

    /**
     * All three constructors go through init, so each instance starts its own refresh thread as
     * soon as it is created.
     */
    public MinuteLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MinuteLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MinuteLineView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Not synchronized; run() reads market and stockCode from this header each time it builds a
     * request, so it must be set before the first refresh wakes the thread.
     */
    public void setHeader(M_StockHeader header) {
        this.header = header;
    }

    /**
     * 更新model,已重写set方法，注意同步性,所有使用到model的方法，都需要为同步方法
     *
     * @param model
     */
    public synchronized void setModel(M_MinuteLine model) {
        // Reached from the network listener's onResult; holding the monitor keeps onDraw from
        // reading a half-replaced model.
        this.model = model;

        M_MinuteLineHeader stockInfo = model.header;
        // An indexFlag of 1 hides both average-price fields in the info panel; nothing shown here
        // makes them visible again.
        if (stockInfo.indexFlag == 1) {
            /*指数行情时，隐藏均价*/
            averagePriceTitle.setVisibility(View.GONE);
            averagePrice.setVisibility(View.GONE);
        }
        /*设置小数点的位数*/
        priceEndLength = StockDataTool.getStockDecimalCount(stockInfo.indexFlag, stockInfo.stockCode);
        // Hides the loading bar through post(), because this call can arrive on a thread other
        // than the UI thread.
        cancleLoading();
    }

    /**
     * 获取这个分时图的昨收，没有数据时返回-1
     *
     * @return
     */
    public synchronized int getYClose() {
        // Returns -1 both when no model has arrived yet and when the model has no header.
        if (model != null && model.header != null) {
            return model.header.yClose;
        } else {
            return -1;
        }
    }

    public void cancleLoading() {
        // Posting moves the invalidate and the visibility change onto the UI thread, so callers
        // from the refresh or network threads can use this method.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
                loadingBar.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }

    private void init(Context context) {
        this.context = context;

        /**数据处理类线程*/
        thread = new Thread(this);
        thread.start();

        this.setBackgroundColor(BACKGROUND_COLOR);

        p_red_bold = new Paint();
        p_red_bold.setColor(0xFFFF0000);
        p_red_bold.setStyle(Paint.Style.STROKE);
        p_red_bold.setStrokeWidth(BOLD_LINE_WIDTH);

        p_red_solid = new Paint();
        p_red_solid.setColor(0xFFFF0000);
        p_red_solid.setStyle(Paint.Style.STROKE);

        p_red_dash = new Paint();
        p_red_dash.setColor(0xFFFF0000);
        p_red_dash.setStyle(Paint.Style.STROKE);
        // Dash pattern of 1 px drawn, 2 px gap, phase 1, used for the grid lines inside the chart.
        p_red_dash.setPathEffect(new DashPathEffect(new float[]{1, 2}, 1));

        p_white_solid = new Paint();
        p_white_solid.setColor(0xFFFFFFFF);
        p_white_solid.setStyle(Paint.Style.STROKE);

        p_white_trp = new Paint();
        // Alpha 0xBB makes the cursor line partly transparent so the price lines stay visible
        // under it.
        p_white_trp.setColor(0xBBFFFFFF);
        p_white_trp.setStyle(Paint.Style.STROKE);

        p_green_solid = new Paint();
        p_green_solid.setColor(0xFF00FF00);
        p_green_solid.setStyle(Paint.Style.STROKE);

        p_yellow_solid = new Paint();
        p_yellow_solid.setColor(0xFFFFFF00);
        p_yellow_solid.setStyle(Paint.Style.STROKE);

        p_yellow_fill = new Paint();
        p_yellow_fill.setColor(0xFFFFFF00);
        p_yellow_fill.setStyle(Paint.Style.FILL);

        p_minuteTitle_white = new Paint();
        p_minuteTitle_white.setColor(0xFFFFFFFF);
        p_minuteTitle_white.setStyle(Paint.Style.STROKE);
        p_minuteTitle_white.setTextSize(MINUTE_TITLE_SIZE);
        p_minuteTitle_red = new Paint();
        p_minuteTitle_red.setColor(0xFFFF0000);
        p_minuteTitle_red.setStyle(Paint.Style.STROKE);
        p_minuteTitle_red.setTextSize(MINUTE_TITLE_SIZE);
        p_minuteTitle_yellow = new Paint();
        p_minuteTitle_yellow.setColor(0xFFFFFF00);
        p_minuteTitle_yellow.setStyle(Paint.Style.STROKE);
        p_minuteTitle_yellow.setTextSize(MINUTE_TITLE_SIZE);
        p_minuteTitle_green = new Paint();
        p_minuteTitle_green.setColor(0xFF00FF00);
        p_minuteTitle_green.setStyle(Paint.Style.STROKE);
        p_minuteTitle_green.setTextSize(MINUTE_TITLE_SIZE);

        // Strings come from Config.context, not from the context given to the constructor.
        minuteTitlecPrice = Config.context.getString(R.string.minute_line_title_cprice);
        minuteTitleZhangdie = Config.context.getString(R.string.minute_line_title_zhangdie);

        // The info panel is inflated without a parent and added with leftParams; changeInfosLayout
        // later switches it between leftParams and rightParams.
        infosView = LayoutInflater.from(context).inflate(R.layout.hq_minute_line_infos, null);
        infosView.setVisibility(View.GONE);
        date = (TextView) infosView.findViewById(R.id.minute_line_infos_time);
        currentPrice = (TextView) infosView.findViewById(R.id.minute_line_infos_cprice);
        increasePercent = (TextView) infosView.findViewById(R.id.minute_line_infos_inc);
        averagePriceTitle = (TextView) infosView.findViewById(R.id.minute_line_infos_aprice_title);
        averagePrice = (TextView) infosView.findViewById(R.id.minute_line_infos_aprice);
        currentVolume = (TextView) infosView.findViewById(R.id.minute_line_infos_volume);

        leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // A left margin of 63 equals minuteBoxX (2 + 60 + 1), and a top margin of 18 equals startY
        // (2 + 16), so the panel sits on the chart's top-left corner.
        leftParams.setMargins(63, 18, 0, 0);

        rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.setMargins(0, 18, 2, 0);

        this.addView(infosView, leftParams);

        loadingBar = LayoutInflater.from(context).inflate(R.layout.loading_bar, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(loadingBar, params);
    }

    /**
     * Recomputes every layout coordinate from the view size. Example for 480x300: startY 18,
     * boxHeight (300 - 2 + 1) / 6 = 49, minuteBoxX 63, minuteBoxRight 479, boxWidth 104,
     * minuteBoxMidX 271, rows at 67/116/165/214, minuteBoxW 414, minuteBoxH 196, countBoxY 216,
     * countBoxHalfY 265, countBoxBottom 298, countBoxH 82.
     */
    private void initPosition(int width, int height) {
        minuteTitleY = MINUTE_TITLE_SIZE;
        startX = START_OFFSET * 2;
        startY = startX + minuteTitleY;
        totalW = width;
        totalH = height;
        infoBoxX = startX;
        infoBoxY = startY;
        /*总高度分为6份：分时区占4份，成交量区占2份*/
        boxHeight = (height - START_OFFSET * 2 + 1) / 6;

        // The chart area gets four boxHeight rows; the volume area takes whatever height is left
        // between minuteRowY4 + 2 and the bottom margin.
        minuteBoxX = startX + INFO_WIDTH + 1;
        minuteBoxRight = totalW - START_OFFSET * 2 + 1;
        boxWidth = (minuteBoxRight - minuteBoxX) / 4;
        minuteBoxMidX = minuteBoxX + boxWidth * 2;
        minuteBoxY = startY;
        minuteRowY1 = minuteBoxY + boxHeight;
        minuteRowY2 = minuteRowY1 + boxHeight;
        minuteRowY3 = minuteRowY2 + boxHeight;
        minuteRowY4 = minuteRowY3 + boxHeight;
        minuteBoxW = minuteBoxRight - minuteBoxX - START_OFFSET * 2;
        minuteBoxH = boxHeight * 4;

        countBoxX = minuteBoxX;
        countBoxY = minuteRowY4 + START_OFFSET * 2;
        countBoxHalfY = countBoxY + boxHeight;
        countBoxBottom = height - START_OFFSET * 2;
        countBoxW = minuteBoxW;
        countBoxH = countBoxBottom - countBoxY;
    }

    /**
     * 设置屏幕的大小
     *
     * @param width
     * @param height
     */
    public void setScreenSize(int width, int height) {
        // Drag threshold is the shorter screen side divided by 32; for example 480x800 gives 15
        // px.
        int dPPI = width < height ? width : height;
        int limitLength = dPPI / 32;
        touchMoveLimit = limitLength;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int width = getWidth();
        int height = getHeight();
        initPosition(width, height);

        // Re-places the cursor line after a resize, so it stays on the same minute index with the
        // new width.
        showingLineX = minuteBoxX + minuteBoxW * showingInfoIndex / totalMinutes;
    }

    /**
     * 窗口可见性变化时，更新暂停状态
     *
     * @see android.view.View#onWindowVisibilityChanged(int)
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any state other than VISIBLE, whether INVISIBLE or GONE, pauses drawing and refreshing.
        if (visibility != View.VISIBLE) {
            isPaused = true;
        } else {
            isPaused = false;
        }
    }

    /**
     * 判断当前View是否显示
     *
     * @return
     */
    private boolean isVisible() {
        final boolean isVisible = !isPaused && getVisibility() == View.VISIBLE;
        return isVisible;
    }

    /**
     * Runs under the model lock. It draws the frame and grid first, then the data, and the cursor
     * last so the cursor sits on top of the lines.
     */
    @Override
    public synchronized void onDraw(Canvas canvas) {

        if (isVisible()) {
            super.onDraw(canvas);
        } else {
            return;
        }

        // Outer frame, starting just below the title row at minuteTitleY + 1.
        canvas.drawRect(1, minuteTitleY + 1, totalW - 1, totalH - 1, p_red_bold);

        // Vertical separator between the scale column and the chart, at minuteBoxX - 1 (62 in the
        // 480x300 example).
        canvas.drawLine(minuteBoxX - 1, startY, minuteBoxX - 1, startY + totalH, p_red_solid);

        // Bold separator drawn 2 px above the volume area, in the gap initPosition leaves between
        // minuteRowY4 and countBoxY.
        canvas.drawLine(startX, countBoxY - 2, startX + totalW, countBoxY - 2, p_red_bold);
        canvas.drawLine(minuteBoxX, minuteRowY2, minuteBoxRight, minuteRowY2, p_red_solid);
        /**
         * 中间的竖虚线，以及成交量区中间的横虚线
         */
        canvas.drawLine(minuteBoxMidX, minuteBoxY, minuteBoxMidX, countBoxBottom, p_red_dash);
        canvas.drawLine(minuteBoxX, countBoxHalfY, minuteBoxRight, countBoxHalfY, p_red_dash);

        // Narrow layouts get extra horizontal quarter lines, and drawIndex adds quarter labels
        // under the same test; wide ones get extra vertical quarter lines instead. In the 480x300
        // example, 414 < 196 is false, so vertical lines go at x 167 and 375.
        if (minuteBoxW < minuteBoxH) {
            canvas.drawLine(minuteBoxX, minuteRowY1, minuteBoxRight, minuteRowY1, p_red_dash);
            canvas.drawLine(minuteBoxX, minuteRowY3, minuteBoxRight, minuteRowY3, p_red_dash);
        } else {
            canvas.drawLine(minuteBoxX + boxWidth, minuteBoxY, minuteBoxX + boxWidth, countBoxBottom, p_red_dash);
            canvas.drawLine(minuteBoxMidX + boxWidth, minuteBoxY, minuteBoxMidX + boxWidth, countBoxBottom, p_red_dash);
        }

        // drawPriceLine returns the largest volume, which sets the volume scale; it returns 0 when
        // yClose is 0, and then the volume bars are skipped.
        if (model != null) {
            drawMinuteTitle(canvas, model);//绘制分时标题
            long topvolume = drawPriceLine(canvas, model);
            if (topvolume > 0) {
                drawCountLine(canvas, model, topvolume);
            }
            drawIndex(canvas, model, topvolume);
            if (isShowingLine) {
                // Cursor spans from the top of the chart area down through the volume area.
                canvas.drawLine(showingLineX, minuteBoxY + 1, showingLineX, countBoxBottom, p_white_trp);
            }
        }

        // Hides the loading bar on any draw that happens while not loading.
        if (!isLoading) {
            loadingBar.setVisibility(View.GONE);
            isLoading = false;
        }
    }

    /**
     * 根据数据绘制左边的价格和成交量刻度
     *
     * @param canvas
     * @param minuteLineModel
     * @param topvolume
     */
    private void drawIndex(Canvas canvas, M_MinuteLine minuteLineModel, long topvolume) {
        // Writes the five price labels at yClose plus or minus 2h and plus or minus h, where h is
        // half the largest move from yClose. It also writes two volume labels, the maximum and
        // half of it. Example: yClose 1000, high 1030, low 990 gives a difference of 30 and h =
        // 15, so the labels are 1030, 1015, 1000, 985, 970.
        M_MinuteLineHeader stockInfo = minuteLineModel.header;

        // Integer halving: an odd difference such as 31 gives h = 15, so the outer labels read
        // plus or minus 30 while drawPriceLine scales to plus or minus 31.
        int halfMaxDiff = getMaxDiff(stockInfo.yClose, minuteLineModel.high, minuteLineModel.low)/2;

        String hight = StockDataTool.formatFloat(stockInfo.yClose + halfMaxDiff*2, ".", priceEndLength);
        String hightHalf = StockDataTool.formatFloat(stockInfo.yClose + halfMaxDiff, ".", priceEndLength);
        String yClose = StockDataTool.formatFloat(stockInfo.yClose, ".", priceEndLength);
        int ilow = stockInfo.yClose-halfMaxDiff;
        // Lower labels are clamped at 0 so no negative price is printed.
        if (ilow < 0) ilow = 0;
        String lowHalf = StockDataTool.formatFloat(ilow, ".", priceEndLength);
        ilow = stockInfo.yClose-halfMaxDiff*2;
        if (ilow<0) ilow = 0;
        String low = StockDataTool.formatFloat(ilow, ".", priceEndLength);
        String topCount = StockDataTool.volumeToString(context, topvolume);
        String halfCount = StockDataTool.volumeToString(context, topvolume / 2);

        // setFlags replaces the whole flag set. Each paint is switched to anti-aliased text for
        // its labels, then set back to LINEAR_TEXT_FLAG after drawing.
        p_red_solid.setTextAlign(Paint.Align.RIGHT);
        p_red_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Subtracting fontMetrics.top, which is negative, places the top of the text at infoBoxY
        // rather than its baseline.
        canvas.drawText(hight, infoBoxX + INFO_WIDTH - 1, infoBoxY - p_red_solid.getFontMetrics().top, p_red_solid);
        if (minuteBoxW < minuteBoxH) {
            canvas.drawText(hightHalf, infoBoxX + INFO_WIDTH - 1, minuteRowY1
                    + p_red_solid.getFontMetrics().descent, p_red_solid);
        }
        p_red_solid.setFlags(Paint.LINEAR_TEXT_FLAG);

        p_white_solid.setTextAlign(Paint.Align.RIGHT);
        p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.drawText(yClose, infoBoxX + INFO_WIDTH - 1, minuteRowY2 + p_white_solid.getFontMetrics().descent,
                p_white_solid);
        p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);

        p_green_solid.setTextAlign(Paint.Align.RIGHT);
        p_green_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
        if (minuteBoxW < minuteBoxH) {
            canvas.drawText(lowHalf, infoBoxX + INFO_WIDTH - 1, minuteRowY3
                    + p_red_solid.getFontMetrics().descent, p_green_solid);
        }
        // Subtracting fontMetrics.bottom keeps the lowest label above the chart's last row line.
        canvas.drawText(low, infoBoxX + INFO_WIDTH - 1, minuteRowY4 - p_green_solid.getFontMetrics().bottom, p_green_solid);
        p_green_solid.setFlags(Paint.LINEAR_TEXT_FLAG);

        p_yellow_solid.setTextAlign(Paint.Align.RIGHT);
        p_yellow_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Volume labels are placed at the top and the middle line of the volume area, both
        // formatted by StockDataTool.volumeToString.
        canvas.drawText(topCount, infoBoxX + INFO_WIDTH - 1, countBoxY - p_yellow_solid.getFontMetrics().top,
                p_yellow_solid);
        canvas.drawText(halfCount, infoBoxX + INFO_WIDTH - 1, countBoxHalfY + p_yellow_solid.getFontMetrics().descent,
                p_yellow_solid);
        p_yellow_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
    }

    /**
     * 和昨收相差最多的值
     *
     * @param old
     * @param high
     * @param low
     * @return
     */
    private int getMaxDiff(int old, int high, int low) {
        // Example: old 1000, high 1030, low 990 gives s1 30 and s2 10, so the result is 30.
        int s1 = Math.abs(high-old);
        int s2 = Math.abs(low-old);
        return s1>s2?s1:s2;
    }


    /**
     * 绘制分时标题
     *
     * @param canvas
     * @param minuteLineModel
     * @return
     */
    private long drawMinuteTitle(Canvas canvas, M_MinuteLine minuteLineModel) {
        // Uses the last entry in infos as the current price. The colour is green below yClose, red
        // above it and white when equal. The price goes on the left and the change on the right of
        // the title row; topvolume is never updated, so the method returns 0 and onDraw ignores
        // it.
        M_MinuteLineHeader stockInfo = minuteLineModel.header;
        long topvolume = 0;
        int max_len = minuteLineModel.infos.length;
        if (max_len > 0) {
            M_MinuteLineInfo minuteInfo = minuteLineModel.infos[max_len - 1];
            Paint tmp_paint = p_minuteTitle_white;
            if (stockInfo.yClose > minuteInfo.newPrice) {
                tmp_paint = p_minuteTitle_green;
            } else if (stockInfo.yClose < minuteInfo.newPrice) {
                tmp_paint = p_minuteTitle_red;
            }

            StringBuffer show_text = new StringBuffer();
            StringBuffer show_text_p = new StringBuffer();
            show_text.append(minuteTitlecPrice);
            String str_np = StockDataTool.lbToString(minuteInfo.newPrice,priceEndLength);
            show_text.append(str_np);

            tmp_paint.setTextAlign(Paint.Align.LEFT);
            tmp_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // Baseline at minuteTitleY + START_OFFSET - 4, which is 13 px, so the text fits inside
            // the 16 px title row.
            canvas.drawText(show_text.toString(), START_OFFSET, minuteTitleY + START_OFFSET - 4, tmp_paint);

            show_text_p.append(minuteTitleZhangdie);
            // The change is the raw difference newPrice - yClose in the model's integer price
            // units, formatted with priceEndLength decimals.
            String str_zd = StockDataTool.formatFloat(minuteInfo.newPrice - stockInfo.yClose, ".",priceEndLength);
            show_text_p.append(str_zd);

            tmp_paint.setTextAlign(Paint.Align.RIGHT);
            tmp_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            canvas.drawText(show_text_p.toString(), totalW - START_OFFSET, minuteTitleY + START_OFFSET - 4, tmp_paint);

        }
        return topvolume;
    }

    /**
     * 绘制分时价格走势
     *
     * @param canvas
     * @param minuteLineModel
     * @return 返回最大交易量(根据最大交易量，绘制Y坐标)
     */
    private long drawPriceLine(Canvas canvas, M_MinuteLine minuteLineModel) {
        // Scales prices into the chart area symmetrically around yClose, so yClose lands on
        // minuteRowY2. It draws the latest price in white and the average price in yellow, and
        // returns the highest volume seen.
        M_MinuteLineHeader stockInfo = minuteLineModel.header;
        if (stockInfo.yClose == 0) {
            return 0;
        }

        int s1 = getMaxDiff(stockInfo.yClose, minuteLineModel.high, minuteLineModel.low);
        // A flat day (difference 0) is widened to 1 so that maxVal - minVal, the divisor below, is
        // never 0.
        if (s1 == 0) s1 = 1;
        int maxVal = stockInfo.yClose + s1;
        int minVal = stockInfo.yClose - s1;
        // Clamping minVal at 0 can make the range uneven around yClose when yClose is smaller than
        // the difference.
        if (minVal < 0) minVal = 0;

        // Starting at 1 keeps the result positive even when every volume is 0, so drawCountLine's
        // division by topvolume cannot hit zero.
        long topvolume = 1;
        M_MinuteLineInfo minuteInfo;
        // The -1 values mark that no previous point exists yet, so the first entry draws no
        // segment.
        int dx0 = -1;
        int dy0 = -1;
        int dx1 = -1;
        int dy1 = -1;
        int ax0 = -1;
        int ay0 = -1;
        int ax1 = -1;
        int ay1 = -1;
        for (int i = 0; i < minuteLineModel.infos.length; i++) {
            minuteInfo = minuteLineModel.infos[i];

            // Example: with minuteBoxW 414, entry 120 sits at 63 + 414 * 120 / 241 = 63 + 206 =
            // 269.
            dx1 = minuteBoxX + minuteBoxW * i / totalMinutes;
            ax1 = dx1;
            // Maps maxVal to minuteBoxY and minVal to the bottom of the chart area. Example:
            // maxVal 1030, minVal 970, price 1015 gives 18 + 15 * 196 / 60 = 67, which is
            // minuteRowY1.
            dy1 = minuteBoxY + (maxVal - minuteInfo.newPrice) * minuteBoxH / (maxVal - minVal);
            ay1 = minuteBoxY + (maxVal - minuteInfo.avgPrice) * minuteBoxH / (maxVal - minVal);
            if (dx0 >= 0 && dy0 >= 0) {
                canvas.drawLine(dx0, dy0, dx1, dy1, p_white_solid);
                canvas.drawLine(ax0, ay0, ax1, ay1, p_yellow_solid);
            }

            dx0 = dx1;
            dy0 = dy1;
            ax0 = ax1;
            ay0 = ay1;
            if (topvolume < minuteInfo.volume) {
                topvolume = minuteInfo.volume;
            }
        }
        return topvolume;
    }
    /**
     * 绘制下边的交易量图
     * @param canvas
     * @param minuteLineModel
     * @param topvolume
     */
    private void drawCountLine(Canvas canvas, M_MinuteLine minuteLineModel, long topvolume) {
        // Each entry with volume above 0 gets a vertical line from its scaled height down to the
        // bottom of the volume area. The gap from the previous entry's x + 1 is filled at the same
        // height, so neighbouring bars join into a solid area.
        M_MinuteLineInfo minuteInfo;
        int ax1 = -1;
        int ax0 = -1;
        int ay0 = -1;
        int ah = -1;
        boolean isPaint = true;
        for (int i = 0; i < minuteLineModel.infos.length; i++) {
            minuteInfo = minuteLineModel.infos[i];

            ax0 = countBoxX + countBoxW * i / totalMinutes;
            // Height scaled against topvolume. Example: topvolume 5000, volume 2500, countBoxH 82,
            // countBoxY 216 gives 2500 * 82 / 5000 + 216 = 257.
            ay0 = (int) ((topvolume - minuteInfo.volume) *countBoxH / topvolume + countBoxY);
            ah = (countBoxY + countBoxH);
            if (ax0 >= 0 && ay0 >= 0 && isPaint && ay0 <= ah) {
                if (minuteInfo.volume > 0) {
                    canvas.drawLine(ax0, ay0, ax0, ah, p_yellow_solid);
                    // ax1 starts at -1, so the first entry draws only its line and no fill.
                    if (ax1 > 0) {
                        canvas.drawRect(ax1 + 1, ay0, ax0, ah, p_yellow_fill);
                    }
                }
            }
            // Updated for every entry, including those with zero volume, so the next fill starts
            // right after this column.
            ax1 = ax0;
        }
    }

    /**
     * Turns a touch x into an entry index using the inverse of the drawing formula, after clamping
     * x to the chart area. Example: x 269 gives (206 * 241 / 414), which truncates to 119. The
     * index is capped at the last entry because the data may hold fewer than totalMinutes entries.
     */
    private void showInfoView(float x) {
        if (x < minuteBoxX) {
            x = minuteBoxX;
        } else if (x > minuteBoxRight) {
            x = minuteBoxRight;
        }

        M_MinuteLineInfo[] minuteInfos = model.infos;
        if (minuteInfos != null && minuteInfos.length > 0) {
            showingInfoIndex = (int) ((x - minuteBoxX) * totalMinutes / minuteBoxW);
            if (showingInfoIndex >= minuteInfos.length) {
                showingInfoIndex = minuteInfos.length - 1;
            }
            changeInfosLayout();
            modifyInfos(minuteInfos[showingInfoIndex], model.header.yClose);
        }
    }

    /**
     * 根据所给的下标显示Info框,键控使用
     *
     * @param index
     */
    private void showInfoView(int index) {
        M_MinuteLineInfo[] minuteInfos = model.infos;
        if (minuteInfos != null && minuteInfos.length > 0) {
            showingInfoIndex = index;

            if (showingInfoIndex < 0) {
                showingInfoIndex = 0;
            } else if (showingInfoIndex >= minuteInfos.length) {
                showingInfoIndex = minuteInfos.length - 1;
            }

            changeInfosLayout();
            modifyInfos(minuteInfos[showingInfoIndex], model.header.yClose);
        }
    }

    /**
     * Places the panel on the half away from the cursor: a cursor left of minuteBoxMidX gets the
     * right-aligned layout, otherwise the left one, so the panel does not cover the line.
     */
    private void changeInfosLayout() {
        showingLineX = minuteBoxX + minuteBoxW * showingInfoIndex / totalMinutes;
        infosView.setVisibility(View.VISIBLE);
        if (showingLineX < minuteBoxMidX) {
            updateViewLayout(infosView, rightParams);
        } else {
            updateViewLayout(infosView, leftParams);
        }
    }

    /**
     * A newPrice of 0 is shown as dashes for price, change, average and volume, with white text;
     * otherwise each value is coloured by comparing it with yClose.
     */
    private void modifyInfos(M_MinuteLineInfo info, int yClose) {
        date.setText(StockDataTool.formatTime(info.time, ":", 2));
        if (info.newPrice == 0) {
            currentPrice.setTextColor(Config.COLOR_solid_white);
            currentPrice.setText("-");
            increasePercent.setTextColor(Config.COLOR_solid_white);
            increasePercent.setText("-");
            averagePrice.setTextColor(Config.COLOR_solid_white);
            averagePrice.setText("-");
            currentVolume.setText("-");
        } else {
            currentPrice.setTextColor(StockDataTool.getUpDownColor(info.newPrice, yClose));
            currentPrice.setText(StockDataTool.formatFloat(info.newPrice, ".", priceEndLength));
            increasePercent.setTextColor(StockDataTool.getUpDownColor(info.newPrice, yClose));
            increasePercent.setText(StockDataTool.zhangfuString(info.newPrice, yClose));
            averagePrice.setTextColor(StockDataTool.getUpDownColor(info.avgPrice, yClose));
            averagePrice.setText(StockDataTool.formatFloat(info.avgPrice, ".", priceEndLength));
            currentVolume.setText(StockDataTool.volumeToString(context, info.volume));
        }
    }

    /**
     * While no model is loaded or a load is running, every event is consumed without drawing a
     * cursor.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (model == null || isLoading) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        boolean isUserMoving = false;
        int action = event.getAction();
        // The down point is kept so later MOVE events can measure how far the finger has
        // travelled.
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownPointX = x;
            touchDownPointY = y;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float movedX = Math.abs(touchDownPointX - x);
            float movedY = Math.abs(touchDownPointY - y);
            if (movedX > touchMoveLimit || movedY > touchMoveLimit) {
                isUserMoving = true;
            }
        }

        if (!isMotionMoving) {
            // Before a drag starts, a touch in the scale column, left of minuteBoxX - 1, hides the
            // panel and cursor.
            if (x >= minuteBoxX - 1) {
                showInfoView(x);
                isShowingLine = true;
                // Only a MOVE event starts drag mode; after that, x is clamped into the chart, so
                // sliding into the scale column keeps the cursor at the first minute.
                isMotionMoving = action == MotionEvent.ACTION_MOVE;
            } else {
                infosView.setVisibility(View.GONE);
                isShowingLine = false;
            }
        } else {
            if (x < minuteBoxX) {
                x = minuteBoxX;
            } else if (x > minuteBoxRight) {
                x = minuteBoxRight;
            }

            showInfoView(x);
            isShowingLine = true;
        }

        invalidate();

        // Drag mode ends on ACTION_UP, so the next touch tests the scale column again.
        if (action == MotionEvent.ACTION_UP) {
            isMotionMoving = false;
        }
        // Once the finger has moved past touchMoveLimit, the event's action is rewritten to
        // ACTION_UP before the superclass sees it.
        if (isUserMoving) {
            event.setAction(MotionEvent.ACTION_UP);
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Left and right D-pad keys move the cursor by one entry. ACTION_MULTIPLE counts like a press,
     * so held keys keep stepping; any other key returns without changing state.
     */
    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        if (!isVisible() || model == null || isLoading) {
            return;
        }

        boolean isInvalidate = false;
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {  //向左的
            if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_MULTIPLE) {
                showingInfoIndex--;
                isInvalidate = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {  //向右的
            if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_MULTIPLE) {
                showingInfoIndex++;
                isInvalidate = true;
            }
        } else {
            return;
        }

        if (isInvalidate) {
            showInfoView(showingInfoIndex);
            isShowingLine = true;
            invalidate();
        }
    }

    /**
     * Showing the view wakes the refresh thread at once when auto refresh is on, instead of
     * waiting for the rest of the interval.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE && Config.autoRefreshTime > 0) {
            synchronized (this) {
                notify();
            }
        }
    }


    /**
     * Refresh loop. It waits on this view's monitor, with the Config.autoRefreshTime timeout when
     * that is positive and with no timeout otherwise, so then only refresh() or setVisibility()
     * can wake it. After waking it requests new data if the view is visible and no request is
     * pending.
     */
    @Override
    public void run() {
        while (runing) {
            try {
                synchronized (this) {
                    if (Config.autoRefreshTime > 0) {
                        // Exceptions, including the InterruptedException from cancelThread, are
                        // caught below; the loop then rechecks runing and exits once it is false.
                        wait(Config.autoRefreshTime);
                    } else {
                        wait();
                    }
                }

                if (runing) {
                    // Skipping when currentNetListener is set means a second wake during a pending
                    // request starts no parallel request.
                    if (isVisible() && currentNetListener == null) {
                        currentNetListener = new GetMinuteLineModelListener();
                        // The query carries the header's market, cast to int, and the stock code
                        // as formatted by StockDataTool.
                        String url = "http://203.0.113.10:2006/Quote.dll?USER=DEMO?CMD=ZST&CODE=" + (int) header.market + "|"
                                + StockDataTool.stockCodeToString(header.stockCode) + "|0";
                        Log.i("net", "refresh minuteLine model, url = " + url);
                        TransHandler.submitDataToServer(url, null, currentNetListener);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消线程
     */
    public void cancelThread() {
        // Clearing the flag before interrupting ensures a thread woken from wait sees runing false
        // and leaves the loop. The pending listener is cancelled so a late reply is dropped.
        runing = false;
        if (thread != null) {
            thread.interrupt();
        }
        if (currentNetListener != null) {
            currentNetListener.cancel();
            currentNetListener = null;
        }
    }

    /**
     * 刷新页面
     */
    @Override
    public void refresh() {
        // Shows the loading bar and wakes the thread; the bar stays up until a result arrives or
        // parsing fails, because run() makes no new request while one is pending.
        isLoading = true;
        loadingBar.setVisibility(View.VISIBLE);
        synchronized (this) {
            notify();
        }
    }

    /**
     * One instance per request. Its synchronized methods keep cancel, onConnectorCreated and
     * onResult from interleaving across the network and refresh threads.
     */
    private class GetMinuteLineModelListener implements NetRawListener {
        private boolean isCanceled;
        private DisconnectableConnection connector;

        @Override
        public synchronized void cancel() {
            // Disconnects the connection if one exists; if it has not been created yet,
            // onConnectorCreated disconnects it when it arrives.
            isCanceled = true;
            if (connector != null) {
                connector.disconnect();
                connector = null;
            }
        }

        @Override
        public synchronized void onResult(byte[] data) {
            // A cancelled listener only logs; it does not touch the view's model or loading state.
            if (isCanceled) {
                Log.w("net", "MinuteLineView: minuteLine data listener[" + this + "] is canceled!");
            } else {
                M_MinuteLine model = null;
                try {
                    model = M_MinuteLine.parse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A parse failure leaves model null, and the loading bar is hidden without
                // replacing the current chart.
                if (model != null) {
                    setModel(model);
                    isLoading = false;
                    Log.d("view", "setModel a new minuteLine model");
                } else {
                    cancleLoading();
                }

                // Clearing currentNetListener lets the next wake of run() start a new request.
                connector = null;
                currentNetListener = null;
            }
        }

        @Override
        public synchronized boolean isCanceled() {
            return isCanceled;
        }

        @Override
        public void setTag(Object obj) {

        }

        /**
         * Covers a cancel that happened before the connection existed by disconnecting it as soon
         * as it is handed over.
         */
        @Override
        public synchronized void onConnectorCreated(DisconnectableConnection connector) {
            this.connector = connector;
            if (isCanceled) {
                connector.disconnect();
            }
        }

        @Override
        public void setTransportUsedTime(long usedTime) {

        }
    }

}
