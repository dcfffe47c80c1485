/* Stand-in for the branoVex SDK's PlayerControllerPlugin: a plugin that adds a component to every controller. */
package com.branovex.android.player;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

public interface PlayerControllerPlugin {

    /**
     * A part added to a controller.
     */
    interface Component {
        Class<?> id();

        void onOpenBundle(PlayerController playerController, Bundle bundle);

        void onOpenState(PlayerController playerController, PlayerConfig playerConfig);

        void onDestroy(PlayerController playerController);
    }

    /**
     * A component that shows views of its own.
     */
    interface VisualComponent extends Component {
        Collection<Pair<Integer, View>> scanComponentViews(ViewGroup rootViewGroup);

        void onComponentViewsChanged(PlayerController playerController);
    }

    Component create(PlayerController playerController);
}
