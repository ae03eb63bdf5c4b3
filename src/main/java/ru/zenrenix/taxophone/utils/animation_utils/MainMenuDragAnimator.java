/*
 * Turns touch input and state changes into size, margin and alpha changes for a menu made of top,
 * main, crew-types and bottom containers inside one outer container. During a drag, onTouch grows
 * or shrinks the main container's layout height by each move's finger delta and fades the
 * surrounding views. On release, computeFinishAction picks a direction from fling speed or from
 * how far the view got, and finishDrag animates the height to the expanded or collapsed target
 * before notifying the MenuCallback. Separately, setState followed by animateCurrentState runs a
 * preset transition: the whole menu slides in or out through its bottom margin, or the main height
 * animates to a stored target. Most of these animators are kept in one shared list. New
 * transitions are refused while that list is non-empty, and the shared endNotified flag lets a
 * listener fire once, when the last animator of a group ends.
 */
package ru.zenrenix.taxophone.utils.animation_utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import gesture.TouchData;

import dimension.DimensionUtils;
import logging.ErrorLogger;
import settings.AppSettings;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.TaxophoneApplication;
import ru.zenrenix.taxophone.view.view.main_menu.CrewGroupDetailInfoPagerView;
import ru.zenrenix.taxophone.view.view.main_menu.ExpandableDetailView;
import ru.zenrenix.taxophone.view.view.main_menu.MenuCallback;

/**
 * The drag bookkeeping (startY, started, moveDirection, topLimitY, collapseOffset, finishAction,
 * endNotified, overlayView) is inherited from BaseDragAnimator. A startY of -1 means no drag is
 * active.
 */
public class MainMenuDragAnimator extends BaseDragAnimator {
    private final ViewGroup allMenuContainer;
    private final ViewGroup topViewContainer;
    private final ViewGroup mainViewContainer;
    private final ViewGroup crewTypesViewContainer;
    private final ViewGroup bottomViewContainer;
    /**
     * Holds the animators started by the state transitions, the overlay fade and
     * animateHideButtons. End listeners remove entries while cancelAnimations may be iterating,
     * and the copy-on-write list allows that without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<PropertyAnimator> animators = new CopyOnWriteArrayList<>();
    private final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    private final int hiddenOffset;
    /**
     * Obtained on ACTION_DOWN, reused across gestures through clear(), and recycled on release or
     * when a drag crosses a limit.
     */
    private VelocityTracker velocityTracker;
    /**
     * Vertical speed in pixels per second from the last move event. Positive means the finger
     * moves down the screen. It survives the release so computeFinishAction can read it after the
     * tracker is recycled.
     */
    private float velocity;

    /**
     * Target heights used by animateMainScreen and animateExpand. Both stay 0 until the setters
     * are called.
     */
    private int collapsedHeight;
    private int expandedHeight;
    /**
     * setState moves the old value here before storing the new one. canAnimate compares the two,
     * so a repeated setState with the same state blocks animateCurrentState.
     */
    private State state = State.NONE;
    private State previousState = State.NONE;
    /**
     * Chooses between the normal and pre-position rules in the drag limits, finish decision and
     * collapse targets, and picks the slide-in path in animateExpand.
     */
    private Position position = Position.NONE;

    /**
     * Looks up the five containers by id. If any id is absent, its field is null, and onTouch,
     * canAnimate and animateHideButtons then do nothing.
     */
    public MainMenuDragAnimator(ViewGroup container) {
        allMenuContainer = container.findViewById(R.id.all_menu_container);
        topViewContainer = container.findViewById(R.id.top_view_container);
        mainViewContainer = container.findViewById(R.id.main_view_container);
        crewTypesViewContainer = container.findViewById(R.id.crew_types_view_container);
        bottomViewContainer = container.findViewById(R.id.bottom_view_container);
        // Bottom margin that moves the whole menu off screen
        hiddenOffset = -DimensionUtils.getScreenHeight();
    }

    /**
     * Applies one move step: it resizes the view, then refreshes alphas.
     */
    private void moveDrag(MotionEvent event, View mainView, View topView, View crewTypesView, View detailView, TouchData data) {
        adjustHeight(event, mainView);

        updateViewAlphas(topView, mainView, crewTypesView, detailView, data);

        // Moving the anchor to the current finger position makes the next adjustHeight apply only
        // the distance covered since this event, not the total since the touch began.
        startY = (int) event.getRawY();
    }

    /**
     * Dragging up lowers rawY and makes dy positive, so the view grows. For example, startY 800
     * and rawY 780 give dy 20, which turns a height of 500 into 520.
     */
    private void adjustHeight(MotionEvent event, View view) {
        int dy = startY - (int) event.getRawY();
        // Clamped at 0 so a long downward drag cannot produce a negative height. A negative value
        // would be read as a special layout constant.
        int newHeight = Math.max(view.getMeasuredHeight() + dy, 0);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = newHeight;

        view.setLayoutParams(params);
        view.requestLayout();
    }

    /**
     * A drag that crosses the top or bottom limit ends at once: the callback is told, and startY
     * becomes -1. The early return then ignores every later move until the next ACTION_DOWN.
     */
    private void onDragMove(MotionEvent event, View mainView, View topView, View crewTypesView, View detailView, TouchData data, MenuCallback callback) {
        if (startY == -1) {
            return;
        }

        if (isDraggedUp(event, mainView)) {
            notifyExpandedStart(callback);
            releaseVelocityTracker();
            resetDrag();
            return;
        }

        if (isDraggedDown(event, mainView)) {
            notifyCollapsedStart(callback);
            releaseVelocityTracker();
            resetDrag();
            return;
        }

        // Only reached while the view is still between the two limits.
        moveDrag(event, mainView, topView, crewTypesView, detailView, data);
    }

    /**
     * Sets alphas only; it does not read or change sizes. Visibility is forced on before each fade
     * so views hidden by an earlier state can be seen during the drag.
     */
    private void updateViewAlphas(View topView, View mainView, View crewTypesView, View detailView, TouchData data) {
        // The ratio is clamped to [0, 1] for the top view's alpha. With topLimitY 300 and top 600
        // the ratio is 0.5, so normalizedY is 0.5. Only a drag with MoveDirection.NONE feeds the
        // unclamped ratio to computeAlpha.
        float ratio = (float) topLimitY / mainView.getTop();
        float clampedRatio = Math.max(ratio, 0);
        clampedRatio = Math.min(clampedRatio, 1);

        float normalizedY = 1 - clampedRatio;
        // computeAlpha, from the base class, gets the inverted clamped value while a direction is
        // known.
        boolean hasDirection = moveDirection == MoveDirection.MOVE_UP || moveDirection == MoveDirection.MOVE_DOWN;
        float alpha = computeAlpha(hasDirection ? normalizedY : ratio);

        // The top view's alpha is the clamped ratio itself. A main view whose top sits at or above
        // topLimitY shows it fully opaque.
        topView.setAlpha(clampedRatio);

        if (topView.getVisibility() != View.VISIBLE) {
            topView.setVisibility(View.VISIBLE);
        }

        if (crewTypesView.getVisibility() != View.VISIBLE) {
            crewTypesView.setVisibility(View.VISIBLE);
        }

        crewTypesView.setAlpha(alpha);

        // The cast assumes the main view is a ViewGroup. Its first child is the page whose alpha
        // is changed below.
        ViewGroup mainFrame = (ViewGroup) mainView;
        View innerView = mainFrame.getChildAt(0);

        // Bottom content takes priority. The additional group of an ExpandableDetailView is faded
        // only when bottom content is not shown, and only if the main view does not hold a
        // CrewGroupDetailInfoPagerView.
        if (data.showBottomContent) {
            if (detailView.getVisibility() != View.VISIBLE) {
                detailView.setVisibility(View.VISIBLE);
            }
            detailView.setAlpha(alpha);
        } else if (detailView instanceof ExpandableDetailView && data.showAdditionalGroup) {
            if (!(innerView instanceof CrewGroupDetailInfoPagerView)) {
                View additionalGroup = ((ExpandableDetailView) detailView).getAdditionalGroup();
                if (additionalGroup.getVisibility() != View.VISIBLE) {
                    additionalGroup.setVisibility(View.VISIBLE);
                }
                additionalGroup.setAlpha(alpha);
            }
        }


        if (innerView != null) {
            float childAlpha;
            // Moving up, the first child peaks at 0.45 alpha, reached when normalizedY is 1.
            // Moving down, it reaches full alpha once clampedRatio hits 0.85; for example, 0.425
            // gives 0.5. With no direction, its alpha is left as it is.
            if (moveDirection == MoveDirection.MOVE_UP) {
                childAlpha = normalizedY * 0.45f;
                childAlpha = Math.max(childAlpha, 0);
            } else if (moveDirection == MoveDirection.MOVE_DOWN) {
                childAlpha = clampedRatio / 0.85f;
                childAlpha = Math.max(childAlpha, 0);
            } else {
                // Returning here keeps the page's current alpha. The other views were already
                // updated above.
                return;
            }

            childAlpha = Math.min(childAlpha, 1);
            innerView.setAlpha(childAlpha);
        }
    }

    /**
     * Settles the drag after release according to finishAction. The animators created here are not
     * put in the animators list, so canAnimate, animateHideButtons and cancelAnimations do not see
     * them.
     */
    private void finishDrag(
        MotionEvent event,
        View allMenu,
        View topMenu,
        View mainView,
        View crewTypesMenu,
        View bottomMenu,
        MenuCallback callback,
        int duration
    ) {
        Context application = TaxophoneApplication.instance();

        // Settle animations run at half the given duration. onTouch passes 200, so they last 100
        // ms.
        duration = duration / 2;

        int allMenuHeight = allMenu.getMeasuredHeight();
        int mainViewHeight = mainView.getMeasuredHeight();
        int crewTypesMenuHeight = crewTypesMenu.getMeasuredHeight();
        int bottomMenuHeight = bottomMenu.getMeasuredHeight();

        ViewPropertyAnimator viewAnimator = null;
        PropertyAnimator propertyAnimator = null;

        // Applies when the release happens short of the top limit: the view still has room to
        // grow, so it is animated to full height.
        if (finishAction == FinishAction.MOVE_UP && !isDraggedUp(event, mainView)) {
            int smallHeaderDimen = (int) application.getResources().getDimension(R.dimen.header_view_height_small);
            int cornerRadiusDimen = (int) application.getResources().getDimension(R.dimen.main_screen_default_corner_radius);

            FrameLayout frameLayout = (FrameLayout) mainView;
            View child = frameLayout.getChildAt(0);
            int extraSpace = 0;
            if (child instanceof CrewGroupDetailInfoPagerView) {
                extraSpace = cornerRadiusDimen;
            }
            // Full height is the outer height minus the small header, corner radius, crew-types
            // and bottom containers. For example, 2000 - 100 - 40 - 300 - 200 gives 1360, plus the
            // corner radius again when the page is a CrewGroupDetailInfoPagerView.
            int maxHeight = allMenuHeight - smallHeaderDimen - cornerRadiusDimen - crewTypesMenuHeight - bottomMenuHeight + extraSpace;

            // Already at or past full height: nothing is animated and onExpanded is not called.
            // The drag is simply reset.
            if (mainViewHeight >= maxHeight) {
                resetDrag();
                return;
            }

            propertyAnimator = new PropertyAnimator(
                mainView,
                AnimatedProperty.Property.HEIGHT,
                mainViewHeight,
                maxHeight,
                duration
            );

            // onExpanded is reported only after the height animation finishes, while the top menu
            // fades in at the same time.
            propertyAnimator.setEndListener(() -> notifyExpandedEnd(callback));

            viewAnimator = topMenu.animate()
                .alpha(1f)
                .setDuration(duration);
        } else if (finishAction == FinishAction.MOVE_DOWN && !isDraggedDown(event, mainView)) {
            // In pre-position the collapse target is the height in the main view's tag. Otherwise
            // it is whatever is left after collapseOffset and the crew-types and bottom
            // containers.
            int height;
            if (position != Position.PRE_POSITION) {
                height = allMenu.getMeasuredHeight() - collapseOffset - crewTypesMenuHeight - bottomMenuHeight;
            } else {
                height = getTagHeight(mainView);
            }

            // A view already at or below the target is left as it is, with no callback.
            if (mainViewHeight <= height) {
                resetDrag();
                return;
            }

            propertyAnimator = new PropertyAnimator(
                mainView,
                AnimatedProperty.Property.HEIGHT,
                mainViewHeight,
                height,
                duration
            );
            // onCollapseEnd picks onPrePosition or onCollapsed from the position at the moment the
            // animation ends.
            propertyAnimator.setEndListener(() -> onCollapseEnd(callback));

            viewAnimator = topMenu.animate()
                .alpha(0f)
                .setDuration(duration);
        } else if (finishAction == FinishAction.MOVE_UP) {
            // This branch is reached when the release event itself lies beyond the limit. The
            // state is reported immediately, without animation.
            if (callback != null) {
                callback.onExpanded();
            }
        } else if (finishAction == FinishAction.MOVE_DOWN) {
            if (callback != null) {
                callback.onCollapsed();
            }
        }

        if (propertyAnimator != null) {
            propertyAnimator.start();
        }

        if (viewAnimator != null) {
            viewAnimator.start();
        }

        // Runs after every outcome, including UNKNOWN, so the next gesture starts from a clean
        // state.
        resetDrag();
    }

    /**
     * A startY of -1 disables onDragMove and notifyDragBegin until the next ACTION_DOWN sets a new
     * anchor.
     */
    private void resetDrag() {
        startY = -1;
        started = false;
        moveDirection = MoveDirection.NONE;
        velocity = 0;
    }

    /**
     * Computes the collapse boundary used by the limit and finish checks. For example, an outer
     * height of 2000, a collapsed offset of 120, crew types 300 and bottom 200 give 1380 when
     * buttons are hidden. With buttons shown, the bottom container is not subtracted, giving 1580.
     */
    private int computeBottomOffset(View allMenu, View mainView, View crewTypesMenu, View bottomMenu, View bottomContent, View crewTypesContent, boolean buttonsShown) {
        // Each container's height falls back to its content's tag when the container has not been
        // measured yet.
        if (!buttonsShown) {
            if (position != Position.PRE_POSITION) {
                return allMenu.getMeasuredHeight() - getCollapsedOffset()
                    - getMeasuredOrTagHeight(crewTypesMenu, crewTypesContent)
                    - getMeasuredOrTagHeight(bottomMenu, bottomContent);
            } else {
                return getTagHeight(mainView);
            }
        } else {
            return allMenu.getMeasuredHeight() - getCollapsedOffset() - getMeasuredOrTagHeight(crewTypesMenu, crewTypesContent);
        }
    }

    /**
     * Does nothing when there is no overlay or it is already transparent, so repeated calls do not
     * restart the fade.
     */
    private void fadeOutOverlay(int animatorDuration) {
        if (overlayView == null || overlayView.getAlpha() == 0) {
            return;
        }

        PropertyAnimator animator = new PropertyAnimator(overlayView, AnimatedProperty.Property.ALPHA, 1, 0, animatorDuration);
        animator.start();

        // The fade stays in the animators list until its end listener removes it, and canAnimate
        // refuses new transitions in the meantime.
        animators.add(animator);

        animator.setEndListener(() -> onFadeEnd(animator));
    }

    private void onFadeEnd(PropertyAnimator animator) {
        animators.remove(animator);
    }

    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * A downward drag counts as reaching the bottom limit when either the projected top or the
     * finger's raw Y is at or past collapseOffset. For example, collapseOffset 1400 and rawY 1410
     * already qualify. Pre-position never hits this limit.
     */
    private boolean isDraggedDown(MotionEvent event, View currentView) {
        int y = (int) event.getRawY();
        int dy = startY - y;

        return moveDirection == MoveDirection.MOVE_DOWN
            && position != Position.PRE_POSITION
            && (collapseOffset <= currentView.getTop() + dy || collapseOffset <= (int) event.getRawY());
    }

    /**
     * A transition runs only when all containers were found, the state really changed since the
     * previous setState, and no tracked animator is still running.
     */
    private boolean canAnimate() {
        return allMenuContainer != null && topViewContainer != null && mainViewContainer != null
            && crewTypesViewContainer != null && bottomViewContainer != null
            && previousState != null && state != null && previousState != state
            && animators.isEmpty();
    }

    /**
     * An upward drag reaches the top limit when the projected top or the finger's raw Y is at or
     * above topLimitY. For example, topLimitY 200, top 250 and dy 60 give 190, which qualifies.
     */
    private boolean isDraggedUp(MotionEvent event, View currentView) {
        int y = (int) event.getRawY();
        int dy = startY - y;

        return moveDirection == MoveDirection.MOVE_UP && (topLimitY >= currentView.getTop() - dy || topLimitY >= (int) event.getRawY());
    }

    /**
     * Each end handler below removes its own animator. The one that finds the list empty calls the
     * listener, and endNotified keeps it to a single call per transition.
     */
    private void onCollapseAlphaEnd(PropertyAnimator animator, PropertyAnimator.AnimationEndListener callback) {
        animators.remove(animator);

        if (callback != null && animators.isEmpty() && !endNotified) {
            endNotified = true;
            callback.onAnimationEnd();
        }
    }

    private void onCollapseMarginEnd(PropertyAnimator animator, PropertyAnimator.AnimationEndListener callback) {
        animators.remove(animator);

        if (callback != null && animators.isEmpty() && !endNotified) {
            endNotified = true;
            callback.onAnimationEnd();
        }
    }

    private void onExpandAlphaEnd(PropertyAnimator animator, PropertyAnimator.AnimationEndListener callback) {
        animators.remove(animator);

        if (callback != null && animators.isEmpty() && !endNotified) {
            endNotified = true;
            callback.onAnimationEnd();
        }
    }

    private void onExpandMarginEnd(PropertyAnimator animator, PropertyAnimator.AnimationEndListener callback) {
        animators.remove(animator);

        if (callback != null && animators.isEmpty() && !endNotified) {
            endNotified = true;
            callback.onAnimationEnd();
        }
    }

    /**
     * This handler calls the listener as soon as the height animation ends, without waiting for
     * the overlay fade that may still be in the list.
     */
    private void onExpandHeightEnd(PropertyAnimator animator, PropertyAnimator.AnimationEndListener callback) {
        animators.remove(animator);

        if (callback != null) {
            callback.onAnimationEnd();
        }
    }

    private void onMainCollapseEnd(PropertyAnimator animator, PropertyAnimator.AnimationEndListener callback) {
        animators.remove(animator);

        if (callback != null && animators.isEmpty() && !endNotified) {
            endNotified = true;
            callback.onAnimationEnd();
        }
    }

    private void onMainHeightEnd(PropertyAnimator animator, PropertyAnimator.AnimationEndListener callback) {
        animators.remove(animator);

        if (callback != null && animators.isEmpty() && !endNotified) {
            callback.onAnimationEnd();
        }
    }

    private void onDetailHeightEnd(PropertyAnimator animator, PropertyAnimator.AnimationEndListener callback) {
        animators.remove(animator);

        if (callback != null && animators.isEmpty() && !endNotified) {
            endNotified = true;
            callback.onAnimationEnd();
        }
    }

    private void onViewAlphaEnd(PropertyAnimator animator, PropertyAnimator.AnimationEndListener callback) {
        animators.remove(animator);

        if (callback != null && animators.isEmpty() && !endNotified) {
            endNotified = true;
            callback.onAnimationEnd();
        }
    }

    private void onBottomHeightEnd(PropertyAnimator animator, PropertyAnimator.AnimationEndListener callback) {
        animators.remove(animator);

        if (callback != null && animators.isEmpty() && !endNotified) {
            endNotified = true;
            callback.onAnimationEnd();
        }
    }

    private void onDetailAlphaEnd(PropertyAnimator animator, PropertyAnimator.AnimationEndListener callback) {
        animators.remove(animator);

        if (callback != null && animators.isEmpty() && !endNotified) {
            endNotified = true;
            callback.onAnimationEnd();
        }
    }

    private void notifyExpandedEnd(MenuCallback callback) {
        if (callback != null) {
            callback.onExpanded();
        }
    }

    /**
     * A null callback is ignored, as in each notify method here.
     */
    private void onCollapseEnd(MenuCallback callback) {
        if (callback != null) {
            if (position == Position.PRE_POSITION) {
                callback.onPrePosition();
            } else {
                callback.onCollapsed();
            }
        }
    }

    private void notifyCollapsedStart(MenuCallback callback) {
        if (callback != null) {
            callback.onCollapsed();
        }
    }

    /**
     * Reports the drag start once per gesture, on the first move after ACTION_DOWN. resetDrag
     * clears started for the next gesture.
     */
    private void notifyDragBegin(MenuCallback callback) {
        if (!started && startY != -1) {
            started = true;

            if (callback != null) {
                callback.onDragStarted();
            }
        }
    }

    private void notifyExpandedStart(MenuCallback callback) {
        if (callback != null) {
            callback.onExpanded();
        }
    }

    /**
     * Slides the whole menu off screen: the bottom margin goes from 0 to minus the screen height
     * over 250 ms while the overlay fades out.
     */
    private void animateCollapse(PropertyAnimator.AnimationEndListener callback) {
        // Cleared at the start of each transition so its last ending animator can notify again.
        endNotified = false;

        PropertyAnimator overlayAnimator = null;

        if (overlayView != null) {
            overlayAnimator = new PropertyAnimator(overlayView, AnimatedProperty.Property.ALPHA, 1, 0, 250);
        }

        if (overlayAnimator != null) {
            PropertyAnimator alphaAnimator = overlayAnimator;
            overlayAnimator.setEndListener(() -> onCollapseAlphaEnd(alphaAnimator, callback));
            overlayAnimator.setInterpolator(interpolator);
        }

        // The overlay is set fully opaque first, so the fade starts from a visible overlay
        // whatever alpha it had before.
        if (overlayView != null) {
            overlayView.setAlpha(1);
        }

        PropertyAnimator containerAnimator = new PropertyAnimator(
            allMenuContainer,
            AnimatedProperty.Property.MARGIN_BOTTOM,
            0,
            hiddenOffset,
            250
        );

        containerAnimator.setInterpolator(interpolator);

        containerAnimator.setEndListener(() -> onCollapseMarginEnd(containerAnimator, callback));

        if (overlayAnimator != null) {
            animators.add(overlayAnimator);
            overlayAnimator.start();
        }

        containerAnimator.start();
        animators.add(containerAnimator);
    }

    /**
     * From the bottom position the menu slides back in from off screen while the overlay fades in.
     * From any other position only the main container's height grows to expandedHeight.
     */
    private void animateExpand(PropertyAnimator.AnimationEndListener callback) {
        endNotified = false;

        if (this.position == Position.BOTTOM_POSITION) {
            PropertyAnimator overlayAnimator = null;

            if (overlayView != null) {
                overlayAnimator = new PropertyAnimator(overlayView, AnimatedProperty.Property.ALPHA, 0, 1, 250);
            }

            if (overlayAnimator != null) {
                PropertyAnimator alphaAnimator = overlayAnimator;
                overlayAnimator.setEndListener(() -> onExpandAlphaEnd(alphaAnimator, callback));
                overlayAnimator.setInterpolator(interpolator);
            }

            if (overlayView != null) {
                overlayView.setAlpha(0);
            }

            PropertyAnimator containerAnimator = new PropertyAnimator(
                allMenuContainer,
                AnimatedProperty.Property.MARGIN_BOTTOM,
                hiddenOffset,
                0,
                250
            );

            containerAnimator.setInterpolator(interpolator);

            containerAnimator.setEndListener(() -> onExpandMarginEnd(containerAnimator, callback));

            if (overlayAnimator != null) {
                animators.add(overlayAnimator);
                overlayAnimator.start();
            }

            animators.add(containerAnimator);
            containerAnimator.start();
        } else {
            // Coming from PRE_SCREEN, both the overlay fade and the height change take 300 ms
            // instead of 200.
            fadeOutOverlay(previousState == State.PRE_SCREEN ? 300 : 200);

            // Starts from the current measured height, so an interrupted or partial drag still
            // animates smoothly to expandedHeight.
            PropertyAnimator heightAnimator = new PropertyAnimator(
                mainViewContainer,
                AnimatedProperty.Property.HEIGHT,
                mainViewContainer.getMeasuredHeight(),
                expandedHeight,
                previousState == State.PRE_SCREEN ? 300 : 200
            );

            heightAnimator.setInterpolator(interpolator);
            heightAnimator.setEndListener(() -> onExpandHeightEnd(heightAnimator, callback));

            heightAnimator.start();

            animators.add(heightAnimator);
        }
    }

    /**
     * From COLLAPSE the menu slides back in through its margin. From any other state the main
     * container animates to collapsedHeight over 200 ms.
     */
    private void animateMainScreen(PropertyAnimator.AnimationEndListener callback) {
        endNotified = false;

        if (previousState == State.COLLAPSE) {
            PropertyAnimator marginAnimator = new PropertyAnimator(
                allMenuContainer,
                AnimatedProperty.Property.MARGIN_BOTTOM,
                hiddenOffset,
                0,
                250
            );

            marginAnimator.setInterpolator(interpolator);
            marginAnimator.setEndListener(() -> onMainCollapseEnd(marginAnimator, callback));

            animators.add(marginAnimator);
            marginAnimator.start();
        } else {
            fadeOutOverlay(200);

            PropertyAnimator heightAnimator = new PropertyAnimator(
                mainViewContainer,
                AnimatedProperty.Property.HEIGHT,
                mainViewContainer.getMeasuredHeight(),
                collapsedHeight,
                200
            );

            heightAnimator.setInterpolator(interpolator);
            heightAnimator.setEndListener(() -> onMainHeightEnd(heightAnimator, callback));

            heightAnimator.start();

            animators.add(heightAnimator);
        }
    }

    /**
     * Recycling returns the tracker to the platform pool. The field is nulled so no later move
     * event uses a recycled tracker.
     */
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Does nothing unless the event, all five containers and all four content views are present.
     */
    public void onTouch(TouchData data, MenuCallback callback) {
        if (data == null || data.event == null) {
            return;
        }

        if (allMenuContainer == null || mainViewContainer == null || topViewContainer == null
            || crewTypesViewContainer == null || bottomViewContainer == null) {
            return;
        }

        if (data.crewTypesContentView == null || data.bottomContentView == null
            || data.topContentView == null || data.mainContentView == null) {
            return;
        }

        // ACTION_DOWN recomputes the collapse boundary from current sizes, because content or
        // buttons may have changed since the last gesture.
        if (data.event.getAction() == MotionEvent.ACTION_DOWN) {
            initVelocityTracker();
            velocityTracker.addMovement(data.event);

            collapseOffset = computeBottomOffset(
                allMenuContainer,
                mainViewContainer,
                crewTypesViewContainer,
                bottomViewContainer,
                data.bottomContentView,
                data.crewTypesContentView,
                data.buttonsShown
            );

            startY = (int) data.event.getRawY();
        } else if (data.event.getAction() == MotionEvent.ACTION_MOVE) {
            // Velocity is tracked only between a DOWN and the release. A drag cut off by a limit
            // leaves the tracker null, and the last velocity stays in place.
            if (velocityTracker != null) {
                int pointerId = data.event.getPointerId(data.event.getActionIndex());

                velocityTracker.addMovement(data.event);
                // 1000 makes getYVelocity return pixels per second, the unit of the 4000 threshold
                // in computeFinishAction.
                velocityTracker.computeCurrentVelocity(1000);

                velocity = velocityTracker.getYVelocity(pointerId);
            }

            // Drag start is reported before the direction is updated and the view is moved for
            // this event.
            notifyDragBegin(callback);
            updateMoveDirection(data.event);

            onDragMove(data.event, mainViewContainer, topViewContainer, data.crewTypesContentView, data.bottomContentView, data, callback);
        } else if (data.event.getAction() == MotionEvent.ACTION_UP || data.event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The tracker is released first. velocity keeps the value from the last move for the
            // finish decision.
            releaseVelocityTracker();
            // The additional group and the main view's page fade only while the finger moves; the screen the drag
            // ends on shows them whole.
            if (data.bottomContentView instanceof ExpandableDetailView) {
                ((ExpandableDetailView) data.bottomContentView).getAdditionalGroup().setAlpha(1f);
            }
            View page = mainViewContainer.getChildAt(0);
            if (page != null) {
                page.setAlpha(1f);
            }

            // Recomputed because the drag may have changed measured sizes since ACTION_DOWN.
            collapseOffset = computeBottomOffset(
                allMenuContainer,
                mainViewContainer,
                crewTypesViewContainer,
                bottomViewContainer,
                data.bottomContentView,
                data.crewTypesContentView,
                data.buttonsShown
            );

            // Must run before finishDrag, which acts on the finishAction set here.
            computeFinishAction(allMenuContainer, mainViewContainer);

            finishDrag(
                data.event,
                allMenuContainer,
                topViewContainer,
                mainViewContainer,
                crewTypesViewContainer,
                bottomViewContainer,
                callback,
                200
            );
        }
    }

    /**
     * Shrinks the main container and grows the bottom container by the same amount while the
     * detail view and quick buttons fade in, all over 100 ms. For example, a main height of 900
     * and 150 for the part without buttons give 900 to 750 for main and 0 to 150 for bottom.
     */
    public void animateHideButtons(ExpandableDetailView detailView, View quickButtonsContainer, PropertyAnimator.AnimationEndListener callback) {
        if (mainViewContainer == null || bottomViewContainer == null || detailView == null) {
            return;
        }

        // Refused while any tracked animation runs, so two transitions never resize the same
        // containers at once.
        if (!animators.isEmpty()) {
            return;
        }

        endNotified = false;

        View view = mainViewContainer.getChildAt(0);
        // Uses the tag of the container's first child when the container has not been measured
        // yet.
        int height = getMeasuredOrTagHeight(mainViewContainer, view);

        int withoutButtonsViewHeight = detailView.getWithoutButtonsViewHeight();

        PropertyAnimator heightAnimator = new PropertyAnimator(
            mainViewContainer,
            AnimatedProperty.Property.HEIGHT,
            height,
            height - withoutButtonsViewHeight,
            100
        );

        heightAnimator.setEndListener(() -> onDetailHeightEnd(heightAnimator, callback));

        PropertyAnimator quickButtonsAnimator = null;
        if (quickButtonsContainer != null) {
            quickButtonsAnimator = new PropertyAnimator(
                quickButtonsContainer,
                AnimatedProperty.Property.ALPHA,
                0,
                1,
                100
            );

            PropertyAnimator buttonsAlphaAnimator = quickButtonsAnimator;
            quickButtonsAnimator.setEndListener(() -> onViewAlphaEnd(buttonsAlphaAnimator, callback));
        }

        PropertyAnimator bottomHeightAnimator = new PropertyAnimator(
            bottomViewContainer,
            AnimatedProperty.Property.HEIGHT,
            0,
            withoutButtonsViewHeight,
            100
        );

        bottomHeightAnimator.setEndListener(() -> onBottomHeightEnd(bottomHeightAnimator, callback));

        PropertyAnimator detailViewAlphaAnimator = new PropertyAnimator(
            detailView,
            AnimatedProperty.Property.ALPHA,
            0,
            1,
            100
        );

        detailViewAlphaAnimator.setEndListener(() -> onDetailAlphaEnd(detailViewAlphaAnimator, callback));

        // All three or four animators are listed before the first end fires, so the listener is
        // called once, after the last of them.
        animators.add(heightAnimator);
        heightAnimator.start();

        animators.add(bottomHeightAnimator);
        bottomHeightAnimator.start();

        animators.add(detailViewAlphaAnimator);
        detailViewAlphaAnimator.start();

        if (quickButtonsAnimator != null) {
            animators.add(quickButtonsAnimator);
            quickButtonsAnimator.start();
        }
    }

    /**
     * Reads a pixel height stored as a view tag. A tag of "480" gives 480. A missing tag gives 0,
     * and a non-numeric tag is logged and also gives 0.
     */
    public int getTagHeight(View view) {
        int height = 0;
        Object tag = view.getTag();

        if (tag != null) {
            try {
                height = Integer.parseInt(tag.toString());
            } catch (NumberFormatException e) {
                ErrorLogger.getInstance().logException(e);
            }
        }
        return height;
    }

    /**
     * Prefers the measured height of the first view and only reads the second view's tag when that
     * is 0.
     */
    public int getMeasuredOrTagHeight(View firstView, View secondView) {
        int height = firstView.getMeasuredHeight();

        // Not measured yet: fall back to the height stored in the child's tag
        if (height == 0 && secondView != null) {
            Object tag = secondView.getTag();

            if (tag != null) {
                try {
                    height = Integer.parseInt(tag.toString());
                } catch (NumberFormatException e) {
                    ErrorLogger.getInstance().logException(e);
                }
            }
        }

        return height;
    }

    /**
     * Gives 120 dp with the large layout and 60 dp otherwise, converted to pixels.
     */
    public int getCollapsedOffset() {
        return DimensionUtils.dpToPx(AppSettings.getInstance().isLargeLayoutEnabled() ? 120 : 60);
    }

    public boolean isCollapsed() {
        return state == State.COLLAPSE;
    }

    public Position getPosition() {
        return position;
    }

    public void setExpandedHeight(int expandedHeight) {
        this.expandedHeight = expandedHeight;
    }

    public void setCollapsedHeight(int collapsedHeight) {
        this.collapsedHeight = collapsedHeight;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * Returns this so a call can be chained, as in
     * setState(EXPANDED).animateCurrentState(listener). A null state is stored as NONE.
     */
    public MainMenuDragAnimator setState(State state) {
        this.previousState = this.state;
        this.state = state != null ? state : State.NONE;

        return this;
    }

    /**
     * Does nothing when canAnimate refuses. States other than the three below, such as NONE, start
     * no animation.
     */
    public void animateCurrentState(PropertyAnimator.AnimationEndListener listener) {
        if (!canAnimate()) {
            return;
        }

        switch (state) {
            case COLLAPSE:
                animateCollapse(listener);
                break;
            case MAIN_SCREEN:
                animateMainScreen(listener);
                break;
            case EXPANDED:
                animateExpand(listener);
                break;
        }
    }

    /**
     * Cancels each tracked animator, then empties the list so canAnimate and animateHideButtons
     * can start new work at once.
     */
    public void cancelAnimations() {
        if (!animators.isEmpty()) {
            for (PropertyAnimator animator : animators) {
                if (animator != null) {
                    animator.cancel();
                }
            }

            animators.clear();
        }
    }

    /**
     * Outside pre-position the cut-off is y = collapseOffset - topLimitY. With collapseOffset 1400
     * and topLimitY 200, y is 1200. Dragging down snaps back up only while top < 420 (35%).
     * Dragging up falls back down only when top > 1020 (85%). In pre-position, a top within 200 px
     * of the tagged height returns there; anything farther expands.
     */
    protected void computeFinishAction(View allMenuContainer, View mainViewFrame) {
        // A fast fling decides the direction on its own, otherwise the reached position does
        if (!started) {
            finishAction = FinishAction.UNKNOWN;
        } else if (moveDirection == MoveDirection.MOVE_DOWN && velocity >= 4000) {
            finishAction = FinishAction.MOVE_DOWN;
        } else if (moveDirection == MoveDirection.MOVE_UP && -velocity >= 4000) {
            finishAction = FinishAction.MOVE_UP;
        } else {
            // The thresholds below apply to the view's top relative to the distance between the
            // top limit and the collapse boundary.
            if (position != Position.PRE_POSITION) {
                int top = mainViewFrame.getTop();
                int y = collapseOffset - topLimitY;

                if (moveDirection == MoveDirection.MOVE_DOWN) {
                    finishAction = top < (y * .35) ? FinishAction.MOVE_UP : FinishAction.MOVE_DOWN;
                } else if (moveDirection == MoveDirection.MOVE_UP) {
                    finishAction = top > y * 0.85 ? FinishAction.MOVE_DOWN : FinishAction.MOVE_UP;
                } else {
                    finishAction = FinishAction.UNKNOWN;
                }
            } else {
                int top = mainViewFrame.getTop();
                // In pre-position the view's height is measured from the top of the main view down
                // to the bottom of the outer container.
                int heightFromBottom = allMenuContainer.getHeight() - top;
                int tagHeight = getTagHeight(mainViewFrame);
                int distance = Math.abs(tagHeight - heightFromBottom);

                if (distance <= 200) {
                    finishAction = FinishAction.MOVE_DOWN;
                } else {
                    finishAction = FinishAction.MOVE_UP;
                }
            }
        }
    }

    /**
     * The view a drag moves: the first child of the main view container, or null when it is empty.
     */
    public View getViewToMove() {
        return mainViewContainer != null ? mainViewContainer.getChildAt(0) : null;
    }

    /**
     * Told before the release event reaches onTouch. The last move only set the view's layout
     * height, so the view is measured at that height now and the settle animation of finishDrag
     * starts where the finger left it, not where the previous layout pass had it.
     */
    public void onDragFinished(View mainView) {
        if (mainView == null || startY == -1) {
            return;
        }
        ViewGroup.LayoutParams params = mainView.getLayoutParams();
        // A negative height means MATCH_PARENT or WRAP_CONTENT rather than pixels, so no exact
        // measurement is possible. An equal height needs no new measure.
        if (params != null && params.height >= 0 && params.height != mainView.getMeasuredHeight()) {
            mainView.measure(
                View.MeasureSpec.makeMeasureSpec(mainView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY));
        }
    }

    /**
     * Applies the stored position to the dragged view at once, without animation, and drops a drag
     * in progress. The top position gives the height an upward drag settles at, the main position
     * the collapsed height (until a pre-screen gives one, the content's own height, as at the
     * start), the bottom position the collapsed offset a downward drag settles at (finishDrag) and
     * the pre-position the view's tag height. Nothing is resized before the menu is measured or a
     * height is known.
     */
    public void attachTo(View draggableView) {
        releaseVelocityTracker();
        resetDrag();
        // An unmeasured outer container gives 0 and would produce wrong targets, so nothing is
        // resized until layout has run.
        if (draggableView == null || allMenuContainer == null || allMenuContainer.getMeasuredHeight() == 0) {
            return;
        }
        int height;
        if (position == Position.TOP_POSITION) {
            Context application = TaxophoneApplication.instance();
            int smallHeader = (int) application.getResources().getDimension(R.dimen.header_view_height_small);
            int cornerRadius = (int) application.getResources().getDimension(R.dimen.main_screen_default_corner_radius);
            int extraSpace = getViewToMove() instanceof CrewGroupDetailInfoPagerView ? cornerRadius : 0;
            height = allMenuContainer.getMeasuredHeight() - smallHeader - cornerRadius
                - crewTypesViewContainer.getMeasuredHeight() - bottomViewContainer.getMeasuredHeight() + extraSpace;
        } else if (position == Position.MAIN_POSITION) {
            // WRAP_CONTENT is negative and is let through by the check below, so the view sizes to
            // its content.
            height = collapsedHeight > 0 ? collapsedHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (position == Position.BOTTOM_POSITION) {
            height = getCollapsedOffset();
        } else if (position == Position.PRE_POSITION) {
            height = getTagHeight(draggableView);
        } else {
            return;
        }
        // Rejects a zero or negative pixel height, such as an empty or non-numeric tag in
        // pre-position, and leaves the current layout as it is.
        if (height <= 0 && height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return;
        }
        ViewGroup.LayoutParams params = draggableView.getLayoutParams();
        params.height = height;
        draggableView.setLayoutParams(params);
    }
}
