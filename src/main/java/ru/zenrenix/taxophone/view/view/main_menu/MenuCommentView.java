/*
 * Edits the order comment and reports it to a listener. Every text change goes out as
 * onCommentChanged. Focus gained while the parent is not a CancelOrderView goes out as
 * onCommentRequested. Done, by button or keyboard action, runs saveComment, which drops the
 * keyboard and focus before onCommentCommitted. The Done button's visibility follows the field's
 * focus through updateLayout, which runs on each focus change.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Order comment input. Focusing the field off the comment screen asks for that screen (the field
 * moves there with its focus), each edit is reported, and Done (button or keyboard action) commits
 * the comment.
 */
public class MenuCommentView extends BaseFormView {

    private final EditText commentEdit;
    private final View doneButton;
    private Listener listener;

    public MenuCommentView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_comment, this, true);
        commentEdit = findViewById(R.id.mv_comment_edit);
        doneButton = findViewById(R.id.mv_comment_done);
        doneButton.setOnClickListener(v -> saveComment());
        commentEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // Runs before the listener call on both gain and loss of focus, so the Done button
            // appears or goes as the focus does.
            updateLayout();
            // A CancelOrderView parent gets no request on focus, and a focus loss never raises
            // one.
            if (hasFocus && listener != null && !(getParent() instanceof CancelOrderView)) {
                listener.onCommentRequested();
            }
        });
        commentEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Other keyboard actions return false, so the editor's own handling still runs for
            // them.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            saveComment();
            return true;
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // Sends the raw text, not trimmed as getOrderComment returns it; clear() also
                    // arrives here, with an empty string.
                    listener.onCommentChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateLayout();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getOrderComment() {
        return commentEdit.getText().toString().trim();
    }

    public boolean isCommentEditing() {
        return commentEdit.hasFocus();
    }

    /** Ends the input and hands the comment on. */
    public void saveComment() {
        hideKeyboard(commentEdit);
        // Losing focus fires the focus listener, which hides the Done button through updateLayout
        // before the commit is reported.
        commentEdit.clearFocus();
        if (listener != null) {
            listener.onCommentCommitted();
        }
    }

    public void clear() {
        commentEdit.setText("");
    }

    /** The Done button shows only while the comment is edited. */
    @Override
    public void updateLayout() {
        doneButton.setVisibility(isCommentEditing() ? VISIBLE : GONE);
        super.updateLayout();
    }

    public interface Listener {
        void onCommentRequested();

        void onCommentChanged(String comment);

        void onCommentCommitted();
    }
}
