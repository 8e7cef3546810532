/*
 * Runs a subclass's run() off the main thread with the Jalvovel instance passed as the first
 * execute argument, then reports back on the main thread through onSucceeded or onFailed. A thrown
 * JalvovelException is stored in the shared field e after connection messages are rewritten into
 * localized text. onPostExecute turns that field, or a null result, into a failure and logs it to
 * Crashlytics first.
 */
package io.jalvovel.android.jalvovel;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

import io.jalvovel.android.R;
import io.jalvovel.android.utils.JalvovelUtils;

import java.lang.ref.WeakReference;

/**
 * The first execute argument must be the Jalvovel instance; the result is then delivered on the
 * main thread as success or failure.
 */
public abstract class JalvovelTask<RESULT> extends AsyncTask<Object, Void, RESULT> {

    private final WeakReference<Context> contextWeakReference;
    private Jalvovel jalvovel;
    protected JalvovelException e;

    protected JalvovelTask(@Nullable Context context) {
        // Held weakly so a pending task does not keep the context alive; getContext can then
        // return null.
        contextWeakReference = new WeakReference<>(context);
    }

    @Override
    protected RESULT doInBackground(Object... params) {
        // Without a Jalvovel argument, run() is skipped and e stays null, so onPostExecute reports
        // an "Empty result" failure.
        if (params.length == 0 || !(params[0] instanceof Jalvovel)) return null;

        jalvovel = (Jalvovel) params[0];

        try {
            return run();
        } catch (JalvovelException e) {
            this.e = convertExceptionWhenNecessary(e);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(RESULT result) {
        // A null result counts as failure, so onSucceeded never receives null.
        if (result == null && e == null) {
            e = new JalvovelException(String.format("[%s] Empty result", this.getClass().getName()));
        }

        if (e != null) {
            Crashlytics.logException(e);
            e.printStackTrace();
            onFailed(e);
        } else {
            onSucceeded(result);
        }
    }

    @NonNull
    protected Jalvovel getJalvovel() {
        return jalvovel;
    }

    @Nullable
    protected Context getContext() {
        return contextWeakReference.get();
    }

    @NonNull
    protected JalvovelException convertExceptionWhenNecessary(@NonNull JalvovelException e) {
        // A connection failure is rewritten whenever the context still exists. An unresolved host
        // is rewritten only when the device also reports no internet connection; any other message
        // passes through unchanged.
        if (e.getMessage() != null && e.getMessage().contains("Failed to connect to")
            && getContext() != null) {
            return new JalvovelException(getContext().getString(R.string.error_failed_to_connect));
        } else if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")
            && getContext() != null && !JalvovelUtils.isConnectedToInternet(getContext())) {
            return new JalvovelException(getContext().getString(R.string.error_internet_connection));
        } else {
            return e;
        }
    }

    protected abstract void onFailed(@NonNull JalvovelException e);

    protected abstract void onSucceeded(@NonNull RESULT result);

    protected abstract RESULT run() throws JalvovelException;
}
