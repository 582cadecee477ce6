/*
 * Holds one chat line with its sender, category, level and rank, and decides at construction
 * whether it is hidden as routine game spam. Only level-0 messages are checked: shouldFilter tries
 * the built-in prefixes and suffixes against the raw text, then an optional kill-count rule, then
 * the configured prefixes and suffixes from Config after stripping one leading tag. The result is
 * cached in filtered, so existing messages follow changed Config filter settings only after
 * refreshFiltered is called on them.
 */
package app.game;

import app.Config;

public final class ChatMessage {

    private final String message;
    private final String sender;
    private final String category;
    private final int level;
    /**
     * Null when rankId is 0 or greater than the number of PlayerRank constants, because fromId
     * returns null for those ids.
     */
    private final PlayerRank rank;
    private final int rankId;
    /**
     * Not final because refreshFiltered recomputes it; a message with a nonzero level is never
     * filtered.
     */
    private boolean filtered;

    /**
     * Matched with startsWith against the untouched text, so a message that begins with a colour
     * or other tag will not match these entries.
     */
    private static final String[] FILTER_PREFIXES = {
            "You eat the",
            "You eat half of",
            "You finish your",
            "You drink the",
            "You use the bandages.",
            "You feel slightly refreshed.",
            "You feel refreshed and stronger than ever.",
            "A magical spell has made you unable to move.",
            "You make",
            "You swing your",
            "You mine some",
            "You mine a gem",
            "You receive some logs",
            "You receive some noted logs",
            "You cast out your",
            "You manage to catch",
            "You clean the dirt off",
            "You have enchanted",
            "You put the",
            "You successfully cook the",
            "You accidently burn the",
            "You attempt to light the logs..",
            "The logs catch fire and begin to burn.",
            "You dig a hole in the ground..",
            "..and bury the ",
            "You steal ",
            "You loot the impling jar.",
            "The jar breaks as you open it.",
            "Your Hunter mastery cape doubles your loot.",
			"The gods are pleased with your offering.",
			"The gods are so pleased with your offering,",
            "You carefully combine the potions",
            "Your bonecrusher automatically",
            "Your bonecrusher necklace automatically",
            "Your Donator aura",
            "Your Super Donator aura",
            "Your Extreme Donator aura",
            "Your Sponsor aura",
            "Your ring of wealth ",
            "Your imbued ring of wealth",
            "Your lucky ring adds",
            "Your imbued lucky ring",
            "Your imbued commander ring",
            "Your Candy cane automatically picks up",
            "Your bracelet absorbs",
            "Your chainmace absorbs",
            "Your bow absorbs",
            "Your sceptre absorbs",
            "You tan ",
            "You have enchanted ",
			"You have enchanted",
            "Your coins were added to your money pouch.",
            "You unlock the rogues",
            "Your experience unlocks the rogues",
            "Your expertise unlocks the rogues",
            "Your artisan ability",
            "Your resourceful ability",
            "You're stunned",
            "Your ring lights up as it",
            "You plant the seed in the patch,",
            "You fill up your ",
            "Your sweat and tears automatically water and compost the patch."
    };

    /**
     * Matched with endsWith on the raw text, so any trailing text after the phrase prevents a
     * match.
     */
    private static final String[] FILTER_SUFFIXES = {
            "negated your runes for this cast.",
            "cannonballs to your cannon."
    };

    public ChatMessage(String message, String sender, String category, int level, int rankId) {
        this.message = message;
        this.sender = sender;
        this.category = category;
        this.level = level;
        this.rankId = rankId;
        this.rank = PlayerRank.fromId(rankId);
        this.filtered = level == 0 && shouldFilter(message);
    }

    public final String getMessage() {
        return message;
    }

    public final String getSender() {
        return sender;
    }

    public final String getCategory() {
        return category;
    }

    public final int getLevel() {
        return level;
    }

    public final PlayerRank getRank() {
        return rank;
    }

    public final boolean isFiltered() {
        return filtered;
    }

    public final void refreshFiltered() {
        this.filtered = level == 0 && shouldFilter(message);
    }

    public final boolean isStaffRank() {
        // Ids 1 to 4 map through PlayerRank.fromId to MODERATOR, ADMINISTRATOR, DEVELOPER and
        // OWNER, and id 10 maps to SUPPORT, the same five ranks as PlayerRank's STAFF set.
        return (rankId > 0 && rankId <= 4) || rankId == 10;
    }

    public final boolean hasImage() {
        return message.contains("<img=0>") || message.contains("<img=1>")
                || message.contains("<img=2>") || message.contains("<img=3>")
                || message.contains("<img=9>");
    }

    /**
     * Types 3 and 4 get their own tags, and every other type, including 0 and negatives, falls
     * back to the default tag.
     */
    public static String getColorTag(int type) {
        return switch (type) {
            case 3 -> "<col=C931E8>";
            case 4 -> "<col=ca0000>";
            default -> "<col=B34700>";
        };
    }

    private static boolean shouldFilter(String text) {
        for (String prefix : FILTER_PREFIXES) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        for (String suffix : FILTER_SUFFIXES) {
            if (text.endsWith(suffix)) {
                return true;
            }
        }

        // Applies only when the Config flag is on; for example "Your X kill count is:
        // <col=ff0000>5" matches, but the same line with any other colour tag before the number
        // does not.
        if (Config.filterKillCounts && text.startsWith("Your") && text.contains("kill count is: <col=ff0000>")) {
            return true;
        }

        // Strip a leading tag such as a colour code before matching the configured filters.
        if (text.startsWith("<") && text.contains(">")) {
            // Only the text up to the first '>' is removed, so "<col=ff0000>Hello" becomes
            // "Hello", while a second tag after it stays in place.
            text = text.substring(text.indexOf(">") + 1);
        }

        // Empty configured lists let the message through, and a match on any single entry filters
        // it.
        for (String prefix : Config.filterPrefixes) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        for (String suffix : Config.filterSuffixes) {
            if (text.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
