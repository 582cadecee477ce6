/*
 * Maps numeric rank ids to PlayerRank constants and fills the client's shared badge array, which
 * is indexed by each constant's ordinal. fromId turns an id into a constant by position, getBadge
 * reads the array back with a bounds check, and initBadges must run after Client.instance.badges
 * is allocated and the title sprites can be loaded.
 */
package app.game;

import app.sprite.BadgeDefinition;
import app.sprite.Sprite;
import app.sprite.TitleMedia;
import app.Client;

import java.util.EnumSet;
import java.util.Set;

/**
 * Declaration order matters: an id is the ordinal plus one and badge slots use the ordinal, so
 * inserting or reordering constants shifts every id and badge index.
 */
public enum PlayerRank {
	MODERATOR, ADMINISTRATOR, DEVELOPER, OWNER, IRONMAN, ULTIMATE_IRON, PRESTIGER, VETERAN, ENTREPRENEUR,
	SUPPORT, YOUTUBER, DONATOR, SUPER_DONATOR, EXTREME_DONATOR, SPONSOR, SUPER_SPONSOR, ELITE_SPONSOR,
	XP_VETERAN, BUGTESTER, EXTREME, HCIM, EXTREME_IRON, EXTREME_UIM, EXTREME_HCIM, WIKI, DJ, BOT,
	MODELER, LEGENDARY, HEROIC, ROYAL, EPIC, YR_VETEREN, YR2_VETERAN, PRESTIGE_MASTER, YR3_VETERAN,
	DISCORD_NITRO, GIM, HC_GIM, COMMUNITY_MANAGER, YR4_VETERAN, YR5_VETERAN;

	private static final Set<PlayerRank> STAFF = EnumSet.of(SUPPORT, MODERATOR, ADMINISTRATOR, DEVELOPER, OWNER);

	/**
	 * Returns null instead of throwing for negative indices or indices past the array end, so
	 * callers must handle a missing badge.
	 */
	public static Sprite getBadge(int i) {
		if(i >= 0 && i < Client.instance.badges.length) {
			return Client.instance.badges[i];
		} else {
			return null;
		}
	}

	// Rank ids are 1-based; 0 means no rank.
	public static PlayerRank fromId(int id) {
		// Example: id 1 gives MODERATOR, id 42 gives YR5_VETERAN, the last of the 42 constants,
		// and id 43 gives null.
		if(id > 0 && id <= values().length)
			return values()[id - 1];
		else
			return null;
	}

	/**
	 * Writes only the listed ranks' slots; the highest ordinal used is YR5_VETERAN's 41, so the
	 * badges array must hold at least 42 entries.
	 */
	public static void initBadges() {
		Client.instance.badges[PRESTIGE_MASTER.ordinal()] = TitleMedia.getSprite(673);
		Client.instance.badges[GIM.ordinal()] = TitleMedia.getSprite(753);
		Client.instance.badges[HC_GIM.ordinal()] = TitleMedia.getSprite(754);
		Client.instance.badges[COMMUNITY_MANAGER.ordinal()] = TitleMedia.getSprite(797);
		// Width and height are set on the sprite just stored, so this relies on getSprite(797)
		// returning a non-null sprite.
		Client.instance.badges[COMMUNITY_MANAGER.ordinal()].width = 16;
		Client.instance.badges[COMMUNITY_MANAGER.ordinal()].height = 14;
		// BadgeDefinition is built from several sprites, six here, four for each of the next four
		// ranks, eight for each veteran badge and ten for DISCORD_NITRO, and is stored in the same
		// array as the single sprites.
		Client.instance.badges[ENTREPRENEUR.ordinal()] = new BadgeDefinition(
				TitleMedia.getSprite(697), TitleMedia.getSprite(698), TitleMedia.getSprite(699), 
				TitleMedia.getSprite(700), TitleMedia.getSprite(701), TitleMedia.getSprite(702)
		);
		Client.instance.badges[LEGENDARY.ordinal()] = new BadgeDefinition(
				TitleMedia.getSprite(711), TitleMedia.getSprite(712), TitleMedia.getSprite(713), TitleMedia.getSprite(714)
		);
		Client.instance.badges[HEROIC.ordinal()] = new BadgeDefinition(
				TitleMedia.getSprite(715), TitleMedia.getSprite(716), TitleMedia.getSprite(717), TitleMedia.getSprite(718)
		);
		Client.instance.badges[ROYAL.ordinal()] = new BadgeDefinition(
				TitleMedia.getSprite(719), TitleMedia.getSprite(720), TitleMedia.getSprite(721), TitleMedia.getSprite(722)
		);
		Client.instance.badges[EPIC.ordinal()] = new BadgeDefinition(
				TitleMedia.getSprite(723), TitleMedia.getSprite(724), TitleMedia.getSprite(725), TitleMedia.getSprite(726)
		);
		Client.instance.badges[YR3_VETERAN.ordinal()] = new BadgeDefinition(
				TitleMedia.getSprite(731), TitleMedia.getSprite(732), TitleMedia.getSprite(733), TitleMedia.getSprite(734),
				TitleMedia.getSprite(735), TitleMedia.getSprite(736), TitleMedia.getSprite(737), TitleMedia.getSprite(738)
		);
		Client.instance.badges[DISCORD_NITRO.ordinal()] = new BadgeDefinition(
				TitleMedia.getSprite(739), TitleMedia.getSprite(740), TitleMedia.getSprite(741), TitleMedia.getSprite(742),
				TitleMedia.getSprite(743), TitleMedia.getSprite(744), TitleMedia.getSprite(745), TitleMedia.getSprite(746),
				TitleMedia.getSprite(747), TitleMedia.getSprite(748)
		);
		Client.instance.badges[YR4_VETERAN.ordinal()] = new BadgeDefinition(
				TitleMedia.getSprite(800), TitleMedia.getSprite(801), TitleMedia.getSprite(802), TitleMedia.getSprite(803),
				TitleMedia.getSprite(804), TitleMedia.getSprite(805), TitleMedia.getSprite(806), TitleMedia.getSprite(807)
		);
		Client.instance.badges[YR5_VETERAN.ordinal()] = new BadgeDefinition(
				TitleMedia.getSprite(808), TitleMedia.getSprite(809), TitleMedia.getSprite(810), TitleMedia.getSprite(811),
				TitleMedia.getSprite(812), TitleMedia.getSprite(813), TitleMedia.getSprite(814), TitleMedia.getSprite(815)
		);
	}
}
