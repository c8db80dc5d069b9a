package app.hls;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import r2.l1_2;

import v2.m_2;

/**
 * Represents an HLS master playlist.
 */
public class MasterPlaylist extends i_2 {

  /** An empty master playlist. */
  public static final MasterPlaylist EMPTY =
      new MasterPlaylist(
          /* baseUri= */ "",
          /* tags= */ Collections.emptyList(),
          /* variants= */ Collections.emptyList(),
          /* videos= */ Collections.emptyList(),
          /* audios= */ Collections.emptyList(),
          /* subtitles= */ Collections.emptyList(),
          /* closedCaptions= */ Collections.emptyList(),
          /* muxedAudioFormat= */ null,
          /* muxedCaptionFormats= */ Collections.emptyList(),
          /* hasIndependentSegments= */ false,
          /* variableDefinitions= */ Collections.emptyMap(),
          /* sessionKeyDrmInitData= */ Collections.emptyList());

  /** A variant. */
  public static final class Variant {

    /** The variant's url. */
    public final Uri url;

    /** The format of the variant. */
    public final l1_2 format;

    /** The video rendition group of this variant, or {@code null}. */
    @Nullable public final String videoGroupId;

    /** The audio rendition group of this variant, or {@code null}. */
    @Nullable public final String audioGroupId;

    /** The subtitle rendition group of this variant, or {@code null}. */
    @Nullable public final String subtitleGroupId;

    /** The closed caption rendition group of this variant, or {@code null}. */
    @Nullable public final String captionGroupId;

    /**
     * Creates a variant with the given url and format.
     *
     * @param url See {@link #url}.
     * @param format See {@link #format}.
     * @param videoGroupId See {@link #videoGroupId}.
     * @param audioGroupId See {@link #audioGroupId}.
     * @param subtitleGroupId See {@link #subtitleGroupId}.
     * @param captionGroupId See {@link #captionGroupId}.
     */
    public Variant(
        Uri url,
        l1_2 format,
        @Nullable String videoGroupId,
        @Nullable String audioGroupId,
        @Nullable String subtitleGroupId,
        @Nullable String captionGroupId) {
      this.url = url;
      this.format = format;
      this.videoGroupId = videoGroupId;
      this.audioGroupId = audioGroupId;
      this.subtitleGroupId = subtitleGroupId;
      this.captionGroupId = captionGroupId;
    }

    /**
     * Creates a variant instance with the given {@link Uri}, a default HLS format, and empty
     * {@link #videoGroupId}, {@link #audioGroupId}, {@link #subtitleGroupId} and
     * {@link #captionGroupId}.
     *
     * @param url The {@link Uri} to which the new instance refers.
     * @return The created instance.
     */
    public static Variant createDefault(Uri url) {
      // The format is built only from the fixed values here. All four group ids are left null.
      l1_2 format = new l1_2.b_2().S("0").K("application/x-mpegURL").E();
      return new Variant(url, format, null, null, null, null);
    }

    /** Returns a new instance with the {@code format} field set to the given one. */
    public Variant withFormat(l1_2 format) {
      // Returns a new instance that keeps the url and all group ids. This instance is left
      // unchanged.
      return new Variant(url, format, videoGroupId, audioGroupId, subtitleGroupId, captionGroupId);
    }
  }

  /** A rendition. */
  public static final class Rendition {

    /** The rendition's url, or null. */
    @Nullable public final Uri url;

    /** The format of the rendition. */
    public final l1_2 format;

    /** The group to which the rendition belongs. */
    public final String groupId;

    /** The name of the rendition. */
    public final String name;

    /**
     * Creates a rendition with the given url, format, group ID and name.
     *
     * @param url See {@link #url}.
     * @param format See {@link #format}.
     * @param groupId See {@link #groupId}.
     * @param name See {@link #name}.
     */
    public Rendition(@Nullable Uri url, l1_2 format, String groupId, String name) {
      this.url = url;
      this.format = format;
      this.groupId = groupId;
      this.name = name;
    }
  }

  /**
   * Appends each rendition URL not already in out, in list order. Renditions whose url is null add
   * nothing. The contains check is linear, so the cost grows with the square of the list size.
   */
  private static void addUris(List<Rendition> renditions, List<Uri> out) {
    for (int i = 0; i < renditions.size(); i++) {
      Uri uri = renditions.get(i).url;
      if (uri != null && !out.contains(uri)) {
        out.add(uri);
      }
    }
  }

  /**
   * Creates a playlist with a single variant whose URL is the given {@code url}.
   *
   * @param url The url of the single variant.
   * @return A master playlist with a single variant for the provided {@code url}.
   */
  public static MasterPlaylist createFromUrl(String url) {
    // muxedCaptionFormats is passed as null here, so formats is null, whereas EMPTY has an empty
    // list. Readers of formats must handle both.
    List<Variant> variants = Collections.singletonList(Variant.createDefault(Uri.parse(url)));
    return new MasterPlaylist(
        /* baseUri= */ "",
        /* tags= */ Collections.emptyList(),
        variants,
        /* videos= */ Collections.emptyList(),
        /* audios= */ Collections.emptyList(),
        /* subtitles= */ Collections.emptyList(),
        /* closedCaptions= */ Collections.emptyList(),
        /* muxedAudioFormat= */ null,
        /* muxedCaptionFormats= */ null,
        /* hasIndependentSegments= */ false,
        /* variableDefinitions= */ Collections.emptyMap(),
        /* sessionKeyDrmInitData= */ Collections.emptyList());
  }

  public final List<Variant> variants;
  /**
   * Distinct URLs in first-seen order: variants first, then video, audio, subtitle and closed
   * caption renditions.
   */
  public final List<Uri> urls;
  public final List<Rendition> videos;
  public final List<Rendition> audios;
  public final List<Rendition> subtitles;
  public final List<Rendition> closedCaptions;

  /**
   * Taken from muxedAudioFormat and may be null.
   */
  @Nullable public final l1_2 format;
  @Nullable public final List<l1_2> formats;

  /**
   * Holds the variableDefinitions passed to the constructor.
   */
  public final Map<String, String> sessionData;

  public final List<m_2> drmInitData;

  public MasterPlaylist(
      String baseUri,
      List<String> tags,
      List<Variant> variants,
      List<Rendition> videos,
      List<Rendition> audios,
      List<Rendition> subtitles,
      List<Rendition> closedCaptions,
      @Nullable l1_2 muxedAudioFormat,
      @Nullable List<l1_2> muxedCaptionFormats,
      boolean hasIndependentSegments,
      Map<String, String> variableDefinitions,
      List<m_2> sessionKeyDrmInitData) {
    super(baseUri, tags, hasIndependentSegments);
    // urls is a new list computed once. The other lists are unmodifiable views over the caller's
    // lists, so later changes to those lists show through variants and the renditions but never
    // update urls.
    this.urls = Collections.unmodifiableList(collectUris(variants, videos, audios, subtitles, closedCaptions));
    this.variants = Collections.unmodifiableList(variants);
    this.videos = Collections.unmodifiableList(videos);
    this.audios = Collections.unmodifiableList(audios);
    this.subtitles = Collections.unmodifiableList(subtitles);
    this.closedCaptions = Collections.unmodifiableList(closedCaptions);
    this.format = muxedAudioFormat;
    // A null argument stays null rather than becoming an empty list.
    this.formats = muxedCaptionFormats != null ? Collections.unmodifiableList(muxedCaptionFormats) : null;
    this.sessionData = Collections.unmodifiableMap(variableDefinitions);
    this.drmInitData = Collections.unmodifiableList(sessionKeyDrmInitData);
  }

  private static List<Uri> collectUris(
          List<Variant> variants,
          List<Rendition> videos,
          List<Rendition> audios,
          List<Rendition> subtitles,
          List<Rendition> closedCaptions) {
    List<Uri> urls = new ArrayList<>();
    // Variant URLs are not null-checked, unlike rendition URLs. A null variant url would be kept
    // once, because contains matches null.
    for (int i = 0; i < variants.size(); i++) {
      Uri uri = variants.get(i).url;
      if (!urls.contains(uri)) {
        urls.add(uri);
      }
    }
    MasterPlaylist.addUris(videos, urls);
    MasterPlaylist.addUris(audios, urls);
    MasterPlaylist.addUris(subtitles, urls);
    MasterPlaylist.addUris(closedCaptions, urls);
    return urls;
  }

  /**
   * Keeps originals[i] when some selection has c equal to groupIndex and d equal to i. The output
   * follows the originals' order, not the selections' order, and duplicate selections add nothing.
   * For example, originals [A, B, C] with selections (0,2), (0,0) and groupIndex 0 give [A, C].
   */
  private static <T> List<T> selectTracks(List<T> originals, int groupIndex, List<r3.c_2> selectedStreams) {
    List<T> selectedTracks = new ArrayList<>(selectedStreams.size());
    for (int i = 0; i < originals.size(); i++) {
      T original = originals.get(i);
      for (int j = 0; j < selectedStreams.size(); j++) {
        r3.c_2 selection = selectedStreams.get(j);
        if (selection.c == groupIndex && selection.d == i) {
          selectedTracks.add(original);
          break;
        }
      }
    }
    return selectedTracks;
  }

  @Override
  public MasterPlaylist copy(List<r3.c_2> streams) {
    // Group index 0 selects variants, 1 selects audios and 2 selects subtitles. Video and closed
    // caption renditions are always dropped, so urls is recomputed from the reduced lists.
    return new MasterPlaylist(
            a,
            b,
            selectTracks(variants, 0, streams),
            Collections.emptyList(),
            selectTracks(audios, 1, streams),
            selectTracks(subtitles, 2, streams),
            Collections.emptyList(),
            format,
            formats,
            c,
            sessionData,
            drmInitData);
  }
}
