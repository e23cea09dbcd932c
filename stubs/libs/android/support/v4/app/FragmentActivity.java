// Stand-in for the old support library's FragmentActivity, which Glide 3.7 tests with instanceof
// (the support library is not served): no app activity is one, so Glide takes its Activity path.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
