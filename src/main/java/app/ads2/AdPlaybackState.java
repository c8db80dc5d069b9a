package app.ads2;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;

import player.Bundleable;
import util.Assertions;
import util.Util;

/**
 * Represents ad group times and information on the state and URIs of ads within each ad group.
 *
 * <p>Instances are immutable.
 */
public final class AdPlaybackState implements Bundleable {

    /**
     * Shared state with no ad groups and an unknown content duration. adGroupCount is 0, so both
     * index lookups always return -1.
     */
    public static final AdPlaybackState EMPTY =
            new AdPlaybackState(/* adsId= */ null, new AdGroup[0], /* adResumePositionUs= */ 0, /* contentDurationUs= */ -9223372036854775807L, /* removedAdGroupCount= */ 0);

    /**
     * The ads ID.
     */
    @Nullable
    public final Object adsId;

    /**
     * The number of ad groups, including the removed ad groups at indices less than {@link
     * #removedAdGroupCount}.
     */
    public final int adGroupCount;

    /**
     * Ad groups at indices below this count are not stored in adGroups. getAdGroup returns
     * PLACEHOLDER_GROUP for them, so group indices stay stable as leading groups are dropped.
     */
    public final int removedAdGroupCount;

    /**
     * The media time in microseconds at which to resume content following the ad groups.
     */
    public final long adResumePositionUs;

    /**
     * The duration of the content in microseconds, or {@code -9223372036854775807L} if unknown.
     */
    public final long contentDurationUs;

    /**
     * Holds only the groups that have not been removed. Array slot i is ad group i +
     * removedAdGroupCount.
     */
    private final AdGroup[] adGroups;

    /**
     * Time 0 and zero ads, so shouldPlayAdGroup() and hasUnplayedAds() are both false. A removed
     * group is therefore never chosen for playback. One instance is shared by every state.
     */
    private static final AdGroup PLACEHOLDER_GROUP = new AdGroup(0L).withAdCount(0);

    /**
     * Creates a new ad playback state with the specified ad groups.
     *
     * @param adsId                   The opaque identifier for ads with which this instance is associated.
     * @param adPlaybackStateAdGroups The ad groups that have not been removed.
     * @param adResumePositionUs      The media time in microseconds at which to resume content following
     *                                ads.
     * @param contentDurationUs       The total duration of the content in microseconds, or
     *                                {@code -9223372036854775807L} if unknown.
     * @param removedAdGroupCount     The number of ad groups at the start that have been removed.
     */
    private AdPlaybackState(
            @Nullable Object adsId,
            AdGroup[] adPlaybackStateAdGroups,
            long adResumePositionUs,
            long contentDurationUs,
            int removedAdGroupCount) {
        this.adsId = adsId;
        this.adResumePositionUs = adResumePositionUs;
        this.contentDurationUs = contentDurationUs;
        // Includes removed groups. For example, 3 stored groups with 2 removed gives 5, and valid
        // indices are 0 to 4.
        this.adGroupCount = adPlaybackStateAdGroups.length + removedAdGroupCount;
        // The array is kept as passed, not copied, so callers must not modify it afterwards.
        this.adGroups = adPlaybackStateAdGroups;
        this.removedAdGroupCount = removedAdGroupCount;
    }


    // Static creator.

    /**
     * {@link Bundleable.Creator} to restore an instance from a {@link Bundle}.
     */
    public static final Bundleable.Creator<AdPlaybackState> CREATOR = bundle -> fromBundle(bundle);


    // Instance methods.

    /**
     * Retrieves an {@link AdGroup} by index. Accepts ad group indices both below and above {@link
     * #removedAdGroupCount}.
     */
    public AdGroup getAdGroup(@IntRange(from = 0) int adGroupIndex) {
        // With 2 removed groups, index 1 gives the placeholder and index 3 gives adGroups[1]. An
        // index at or above adGroupCount throws ArrayIndexOutOfBoundsException.
        return adGroupIndex < removedAdGroupCount
                ? PLACEHOLDER_GROUP
                : adGroups[adGroupIndex - removedAdGroupCount];
    }

    /**
     * Returns the index of the first ad group after {@code positionUs} (in microseconds) that should
     * still be played, or -1 if no such ad group exists.
     */
    public int getAdGroupIndexAfterPositionUs(long positionUs, long durationUs) {
        // No group can follow a Long.MIN_VALUE position, or a position at or after a known
        // duration. With an unknown duration, the second check is skipped.
        if (positionUs == Long.MIN_VALUE
                || (durationUs != -9223372036854775807L && positionUs >= durationUs)) {
            return -1;
        }
        // Use a linear search as the array elements may not be increasing due to Long.MIN_VALUE times.
        int index = removedAdGroupCount;
        // Skips groups at or before the position and groups with nothing left to play. An
        // end-of-content group (Long.MIN_VALUE time) is never skipped by time, so it is returned
        // if it can still play.
        while (index < adGroupCount
                && ((getAdGroup(index).timeUs != Long.MIN_VALUE && getAdGroup(index).timeUs <= positionUs)
                || !getAdGroup(index).shouldPlayAdGroup())) {
            index++;
        }
        // Running past the last group means none qualifies.
        return index < adGroupCount ? index : -1;
    }

    /**
     * Returns the index of the last ad group at or before {@code positionUs} (in microseconds) that
     * still has unplayed ads, or -1 if no such ad group exists.
     */
    public int getAdGroupIndexBeforePositionUs(long positionUs, long durationUs) {
        // Walks back from the last group, through removed indices as well. A placeholder reached
        // here is rejected by the hasUnplayedAds() check below.
        int index = adGroupCount - 1;
        while (index >= 0 && isPositionBeforeAdGroup(positionUs, durationUs, index)) {
            index--;
        }
        // Only the nearest group at or before the position is examined. If it has no unplayed ads,
        // the result is -1 and earlier groups are not searched.
        if (index < 0 || !getAdGroup(index).hasUnplayedAds()) {
            return -1;
        }
        return index;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AdPlaybackState that = (AdPlaybackState) o;
        // adGroups are compared element by element through AdGroup.equals.
        return Util.areEqual(adsId, that.adsId)
                && adGroupCount == that.adGroupCount
                && adResumePositionUs == that.adResumePositionUs
                && contentDurationUs == that.contentDurationUs
                && removedAdGroupCount == that.removedAdGroupCount
                && Arrays.equals(adGroups, that.adGroups);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal states produce equal hashes. The long fields
        // contribute only their low 32 bits here.
        int result = adGroupCount;
        result = 31 * result + (adsId == null ? 0 : adsId.hashCode());
        result = 31 * result + (int) adResumePositionUs;
        result = 31 * result + (int) contentDurationUs;
        result = 31 * result + removedAdGroupCount;
        result = 31 * result + Arrays.hashCode(adGroups);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder =
                new StringBuilder();
        stringBuilder.append("AdPlaybackState(");
        stringBuilder.append("adsId=").append(adsId);
        stringBuilder.append(", adResumePositionUs=").append(adResumePositionUs);
        stringBuilder.append(", adGroups=[");
        // Lists stored groups only, so removed groups do not appear.
        for (int groupIndex = 0; groupIndex < adGroups.length; groupIndex++) {
            stringBuilder.append("adGroup(timeUs=");
            stringBuilder.append(adGroups[groupIndex].timeUs);
            stringBuilder.append(", ads=[");
            // durationsUs is read with the same index, so it must have at least as many entries as
            // states.
            for (int adIndex = 0; adIndex < adGroups[groupIndex].states.length; adIndex++) {
                stringBuilder.append("ad(state=");
                // One character per ad state.
                switch (adGroups[groupIndex].states[adIndex]) {
                    case 0:
                        stringBuilder.append('_');
                        break;
                    case 1:
                        stringBuilder.append('R');
                        break;
                    case 2:
                        stringBuilder.append('S');
                        break;
                    case 3:
                        stringBuilder.append('P');
                        break;
                    case 4:
                        stringBuilder.append('!');
                        break;
                    // Any state value outside 0 to 4 prints as '?'.
                    default:
                        stringBuilder.append('?');
                        break;
                }
                stringBuilder.append(", durationUs=").append(adGroups[groupIndex].durationsUs[adIndex]);
                stringBuilder.append(')');
                if (adIndex < adGroups[groupIndex].states.length - 1) {
                    stringBuilder.append(", ");
                }
            }
            stringBuilder.append("])");
            if (groupIndex < adGroups.length - 1) {
                stringBuilder.append(", ");
            }
        }
        stringBuilder.append("])");
        return stringBuilder.toString();
    }

    /**
     * A Long.MIN_VALUE position is never before a group, so the backward search stops at the last
     * group. An end-of-content group lies ahead of the position unless the position has reached a
     * known duration. For example, with duration 10_000_000 and position 10_000_000 it is not
     * ahead, so that group is found.
     */
    private boolean isPositionBeforeAdGroup(
            long positionUs, long contentDurationUs, int adGroupIndex) {
        if (positionUs == Long.MIN_VALUE) {
            return false;
        }
        long adGroupPositionUs = getAdGroup(adGroupIndex).timeUs;
        if (adGroupPositionUs == Long.MIN_VALUE) {
            return contentDurationUs == -9223372036854775807L || positionUs < contentDurationUs;
        } else {
            return positionUs < adGroupPositionUs;
        }
    }

    /**
     * Keys are field numbers in base 36, e.g. 4 gives "4" and 36 gives "10". Keys must stay
     * unchanged so that stored bundles can still be read.
     */
    private static String toFieldKey(int field) {
        return Integer.toString(field, Character.MAX_RADIX);
    }

    // Static classes.

    /**
     * Represents an ad group in an {@link AdPlaybackState}.
     */
    public static final class AdGroup implements Bundleable {

        /**
         * {@link Bundleable.Creator} to restore an ad group from a {@link Bundle}.
         */
        public static final Bundleable.Creator<AdGroup> CREATOR = bundle -> fromBundle(bundle);

        /**
         * The time of the ad group in microseconds, or {@code Long.MIN_VALUE} for an ad group at the
         * end of the content.
         */
        public final long timeUs;

        /**
         * The number of ads in the ad group, or -1 if the number of ads is not yet known.
         */
        public final int count;

        /**
         * The duration of each ad in the ad group, in microseconds. The duration of an ad can be
         * {@code -9223372036854775807L} if the duration is not yet known.
         */
        public final long[] durationsUs;

        /**
         * Filled from the constructor's contentResumeOffsetUs. It is carried through withAdCount,
         * equals, hashCode and bundle field 5.
         */
        public final long contentResumePositionUs;


        /**
         * The state of each ad in the ad group.
         */
        public final int[] states;

        /**
         * The URI of each ad in the ad group.
         */
        public final Uri[] uris;

        /**
         * Whether the ad group is inserted server-side.
         */
        public final boolean isServerSideInserted;

        /**
         * The ad count starts as -1 (unknown), so shouldPlayAdGroup() and hasUnplayedAds() are
         * true until a count is set.
         */
        public AdGroup(long timeUs) {
            this(timeUs, /* count= */ -1, /* states= */ new int[0], /* uris= */ new Uri[0], /* durationsUs= */ new long[0],  /* contentResumeOffsetUs= */
                    0,  /* isServerSideInserted= */ false);
        }


        private AdGroup(
                long timeUs,
                int count,
                int[] states,
                Uri[] uris,
                long[] durationsUs,
                long contentResumeOffsetUs,
                boolean isServerSideInserted) {
            // states and uris must stay the same length. durationsUs is not checked here.
            Assertions.checkArgument(states.length == uris.length);
            this.timeUs = timeUs;
            this.count = count;
            this.states = states;
            this.uris = uris;
            this.durationsUs = durationsUs;
            this.contentResumePositionUs = contentResumeOffsetUs;
            this.isServerSideInserted = isServerSideInserted;
        }


        /**
         * Returns the index of the first ad in the ad group that should be played, or the number of ad
         * states if no ads should be played.
         */
        public int getFirstAdIndexToPlay() {
            return getNextAdIndexToPlay(-1);
        }

        /**
         * Returns the index of the next ad in the ad group that should be played after playing {@code
         * lastPlayedAdIndex}, or the number of ad states if no later ads should be played.
         */
        public int getNextAdIndexToPlay(@IntRange(from = -1) int lastPlayedAdIndex) {
            // Passing -1 starts at index 0. In a server-side inserted group every remaining ad is
            // returned regardless of state; otherwise only ads in state 0 or 1 are returned.
            int nextAdIndexToPlay = lastPlayedAdIndex + 1;
            while (nextAdIndexToPlay < states.length) {
                if (isServerSideInserted
                        || states[nextAdIndexToPlay] == 0
                        || states[nextAdIndexToPlay] == 1) {
                    break;
                }
                nextAdIndexToPlay++;
            }
            return nextAdIndexToPlay;
        }

        /**
         * Returns whether the ad group should be played: either the number of ads is unknown or an ad
         * is still to be played.
         *
         * @return Whether the ad group should be played.
         */
        public boolean shouldPlayAdGroup() {
            // Compares against count, not states.length, so states beyond count are ignored.
            return count == -1 || getFirstAdIndexToPlay() < count;
        }

        /**
         * Returns whether the ad group has at least one ad still to play.
         */
        public boolean hasUnplayedAds() {
            if (count == -1) {
                // We always have at least one unplayed ad if the number of ads is unknown.
                return true;
            }
            // Reads states up to count, so states must have at least count entries; withAdCount
            // ensures this.
            for (int i = 0; i < count; i++) {
                if (states[i] == 0 || states[i] == 1) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns a new instance with the ad count set to {@code count}.
         */
        @CheckResult
        public AdGroup withAdCount(int count) {
            // states and durationsUs grow but never shrink, while uris is cut or padded to exactly
            // count. A count below the current number of states therefore fails the length check
            // in the constructor. A negative count makes Arrays.copyOf throw.
            int[] states = expandStates(this.states, count);
            long[] durationsUs = expandDurationsUs(this.durationsUs, count);
            // Newly added URI slots are null.
            Uri[] uris = Arrays.copyOf(this.uris, count);
            return new AdGroup(
                    timeUs,
                    count,
                    states,
                    uris,
                    durationsUs,
                    contentResumePositionUs,
                    isServerSideInserted);
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AdGroup adGroup = (AdGroup) o;
            return timeUs == adGroup.timeUs
                    && count == adGroup.count
                    && Arrays.equals(uris, adGroup.uris)
                    && Arrays.equals(states, adGroup.states)
                    && Arrays.equals(durationsUs, adGroup.durationsUs)
                    && contentResumePositionUs == adGroup.contentResumePositionUs
                    && isServerSideInserted == adGroup.isServerSideInserted;
        }

        @Override
        public int hashCode() {
            int result = count;
            // Folds the high and low halves of the long together, so both affect the hash.
            result = 31 * result + (int) (timeUs ^ (timeUs >>> 32));
            result = 31 * result + Arrays.hashCode(uris);
            result = 31 * result + Arrays.hashCode(states);
            result = 31 * result + Arrays.hashCode(durationsUs);
            result = 31 * result + (int) (contentResumePositionUs ^ (contentResumePositionUs >>> 32));
            result = 31 * result + (isServerSideInserted ? 1 : 0);
            return result;
        }

        // Expands the state array up to the given {@code count}, filling the new elements with state 0.
        @CheckResult
        private static int[] expandStates(int[] states, int count) {
            // For example, states [3] with count 3 becomes [3, 0, 0]. A count below the current
            // length keeps the array unchanged.
            int oldStateCount = states.length;
            int newStateCount = Math.max(count, oldStateCount);
            states = Arrays.copyOf(states, newStateCount);
            Arrays.fill(states, oldStateCount, newStateCount, 0);
            return states;
        }

        @CheckResult
        private static long[] expandDurationsUs(long[] durationsUs, int count) {
            int oldDurationsUsCount = durationsUs.length;
            int newDurationsUsCount = Math.max(count, oldDurationsUsCount);
            durationsUs = Arrays.copyOf(durationsUs, newDurationsUsCount);
            // New entries get the unknown-duration value. For example, [5] with count 2 becomes
            // [5, -9223372036854775807L].
            Arrays.fill(durationsUs, oldDurationsUsCount, newDurationsUsCount, -9223372036854775807L);
            return durationsUs;
        }

        private static AdGroup fromBundle(Bundle bundle) {
            // A missing timeUs reads as 0, a missing count as -1 (unknown), and missing arrays
            // become empty.
            long timeUs = bundle.getLong(toFieldKey(0));
            int count = bundle.getInt(toFieldKey(1), /* defaultValue= */ -1);
            ArrayList<Uri> uriList = bundle.getParcelableArrayList(toFieldKey(2));
            int[] states = bundle.getIntArray(toFieldKey(3));
            long[] durationsUs = bundle.getLongArray(toFieldKey(4));
            long contentResumeOffsetUs = bundle.getLong(toFieldKey(5));
            boolean isServerSideInserted = bundle.getBoolean(toFieldKey(6));
            return new AdGroup(
                    timeUs,
                    count,
                    states == null ? new int[0] : states,
                    uriList == null ? new Uri[0] : uriList.toArray(new Uri[0]),
                    durationsUs == null ? new long[0] : durationsUs,
                    contentResumeOffsetUs,
                    isServerSideInserted);
        }

        private static String toFieldKey(int field) {
            return Integer.toString(field, Character.MAX_RADIX);
        }
    }

    /**
     * adsId is not read from the bundle, so a restored state always has a null adsId.
     */
    private static AdPlaybackState fromBundle(Bundle bundle) {
        AdGroup[] adGroups;
        ArrayList<Bundle> adGroupBundleList =
                bundle.getParcelableArrayList(toFieldKey(1));
        if (adGroupBundleList == null) {
            adGroups = new AdGroup[0];
        } else {
            adGroups = new AdGroup[adGroupBundleList.size()];
            for (int i = 0; i < adGroupBundleList.size(); i++) {
                adGroups[i] = AdGroup.CREATOR.fromBundle(adGroupBundleList.get(i));
            }
        }
        long adResumePositionUs =
                bundle.getLong(toFieldKey(2), /* defaultValue= */ 0);
        long contentDurationUs =
                bundle.getLong(
                        toFieldKey(3), /* defaultValue= */ -9223372036854775807L);

        return new AdPlaybackState(
                /* adsId= */ null,
                adGroups,
                adResumePositionUs,
                contentDurationUs,
                bundle.getInt(toFieldKey(4)));
    }
}
