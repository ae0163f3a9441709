package com.torsalio.model.query;

/**
 * Whose stock circle posts a list asks for: the user asking, the user whose posts they are, the
 * kind of list (1: the target user's own posts) and its option.
 */
public class CircleListQuery {
    private int userId;
    private int targetUserId;
    private int queryType;
    private int queryOption;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public int getQueryOption() {
        return queryOption;
    }

    public void setQueryOption(int queryOption) {
        this.queryOption = queryOption;
    }
}
