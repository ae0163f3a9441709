package com.torsalio.navigation;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torsalio.app.App;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.Position;
import com.torsalio.bean.TradeParam;
import com.torsalio.dao.NotificationDao;
import com.torsalio.model.RegisterInfo;
import com.torsalio.service.NotificationService;
import com.torsalio.ui.ActivityGuidePage;
import com.torsalio.ui.ActivityInitData;
import com.torsalio.ui.ActivityMain;

/**
 * The program's ways between screens, with the extras each screen reads. Screens of the later
 * parts are named by class name.
 */
public class AccountNavigator {

    public static final String BUNDLE_NOTI_TYPE = "BUNDLE_NOTI_TYPE";
    public static final String BUNDLE_USERID = "BUNDLE_USERID";
    public static final String BUNDLE_NEWS_ID = "BUNDLE_NEWS_ID";

    private static Intent screen(Context context, String name) {
        return new Intent().setClassName(context, "com.torsalio.ui." + name);
    }

    /** Starts the program again from its splash (after the process was reclaimed). */
    public static void restartFromSplash(Activity activity) {
        Intent intent = new Intent(activity, ActivityInitData.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** The extras of a notification's intent: type, user and news. */
    public static Intent putNotification(Intent intent, NotificationDao dao) {
        if (dao != null) {
            intent.putExtra(BUNDLE_NOTI_TYPE, dao.getType());
            intent.putExtra(BUNDLE_USERID, dao.getUserId());
            intent.putExtra(BUNDLE_NEWS_ID, dao.getNewsId());
        }
        return intent;
    }

    /** The notification an intent carries, or null. */
    public static NotificationDao getNotification(Intent intent) {
        if (intent == null || intent.getIntExtra(BUNDLE_NOTI_TYPE, 0) == 0) {
            return null;
        }
        return new NotificationDao(intent.getIntExtra(BUNDLE_NOTI_TYPE, 0),
                intent.getIntExtra(BUNDLE_USERID, 0), intent.getStringExtra(BUNDLE_NEWS_ID));
    }

    public static NotificationDao parseNotification(Intent intent) {
        return getNotification(intent);
    }

    public static void openGuide(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityGuidePage.class));
    }

    /** The main screen, brought to front if it exists, with a notification to route. */
    public static void openMain(Activity activity, NotificationDao notification) {
        Intent intent = new Intent(activity, ActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(putNotification(intent, notification));
    }

    /** The login screen; it answers with requestCode as its result. */
    public static void startLogin(Activity activity, int requestCode) {
        Intent intent = screen(activity, "ActivityLoginAndRegister");
        intent.putExtra("BUNDLE_LOGIN_FROM_TYPE", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toRegister(Activity activity) {
        activity.startActivity(screen(activity, "ActivityRegister"));
    }

    public static void toForgetPassword(Activity activity) {
        activity.startActivity(screen(activity, "ActivityChangePass"));
    }

    /** After the first login: experts to follow. */
    public static void toFirstLoginGuide(Activity activity) {
        activity.startActivity(screen(activity, "ActivityRecomAttention"));
    }

    /** A user's interaction room (type 2: the user's own, 1: another's). */
    public static void openUserDynamics(Activity activity, int userId, int type, int requestCode) {
        Intent intent = screen(activity, "ActivityPlayRoom");
        intent.putExtra(BUNDLE_USERID, userId);
        intent.putExtra("BUNDLE_PLAYROOM_TYPE", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /** A user's interaction room, as openUserDynamics. */
    public static void toInteraction(Activity activity, int userId, int type, int requestCode) {
        openUserDynamics(activity, userId, type, requestCode);
    }

    /** The login screen, as startLogin. */
    public static void toLogin(Activity activity, int requestCode) {
        startLogin(activity, requestCode);
    }

    /** A user's home (type 1) after a login that a follow of the target waited for; the home asks the follow state itself. */
    public static void open(Activity activity, com.torsalio.bean.FollowTarget target, int type, int userId) {
        openUserHome(activity, userId);
    }

    /** An expert's (user's) home. */
    public static void openUserHome(Activity activity, int userId) {
        activity.startActivity(screen(activity, "ActivityHeniusHome").putExtra(BUNDLE_USERID, userId));
    }

    /** Another user's page; the stock circle's writers. */
    public static void toUserPage(Activity activity, int userId) {
        openUserHome(activity, userId);
    }

    /** Writes a forward of a post (ActivityReleaseContent with the post). */
    public static void toForward(Activity activity, com.torsalio.bean.ArticleDao content, int requestCode) {
        activity.startActivityForResult(screen(activity, "ActivityReleaseContent").putExtra("BUNDLE_ARTICLEDAO", content), requestCode);
    }

    /** Writes a post, or a reply or forward (ActivityReleaseContent with the article to send). */
    public static void toPublish(Activity activity, com.torsalio.bean.ArticleDao reply) {
        activity.startActivity(screen(activity, "ActivityReleaseContent").putExtra("BUNDLE_ARTICLEDAO", reply));
    }

    public static final String BUNDLE_TRADE_PARAM = "BUNDLE_TRADE_PARAM";

    /** The order screen for a security (name, code, market) with the trade's account; type 1 buys. */
    public static void openTrade(BaseActivity activity, String name, String code, String market, TradeParam param) {
        Intent intent = screen(activity, "ActivityBuyOrSell");
        intent.putExtra("BUNDLE_STOCK_ID", Integer.parseInt(code)).putExtra("BUNDLE_STOCK_TYPE", Integer.parseInt(market))
                .putExtra("BUNDLE_STOCK_NAME", name);
        intent.putExtra("BUNDLE_BUY_OR_SELL_TYPE", 1);
        activity.startActivity(intent.putExtra(BUNDLE_TRADE_PARAM, param));
    }

    /** The order screen for the stock of a position; type 1 buys, 2 sells; traceUserId: the user followed. */
    public static void openTrade(BaseActivity activity, Position position, int type, int traceUserId) {
        Intent intent = screen(activity, "ActivityBuyOrSell");
        intent.putExtra("BUNDLE_STOCK_ID", position.getStockId()).putExtra("BUNDLE_STOCK_TYPE", position.getMarketId())
                .putExtra("BUNDLE_STOCK_NAME", position.getStockName());
        activity.startActivity(intent.putExtra("BUNDLE_BUY_OR_SELL_TYPE", type).putExtra("BUNDLE_TRACEUSERID", traceUserId));
    }

    /** The order screen for the security of a trade parameter; type 1 buys, 2 sells; traceUserId: the user followed. */
    public static void openOrder(BaseActivity activity, TradeParam param, int type, int traceUserId) {
        Intent intent = screen(activity, "ActivityBuyOrSell");
        intent.putExtra("BUNDLE_BUY_OR_SELL_TYPE", type).putExtra("BUNDLE_TRACEUSERID", traceUserId);
        intent.putExtra("BUNDLE_STOCK_ID", param.getStockCode()).putExtra("BUNDLE_STOCK_TYPE", param.getMarket());
        activity.startActivity(intent.putExtra(BUNDLE_TRADE_PARAM, param));
    }

    /** A user's position (its deals) of a trade, action 1-4 as the trade's: one's own in the deal list, another's in the expert's. */
    public static void openPositionDetail(BaseActivity activity, int userId, int positionId, int actionType) {
        if (userId != 0 && userId == App.getInstance().getUserManager().getUserInfo().getUserId()) {
            activity.startActivity(screen(activity, "ActivityDealList").putExtra(BUNDLE_USERID, userId)
                    .putExtra("BUNDLE_HOLDINGID", positionId));
            return;
        }
        Intent intent = screen(activity, "ActivityHeniusDealList");
        intent.putExtra("BUNDLE_USER", userId).putExtra("BUNDLE_HOLDINGID", positionId);
        activity.startActivity(intent.putExtra("BUNDLE_BUY_OR_SELL_TYPE", actionType));
    }

    /** A user's list of stocks (the watchlist screen). */
    public static void startStockList(BaseActivity activity, int userId, int type, int requestCode) {
        activity.startActivity(screen(activity, "ActivitySelfSelect").putExtra(BUNDLE_USERID, userId));
    }

    public static void openNews(Activity activity, String newsId) {
        activity.startActivity(screen(activity, "ActivityNewItem").putExtra(BUNDLE_NEWS_ID, newsId));
    }

    public static void openGiftList(Activity activity, int userId) {
        activity.startActivity(screen(activity, "ActivityGiftList").putExtra(BUNDLE_USERID, userId));
    }

    public static void openRelatedMessages(Activity activity) {
        activity.startActivity(screen(activity, "ActivityMyMessage"));
    }

    /** After a login (or a restored one): the background notification service starts. */
    public static void onPostLogin(Context context) {
        context.startService(new Intent(context, NotificationService.class));
    }

    /** When the notification service ends, its notifications go too. */
    public static void release(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /** The stock a trade screen is opened for (extras BUNDLE_STOCK_ID, BUNDLE_STOCK_TYPE, BUNDLE_STOCK_NAME), or null. */
    public static Position getStockInfo(Intent intent) {
        if (intent == null || !intent.hasExtra("BUNDLE_STOCK_ID")) {
            return null;
        }
        return new Position(intent.getIntExtra("BUNDLE_STOCK_ID", 0), intent.getIntExtra("BUNDLE_STOCK_TYPE", 0),
                intent.getStringExtra("BUNDLE_STOCK_NAME"));
    }

    /** A stock's detail screen (name, code, market). */
    public static void openStock(Activity activity, String name, String code, String market, String extra) {
        activity.startActivity(screen(activity, "ActivityStockInfo").putExtra("name", name)
                .putExtra("code", code).putExtra("market", market));
    }

    /** The gift market, to give the user gifts; it answers 4101 when gifts were bought. */
    public static void openGiveGift(Activity activity, int userId) {
        activity.startActivityForResult(screen(activity, "ActivityGiftMarket").putExtra(BUNDLE_USERID, userId), 4101);
    }

    /** After gifts were bought in the gift market: the market again, for more. */
    public static void handleGiftBought(Activity activity, int userId) {
        openGiveGift(activity, userId);
    }

    public static void toBindBankCard(Activity activity) {
        activity.startActivity(screen(activity, "ActivityBindBankCard"));
    }

    /** After the SMS step of a registration: nickname and password, with what was entered so far. */
    public static void openRegisterComplete(Activity activity, RegisterInfo info) {
        activity.startActivity(screen(activity, "ActivityRegisterComplete").putExtra("BUNDLE_REGISTER_INFO", info));
    }

    public static RegisterInfo getRegisterInfo(Intent intent) {
        return (RegisterInfo) intent.getSerializableExtra("BUNDLE_REGISTER_INFO");
    }

    /** Name and sex (1 male, 2 female) to edit. */
    public static void navigateToProfile(Activity activity, String name, int sex) {
        activity.startActivity(screen(activity, "ActivityChangeSelfInfo").putExtra("BUNDLE_USER_NAME", name)
                .putExtra("BUNDLE_USER_SEX", sex));
    }

    public static void openBalance(Activity activity) {
        activity.startActivity(screen(activity, "ActivityMyBalance"));
    }

    public static void openTaocoins(Activity activity) {
        activity.startActivity(screen(activity, "ActivityMyTaoCoinsList"));
    }

    /** The page the news screen shows: the news a notification or openNews names by its address. */
    public static String getUrl(Intent intent) {
        return intent.getStringExtra(BUNDLE_NEWS_ID);
    }

    /** A user's home (the stock circle's writers, praisers). */
    public static void startUserHome(Activity activity, int userId) {
        openUserHome(activity, userId);
    }

    /** Writes a forward of a post: the same screen and extra as a reply. */
    public static void startForward(Activity activity, com.torsalio.bean.ArticleDao content) {
        toPublish(activity, content);
    }

    /** A post in full (ActivityTaoStockCircleAllCentent) for result: the post, how it is opened, its place in the caller's list, the reply tapped. */
    public static void startArticleDetail(Activity activity, com.torsalio.bean.ArticleDao content, int action, int position,
            int requestCode, com.torsalio.bean.CircleReply reply) {
        activity.startActivityForResult(screen(activity, "ActivityTaoStockCircleAllCentent").putExtra("BUNDLE_EDITE_TGQ_ALL_CONTENT", content)
                .putExtra("BUNDLE_EDITE_TGQ_COMMENTER", reply).putExtra("BUNDLE_IS_SHOWSOFT", action)
                .putExtra("BUNDLE_TGQ_ITEM", position), requestCode);
    }

    /** The post a message is about, in full. */
    public static void navigate(Activity activity, com.torsalio.bean.ArticleDao content, int action) {
        startArticleDetail(activity, content, action, -1, 4102, null);
    }

    /** What a post refers to: the trade's user. */
    public static void startReference(Activity activity, com.torsalio.bean.reference.ReferenceInfo reference) {
        openUserHome(activity, reference.getUserId());
    }

    /** A post's pictures: the one tapped, by the system's viewer. */
    public static void startImageBrowser(Activity activity, java.util.ArrayList<String> paths, int index) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(paths.get(index))));
    }
}
