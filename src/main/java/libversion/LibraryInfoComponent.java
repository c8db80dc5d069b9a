/*
 * Builds a user agent string from library name and version pairs. The set injected by the
 * component container is joined once, at construction. Versions registered later in the shared
 * registry are appended on every request. component() declares the dependency on the set of all
 * LibraryVersion entries and wires up the factory.
 */
package libversion;

import java.util.Iterator;
import java.util.Set;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

public class LibraryInfoComponent implements UserAgentPublisher {
    private final String userAgent;
    private final LibraryVersionRegistry libraryStore;

    LibraryInfoComponent(Set<LibraryVersion> libraries, LibraryVersionRegistry libraryStore) {
        this.userAgent = joinLibraries(libraries);
        this.libraryStore = libraryStore;
    }

    public static Component<UserAgentPublisher> component() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(container -> createComponent(container))
                .build();
    }

    private static UserAgentPublisher createComponent(ComponentContainer container) {
        return new LibraryInfoComponent(
                container.setOf(LibraryVersion.class),
                LibraryVersionRegistry.getInstance());
    }

    private static String joinLibraries(Set<LibraryVersion> libraries) {
        StringBuilder sb = new StringBuilder();
        // Each entry is written as name/version, with single spaces between entries, in the set's
        // iteration order. Entries a 1.0 and b 2.0 give "a/1.0 b/2.0"; an empty set gives an empty
        // string.
        for (Iterator<LibraryVersion> iter = libraries.iterator();
             iter.hasNext(); ) {
            LibraryVersion library = iter.next();
            sb.append(library.getLibraryName()).append('/').append(library.getVersion());
            if (iter.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // The registry is read on every call, so new entries appear without rebuilding the
        // component. An empty registry returns the prebuilt string unchanged.
        if (libraryStore.getRegisteredVersions().isEmpty()) {
            return userAgent;
        }
        return userAgent + " " + joinLibraries(libraryStore.getRegisteredVersions());
    }
}
