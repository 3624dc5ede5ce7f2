/* Stand-in for the support library's fragment (android.support.v4.app.Fragment), on android.app.Fragment. */
package android.support.v4.app;

import android.support.v7.app.AppCompatActivity;

/** Subclasses override the framework's callbacks and call the framework's methods directly. */
public class Fragment extends android.app.Fragment {

    /** The host activity. */
    public AppCompatActivity i() {
        return (AppCompatActivity) getActivity();
    }
}
