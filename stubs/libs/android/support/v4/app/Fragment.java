// Stand-in for the old support library's Fragment, which Glide 3.7 names in its overloads
// (the support library is not served): present so those overloads resolve; never instantiated.
package android.support.v4.app;

public class Fragment {
}
