package com.quabelor.util;

/**
 * 分页: the page asked for, the page count the server reported, and whether the last page was reached.
 */
public class PageUtil {

    private int pageNo = 1;
    private int pageSize = 10;
    private int pageCount;
    private boolean lastPage;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getNextPage() {
        return pageNo + 1;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
