package compat;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Base of every screen: a plain Activity whose support action bar is the window's framework bar.
 */
public class CompatActivity extends Activity
{
    /**
     * Returns the window's action bar, or null when the window has none.
     */
    public CompatActionBar getSupportActionBar()
    {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new CompatActionBar(actionBar);
    }
}
