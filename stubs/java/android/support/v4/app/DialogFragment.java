// Stand-in for the app's obfuscated support library (stubs/): a fragment added without a container
// whose view is shown in a dialog while it is started.
package android.support.v4.app;

import android.app.Dialog;

public class DialogFragment extends Fragment {

    private Dialog dialog;

    public void show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        transaction.b();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog == null && getView() != null) {
            dialog = new Dialog(getActivity());
            dialog.setContentView(getView());
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The support library's DialogFragment only hides its dialog here; this stub dismisses it.
     */
    @Override
    public void onStop() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onStop();
    }
}
