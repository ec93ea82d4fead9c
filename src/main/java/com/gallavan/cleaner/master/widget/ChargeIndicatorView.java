/*
 * Shows three charging stages (speed, continuous, trickle), each with a container, an icon and a
 * finish mark, plus a name row, all looked up once in onFinishInflate. setChargeLevel maps a level
 * from 0 to 4 onto two passes: one marks finished stages with the light icon and a visible finish
 * mark, the other makes at most one stage's icon blink. startPulseAnimation shrinks the three
 * containers and lifts the name row, and resetIndicators restores their scale and offset.
 */
package com.gallavan.cleaner.master.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.ScreenUtil;

public class ChargeIndicatorView extends RelativeLayout {

    private FrameLayout speedContainer;
    private ImageView speedIcon;
    private ImageView speedFinish;
    private FrameLayout continuousContainer;
    private ImageView continuousIcon;
    private ImageView continuousFinish;
    private FrameLayout trickleContainer;
    private ImageView trickleIcon;
    private ImageView trickleFinish;
    private LinearLayout nameLayout;

    public ChargeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChargeIndicatorView(Context context) {
        super(context);
    }

    public ChargeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        speedContainer = findViewById(R.id.fl_charge_speed);
        speedIcon = findViewById(R.id.iv_charge_speed_icon);
        speedFinish = findViewById(R.id.iv_charge_speed_finish);
        continuousContainer = findViewById(R.id.fl_charge_continuous);
        continuousIcon = findViewById(R.id.iv_charge_continous_icon);
        continuousFinish = findViewById(R.id.iv_charge_continous_finish);
        trickleContainer = findViewById(R.id.fl_charge_trickle);
        trickleIcon = findViewById(R.id.iv_charge_trickle_icon);
        trickleFinish = findViewById(R.id.iv_charge_trickle_finish);
        nameLayout = findViewById(R.id.ll_charge_name);

    }

    public void setChargeLevel(int level) {
        // Levels outside 0..4 match no case and leave the icons and marks as they were. Stages
        // before the blinking one are finished and later ones are not; for example level 2 lights
        // the speed icon, shows its mark and blinks the continuous icon.
        switch (level) {
            case 0: // 刚开始充电
                updateFinishStates(false, false, false);
                updateIconAnimations(false, false, false);
                break;
            case 1: // 快充开始充电
                updateFinishStates(false, false, false);
                updateIconAnimations(true, false, false);
                break;
            case 2: // 快充充满，连续充电刚开始
                updateFinishStates(true, false, false);
                updateIconAnimations(false, true, false);
                break;
            case 3: // 连续充电充满，涓流充电刚开始
                updateFinishStates(true, true, false);
                updateIconAnimations(false, false, true);
                break;
            case 4: // 涓流充满
                updateFinishStates(true, true, true);
                updateIconAnimations(false, false, false);
                break;
        }
    }

    private void updateFinishStates(boolean speedFinished, boolean continuousFinished, boolean trickleFinished) {
        if (speedFinished) {
            speedIcon.setImageResource(R.drawable.ic_charge_speed_light);
            // INVISIBLE rather than GONE keeps the mark's space in the layout, so showing or
            // hiding it does not shift its siblings.
            speedFinish.setVisibility(VISIBLE);
        } else {
            speedIcon.setImageResource(R.drawable.ic_charge_speed);
            speedFinish.setVisibility(INVISIBLE);
        }
        if (continuousFinished) {
            continuousIcon.setImageResource(R.drawable.ic_charge_contiuous_light);
            continuousFinish.setVisibility(VISIBLE);
        } else {
            continuousIcon.setImageResource(R.drawable.ic_charge_contiuous);
            continuousFinish.setVisibility(INVISIBLE);
        }
        if (trickleFinished) {
            trickleIcon.setImageResource(R.drawable.ic_charge_trickle_light);
            trickleFinish.setVisibility(VISIBLE);
        } else {
            trickleIcon.setImageResource(R.drawable.ic_charge_trickle);
            trickleFinish.setVisibility(INVISIBLE);
        }
    }

    /**
     * A flashing icon gets a new animation on every call, so repeating the same level restarts its
     * blink from full opacity; a still icon has its alpha forced to 1 and any running blink
     * cleared.
     */
    private void updateIconAnimations(boolean speedChargeFlash, boolean continuousChargeFlash, boolean trickleChargeFlash) {
        if (speedChargeFlash) {
            speedIcon.startAnimation(getAlphaAnim());
        } else {
            speedIcon.setAlpha(1f);
            speedIcon.clearAnimation();
        }
        if (continuousChargeFlash) {
            continuousIcon.startAnimation(getAlphaAnim());
        } else {
            continuousIcon.setAlpha(1f);
            continuousIcon.clearAnimation();
        }
        if (trickleChargeFlash) {
            trickleIcon.startAnimation(getAlphaAnim());
        } else {
            trickleIcon.setAlpha(1f);
            trickleIcon.clearAnimation();
        }
    }

    private AlphaAnimation getAlphaAnim() {
        // Fades from opaque to transparent over 1 s, then back because of REVERSE, so one full
        // blink takes 2 s and repeats until cleared.
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(1000);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setRepeatCount(AlphaAnimation.INFINITE);
        alpha.setRepeatMode(AlphaAnimation.REVERSE);
        return alpha;
    }

    public void startPulseAnimation() {
        // Single-value holders animate from each view's current value, as does the name row's
        // translation, so a second pulse without resetIndicators in between goes from 0.875 to
        // 0.875 and shows no change.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.875f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.875f);
        ObjectAnimator speedAnim = ObjectAnimator.ofPropertyValuesHolder(speedContainer, scaleX, scaleY);
        ObjectAnimator continuousAnim = ObjectAnimator.ofPropertyValuesHolder(continuousContainer, scaleX, scaleY);
        ObjectAnimator trickleAnim = ObjectAnimator.ofPropertyValuesHolder(trickleContainer, scaleX, scaleY);
        ObjectAnimator nameAnim = ObjectAnimator.ofFloat(nameLayout, "translationY", -ScreenUtil.dp2px(9));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(speedAnim, continuousAnim, trickleAnim, nameAnim);
        // Not repeated: after 2 s the containers stay at 0.875 scale and the name row stays raised
        // by 9 dp until resetIndicators.
        animatorSet.setDuration(2000);
        animatorSet.start();
    }

    public void resetIndicators() {
        // Writes the values directly, without animation, back to the pulse's starting point of
        // scale 1 and no offset.
        speedContainer.setScaleX(1.0f);
        speedContainer.setScaleY(1.0f);
        continuousContainer.setScaleX(1.0f);
        continuousContainer.setScaleY(1.0f);
        trickleContainer.setScaleX(1.0f);
        trickleContainer.setScaleY(1.0f);
        nameLayout.setTranslationY(0f);
    }
}
