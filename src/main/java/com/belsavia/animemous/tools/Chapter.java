/*
 * Plain holder for one list row, with every field kept as text exactly as the server sends it.
 * CategoryActivity fills each field from the JSON key of the same name, and nothing here checks or
 * converts the values.
 */
package com.belsavia.animemous.tools;

/**
 * One row of the list: an anime episode (category "1") or a manga chapter (category "2").
 */
public class Chapter {
    /**
     * Episode or chapter number kept as text, e.g. "1093".
     */
    private String chapter;
    /**
     * category and serial hold the same keys CategoryActivity sends in its query, so every row of
     * a series list carries the values it asked for.
     */
    private String category;
    private String serial;
    private String serialName;
    private String imageName;
    private String title;
    private String urlAddress;
    private String downloadLink;
    private String date;

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlAddress() {
        return urlAddress;
    }

    public void setUrlAddress(String urlAddress) {
        this.urlAddress = urlAddress;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
