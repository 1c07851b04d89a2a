/*
 * Confirms a phone call before it happens. The number given to newInstance is kept in the
 * arguments, and the positive button opens the system dialer with it filled in as a tel: URI.
 * ACTION_DIAL only shows the dialer and leaves placing the call to the user.
 */
package com.ls.erota.ui.fragment.dialog;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.R;

public class CallDialog extends AlertDialogFragment {

    private static final String CALL_DIALOG_KEY = "call.dialog.key";

    private final View.OnClickListener listener = v -> {
        // Surrounding whitespace is trimmed so the URI holds just the number.
        String telUri = "tel:" + getArguments().getString(CALL_DIALOG_KEY).trim();
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
        // The dialer starts only if some activity resolves the intent; otherwise the click does
        // nothing instead of throwing.
        if (callIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(callIntent);
        }
    };

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources resources = getActivity().getResources();
        setPositiveButtonText(resources.getString(R.string.call));
        setNegativeButtonText(resources.getString(R.string.cancel));
        setOnPositiveClickListener(listener);
    }

    public static CallDialog newInstance(int id, String desc, String phone) {
        CallDialog dialog = new CallDialog();
        dialog.setButtonSetType(ButtonSetType.PositiveNegative);
        dialog.init(id, desc, phone);
        // Kept under its own key so the click listener can read the number back later.
        dialog.getArguments().putString(CALL_DIALOG_KEY, phone);
        return dialog;
    }
}
