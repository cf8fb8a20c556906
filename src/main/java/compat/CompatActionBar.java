package compat;

import android.app.ActionBar;

/**
 * The members of the action bar that the screens call, passed on to the framework bar.
 */
public class CompatActionBar
{
    private final ActionBar actionBar;

    public CompatActionBar(ActionBar actionBar)
    {
        this.actionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp)
    {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setElevation(float elevation)
    {
        actionBar.setElevation(elevation);
    }
}
