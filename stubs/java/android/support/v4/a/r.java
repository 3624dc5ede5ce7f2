/* Stand-in for the support library's fragment pager adapter (android.support.v4.a.r): pages that are fragments. */
package android.support.v4.a;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.q;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each page is the fragment a(position) returns, added into the pager (its container) through
 * the fragment manager under a tag made of the pager's id and the position. A page the pager
 * drops is detached and comes back attached.
 */
public abstract class r extends q {
    private final FragmentManager manager;

    public r(n fm) {
        this.manager = fm.manager;
    }

    /** The fragment at the position. */
    public abstract i a(int position);

    @Override
    public Object a(ViewGroup container, int position) {
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().attach(fragment).commitAllowingStateLoss();
        } else {
            fragment = a(position);
            manager.beginTransaction().add(container.getId(), fragment, tag).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        manager.beginTransaction().detach((Fragment) object).commitAllowingStateLoss();
    }

    @Override
    public boolean a(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
