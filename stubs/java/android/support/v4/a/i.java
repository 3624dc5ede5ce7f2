/* Stand-in for the support library's fragment (android.support.v4.a.i), on android.app.Fragment. */
package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The framework's callbacks call the short-named hooks below after their own work. The hooks do
 * nothing here, so a subclass may call super on them without reaching the framework again.
 */
public class i extends Fragment {
    private n childManager;

    @Override
    public void onAttach(Context context) {
        // The framework's onAttach(Context) calls onAttach(Activity) when the host is an activity.
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        d();
    }

    @Override
    public void onResume() {
        super.onResume();
        q();
    }

    @Override
    public void onPause() {
        super.onPause();
        r();
    }

    @Override
    public void onStop() {
        super.onStop();
        e();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        s();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        c();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    /** Attached to a context. */
    public void a(Context context) {
    }

    /** Attached to an activity. */
    public void a(Activity activity) {
    }

    /** Created. */
    public void a(Bundle savedInstanceState) {
    }

    /** The host activity has finished its onCreate. */
    public void d(Bundle savedInstanceState) {
    }

    /** Started. */
    public void d() {
    }

    /** Resumed. */
    public void q() {
    }

    /** Paused. */
    public void r() {
    }

    /** Stopped. */
    public void e() {
    }

    /** Destroyed. */
    public void s() {
    }

    /** Detached. */
    public void c() {
    }

    /** An options menu item was chosen; true when it is handled. */
    public boolean a(MenuItem item) {
        return false;
    }

    /** Whether the fragment is added to an activity. */
    public boolean n() {
        return isAdded();
    }

    /** The manager of the fragments inside this one. */
    public n l() {
        FragmentManager manager = getChildFragmentManager();
        if (childManager == null || childManager.manager != manager) {
            childManager = new n(manager);
        }
        return childManager;
    }

    /** The host activity. */
    public AppCompatActivity i() {
        return (AppCompatActivity) getActivity();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    /** Whether this fragment adds items to the options menu. */
    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }
}
