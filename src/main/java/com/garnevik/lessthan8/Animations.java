package com.garnevik.lessthan8;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Plays a per-value effect on a grid cell view; all loading uses the stored context, so it must
 * stay valid while animations run.
 */
public class Animations {

	 public final Context context;
	 
	    public static  Animator animator;

	    public final int ANIMATION_TIME_CLEAR_ROW = 330;


	    public Animations(Context context) {
	        this.context = context;
	    }


	    /**
	     * cellValue 1, 4, 5 and 6 start and return a view animation. Values 2 and 3 start a
	     * different effect and return the unstarted default scale animation; any other value
	     * starts nothing.
	     */
	    public  Animation animateCell(int cellValue, View view) {
            // Loaded on every call, even when a case returns its own instance.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale);


	        switch (cellValue) {

	            case 1:

                    // Load the animation like this
                    Animation scale = AnimationUtils.loadAnimation(context, R.anim.scale);

                    // Next, tell the animation you want to start it
                    scale.reset();

                    // Now tell the view to clear previous animations
                    view.clearAnimation();

                    // Then start the new animation
                    view.startAnimation(scale);

                    return scale;

	            case 2:

                    // The cast requires the root of property_animator to be a set, or it throws
                    // ClassCastException.
                    AnimatorSet set= (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.property_animator);
                    set.setTarget(view);
                    set.start();

	                return animation;

	            case 3:

                    // Replaces the view's background; the cast below then requires
                    // background_transition to be a transition drawable.
                    view.setBackgroundResource(R.drawable.background_transition);
                    TransitionDrawable transition = (TransitionDrawable) view.getBackground();
                    // Cross-fades the two layers over 750 ms.
                    transition.startTransition(750);

	                return animation;


	            case 4:

                    // Load the animation like this
                    Animation scale_down = AnimationUtils.loadAnimation(context, R.anim.scale_down);

                    // Next, tell the animation you want to start it
                    scale_down.reset();

                    // Now tell the view to clear previous animations
                    view.clearAnimation();

                    // Then start the new animation
                    view.startAnimation(scale_down);

                    return scale_down;

	            case 5:

                    // Load the animation like this
                    Animation scale3 = AnimationUtils.loadAnimation(context, R.anim.scale3);

                    // Next, tell the animation you want to start it
                    scale3.reset();

                    // Now tell the view to clear previous animations
                    view.clearAnimation();

                    // Then start the new animation
                    view.startAnimation(scale3);

                    return scale3;



	            case 6:

                    // Load the animation like this
                    Animation scale4 = AnimationUtils.loadAnimation(context, R.anim.scale4);

                    // Next, tell the animation you want to start it
                    scale4.reset();

                    // Now tell the view to clear previous animations
                    view.clearAnimation();

                    // Then start the new animation
                    view.startAnimation(scale4);

                    return scale4;

                default:                return animation;
            }

	    }



}
