/*
 * Maps a playback time to its cue using parallel arrays, where cues[i] goes with times[i]; lookups
 * binary-search times, so it must stay in ascending order.
 */
package cue;

import java.util.Collections;
import java.util.List;

import text.Cue;
import text.CueTimeline;
import util.ArrayUtil;
import util.Preconditions;

final class CuePoints implements CueTimeline {

    private final Cue[] cues;
    private final long[] times;

    public CuePoints(Cue[] cues, long[] times) {
        this.cues = cues;
        this.times = times;
    }

    // CueTimeline implementation

    @Override
    public List<Cue> getCues(long timeUs) {
        // A result of -1 or a Cue.EMPTY slot gives an empty list, else a single-cue list.
        int index = ArrayUtil.binarySearchFloor(times, timeUs, true, false);
        if (index == -1 || cues[index] == Cue.EMPTY) {
            return Collections.emptyList();
        } else {
            return Collections.singletonList(cues[index]);
        }
    }

    @Override
    public long getEventTime(int index) {
        Preconditions.checkArgument(index >= 0);
        Preconditions.checkArgument(index < times.length);
        return times[index];
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = ArrayUtil.binarySearchCeil(times, timeUs, false, false);
        // A result equal to times.length means no later event, reported as -1.
        return index < times.length ? index : -1;
    }

    @Override
    public int getEventTimeCount() {
        return times.length;
    }
}
