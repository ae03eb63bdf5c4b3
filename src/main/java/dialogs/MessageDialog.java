package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

/** A message with a title and up to two buttons, shown over an activity. */
public class MessageDialog {

    private AlertDialog dialog;

    public static class Builder {

        private final AlertDialog.Builder builder;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        /** A dialog to show the built message in. */
        public static MessageDialog createDialog() {
            return new MessageDialog();
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** The button closes the dialog and then runs action, if one is given. */
        public Builder setPositiveButton(int textId, Runnable action) {
            builder.setPositiveButton(textId, (d, which) -> run(action));
            return this;
        }

        public Builder setNegativeButton(int textId, Runnable action) {
            builder.setNegativeButton(textId, (d, which) -> run(action));
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public void show(MessageDialog messageDialog) {
            messageDialog.dialog = builder.create();
            messageDialog.dialog.show();
        }

        private static void run(Runnable action) {
            if (action != null) {
                action.run();
            }
        }
    }
}
