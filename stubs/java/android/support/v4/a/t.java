/* Stand-in for the support library's fragment transaction (android.support.v4.a.t), on android.app.FragmentTransaction. */
package android.support.v4.a;

import android.app.FragmentTransaction;

public class t {
    private final FragmentTransaction transaction;

    t(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment into the container view with the given id, under the tag. */
    public t a(int containerViewId, i fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** Hides the fragment. */
    public t b(i fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** Shows the fragment. */
    public t c(i fragment) {
        transaction.show(fragment);
        return this;
    }

    /** Commits the transaction; it runs on the main thread afterwards. */
    public int c() {
        return transaction.commit();
    }
}
