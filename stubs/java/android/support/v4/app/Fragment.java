// Stand-in for the app's obfuscated support library (stubs/): a fragment built on the framework's
// android.app.Fragment, under the short member names that the app calls.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Extends the framework's Fragment; the support library's Fragment does not, and has its own
 * manager.
 */
public class Fragment extends android.app.Fragment {

    /** The host activity. */
    public final FragmentActivity k() {
        return (FragmentActivity) getActivity();
    }

    /** The host activity as a context. */
    public final Context j() {
        return getActivity();
    }

    public final Resources l() {
        return getResources();
    }

    /** The arguments. */
    public final Bundle i() {
        return getArguments();
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        s();
    }

    /** Called when the fragment resumes. */
    public void s() {
    }
}
