/*
 * Parses a JPEG file to find an embedded MP4 video and hands that video to an Mp4Extractor. sniff
 * accepts input that starts with a start-of-image marker, followed (after an optional APP0
 * segment) by an APP1 segment with an Exif header. read drives a state machine: it reads markers
 * and segment lengths in turn and parses the first XMP APP1 segment for a motion photo
 * description. At start-of-scan it either ends with a single image track, or seeks to the video
 * position and sniffs MP4 there. During MP4 extraction, reads go through a DataReader offset by
 * that position, and the MP4 extractor's seek requests are shifted back into file positions.
 */
package extractor.jpeg;

import androidx.annotation.Nullable;

import util.ButtonPalette;

import java.io.IOException;

import media.Format;

import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.PositionHolder;
import extractor.SeekMap;

import metadata.MotionPhotoMetadata;

import motionphoto.MotionPhotoDescription;

import mp4.Mp4Extractor;

import util.Preconditions;

public final class JpegExtractor implements Extractor {

  /* package */ static final String XMP_NAMESPACE = "http://ns.adobe.com/xap/1.0/";

  /**
   * Marker values are compared against the unsigned short read from two bytes of input.
   */
  private static final int TAG_APPLICATION_0 = 0xFFE0;
  private static final int TAG_APPLICATION_1 = 0xFFE1;
  private static final int TAG_START_OF_IMAGE = 0xFFD8;
  private static final int TAG_START_OF_SCAN = 0xFFDA;

  /**
   * States for the read loop. mp4ExtractorState holds the current state even while JPEG segments
   * are still being parsed.
   */
  private static final int STATE_READING_MARKER = 0;
  private static final int STATE_READING_SEGMENT_LENGTH = 1;
  private static final int STATE_READING_SEGMENT = 2;
  private static final int STATE_SNIFFING_MP4 = 4;
  private static final int STATE_EXTRACTING_MP4 = 5;
  private static final int STATE_FINISHED = 6;

  /**
   * A shared six-byte scratch buffer, reset to the needed limit before each peek or read of
   * markers, lengths and the Exif header.
   */
  private final ButtonPalette scratch;

  private ExtractorOutput extractorOutput;
  private @Nullable Mp4Extractor mp4Extractor;

  private int mp4ExtractorState;

  private int marker;
  private int segmentLength;
  private @Nullable MotionPhotoDescription motionPhotoDescription;
  /**
   * The byte position in the file where the video data starts, taken from the motion photo
   * description. -1 means none has been found; read compares this value with input.getPosition.
   */
  private long motionPhotoPresentationTimeUs = -1L;

  /**
   * The cached input and its DataReader wrapper for MP4 extraction. The wrapper is rebuilt
   * whenever read receives a different input object.
   */
  private ExtractorInput lastExtractorInput;
  private DataReader mp4ExtractorInput;

  public JpegExtractor() {
    scratch = new ButtonPalette(6);
  }

  @Override
  public void init(ExtractorOutput output) {
    extractorOutput = output;
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    // sniff only peeks, so nothing is consumed from the input.
    int startMarker = peekMarker(input);
    if (startMarker != TAG_START_OF_IMAGE) {
      return false;
    }

    // Skip an optional APP0 segment and check that the next segment is an APP1 segment with an
    // Exif header.
    marker = peekMarker(input);
    if (marker == TAG_APPLICATION_0) {
      skipSegment(input);
      marker = peekMarker(input);
    }
    if (marker != TAG_APPLICATION_1) {
      return false;
    }
    // Skips the two-byte APP1 length, then peeks six bytes: a four-byte Exif tag followed by two
    // zero bytes.
    input.advancePeekPosition(2);
    scratch.reset(/*limit= */ 6);
    input.peekFully(scratch.getData(), 0, 6);
    return scratch.readUnsignedInt() == 0x45786966L /* Exif */ && scratch.readUnsignedShort() == 0;
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition)
      throws IOException {
    // Return values: 0 means keep reading, 1 means seekPosition was set and the caller must seek
    // there, and -1 means extraction is finished.
    switch (mp4ExtractorState) {
      case STATE_READING_MARKER:
        readMarker(input);
        return 0;
      case STATE_READING_SEGMENT_LENGTH:
        readSegmentLength(input);
        return 0;
      case STATE_READING_SEGMENT:
        readSegment(input);
        return 0;
      case STATE_SNIFFING_MP4:
        // Example: with the video at byte 50000 and the input at 30000, read returns 1 with
        // seekPosition 50000; the next call, at 50000, sniffs the payload.
        if (input.getPosition() != motionPhotoPresentationTimeUs) {
          // Seek to the start of the video data first.
          seekPosition.position = motionPhotoPresentationTimeUs;
          return 1;
        }
        sniffMp4Payload(input);
        return 0;
      case STATE_EXTRACTING_MP4:
        if (mp4ExtractorInput == null || input != lastExtractorInput) {
          lastExtractorInput = input;
          mp4ExtractorInput = new DataReader(input, motionPhotoPresentationTimeUs);
        }
        int result =
            Preconditions.checkNotNull(mp4Extractor).read(mp4ExtractorInput, seekPosition);
        // Example: if the MP4 extractor asks for position 1200 in a video starting at byte 50000,
        // the caller is told to seek to 51200.
        if (result == 1) {
          // Seek positions of the MP4 extractor are relative to the start of the video data.
          seekPosition.position += motionPhotoPresentationTimeUs;
        }
        return result;
      case STATE_FINISHED:
        return -1;
      default:
        throw new IllegalStateException();
    }
  }

  @Override
  public void release() {
    if (mp4Extractor != null) {
      mp4Extractor.release();
    }
  }

  @Override
  public void seek(long position, long timeUs) {
    // Seeking to zero restarts JPEG parsing and drops the MP4 extractor. Any other position is
    // forwarded only during MP4 extraction and is otherwise ignored.
    if (position == 0) {
      mp4ExtractorState = STATE_READING_MARKER;
      mp4Extractor = null;
    } else if (mp4ExtractorState == STATE_EXTRACTING_MP4) {
      Preconditions.checkNotNull(mp4Extractor).seek(position, timeUs);
    }
  }

  // Private methods.

  private int peekMarker(ExtractorInput input) throws IOException {
    // Peeks two bytes as an unsigned short without consuming them. Successive peeks move the peek
    // position forward, which is how sniff walks from segment to segment.
    scratch.reset(/* limit= */ 2);
    input.peekFully(scratch.getData(), 0, 2);
    return scratch.readUnsignedShort();
  }

  private void skipSegment(ExtractorInput input) throws IOException {
    scratch.reset(/* limit= */ 2);
    input.peekFully(scratch.getData(), 0, 2);
    // The stored length counts its own two bytes, so only the rest is skipped; for example, a
    // length of 16 advances 14 more bytes.
    input.advancePeekPosition(scratch.readUnsignedShort() - 2);
  }

  private void readMarker(ExtractorInput input) throws IOException {
    scratch.reset(/* limit= */ 2);
    input.readFully(scratch.getData(), 0, 2);
    marker = scratch.readUnsignedShort();
    // Start of scan ends header parsing. If a video position was found, the extractor switches to
    // sniffing MP4; otherwise it finishes with just the image track.
    if (marker == TAG_START_OF_SCAN) {
      if (motionPhotoPresentationTimeUs != -1L) {
        // There is video data contained in this JPEG file. Start sniffing for MP4.
        mp4ExtractorState = STATE_SNIFFING_MP4;
      } else {
        // No video offset was found, so the file contains no video.
        finishExtractorOutput();
      }
    } else if ((marker < 0xFFD0 || marker > 0xFFD9) && marker != 0xFF01) {
      // Not a standalone marker, wait for the segment length to be read in next.
      mp4ExtractorState = STATE_READING_SEGMENT_LENGTH;
    }
  }

  private void readSegmentLength(ExtractorInput input) throws IOException {
    scratch.reset(/* limit= */ 2);
    input.readFully(scratch.getData(), 0, 2);
    segmentLength = scratch.readUnsignedShort() - 2; // Exclude the 2 bytes used to store the length
    mp4ExtractorState = STATE_READING_SEGMENT;
  }

  private void readSegment(ExtractorInput input) throws IOException {
    // Any segment other than APP1 is skipped without parsing.
    if (marker != TAG_APPLICATION_1) {
      input.skipFully(segmentLength);
    } else {
      // Reads the whole APP1 payload into a new buffer: the first null-terminated string is the
      // namespace, and the second is the XMP text.
      ButtonPalette segmentData = new ButtonPalette(segmentLength);
      input.readFully(segmentData.getData(), 0, segmentLength);
      // Only the first APP1 segment carrying XMP data is parsed.
      if (motionPhotoDescription == null
          && XMP_NAMESPACE.equals(segmentData.readNullTerminatedString())) {
        String xmp = segmentData.readNullTerminatedString();
        if (xmp != null) {
          // Passes the total input length, which createMotionPhotoDescription needs; it returns
          // null when the length is unknown (-1).
          motionPhotoDescription = createMotionPhotoDescription(xmp, input.getLength());
          if (motionPhotoDescription != null) {
            motionPhotoPresentationTimeUs = motionPhotoDescription.presentationTimeUs;
          }
        }
      }
    }
    // Every segment, whether parsed or skipped, returns the state machine to reading the next
    // marker.
    mp4ExtractorState = STATE_READING_MARKER;
  }

  /**
   * With no arguments, addImageTrack publishes an image track whose metadata lists no image
   * tracks. The output is then ended and declared unseekable, and read returns -1 from then on.
   */
  private void finishExtractorOutput() {
    addImageTrack();
    Preconditions.checkNotNull(extractorOutput).endTracks();
    extractorOutput.init(new SeekMap.Unseekable(/* durationUs= */ -9223372036854775807L));

    mp4ExtractorState = STATE_FINISHED;
  }

  private void sniffMp4Payload(ExtractorInput input) throws IOException {
    // Peeks one byte, allowing end of input, to learn whether any video bytes exist. The peek is
    // then reset so the MP4 sniff starts at the start of the video.
    if (input.peekFully(scratch.getData(), 0, /* length= */ 1, /* allowEndOfInput= */ true)) {
      input.resetPeekPosition();

      if (mp4Extractor == null) {
        mp4Extractor = new Mp4Extractor();
      }
      // The MP4 extractor reads through a DataReader offset by the video start, and its output is
      // wrapped in PresentationTimeOutput with that same value.
      DataReader dataReader = new DataReader(input, motionPhotoPresentationTimeUs);
      this.mp4ExtractorInput = dataReader;
      if (mp4Extractor.sniff(dataReader)) {
        mp4Extractor.init(
            new PresentationTimeOutput(
                motionPhotoPresentationTimeUs, Preconditions.checkNotNull(extractorOutput)));
        startMp4Extraction();
      } else {
        // XMP contained a video offset but the video could not be sniffed.
        finishExtractorOutput();
      }
    } else {
      // End of file reached.
      finishExtractorOutput();
    }
  }

  private void startMp4Extraction() {
    // This state is reached only after a description set the video position, so the description is
    // non-null here and becomes the image track's metadata.
    addImageTrack(Preconditions.checkNotNull(motionPhotoDescription));
    mp4ExtractorState = STATE_EXTRACTING_MP4;
  }

  private void addImageTrack(MotionPhotoMetadata.ImageTrack... imageTracks) {
    // Registers the still-image track with a JPEG MIME type, carrying the given image tracks as
    // MotionPhotoMetadata.
    Preconditions.checkNotNull(extractorOutput)
        .track(1024, 4)
        .format(
            new Format.Builder()
                .setSampleMimeType("image/jpeg")
                .setMetadata(new MotionPhotoMetadata(imageTracks))
                .build());
  }

  private static @Nullable MotionPhotoDescription createMotionPhotoDescription(
      String xmpString, long inputLength) throws IOException {
    // Without a known input length, no description is built.
    if (inputLength == -1L) {
      return null;
    }
    @Nullable
    MotionPhotoParser parser = TransformHelper.forXmp(xmpString);
    // A null parser for the XMP yields a null description, so the JPEG is treated as having no
    // video.
    if (parser == null) {
      return null;
    }
    return parser.createDescription(inputLength);
  }

}
