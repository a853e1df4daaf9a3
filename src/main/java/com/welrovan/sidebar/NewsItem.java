package com.welrovan.sidebar;

/**
 * One news story of the sidebar's news list (see utils.NewsParser for where it comes from).
 */
public class NewsItem {

    private final String title;
    private final String description;
    private final String url;
    private final String imageUrl;
    private final String publishTime;

    /**
     * @param imageUrl    the picture's address, or null for a story without one
     * @param publishTime "yyyy-MM-dd HH:mm:ss", GMT
     */
    public NewsItem(String title, String description, String url, String imageUrl, String publishTime) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
        this.publishTime = publishTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
