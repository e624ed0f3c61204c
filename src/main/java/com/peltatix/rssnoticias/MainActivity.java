/*
 * The activity passes the back key to whichever listener was set last, and uses the platform
 * behaviour only while none is set. The first fragment is placed only on a fresh start.
 */
package com.peltatix.rssnoticias;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the screens in frame_container, starting with the source grid. The visible fragment
 * registers itself to receive back presses.
 */
public class MainActivity extends AppCompatActivity {

    public interface OnBackPressedListener {
        void doBack();
    }

    private OnBackPressedListener onBackPressedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on a fresh start because after re-creation the fragment manager restores
        // the earlier fragment itself. Replacing it again would throw that screen away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new FuentesFragment())
                    .commit();
        }
    }

    /**
     * Each call replaces the previous listener. Passing null restores the default back handling.
     */
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null) {
            onBackPressedListener.doBack();
        } else {
            super.onBackPressed();
        }
    }
}
