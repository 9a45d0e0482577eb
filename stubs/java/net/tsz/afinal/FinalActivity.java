// Stand-in for afinal: the activity base class, a plain android.app.Activity.
package net.tsz.afinal;

import android.app.Activity;

public class FinalActivity extends Activity {
}
