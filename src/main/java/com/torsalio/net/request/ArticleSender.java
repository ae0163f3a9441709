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

    /**
     * A page of a user's posts (10109 with a query: 1010902 the user asking, 1010904 whose posts,
     * 1010905 the kind of list, 1010906 its option, 1010907 the page, 1010908 its size).
     */
    public static void sendCircleListRequest(BaseActivity activity, com.torsalio.model.request.CircleListRequest list) {
        com.torsalio.model.query.CircleListQuery query = list.getQuery();
        MessageDispatcher.ServiceRequest request = request(activity, 10109, 0, query.getUserId());
        int[] values = { query.getTargetUserId(), query.getQueryType(), query.getQueryOption(), list.getPageIndex(), list.getPageSize() };
        for (int i = 0; i < values.length; i++) {
            request.message.addUInt32(1010904 + i, values[i]);
        }
        activity.sendRequest(request);
    }

    /** Praises a post or takes the praise back, as sendPraise. */
    public static void sendPraiseRequest(BaseActivity activity, ArticleDao content) {
        sendPraise(activity, content);
    }

    /** Deletes the signed-in user's post (10089 action type 3). */
    public static void sendDeleteRequest(BaseActivity activity, ArticleDao content) {
        int user = com.torsalio.app.App.getInstance().getUserManager().getCurrentUser().getUserId();
        activity.sendRequest(request(activity, 10089, content.getContentId(), user, content.getPublishUserId(),
                content.getDataType(), 3, 1));
    }

    /** A page of the messages about the user's posts (10200: user, page, page size). */
    public static void requestMessages(BaseActivity activity, int userId, int page, int pageSize) {
        activity.sendRequest(request(activity, 10200, userId, page, pageSize));
    }

    /**
     * The posts of an answer to sendCircleListRequest (10110 with 1011010) in place of the list's;
     * a failed answer or another 10110 (a post's praisers) leaves the list as it is.
     */
    public static void readCircleList(Object answer, java.util.List<ArticleDao> list) {
        com.torsalio.esb.Message message = (com.torsalio.esb.Message) answer;
        if (message == null || message.getUInt32(51) != 0 || !message.isHasField(1011010)) {
            return;
        }
        list.clear();
        com.torsalio.esb.Sequence seq = message.getSequence(1011010);
        for (int i = 0; i < seq.size(); i++) {
            com.torsalio.esb.Message m = seq.getMessageByIndex(i);
            ArticleDao post = new ArticleDao();
            post.setContentId(m.getUInt32(1011011));
            post.setPublishUserId(m.getUInt32(1011012));
            post.setUserName(text(m, 1011013));
            post.setContent(text(m, 1011014));
            post.setPublishTime(m.getUInt64(1011015));
            post.setPraiseCount(m.getUInt32(1011016));
            post.setCommentCount(m.getUInt32(1011017));
            post.setTransmitCount(m.getUInt32(1011018));
            post.setPraised(m.getUInt32(1011019) == 1);
            com.torsalio.esb.Sequence pictures = m.getSequence(1011020);
            for (int j = 0; m.isHasField(1011020) && j < pictures.size(); j++) {
                com.torsalio.bean.CirclePicture picture = new com.torsalio.bean.CirclePicture();
                picture.setUrl(text(pictures.getMessageByIndex(j), 1011021));
                post.getPictures().add(picture);
            }
            com.torsalio.esb.Sequence praisers = m.getSequence(1011001);
            for (int j = 0; m.isHasField(1011001) && j < praisers.size(); j++) {
                com.torsalio.model.CircleComment praiser = new com.torsalio.model.CircleComment();
                praiser.setUserId(praisers.getMessageByIndex(j).getUInt32(1011002));
                praiser.setUserName(text(praisers.getMessageByIndex(j), 1011003));
                post.getPraisers().add(praiser);
            }
            com.torsalio.esb.Sequence replies = m.getSequence(1018001);
            for (int j = 0; m.isHasField(1018001) && j < replies.size(); j++) {
                com.torsalio.esb.Message r = replies.getMessageByIndex(j);
                com.torsalio.bean.CircleReply reply = new com.torsalio.bean.CircleReply();
                reply.setUserId(r.getUInt32(1018002));
                reply.setUserName(text(r, 1018003));
                reply.setContent(text(r, 1018004));
                reply.setReceiverName(text(r, 1018006));
                reply.getExtras().put("RecvAnsid", "" + r.getUInt32(1018007));
                post.getComments().add(reply);
            }
            list.add(post);
        }
    }

    private static String text(com.torsalio.esb.Message m, int field) {
        return new String(m.getUtf8(field), java.nio.charset.StandardCharsets.UTF_8);
    }
}
