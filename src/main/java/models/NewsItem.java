/*
 * An immutable news entry whose only numeric field is the timestamp, so items can be compared by
 * time without parsing. Lists of these are saved with Gson under "MyList1", which makes the field
 * names part of the stored format.
 */
package models;

/**
 * A news item: its title, text, time (milliseconds since the epoch) and link.
 */
public class NewsItem {
    private final String title;
    private final String content;
    private final long timestamp;
    private final String link;

    public NewsItem(String title, String content, long timestamp, String link) {
        this.title = title;
        this.content = content;
        this.timestamp = timestamp;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLink() {
        return link;
    }
}
