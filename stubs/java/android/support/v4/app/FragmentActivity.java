// Stand-in for the app's obfuscated support library (stubs/): an activity hosting support fragments.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Builds a new wrapper on each call, whereas the support library always returns one
        // manager.
        return new FragmentManager(getFragmentManager());
    }
}
