package com.torsalio.dao;

/**
 * A tapped notification: its type (4097 ... 32776), the user it is about and, for news, the news id.
 */
public class NotificationDao {
    private final int type;
    private final int userId;
    private final String newsId;

    public NotificationDao(int type, int userId, String newsId) {
        this.type = type;
        this.userId = userId;
        this.newsId = newsId;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public String getNewsId() {
        return newsId;
    }
}
