/*
 * Holds one splash entry parsed from the feed and travels to SplashShowActivity as a Serializable
 * extra. The bitmap is transient, so it is lost on the way, while gifPath is public and set by
 * SplashShower.
 */
package com.belbelio.market.splash;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 开机画面组合对象
 */
public class Splasher implements Serializable {
    private String id;
    private String title;
    private String targetUrl;
    private String img;
    private String startDate;
    private String endDate;
    /**
     * Not serialized; the receiving side gets null.
     */
    private transient Bitmap imgBitmap;
    private boolean isGif;
    public String gifPath;

    public Splasher(String id, String title,
                    String targetUrl, String img, String startDate,
                    String endDate) {
        super();
        this.id = id;
        this.title = title;
        this.targetUrl = targetUrl;
        this.img = img;
        this.startDate = startDate;
        this.endDate = endDate;

        // Decided once from the image URL's suffix, ignoring case: pic.GIF counts as a GIF,
        // pic.gif?x=1 does not.
        this.isGif = img != null && img.toLowerCase().endsWith(".gif");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImg() {
        return img;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

    public boolean isGif() {
        return isGif;
    }

    @Override
    public String toString() {
        return "Splasher{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", img='" + img + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", gifPath='" + gifPath + '\'' +
                '}';
    }

}
