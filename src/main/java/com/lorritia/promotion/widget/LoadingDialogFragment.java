/*
 * Shows a spinner dialog from layout_progress_dialog with no title bar and a transparent window,
 * and the user cannot dismiss it, so the code that shows it must dismiss it.
 */
package com.lorritia.promotion.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorritia.promotion.R;

public class LoadingDialogFragment extends DialogFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_progress_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // This runs before DialogFragment sets this view as the dialog's content in
        // onActivityCreated, and requestWindowFeature must come before the content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        super.onViewCreated(view, savedInstanceState);
    }

}
