/* Stand-in for the support library's AppCompatActivity (android.support.v7.app.AppCompatActivity), on android.app.Activity. */
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** Makes the toolbar this activity's action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** This activity's fragment manager. */
    public FragmentManager getSupportFragmentManager() {
        // Returns the framework fragment manager, not the support library's own.
        return getFragmentManager();
    }
}
