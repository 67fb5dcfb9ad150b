// Stand-in for the fab-toolbar library, which no reachable registry serves: a layout whose
// floating button opens a toolbar in its place.
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.github.fafaldo.fabtoolbar.R;

/**
 * Holds the button fabtoolbar_fab and the toolbar fabtoolbar_toolbar; the toolbar starts hidden.
 */
public class FABToolbarLayout extends FrameLayout {

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.fabtoolbar_toolbar).setVisibility(View.GONE);
    }

    public void show() {
        findViewById(R.id.fabtoolbar_fab).setVisibility(View.GONE);
        findViewById(R.id.fabtoolbar_toolbar).setVisibility(View.VISIBLE);
    }

    public void hide() {
        findViewById(R.id.fabtoolbar_toolbar).setVisibility(View.GONE);
        findViewById(R.id.fabtoolbar_fab).setVisibility(View.VISIBLE);
    }
}
