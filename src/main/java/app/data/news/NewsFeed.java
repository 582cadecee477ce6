package app.data.news;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

import app.Config;
import com.google.gson.Gson;

/**
 * The web site's news feed: a JSON array of {@link NewsItem}s at {@code <api.base>news}.
 */
public final class NewsFeed {

	private static final String baseUrl = Config.apiBase;

	private NewsFeed() {
	}

	/** Downloads the news, newest first. */
	public static NewsItem[] fetch() throws IOException {
		try (Reader reader = new InputStreamReader(new URL(baseUrl + "news").openStream(), StandardCharsets.UTF_8)) {
			NewsItem[] items = new Gson().fromJson(reader, NewsItem[].class);
			Arrays.sort(items, Comparator.comparingLong(NewsItem::getTimestamp).reversed());
			return items;
		}
	}
}
