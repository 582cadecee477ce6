/*
 * Builds and refreshes a scrollable news list drawn with absolute positions. buildNewsPane creates
 * the shared panel with a placeholder entry, wraps it in a scroll pane and starts the first load.
 * loadNews fetches items on a background thread and rebuilds the panel on the Swing event thread,
 * stopping at displayLimit and appending a short load-more box. One shared mouse listener serves
 * every box: hovering reveals a box's hidden link text, pressing copies it, and pressing the
 * load-more box raises the limit by ten and reloads. buildNewsPane must run before any rebuild
 * happens, because the rebuild reads scrollPane.
 */
package app.ui.settings;

import app.data.news.NewsFeed;
import app.data.news.NewsItem;
import app.ui.settings.ClientFrame;
import app.ui.flat.FlatScrollPane;
import app.util.ClipboardUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import net.runelite.client.ui.FontManager;

public final class NewsPanel {

	// news container
	private static JPanel newsPanel = new JPanel();
	/**
	 * Count at which the list stops; each load-more press adds ten, and nothing in this class
	 * lowers it again.
	 */
	private static int displayLimit = 10;
	/**
	 * Assigned in buildNewsPane and read by every rebuild to force a re-layout.
	 */
	private static JScrollPane scrollPane;

	// reload news in a new thread
	public static void loadNews()
	{
		new Thread( () -> {
			try
			{
				// If the fetch throws IOException, the trace is printed and the panel keeps
				// whatever it showed before.
				NewsItem[] newsItems = NewsFeed.fetch();
				System.out.println("Loaded " + newsItems.length + " notifications");
				// The panel is rebuilt on the UI thread, so loads and repaints never change it at once.
				SwingUtilities.invokeLater(() -> {
					newsPanel.removeAll();
					int y = 0, count = 0;

					// build news feed
					boolean more = false;
					for(NewsItem newsItem : newsItems)
					{
						// limit display count
						if ( ++count >= displayLimit )
						{
							// The item that brings count to displayLimit is not shown; a 30-pixel
							// box without text takes its place. With the default of 10, nine items
							// appear, so a feed of exactly ten items still gets the load-more box.
							// The empty text and the 30-pixel height are what labelListener checks
							// to tell this box from a news entry.
							JLabel newsBox = new JLabel();
							newsBox.setVerticalAlignment(SwingConstants.BOTTOM);
							newsBox.setFont(FontManager.getRunescapeSmallFont());
							newsBox.setBorder(new LineBorder(new Color(44, 44, 44), 1, false));
							newsBox.setBackground(new Color(22, 22, 22));
							newsBox.setForeground(new Color(22, 22, 22));
							newsBox.setBounds(3, 5 + y, 213, 30);
							newsBox.setOpaque(true);
							newsBox.addMouseListener(labelListener);

							JLabel moreLabel = new JLabel("Load more news ..");
							moreLabel.setHorizontalAlignment(SwingConstants.CENTER);
							moreLabel.setVerticalAlignment(SwingConstants.TOP);
							moreLabel.setForeground(Color.LIGHT_GRAY);
							moreLabel.setFont(FontManager.getRunescapeFont());
							moreLabel.setBounds(7, 11+y, 203, 80);

							newsPanel.add(moreLabel);
							newsPanel.add(newsBox);

							more = true;
							break;
						}

						// get displayed age
						long delta = ( (System.currentTimeMillis() / 1000L) - newsItem.getTimestamp() );
						String age;
						// Whole hours under a day and whole days after, both rounded down: 5,400
						// seconds gives "1h" and 200,000 seconds gives "2d". A timestamp in the
						// future makes delta negative and so gives a negative hour count.
						if ( delta < (24 * 60 * 60) )
							age = (delta / (60 * 60)) + "h";
						else {
							age = (delta / (24 * 60 * 60)) + "d";
						}

						// container
						JLabel newsBox = new JLabel(newsItem.getLink());
						// The label's text is the item's link, painted in the same colour as the
						// background so it stays hidden until hover changes the foreground.
						newsBox.setVerticalAlignment(SwingConstants.BOTTOM);
						newsBox.setFont(FontManager.getRunescapeSmallFont());
						newsBox.setBorder(new LineBorder(new Color(44, 44, 44), 1, false));
						newsBox.setBackground(new Color(22, 22, 22));
						newsBox.setForeground(new Color(22, 22, 22));
						newsBox.setBounds(3, 5 + y, 213, 100);
						newsBox.setOpaque(true);
						newsBox.addMouseListener(labelListener);

						// news header
						JLabel newsHeader = new JLabel(newsItem.getTitle());
						newsHeader.setHorizontalAlignment(SwingConstants.LEFT);
						newsHeader.setForeground(Color.WHITE);
						newsHeader.setFont(FontManager.getRunescapeBoldFont());
						newsHeader.setBounds(7, 4 + y, 185, 22);

						// news date
						JLabel newsDate = new JLabel(age);
						newsDate.setHorizontalAlignment(SwingConstants.RIGHT);
						newsDate.setForeground(Color.LIGHT_GRAY);
						newsDate.setFont(FontManager.getRunescapeSmallFont());
						newsDate.setBounds(7, 4 + y, 203, 22);

						JLabel newsText = new JLabel(newsItem.getText());
						newsText.setHorizontalAlignment(SwingConstants.LEFT);
						newsText.setVerticalAlignment(SwingConstants.TOP);
						newsText.setForeground(Color.LIGHT_GRAY);
						newsText.setFont(FontManager.getRunescapeSmallFont());
						newsText.setBounds(7, y+21, 203, 80);

						// Header, date and text go in before the box because under a null layout
						// Swing paints lower-index children on top, so they appear over the box.
						newsPanel.add(newsHeader);
						newsPanel.add(newsDate);
						newsPanel.add(newsText);
						newsPanel.add(newsBox);

						// Each entry takes 105 pixels: a 100-pixel box plus a 5-pixel gap.
						y+=105;
					}
					// re-layout news
					int shown = displayLimit < newsItems.length ? displayLimit : newsItems.length;
					// Traced for a 25-item feed with displayLimit 10: shown is 10 and more is
					// true, so the height is 5 + 1050 - 70 = 985. The nine entries end at 945 and
					// the load-more box spans 950 to 980, so everything fits. Below the limit,
					// more stays false and the height is 5 plus 105 per item.
					newsPanel.setPreferredSize(new Dimension(229, 5 + (shown * 105) + (more ? -70 : 0) ) );
					// Hiding and re-showing the scroll pane makes it lay out again with the new
					// preferred size; a pane that is hidden stays hidden.
					if (scrollPane.isVisible())
					{
						scrollPane.setVisible(false);
						scrollPane.setVisible(true);
					}
				});
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}).start();
	}

	private static MouseListener labelListener = new MouseAdapter()
	{
		@Override
		public final void mousePressed(final MouseEvent mouseEvent) {
			JLabel label = (JLabel)mouseEvent.getSource();

			// copy the box's hidden text, or load more on the "load more" box
			String text = label.getText();
			// News boxes carry their link as text and get copied. The load-more box and the
			// placeholder box both have no text, and only the 30-pixel one triggers a reload, so
			// pressing the placeholder does nothing.
			if (text != null && text.length() > 1)
			{
				ClipboardUtils.copy(text);
			}
			else {
				boolean more = label.getHeight() == 30;
				if (more) {
					// The new limit takes effect on the next rebuild, and each press starts
					// another background fetch.
					displayLimit += 10;
					loadNews();
				}
			}
		}
		@Override
		public final void mouseEntered(final MouseEvent mouseEvent)
		{
			JLabel source = (JLabel)mouseEvent.getSource();
			source.setBorder(new LineBorder(new Color(170, 170, 170), 1, false));
			source.setBackground(new Color(44, 44, 44));
			// The foreground turns blue here and goes back to the background colour on exit, so
			// the hidden link shows only while the pointer is over the box.
			source.setForeground(new Color(51, 51, 255));
			// toggle visibility to refresh the components
			for(Component container : newsPanel.getComponents())
			{
				container.setVisible(false);
				container.setVisible(true);
			}
			// The game panel is re-shown the same way, but only when it is already visible.
			if (ClientFrame.gamePanel.isVisible())
			{
				ClientFrame.gamePanel.setVisible(false);
				ClientFrame.gamePanel.setVisible(true);
			}
		}

		@Override
		public final void mouseExited(final MouseEvent mouseEvent)
		{
			JLabel source = (JLabel)mouseEvent.getSource();
			source.setBorder(new LineBorder(new Color(44, 44, 44), 1, false));
			source.setBackground(new Color(22, 22, 22));
			source.setForeground(new Color(22, 22, 22));
			// toggle visibility to refresh the components
			for(Component container : newsPanel.getComponents())
			{
				container.setVisible(false);
				container.setVisible(true);
			}
			if (ClientFrame.gamePanel.isVisible())
			{
				ClientFrame.gamePanel.setVisible(false);
				ClientFrame.gamePanel.setVisible(true);
			}
		}
	};

	public static JScrollPane buildNewsPane() {

		// This initial height of 800 lasts only until the first rebuild replaces it.
		newsPanel.setPreferredSize(new Dimension(229, 800));
		newsPanel.setBackground(new Color(34, 34, 34));
		newsPanel.setOpaque(true);
		newsPanel.setLayout(null);

		// Placeholder entry laid out like a news entry at y = 0. Its box has no text and is 100
		// pixels tall, so clicking it neither copies nor reloads.
		JLabel newsBox = new JLabel();
		newsBox.setBorder(new LineBorder(new Color(44, 44, 44), 1, false));
		newsBox.setBackground(new Color(22, 22, 22));
		newsBox.setForeground(new Color(22, 22, 22));
		newsBox.setBounds(3, 5, 213, 100);
		newsBox.setOpaque(true);
		newsBox.addMouseListener(labelListener);

		// news header
		JLabel newsHeader = new JLabel("Please wait..");
		newsHeader.setHorizontalAlignment(SwingConstants.LEFT);
		newsHeader.setForeground(Color.WHITE);
		newsHeader.setFont(FontManager.getRunescapeBoldFont());
		newsHeader.setBounds(7, 4, 185, 22);

		// news date
		JLabel newsDate = new JLabel("now");
		newsDate.setHorizontalAlignment(SwingConstants.RIGHT);
		newsDate.setForeground(Color.LIGHT_GRAY);
		newsDate.setFont(FontManager.getRunescapeSmallFont());
		newsDate.setBounds(7, 4, 203, 22);

		JLabel newsText = new JLabel("While we're fetching the latest news");
		newsText.setHorizontalAlignment(SwingConstants.LEFT);
		newsText.setVerticalAlignment(SwingConstants.TOP);
		newsText.setForeground(Color.LIGHT_GRAY);
		newsText.setFont(FontManager.getRunescapeFont());
		newsText.setBounds(7, 21, 203, 80);

		newsPanel.add(newsHeader);
		newsPanel.add(newsDate);
		newsPanel.add(newsText);
		newsPanel.add(newsBox);

		// build scroll container
		scrollPane = new FlatScrollPane(newsPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(8);
		scrollPane.setBorder(new LineBorder(new Color(44, 44, 44)));
		// Same bounds as SkillPanel's panel. The pane starts hidden, so the first rebuild skips
		// its visibility toggle.
		scrollPane.setBounds(771, 31, 231, 503);
		scrollPane.setVisible(false);

		// Started last, after scrollPane is assigned, because the rebuild dereferences it.
		loadNews();

		return scrollPane;
	}

}
