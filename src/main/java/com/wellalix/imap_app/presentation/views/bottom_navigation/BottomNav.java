/*
 * Custom bar whose contents follow the current fragment, driven by runtime annotations.
 * attachToFragment reads the fragment's class. A BaseFragment marked with BottomNavFragment shows
 * the bar, animates a change to the marked layout, and wires each public method marked with
 * BottomNavAction to clicks on its named view. A BaseFragment without the mark hides the bar. Each
 * click calls its method on that fragment instance by reflection, using the transition from
 * setTransition or the default set up in the constructors.
 */
package com.wellalix.imap_app.presentation.views.bottom_navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;

import androidx.transition.ChangeBounds;
import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import java.lang.reflect.Method;

public class BottomNav  extends ConstraintLayout {

    private View mRoot;
    private ConstraintLayout mContainerLayout;

    /**
     * Set by initTransition in every constructor; setTransition may replace it.
     */
    private Transition mTransition;

    private SparseArray<FragmentAction> mActionArray = new SparseArray<>();

    private Bitmap mUserPhotoBitmap = null;

    private boolean mNewNotificationBadgeVisible = false;

    public BottomNav(Context context) {
        super(context);
        init(context);
    }

    public BottomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomNav(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Inflates view_bottom_nav straight into this view, which also serves as the scene root.
        mRoot = ViewGroup.inflate(context, R.layout.view_bottom_nav, this);

        mContainerLayout = mRoot.findViewById(R.id.view_veeme_bottom_navigation_layout);

        initTransition();
    }

    public void attachToFragment(Fragment fragment){
        Class<?> fragmentClass = fragment.getClass();

        // A fragment that is not a BaseFragment leaves the visibility and listeners as they were.
        if (fragment instanceof BaseFragment){
            if (fragmentClass.isAnnotationPresent(BottomNavFragment.class)) {
                setVisibility(VISIBLE);

                BottomNavFragment annotation = fragmentClass.getAnnotation(BottomNavFragment.class);

                // Entering the scene swaps this view's children for the annotated layout at once,
                // before the animation runs, so the lookups below find its views.
                animateTransition(Scene.getSceneForLayout(this, annotation.layoutResId(), getContext()),fragment);

                // getMethods returns public methods only, inherited ones included, so an annotated
                // method must be public to be wired.
                Method[] methods = fragmentClass.getMethods();

                for (Method method : methods) {
                    if (method.isAnnotationPresent(BottomNavAction.class)){
                        BottomNavAction bottomNavAction = method.getAnnotation(BottomNavAction.class);

                        FragmentAction fragmentAction = new FragmentAction(bottomNavAction.elementId(), method, fragment);

                        // elementId must name a view in the scene layout; otherwise findViewById
                        // returns null and this call throws.
                        findViewById(bottomNavAction.elementId())
                                .setOnClickListener(v -> fragmentAction.invokeAction());
                    }
                }
            } else setVisibility(GONE);
        }
    }

    private void animateTransition(Scene scene, Fragment fragment){
        TransitionSet transitionSet = new TransitionSet();

        transitionSet.addTransition(new ChangeBounds());
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transitionSet.setDuration(300);
        transitionSet.setInterpolator(new AccelerateInterpolator());

        // An empty enter action means entering only swaps the layout.
        scene.setEnterAction(() -> {});

        // A transition given through setTransition replaces this default one.
        TransitionManager.go(scene, mTransition != null ? mTransition : transitionSet);
    }

    /**
     * Default set by every constructor: bounds changes animate together over 300 ms, speeding up
     * toward the end.
     */
    private void initTransition() {
        TransitionSet transitionSet = new TransitionSet();

        transitionSet.addTransition(new ChangeBounds());
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transitionSet.setDuration(300);
        transitionSet.setInterpolator(new AccelerateInterpolator());

        mTransition = transitionSet;
    }

    public <T extends Transition> void setTransition(T transition){
        mTransition = transition;
    }

    /**
     * Pairs a method with the fragment it was found on, so each click calls it on that instance.
     */
    private class FragmentAction {

        private Method method;
        private Fragment fragment;

        public FragmentAction(int elementId, Method method, Fragment fragment){
            this.method = method;
            this.fragment = fragment;
        }

        /**
         * Calls the method with no arguments; a method that needs parameters or throws ends up in
         * the catch, which only prints the stack trace.
         */
        public void invokeAction(){
            try {
                method.invoke(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
