package com.torsalio.bean;

/**
 * A stock circle post or reply: its writer, target, text, time, pictures and praisers.
 */
public class ArticleDao implements java.io.Serializable {
    private int contentId;
    private int resId;
    private int userId;
    private int publishUserId;
    private int targetId;
    private String userName = "";
    private String targetUserName = "";
    private String facePath = "";
    private String title = "";
    private String content = "";
    private long publishTime;
    private int dataType;
    private int contentSubType;
    private int fromType;
    private int rootData;
    private int rootDataType;
    private boolean praised;
    private int praiseFlag;
    private java.util.ArrayList<com.torsalio.model.CircleComment> praisers = new java.util.ArrayList<com.torsalio.model.CircleComment>();
    private java.util.ArrayList<CirclePicture> pictures = new java.util.ArrayList<CirclePicture>();
    private com.torsalio.bean.reference.ReferenceInfo referenceInfo;

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(int publishUserId) {
        this.publishUserId = publishUserId;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getFacePath() {
        return facePath;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /** The content type is the article type: 0 a post, 1 a forward, 2 a forward of a forward. */
    public int getContentType() {
        return fromType;
    }

    public void setContentType(int contentType) {
        this.fromType = contentType;
    }

    public void setContentSubType(int contentSubType) {
        this.contentSubType = contentSubType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setRootData(int rootData) {
        this.rootData = rootData;
    }

    public int getRootDataType() {
        return rootDataType;
    }

    public void setRootDataType(int rootDataType) {
        this.rootDataType = rootDataType;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public int getPraiseFlag() {
        return praiseFlag;
    }

    public void setPraiseFlag(int praiseFlag) {
        this.praiseFlag = praiseFlag;
    }

    public java.util.ArrayList<com.torsalio.model.CircleComment> getPraisers() {
        return praisers;
    }

    public java.util.ArrayList<CirclePicture> getPictures() {
        return pictures;
    }

    public com.torsalio.bean.reference.ReferenceInfo getReferenceInfo() {
        return referenceInfo;
    }

    // ActivityReleaseContent names some fields above otherwise: the from type is the article type
    // (0 a new post, else a forward), the sub type the category, the publish time the create time.
    private int status;

    // The user's posts (ActivityHeniusDynamic) and messages (ActivityMyMessage) name some fields
    // above otherwise: the post is the article, its publisher the author, the praise flag the
    // praise type, the publish time the time, the from type the article type, the sub type the
    // source type, the root the source article.
    private int praiseCount;
    private int commentCount;
    private int transmitCount;
    private int type;
    private int viewMode;
    private String stockCode = "";
    private java.util.ArrayList<CircleReply> comments = new java.util.ArrayList<CircleReply>();
    private java.util.ArrayList<ArticleDao> transmitList = new java.util.ArrayList<ArticleDao>();
    private java.util.ArrayList<ArticleDao> parentList = new java.util.ArrayList<ArticleDao>();

    public int getArticleId() {
        return contentId;
    }

    public void setArticleId(int articleId) {
        this.contentId = articleId;
    }

    public int getAuthorId() {
        return publishUserId;
    }

    public void setAuthorId(int authorId) {
        this.publishUserId = authorId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetId = targetUserId;
    }

    public void setPraiseType(int praiseType) {
        this.praiseFlag = praiseType;
    }

    public long getTime() {
        return publishTime;
    }

    public void setTime(long time) {
        this.publishTime = time;
    }

    public int getArticleType() {
        return fromType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCategory() {
        return contentSubType;
    }

    public void setCategory(int category) {
        this.contentSubType = category;
    }

    public void setCreateTime(long createTime) {
        this.publishTime = createTime;
    }

    /** The posts this one forwards, the nearest first. */
    public java.util.ArrayList<ArticleDao> getForwardArticles() {
        return transmitList;
    }

    public void setArticleType(int articleType) {
        this.fromType = articleType;
    }

    public void setSourceType(int sourceType) {
        this.contentSubType = sourceType;
    }

    public void setSourceArticleId(int sourceArticleId) {
        this.rootData = sourceArticleId;
    }

    public com.torsalio.bean.reference.ReferenceInfo getReference() {
        return referenceInfo;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getTransmitCount() {
        return transmitCount;
    }

    public void setTransmitCount(int transmitCount) {
        this.transmitCount = transmitCount;
    }

    /** A message's kind: 1 a reply to the user's post, 2 a reply to the user, 3 a praise, else a forward. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** How the post screen shows this post (2: opened from a list). */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setViewType(int viewType) {
        this.viewMode = viewType;
    }

    public String getStockCode() {
        return stockCode;
    }

    public java.util.ArrayList<CircleReply> getComments() {
        return comments;
    }

    public java.util.ArrayList<ArticleDao> getTransmitList() {
        return transmitList;
    }

    /** The post a message is about. */
    public java.util.ArrayList<ArticleDao> getParentList() {
        return parentList;
    }
}
