/*
 * Immutable formatter pairing an m_2 printer and a k_2 parser with locale, chronology, zone,
 * pivot-year and default-year settings. e prints an instant to a String through g and f, d parses
 * text through an e_2 bucket, and k, l and m return copies with a different chronology or zone.
 * Printing or parsing throws UnsupportedOperationException when its half is null.
 */
package wc;

import java.io.IOException;
import java.util.Locale;

public class b_2 {

    private final m_2 a;

    private final k_2 b;

    private final Locale c;
    private final boolean d;
    private final org.joda.time.a_2 e;
    private final org.joda.time.f_2 f;
    private final Integer g;
    private final int h;


    /**
     * Leaves locale, chronology, zone and pivot year null, the flag false and the default year
     * 2000.
     */
    b_2(m_2 printer, k_2 parser) {
        this.a = printer;
        this.b = parser;
        this.c = null;
        this.d = false;
        this.e = null;
        this.f = null;
        this.g = null;
        this.h = 2000;
    }


    /**
     * The bucket starts from 0 with the resolved chronology, locale, pivot year and default year,
     * and its l method produces the returned long.
     */
    public long d(String text) {
        k_2 parser = h();

        org.joda.time.a_2 chrono = j(e);
        e_2 bucket = new e_2(0L, chrono, c,
                g, h);
        return bucket.l(parser, text);
    }


    public String e(org.joda.time.m_2 instant) {
        m_2 printer = i();

        StringBuilder buf = new StringBuilder(printer.b());
        try {
            g(buf, instant);
        } catch (IOException ex) {
            // StringBuilder does not throw IOE
        }
        return buf.toString();
    }


    public void g(Appendable appendable, org.joda.time.m_2 instant) throws IOException {
        long millis = org.joda.time.e_2.g(instant);
        org.joda.time.a_2 chrono = org.joda.time.e_2.f(instant);
        f(appendable, millis, chrono);
    }


    /**
     * Returns this when the chronology is the same reference; the copy keeps every other setting.
     */
    public b_2 k(org.joda.time.a_2 newChronology) {
        if (e == newChronology) {
            return this;
        }

        return new b_2(a, b, c,
                d, newChronology, f, g, h);
    }


    /**
     * A zone change also resets the offsetParsed flag to false.
     */
    public b_2 l(org.joda.time.f_2 newZone) {
        if (f == newZone) {
            return this;
        }

        return new b_2(a, b, c,
                false, e, newZone, g, h);
    }

    private b_2(m_2 printer,
                k_2 parser,
                Locale locale,
                boolean offsetParsed,
                org.joda.time.a_2 chronology,
                org.joda.time.f_2 zone,
                Integer pivotYear,
                int defaultYear) {
        this.a = printer;
        this.b = parser;
        this.c = locale;
        this.d = offsetParsed;
        this.e = chronology;
        this.f = zone;
        this.g = pivotYear;
        this.h = defaultYear;
    }

    public d_2 a() {
        return l_2.d(b);
    }

    k_2 b() {
        return b;
    }

    m_2 c() {
        return a;
    }

    private void f(Appendable appendable, long instant, org.joda.time.a_2 chrono) throws IOException {
        m_2 printer = i();

        chrono = j(chrono);

        org.joda.time.f_2 zone = chrono.k();
        int offset = zone.q(instant);
        long adjustedInstant = instant + offset;
        // The XOR test detects long overflow: the sum changed sign while offset and instant share
        // a sign. Example: instant Long.MAX_VALUE - 10 with offset 3600000 wraps negative, so the
        // zone becomes f_2.c and the offset 0.
        if ((instant ^ adjustedInstant) < 0 && (offset ^ instant) >= 0) {
            // on overflow, print without the zone offset
            zone = org.joda.time.f_2.c;
            offset = 0;
            adjustedInstant = instant;
        }

        printer.d(appendable, adjustedInstant, chrono.G(), offset, zone, c);
    }

    private k_2 h() {
        k_2 parser = this.b;
        if (parser == null) {
            throw new UnsupportedOperationException("Parsing not supported");
        }

        return parser;
    }

    private m_2 i() {
        m_2 printer = this.a;
        if (printer == null) {
            throw new UnsupportedOperationException("Printing not supported");
        }
        return printer;
    }

    /**
     * The result of e_2.c is replaced by this formatter's own chronology when one is set, and the
     * zone, when set, is applied last through H.
     */
    private org.joda.time.a_2 j(org.joda.time.a_2 chrono) {
        chrono = org.joda.time.e_2.c(chrono);
        if (this.e != null) {
            chrono = this.e;
        }
        if (f != null) {
            chrono = chrono.H(f);
        }
        return chrono;
    }


    public b_2 m() {
        return l(org.joda.time.f_2.c);
    }

}
