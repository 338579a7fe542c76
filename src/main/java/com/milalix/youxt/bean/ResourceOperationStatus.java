/*
 * Holds one resource's operation flags: collected, recommended, commented and bought, plus its
 * file size. Recommendation and purchase are three-state ints, while collection and comment are
 * plain booleans.
 */
package com.milalix.youxt.bean;

public class ResourceOperationStatus {
    private boolean hasCollect; /*是否已收藏*/
    private int hasRecommend;  //0未推荐，1服务器已推荐，2本地已推荐
    private boolean hasComment; /*是否已评论*/
    private int hasBuy; //0未购买，1服务器已购买，2本地已购买
    private long fileSize;//档案大小

    /**
     * Arguments follow field order; hasRecommend and hasBuy are stored unchecked, so values
     * outside 0 to 2 are kept as given.
     */
    public ResourceOperationStatus(boolean hasCollect, int hasRecommend, boolean hasComment, int hasBuy,long fileSize) {
        this.hasCollect = hasCollect;
        this.hasRecommend = hasRecommend;
        this.hasComment = hasComment;
        this.hasBuy = hasBuy;
        this.fileSize = fileSize;
    }

    /**
     * Leaves every field at its Java default: false, 0 and 0L, i.e. not collected, not
     * recommended, no comment, not bought and size 0.
     */
    public ResourceOperationStatus() {
        super();
    }

    public boolean isHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public int getHasRecommend() {
        return hasRecommend;
    }

    public void setHasRecommend(int hasRecommend) {
        this.hasRecommend = hasRecommend;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    public int getHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(int hasBuy) {
        this.hasBuy = hasBuy;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
