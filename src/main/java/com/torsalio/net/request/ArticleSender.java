package com.torsalio.net.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.ArticleDao;
import com.torsalio.bean.request.CircleRequest;
import com.torsalio.net.MessageDispatcher;

/**
 * Requests of the stock circle service (each answer is the template + 1, and a change is answered
 * with the list it changed): the post 10069, actions on it such as a forward 10089, its praisers
 * 10109 (with a flag: praise or take back), its replies 10179 (with a text: reply).
 */
public class ArticleSender {

    private static MessageDispatcher.ServiceRequest request(BaseActivity activity, int templateId, int... values) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = ServiceCode.SVC_TAO_STOCK_CIRCLE;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_TAO_STOCK_CIRCLE, templateId);
        for (int i = 0; i < values.length; i++) {
            request.message.addUInt32(templateId * 100 + i + 1, values[i]);
        }
        return request;
    }

    /** An action on a post (10089: post, user, publisher, data type, action type, flag; a forward is type 0, flag 1). */
    public static void sendActionRequest(BaseActivity activity, CircleRequest request, int dataType) {
        int post = request.getContent() == null ? 0 : request.getContent().getResId();
        int user = request.getContent() == null ? 0 : request.getContent().getUserId();
        activity.sendRequest(request(activity, 10089, post, user, request.getPublishUserId(), dataType,
                request.getActionType(), request.getActionFlag()));
    }

    /** Forwards a post. */
    public static void sendTransmitRequest(BaseActivity activity, CircleRequest request) {
        sendActionRequest(activity, request, request.getContent().getDataType());
    }

    /** Praises a post (10109: post, user, flag 0) or takes the praise back (flag 1). */
    public static void sendPraise(BaseActivity activity, ArticleDao content) {
        activity.sendRequest(request(activity, 10109, content.getContentId(), content.getUserId(), content.getPraiseFlag()));
    }

    /** Replies to a post (10179: post, user, target user, 1017904 text). */
    public static void sendComment(BaseActivity activity, ArticleDao item) {
        MessageDispatcher.ServiceRequest request = request(activity, 10179, item.getContentId(), item.getUserId(), item.getTargetId());
        request.message.addUtf8(1017904, item.getContent());
        activity.sendRequest(request);
    }

    /** The post (10069), its praisers (10109) and replies (10179). */
    public static void requestLists(BaseActivity activity, int contentId) {
        activity.sendRequest(request(activity, 10069, contentId));
        activity.sendRequest(request(activity, 10109, contentId));
        activity.sendRequest(request(activity, 10179, contentId));
    }

    /**
     * Publishes a post or a forward (10029: 1002901 user, 1002902 status, 1002903 category, 1002904
     * title, 1002905 text, 1002906 time, 1002907 article type, 1002908 the post forwarded, 1002909
     * its pictures, each 1002910 path and 1002911 place); the service answers 10030 with the new
     * post's id (1003002).
     */
    public static void send(BaseActivity activity, ArticleDao article) {
        MessageDispatcher.ServiceRequest request = request(activity, 10029, article.getUserId(), article.getStatus(),
                article.getCategory());
        request.message.addUtf8(1002904, article.getTitle());
        request.message.addUtf8(1002905, article.getContent());
        request.message.addUInt64(1002906, article.getPublishTime());
        request.message.addUInt32(1002907, article.getArticleType());
        request.message.addUInt32(1002908, article.getContentId());
        com.torsalio.esb.Sequence pictures = request.message.addSequence(1002909, article.getPictures().size());
        for (com.torsalio.bean.CirclePicture picture : article.getPictures()) {
            com.torsalio.esb.Message entry = pictures.addEntry();
            entry.addUtf8(1002910, picture.getUrl());
            entry.addUInt32(1002911, picture.getIndex());
        }
        activity.sendRequest(request);
    }
}
