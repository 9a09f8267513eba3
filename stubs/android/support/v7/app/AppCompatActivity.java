// Stand-in for the support library's android.support.v7.app.AppCompatActivity: jiecao 5.5.4 was
// built against the pre-AndroidX support library and finds the activity hosting its player as
// this type, then calls only Activity members on it (setRequestedOrientation, getWindow) when it
// enters and leaves full screen and when it releases. Nothing else of the support library is used.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
