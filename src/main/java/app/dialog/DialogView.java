/*
 * Declares a dialog view that shows one item at a given position through an ItemBinder, which
 * supplies the item's text, title and image loading, and that exposes dismiss and confirm button
 * callbacks.
 */
package app.dialog;

import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import callback.Callback;

import kotlin.Unit;

public interface DialogView {

    void showItem(ItemBinder binder, FragmentManager fragmentManager, int position);
    void setDismissButton(Callback<Unit> listener);
    void setConfirmButton(Callback<Unit> listener);

    interface ItemBinder {
        String getItemText(int counter);
        String getItemTitle();
        void bindImage(String url, ImageView imageView, ProgressBar progressBar, boolean half);
    }
}
