// Stand-in for Umeng share's com.umeng.socialize.media.UMWeb (not served): a link with title,
// description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // A text share through the system sheet carries no thumbnail.
    public void setThumb(UMImage thumb) {
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
