/*
 * Timeline with a single event at time zero: from time zero onwards it returns the same cue list
 * it was given, and before that an empty list.
 */
package app.subtitle;

import java.util.Collections;
import java.util.List;

import app.util.Preconditions;
import app.text.Cue;
import app.text.CueTimeline;

/** A {@link CueTimeline} for a fixed set of {@link Cue}s. */
final class FixedCueTimeline implements CueTimeline {

  private final List<Cue> cues;

  public FixedCueTimeline(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public long getEventTime(int eventTimeIndex) {
    // Index 0 is the only valid index; any other value fails the precondition.
    Preconditions.checkArgument(eventTimeIndex == 0);
    return 0;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    // For example -1 gives an empty list, while 0 and 5000 both give the stored list, the same
    // instance passed to the constructor.
    return timeUs >= 0 ? cues : Collections.emptyList();
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Only negative times have a next event, index 0; from time zero onwards it returns -1.
    return timeUs < 0 ? 0 : -1;
  }
}
