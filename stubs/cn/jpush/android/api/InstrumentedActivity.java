/* Stand-in for the JPush SDK, which can't be had here: the SDK's base Activity, with nothing to report. */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
