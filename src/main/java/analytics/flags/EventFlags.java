/*
 * Renders a long bit mask as readable text by testing it against a fixed table of named single-bit
 * values. Two masks return before the table is scanned. For any other mask, the names of the
 * matching entries are collected in table order. They are then handed to a helper that builds the
 * returned string, with "|" as the separator and FlagNameTransform as the per-name function.
 */
package analytics.flags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.wireframe.o_2;
import app.wireframe.t_2;

import xb.l_2;

/**
 * Maps bit flags to their readable names.
 */
public final class EventFlags {

    public static final EventFlags INSTANCE = new EventFlags();


    /**
     * Ordered by ascending bit, so output names follow bit order. The 0 entry never matches,
     * because describeFlags also requires a nonzero overlap.
     */
    private static final List<o_2<Long, String>> FLAG_NAMES = l_2.h(
            t_2.a(0L, "NONE"),
            t_2.a(1L, "REST"),
            t_2.a(2L, "LAYOUT"),
            t_2.a(4L, "API_CALLS"),
            t_2.a(8L, "VIDEO_CAPTURE"),
            t_2.a(16L, "LIFECYCLE"),
            t_2.a(32L, "AUTOMATIC_EVENT_DETECTION"),
            t_2.a(64L, "VIDEO_ENCODING"),
            t_2.a(128L, "NETWORK_INTERCEPTING"),
            t_2.a(256L, "AUTO_INTEGRATION"),
            t_2.a(512L, "ORIENTATION_CHANGES"),
            t_2.a(1024L, "RENDERING_HISTOGRAM"),
            t_2.a(2048L, "SESSION"),
            t_2.a(4096L, "VISITOR"),
            t_2.a(8192L, "IDENTIFICATION"),
            t_2.a(16384L, "RECORD"),
            t_2.a(32768L, "STORAGE"),
            t_2.a(65536L, "CRASH_TRACKING"),
            t_2.a(131072L, "CUSTOM_EVENTS"),
            t_2.a(262144L, "SCREEN_CAPTURE"),
            t_2.a(524288L, "BLACKLISTING"),
            t_2.a(1048576L, "JSON"),
            t_2.a(2097152L, "CONSISTENCY"),
            t_2.a(4194304L, "RECORD_STORAGE"),
            t_2.a(8388608L, "INTERNAL_ERROR_LOG"),
            t_2.a(16777216L, "JOB"),
            t_2.a(33554432L, "THREAD"),
            t_2.a(67108864L, "BRIDGE_WIREFRAME"),
            t_2.a(134217728L, "API")
    );

    /**
     * Describes flags and returns values as string
     *
     * @param flags bit flags
     * @return "ALL" when all 28 bits are set, "NONE" for zero, else the names of the set flags joined by "|"
     */
    public static final String describeFlags(final long flags) {
        // all 28 flag bits set
        if (flags == 268435455L) {
            return "ALL";
        }
        if (flags == 0L) {
            return "NONE";
        }
        Collection<String> names = new ArrayList<String>();

        for (o_2<Long, String> pair : FLAG_NAMES) {
            final long value = pair.a();
            final String name = pair.b();
            // Both tests are needed for the zero entry, since with value 0 the first test is
            // always true. Example: flags 5 matches REST (1) and API_CALLS (4). Bits above bit 27
            // match no entry and are dropped.
            final boolean computed = (flags & value) == value && (flags & value) != 0;
            if (computed) {
                names.add(name);
            }
        }
        return l_2.D(
                names,
                "|",
                null,
                null,
                0,
                null,
                FlagNameTransform.INSTANCE,
                30,
                null
        );
    }

    private EventFlags() {
    }

}
