package app.data.news;

/**
 * One news post: title, text, link and when it was posted (Unix seconds).
 */
public final class NewsItem {

	private String title;
	private String text;
	private String link;
	private long timestamp;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getLink() {
		return link;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
