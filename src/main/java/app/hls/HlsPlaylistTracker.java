package app.hls;

import android.net.Uri;

import androidx.annotation.Nullable;

import i4.d0_2;

import java.io.IOException;

import s3.b0_2;

/**
 * Tracks the playlists of an HLS stream.
 */
public interface HlsPlaylistTracker {
  /** Thrown when a playlist is reset. */
  final class PlaylistResetException extends IOException {

    /**
     * The playlist that was reset, so a handler can tell which tracked playlist the error belongs
     * to.
     */
    public final Uri playlistUri;

    /**
     * No message or cause is set, so the Uri is the only detail this exception carries.
     */
    public PlaylistResetException(Uri playlistUri) {
      this.playlistUri = playlistUri;
    }
  }

  /** Thrown when a playlist is stuck. */
  final class PlaylistStuckException extends IOException {

    /**
     * The playlist found stuck, so a handler can act on that playlist alone.
     */
    public final Uri playlistUri;

    public PlaylistStuckException(Uri playlistUri) {
      this.playlistUri = playlistUri;
    }
  }

  /** Factory for {@link HlsPlaylistTracker} instances. */
  interface TrackerFactory {

    /** Creates a new {@link HlsPlaylistTracker} instance. */
    HlsPlaylistTracker create(
        v3.g_2 dataSourceFactory,
        d0_2 loadErrorHandlingPolicy,
        k_2 playlistParserFactory);
  }

  /** Listener for playlist events. */
  interface PlaylistListener {

    /** Called when the playlist changes. */
    void onPlaylistChanged();

    /**
     * Called when a load error occurs.
     *
     * @param url The {@link Uri} of the playlist whose load caused the error.
     * @param loadErrorInfo The load error info.
     * @param forceRetry The flag passed along with the error.
     * @return The listener's result for the error.
     */
    boolean onPlaylistError(Uri url, d0_2.c_2 loadErrorInfo, boolean forceRetry);
  }

  /**
   * Returns the master playlist, or {@code null}.
   */
  @Nullable
  MasterPlaylist getMasterPlaylist();

  /**
   * Returns the snapshot of the specified media playlist, or {@code null}.
   *
   * @param url The media playlist url.
   * @param isForPlayback Whether the playlist snapshot will be used for playback.
   * @return The specified media playlist snapshot, or {@code null}.
   */
  @Nullable
  g_2 getPlaylistSnapshot(Uri url, boolean isForPlayback);

  /**
   * Returns the initial start time in microseconds.
   */
  long getInitialStartTimeUs();

  /** Whether the master playlist is live. */
  boolean isLive();

  /**
   * Whether a snapshot of the specified playlist is valid.
   *
   * @param url The media playlist url.
   * @return Whether the playlist snapshot is valid.
   */
  boolean isSnapshotValid(Uri url);

  /** Starts the playlist tracker. */
  void start(Uri initialPlaylistUri, b0_2.a_2 eventDispatcher, PlaylistLoadCallback callback);

  /** Stops the playlist tracker. */
  void stop();

  /** Registers a listener to receive events from the playlist tracker. */
  void addListener(PlaylistListener listener);

  /** Unregisters a listener from receiving events from the playlist tracker. */
  void removeListener(PlaylistListener listener);

  /** Excludes the playlist with the given url for the given duration. */
  boolean excludePlaylist(Uri url, long exclusionDurationMs);

  /**
   * Starts to refresh the playlist with the passed Uri.
   */
  void refreshPlaylist(Uri url);

  /**
   * Throws any pending error encountered while loading playlists.
   *
   * @throws IOException The underlying error.
   */
  void maybeThrowPlaylistError() throws IOException;

  /**
   * Throws any pending error encountered while refreshing the playlist with the passed Uri.
   *
   * @throws IOException The underlying error.
   */
  void maybeThrowPlaylistRefreshError(Uri url) throws IOException;

  /** Observer for playlist loads. */
  interface PlaylistLoadCallback {
    /**
     * Receives playlists through the callback passed to start. This is separate from the listeners
     * registered with addListener, which are told of changes without the playlist itself.
     */
    void onPlaylistLoaded(g_2 playlist);
  }
}
