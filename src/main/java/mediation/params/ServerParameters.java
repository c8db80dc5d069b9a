/*
 * Declares the label, class_name and parameter values that MediationServerParameters fills in by
 * name; the first two are marked required.
 */
package mediation.params;

import androidx.annotation.RecentlyNonNull;

import com.google.ads.mediation.MediationServerParameters;

/** Server parameters, filled in by name. */
public final class ServerParameters extends MediationServerParameters {

    @Parameter(name = "label", required = true)
    @RecentlyNonNull public String label;

    @Parameter(name = "class_name", required = true)
    @RecentlyNonNull public String className;

    /** Optional; may stay null. */
    @Parameter(name = "parameter", required = false)
    @RecentlyNonNull public String parameter = null;
}
