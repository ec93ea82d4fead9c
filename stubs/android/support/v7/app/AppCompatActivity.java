// Replaces android.support.v7.app.AppCompatActivity (appcompat library); a stand-in (working replacement):
// the support FragmentActivity under the appcompat name, with no action bar of its own.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
