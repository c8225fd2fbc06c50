/*
 * Static helpers that build and start view animations for 3D flips, slides, drop-ins and fades,
 * mostly finishing in an AnimationListener that changes visibility so a view is hidden only once
 * its motion ends. Pivots and most distances come from the views' current width and height, so the
 * views must already be laid out; before layout these are 0, giving a top-left pivot or no
 * movement. getpopRotate3d, getTransaction and getScale only return an animation for the caller to
 * start. No state is kept between calls.
 */
package ahu.husee.sidenum.other;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.opensdk.Rotate3d;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class Anim {


    /**
     * Two-stage flip: view1 turns from start to end in 300 ms, then the listener hides view1,
     * shows view2 and turns it from start+270 to end+270. With start 0 and end 90, view2 turns
     * from 270 to 360.
     */
    public static void applyRotation(View view1,View view2, int position, float start, float end) {
        // Find the center of the container
        final float centerX = view1.getWidth() / 2.0f;
        final float centerY = view1.getHeight() / 2.0f;
        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3d rotation1 =
                new Rotate3d(start, end, centerX, centerY, 310.0f, true);
        rotation1.setDuration(300);
        // Without fill-after, each view drops its rotation when its stage ends; for view1 this is
        // unseen because the listener hides it at that moment.
        rotation1.setFillAfter(false);
        rotation1.setInterpolator(new AccelerateInterpolator());


        final float centerX2 = view2.getWidth() / 2.0f;
        final float centerY2 = view2.getHeight() / 2.0f;
        // Create a new 3D rotation with the supplied parameter
        final Rotate3d rotation2 =
                new Rotate3d(start + 270, end + 270, centerX2, centerY2, 310.0f, true);
        rotation2.setDuration(300);
        rotation2.setFillAfter(false);
        rotation2.setInterpolator(new AccelerateInterpolator());

        view1.startAnimation(rotation1);

        // The listener is attached after startAnimation, which still works because the animation
        // only advances on later frames; view2's visibility is changed only here, after the first
        // stage.
        rotation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view2.startAnimation(rotation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });


    }

    /**
     * A single 800 ms decelerating turn from start to end; fill-after keeps the view at the end
     * angle after the animation, and its visibility is never changed.
     */
    public static void applyRotationDown(View view1, int position, float start, float end) {
        // Find the center of the container
        final float centerX = view1.getWidth() / 2.0f;
        final float centerY = view1.getHeight() / 2.0f;
        // Create a new 3D rotation with the supplied parameter
        final Rotate3d rotation1 =
                new Rotate3d(start, end, centerX, centerY, 0, true);
        rotation1.setDuration(800);
        rotation1.setFillAfter(true);
        rotation1.setInterpolator(new DecelerateInterpolator());

        view1.startAnimation(rotation1);

    }

    public static Rotate3d getpopRotate3d(View v) {
        // Integer division truncates the pivot, e.g. width 101 gives 50, not the 50.5 the
        // float-based methods above would use.
        final float centerX = v.getWidth() / 2;
        final float centerY = v.getHeight() / 2;
        // Create a new 3D rotation with the supplied parameter
        final Rotate3d rotation1 =
                new Rotate3d(0, 90, centerX, centerY, 0, true);
        rotation1.setDuration(800);
        rotation1.setFillAfter(true);
        rotation1.setInterpolator(new DecelerateInterpolator());

        // Returned unstarted; the caller starts it and can add a listener.
        return rotation1;
    }


    /**
     * Slides visible down from one full height of gone above its place to its place in 500 ms,
     * then hides gone; with gone 120 px tall, visible starts 120 px up.
     */
    public static void applydownTransaction(final View gone, final View visible) {
        int tranY = gone.getHeight();
        TranslateAnimation translate = new TranslateAnimation(
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                -tranY,
                Animation.ABSOLUTE,
                0
                );


        translate.setRepeatCount(0);
        translate.setDuration(500);
        translate.setFillAfter(false);

        // Visible is shown before starting so it draws while it slides; gone stays on screen under
        // it until the slide ends.
        visible.setVisibility(View.VISIBLE);

        visible.startAnimation(translate);

        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gone.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Slides newView in from the left by old's width over 500 ms while old shrinks to 95% about
     * its centre in 400 ms; old is hidden when the slide ends, so the shrink finishes first.
     */
    public static void applyLeftIntTransaction(final View newView, View old) {

        int width = old.getWidth();

        TranslateAnimation tran = new TranslateAnimation(
                Animation.ABSOLUTE,
                -width,
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                0
        );

        tran.setRepeatCount(0);
        tran.setDuration(500);
        tran.setFillAfter(false);


        newView.setVisibility(View.VISIBLE);


        ScaleAnimation scale = new ScaleAnimation(
                1.0f,
                0.95f,
                1.0f,
                0.95f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f


        );
        scale.setDuration(400);


        newView.startAnimation(tran);
        old.startAnimation(scale);

        tran.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                old.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Reverse of the slide-in: here newView is the view leaving, moving left by old's width while
     * old grows from 95% to full size, and the listener then hides newView and keeps old visible.
     */
    public static void applyLeftOuttTransaction(final View newView, View old) {

        int width = old.getWidth();

        TranslateAnimation tran = new TranslateAnimation(
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                -width,
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                0
        );

        tran.setRepeatCount(0);
        tran.setDuration(500);
        tran.setFillAfter(false);


        newView.setVisibility(View.VISIBLE);
        old.setVisibility(View.VISIBLE);


        ScaleAnimation scale = new ScaleAnimation(
                0.95f,
                1f,
                0.95f,
                1f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f


        );
        scale.setDuration(400);


        newView.startAnimation(tran);
        old.startAnimation(scale);

        tran.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                newView.setVisibility(View.GONE);
                old.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    /**
     * Fades iv_new out in 500 ms while moving it 230 px right and vertically from y minus its
     * height to its layout place. With y 500 and height 100 it starts 400 px below and rises. The
     * view is hidden when the set ends.
     */
    public static void applyDishSelectAnimation(final View iv_new, int x, int y, int hei, int height) {
        AnimationSet as = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(1.0f , 0.0f);


        Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                230f,
                Animation.ABSOLUTE,
                y-iv_new.getHeight(),
                Animation.ABSOLUTE,
                0
        );
        translateAnimation.setRepeatCount(0);
        alphaAnimation.setRepeatCount(0);
        translateAnimation.setDuration(500);
        alphaAnimation.setDuration(500);
        translateAnimation.setFillAfter(false);
        alphaAnimation.setFillAfter(true);
        as.addAnimation(alphaAnimation);
        as.addAnimation(translateAnimation);
        iv_new.setVisibility(View.VISIBLE);
        iv_new.startAnimation(as);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_new.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Vertical slide from form to to pixels in 300 ms with acceleration, returned unstarted.
     */
    public static TranslateAnimation getTransaction(int form, int to, int start){
        TranslateAnimation translate = new TranslateAnimation(
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                form,
                Animation.ABSOLUTE,
                to
        );


        translate.setRepeatCount(0);
        translate.setDuration(300);
        translate.setFillAfter(false);
        translate.setInterpolator(new AccelerateInterpolator());
        // setStartTime is an absolute time on the animation clock, not an offset; -1
        // (Animation.START_ON_FIRST_FRAME) starts on the first drawn frame.
        translate.setStartTime(start);

        return translate;
    }

    /**
     * The set holds only a vertical translate of 150 ms, measured in the view's own height.
     */
    public static AnimationSet getScale(int isShow){
        AnimationSet aniSet = new AnimationSet(true);

        Animation translate = null;
        // A value of 1 moves the view from one full height below to 10% below its place; any other
        // value runs the reverse, so 0 and 2 behave alike.
        if(isShow == 1){
            translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF , 0f,
                    Animation.RELATIVE_TO_SELF , 1f,
                    Animation.RELATIVE_TO_SELF , 0.1f);

        }else {
            translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF , 0f,
                    Animation.RELATIVE_TO_SELF , 0.1f,
                    Animation.RELATIVE_TO_SELF , 1f);
        }

        translate.setDuration(150);
        aniSet.addAnimation(translate);

        return aniSet;
    }

    /**
     * Drops v from height pixels above its place in 800 ms with acceleration, then plays the shake
     * resource once the drop ends.
     */
    public static void applyDrouDown(View v, int height){
        TranslateAnimation translate = new TranslateAnimation(
                0f,
                0f,
                -height,
                0f
        );

        translate.setDuration(800);

        translate.setInterpolator(new AccelerateInterpolator());

        final Animation shake = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake);
        // The shake is loaded and reset before the drop starts, so it begins from its start when
        // the listener runs it.
        shake.reset();
        shake.setFillAfter(false);


        v.setVisibility(View.VISIBLE);
        v.startAnimation(translate);

        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.startAnimation(shake);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Fades dish_ball out over one second while moving it up by twice its own height, then hides
     * it; here the listener is set before starting.
     */
    public static void Alpha_Translate(final View dish_ball){
        dish_ball.setVisibility(View.VISIBLE);
        AnimationSet aset = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(1000);
        aset.addAnimation(alpha);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -2.0f);
        translate.setDuration(1000);
        aset.addAnimation(translate);
        aset.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dish_ball.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dish_ball.startAnimation(aset);
    }
}
