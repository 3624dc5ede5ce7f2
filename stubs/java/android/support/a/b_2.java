/* Stand-in for the support library's MultiDex application (android.support.a.b_2), an android.app.Application. */
package android.support.a;

import android.app.Application;
import android.content.Context;

public class b_2 extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.a(this);
    }
}
