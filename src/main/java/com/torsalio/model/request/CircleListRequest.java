package com.torsalio.model.request;

import com.torsalio.model.query.CircleListQuery;

/**
 * A page of the stock circle's posts: which page, how many, and whose posts (the query).
 */
public class CircleListRequest {
    private int pageIndex;
    private int pageSize;
    private CircleListQuery query;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public CircleListQuery getQuery() {
        return query;
    }

    public void setQuery(CircleListQuery query) {
        this.query = query;
    }
}
