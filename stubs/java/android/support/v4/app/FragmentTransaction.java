// Stand-in for the app's obfuscated support library (stubs/): a fragment transaction, where a(fragment)
// removes and b() commits.
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    /** Removes the fragment. */
    public FragmentTransaction a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** Commits. */
    public int b() {
        return transaction.commit();
    }
}
