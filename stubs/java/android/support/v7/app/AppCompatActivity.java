/* Stand-in for the support library's AppCompatActivity (android.support.v7.app.AppCompatActivity), on android.app.Activity. */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.a.n;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    private n fragmentManager;

    /** Makes the toolbar this activity's action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** This activity's fragment manager. */
    public n f() {
        if (fragmentManager == null) {
            fragmentManager = new n(getFragmentManager());
        }
        return fragmentManager;
    }
}
