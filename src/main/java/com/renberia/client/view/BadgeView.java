/*
 * A TextView badge that sits over another view. When a target is given, a new FrameLayout takes
 * the target's place in its parent, using the same index and layout params, and holds the target
 * and then the hidden badge. For a TabWidget target, the frame is added to the tab view at
 * tabIndex. Without a target, the badge shows itself at once. The show variants set a background
 * and margins, then applyLayoutParams places the badge with FrameLayout gravity and margins chosen
 * by badgePosition. isShown reports the badge's own flag.
 */
package com.renberia.client.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renberia.client.R;

public class BadgeView extends TextView {

	// Badge positions.
	private final static int POSITION_TOP_LEFT = 1, 
			POSITION_TOP_RIGHT = 2, 
			POSITION_BOTTOM_LEFT = 3, 
			POSITION_BOTTOM_RIGHT = 4, 
			POSITION_CENTER = 5;

	// Animation.
	private static Animation showAnimation, hideAnimation;

	// Badge defaults.
	private static final int DEFAULT_MARGIN_DIP = 5;
	private static final int DEFAULT_POSITION = POSITION_TOP_RIGHT;
	
    /**
     * Serves both as the default background color and as the small dot's text color.
     */
    private static final int badgeColor = Color.parseColor("#f35959");
	private static final int DEFAULT_BADGE_COLOR = badgeColor;
	private static final int BACKGROUND_CORNER_DIP = 8;
	private static final int DEFAULT_CONTENT_COLOR = Color.WHITE;

	// Badge attributes; its position and the target.
	private Context context;
	/**
	 * Default rounded drawable, built lazily in show and rebuilt by setBadgeBackgroundColor; it is
	 * used only when no background has been set.
	 */
	private ShapeDrawable background;
	private int badgePosition, horizontalMargin, verticalMargin,
			backgroundColor;
	private View target;
	private int tabIndex;
	private boolean isShowing;
	
	/**
	 * Every constructor ends in the five-argument one, which calls init with the target and tab
	 * index.
	 */
	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target, 0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null, 0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle,
			View target, int tabIndex) {
		super(context, attrs, defStyle);
		init(context, target, tabIndex);
	}

	private void init(Context context, View target, int tabIndex) {
		this.context = context;
		this.target = target;
		this.tabIndex = tabIndex;
		
		// apply defaults
		badgePosition = DEFAULT_POSITION;
		// Both margins default to 5 dp; at density 2.0 that is 10 px.
		horizontalMargin = dpToPx(DEFAULT_MARGIN_DIP);
		verticalMargin = horizontalMargin;
		backgroundColor = DEFAULT_BADGE_COLOR;

		
		// set default padding
		int paddingPixels = dpToPx(5);
		// Padding is horizontal only, so height comes from the text and background alone.
		setPadding(paddingPixels, 0, paddingPixels, 0);
		
		// set default content color
		setTextColor(DEFAULT_CONTENT_COLOR);

		// set default animations
		showAnimation = new AlphaAnimation(0, 1);
		showAnimation.setInterpolator(new DecelerateInterpolator());
		showAnimation.setDuration(DEFAULT_ANIMATION_DELAY);
        
        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(DEFAULT_ANIMATION_DELAY);
        
        this.isShowing = false;
        
        this.setGravity(Gravity.CENTER);
		// bind to target
		if (this.target != null) {
			// With a target, the badge is attached and stays hidden until a show call; without
			// one, it shows immediately.
			bindToTargetView(this.target);
		} else {
			show();
		}
	}

	private void bindToTargetView(View target) {

		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		ViewParent parent = target.getParent();
		final FrameLayout container = new FrameLayout(context);

		// The badge goes into the tab's child view, which must be a ViewGroup, inside a frame that
		// fills it; the tab view replaces target.
		if (target instanceof TabWidget) {
			// the badge goes into the tab view at tabIndex
			this.target = ((TabWidget) target).getChildTabViewAt(tabIndex);

			((ViewGroup) this.target).addView(container, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			this.setVisibility(View.GONE);
			container.addView(this);
		} else {
			// copy params from original target
			ViewGroup group = (ViewGroup) parent;
			// The index is taken before removal so the frame takes the target's exact slot with
			// its original layout params.
			int index = group.indexOfChild(target);

			// replace view
			group.removeView(target);
			group.addView(container, index, targetParams);

			// apply layout
			container.addView(target);

			this.setVisibility(View.GONE);
			// Added after the target, so FrameLayout draws the badge on top of it.
			container.addView(this);
			
			group.invalidate();
		}
	}

	public void show() {
		// The default uses the big dot drawable with zero margins.
		show(R.drawable.common_tip_dot_big);
	}

	public void show(int bgResId) {
		// The margin is set before show(false, null), because applyLayoutParams reads it there.
		setBadgeMargin(0);
		setBackgroundResource(bgResId);
		show(false, null);
	}
	
	public void showSmallDot() {
		setSmallDotWithMargin(true);
	}
	
	public void setSmallDotWithMargin(boolean isNeedMargin) {
		setSmallDotStyle(isNeedMargin, 5);
	}
	
	/**
	 * marginPx goes through dpToPx, so 5 becomes 5 dp. The dot shows the text "1" at size 7 in the
	 * badge color over the small dot drawable.
	 */
	public void setSmallDotStyle(boolean isNeedMargin, int marginPx) {
		setText("1");
		setBackgroundResource(R.drawable.common_tip_dot_small);
        setTextColor(badgeColor);  
        setTextSize(7);
        if (isNeedMargin) {
        setBadgeMargin(dpToPx(marginPx));
        } else {
        	setBadgeMargin(0);
        }
        
        
		show(false, null);
	}

	public void hide() {
		hide(false, null);
	}

    private void show(boolean animate, Animation anim) {
		// The fallback drawable applies only when nothing set a background first; the public show
		// paths set a resource before reaching here.
		if (getBackground() == null) {
			if (background == null) {
				background = getDefaultBackground();
			}
			setBackgroundDrawable(background);
		}
		// Layout params are rebuilt on every show, so position or margin changes take effect on
		// the next show.
		applyLayoutParams();

		if (animate) {
			this.startAnimation(anim);
		}
		this.setVisibility(View.VISIBLE);
		isShowing = true;
	}

	private void hide(boolean animate, Animation anim) {
		this.setVisibility(View.GONE);
		if (animate) {
			this.startAnimation(anim);
		}
		isShowing = false;
	}

	// Getters.
	public View getTarget() {
		return target;
	}

	@Override
	public boolean isShown() {
		return isShowing;
	}

	public int getBadgePosition() {
		return badgePosition;
	}

	public int getHorizontalBadgeMargin() {
		return horizontalMargin;
	}

	public int getVerticalBadgeMargin() {
		return verticalMargin;
	}

	public int getBadgeBackgroundColor() {
		return backgroundColor;
	}

	// Setters.
	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
	}

	public void setBadgeMargin(int badgeMargin) {
		this.horizontalMargin = badgeMargin;
		this.verticalMargin = badgeMargin;
	}

	/**
	 * Rebuilds the drawable, but show uses it only when the view has no background.
	 */
	public void setBadgeBackgroundColor(int badgeColor) {
		this.backgroundColor = badgeColor;
		background = getDefaultBackground();
	}

	/*
	 * Create the background drawable; a rounded rectangle shape.
	 */
	private ShapeDrawable getDefaultBackground() {
        // Eight values, an x and y radius for each of four corners, all 8 dp.
        int radius = dpToPx(BACKGROUND_CORNER_DIP);
        float[] radiusArray = new float[] { radius, radius, radius, radius,
                radius, radius, radius, radius };
        RoundRectShape roundRect = new RoundRectShape(radiusArray, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRect);
        shapeDrawable.getPaint().setColor(backgroundColor);
        return shapeDrawable;
    }

	/*
	 * Set the gravity and margin of badge.
	 */
	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		switch (badgePosition) {
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
			lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			lp.setMargins(0, 0, horizontalMargin, verticalMargin);
			break;
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
			break;
		case POSITION_TOP_RIGHT:
			lp.gravity = Gravity.TOP | Gravity.RIGHT;
			lp.setMargins(0, verticalMargin, horizontalMargin, 0);
			break;

		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			lp.setMargins(0, 0, 0, 0);
			break;
		default:
			break;
		}

		setLayoutParams(lp);
	}

	/*
	 * Utility, converts DPs to pixels.
	 */
	private int dpToPx(int dp) {
		// applyDimension returns a float, and the cast truncates it; for example, 5 dp at density
		// 1.5 gives 7.5, which becomes 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Duration in milliseconds for both static fade animations.
	 */
	private static final int DEFAULT_ANIMATION_DELAY = 200;
}
