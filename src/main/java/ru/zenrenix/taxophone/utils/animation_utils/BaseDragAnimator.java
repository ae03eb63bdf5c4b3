package ru.zenrenix.taxophone.utils.animation_utils;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.TaxophoneApplication;

/** Drag state shared by the menu animators: gesture anchor, direction and how a drag ends. */
public abstract class BaseDragAnimator {

    public enum State {
        NONE,
        COLLAPSE,
        MAIN_SCREEN,
        EXPANDED,
        PRE_SCREEN
    }

    public enum Position {
        NONE,
        PRE_POSITION,
        BOTTOM_POSITION,
        MAIN_POSITION,
        TOP_POSITION
    }

    public enum MoveDirection {
        NONE,
        MOVE_UP,
        MOVE_DOWN
    }

    public enum FinishAction {
        UNKNOWN,
        MOVE_UP,
        MOVE_DOWN
    }

    /** Raw Y of the last handled touch; -1 while no drag is going on. */
    protected int startY = -1;
    protected boolean started;
    protected MoveDirection moveDirection = MoveDirection.NONE;
    /** Top limit of the dragged view: where its top sits expanded, below the small header and corner. */
    protected int topLimitY;
    protected FinishAction finishAction = FinishAction.UNKNOWN;
    protected int collapseOffset;
    protected View overlayView;
    protected boolean endNotified;

    protected BaseDragAnimator() {
        Resources resources = TaxophoneApplication.instance().getResources();
        topLimitY = (int) resources.getDimension(R.dimen.header_view_height_small)
            + (int) resources.getDimension(R.dimen.main_screen_default_corner_radius);
    }

    /**
     * The step from startY gives the direction: up when raw Y shrinks. A zero step, or a move while
     * no drag is going on, keeps the direction.
     */
    protected void updateMoveDirection(MotionEvent event) {
        if (startY == -1) {
            return;
        }
        int dy = startY - (int) event.getRawY();
        if (dy > 0) {
            moveDirection = MoveDirection.MOVE_UP;
        } else if (dy < 0) {
            moveDirection = MoveDirection.MOVE_DOWN;
        }
    }

    /** Alpha for a share of the drag; the share may come unclamped, the alpha stays in [0, 1]. */
    protected float computeAlpha(float ratio) {
        return Math.max(0f, Math.min(ratio, 1f));
    }
}
