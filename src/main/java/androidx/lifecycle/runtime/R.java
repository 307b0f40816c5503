package androidx.lifecycle.runtime;

/**
 * Helper class to access lifecycle-runtime resources
 *
 * @exclude
 */
@SuppressWarnings("all")
public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int view_tree_lifecycle_owner;

        static {
            view_tree_lifecycle_owner = 2131299168;
        }
    }
}
