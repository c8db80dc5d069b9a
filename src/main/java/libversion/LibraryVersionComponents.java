/*
 * Creates components that add LibraryVersion entries to a set. One kind has a fixed name and
 * version; the other reads its version from the Android Context when the container builds it.
 */
package libversion;

import android.content.Context;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

public class LibraryVersionComponents {

    public static Component<?> createContextComponent(
            String name, VersionProvider<Context> versionProvider) {
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(
                        container ->
                                createFromContext(name, versionProvider, container))
                .build();
    }

    public static Component<?> createVersionComponent(String name, String version) {
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    private static LibraryVersion createFromContext(
            String name, VersionProvider versionProvider, ComponentContainer container) {
        // The Context is fetched from the container only at build time, which relies on the
        // required dependency declared above.
        Context context = container.get(Context.class);
        return LibraryVersion.create(name, versionProvider.getVersion(context));
    }

    public interface VersionProvider<T> {
        String getVersion(T ctx);
    }
}
