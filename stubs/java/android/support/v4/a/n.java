/* Stand-in for the support library's fragment manager (android.support.v4.a.n), on android.app.FragmentManager. */
package android.support.v4.a;

import android.app.FragmentManager;

public class n {
    final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public t a() {
        return new t(manager.beginTransaction());
    }
}
