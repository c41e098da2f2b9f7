/*
 * Inflates activity_main once and finds its search button, coordinator and URL field by id,
 * keeping them as public fields so the activity needs no lookups of its own. getRoot returns the
 * FrameLayout that the activity sets as its content.
 */
package fr.velmetro.ariusplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import fr.velmetro.ariusplayer.R;

/**
 * View binding of the layout activity_main, as the Android build generates it.
 */
public final class ActivityMainBinding {

    private final FrameLayout rootView;

    public final Button buttonSearch;

    public final CoordinatorLayout coordinator;

    public final EditText url;

    private ActivityMainBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.buttonSearch = rootView.findViewById(R.id.buttonSearch);
        this.coordinator = rootView.findViewById(R.id.coordinator);
        this.url = rootView.findViewById(R.id.url);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false leaves the view detached. The cast throws
        // ClassCastException if the layout's root is not a FrameLayout.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        return new ActivityMainBinding((FrameLayout) root);
    }
}
