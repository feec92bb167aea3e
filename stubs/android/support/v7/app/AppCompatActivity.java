/*
 * Stand-in for the support library's AppCompatActivity, which no reachable registry serves:
 * the framework's Activity does the work.
 */
package android.support.v7.app;

/**
 * Plain Activity: no AppCompat theme check, which the support class enforces.
 */
public class AppCompatActivity extends android.app.Activity {
}
