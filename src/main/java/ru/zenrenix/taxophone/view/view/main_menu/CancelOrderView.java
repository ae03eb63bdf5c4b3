package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Holds one content view at a time; the menu puts the filter screen's view into it. */
public class CancelOrderView extends BaseFormView {

    public CancelOrderView(Context context) {
        super(context);
    }

    private View content;
    /** The field focused in the content when it was handed in. */
    private View focused;

    /**
     * Replaces the shown content once this view is placed (at once when it is); until then the
     * content stays where it is. A view still in another container is taken out of it first, and
     * the field focused in it keeps the focus here.
     */
    public void setContent(View content) {
        this.content = content;
        focused = content.findFocus();
        if (isAttachedToWindow()) {
            showContent();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showContent();
    }

    private void showContent() {
        if (content == null || content.getParent() == this) {
            return;
        }
        removeAllViews();
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content);
        if (focused != null) {
            focused.requestFocus();
            focused = null;
        }
    }

    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface Listener {
    }
}
