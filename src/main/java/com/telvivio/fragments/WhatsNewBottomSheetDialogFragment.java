/*
 * Shows the what's-new bottom sheet in one of two layouts. A PARENT user gets the parent layout,
 * and any other user type gets the school-user layout. The seen flag is written at the start of
 * onCreateView, before inflating, so it is stored as soon as the view is built, even if the sheet
 * is closed at once. In both layouts the close button only dismisses the sheet.
 */
package com.telvivio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telvivio.activities.BaseActivity;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.databinding.WhatsNewParentBottomSheetLayoutBinding;
import com.telvivio.databinding.WhatsNewSchooluserBottomSheetLayoutBinding;
import com.telvivio.main.TelviVioPreferences;

/**
 * What this version brings, in the parent's or the school user's words. Once shown it is marked
 * seen, so HomeActivity does not offer it again.
 */
public class WhatsNewBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TelviVioPreferences.getInstance(requireContext()).setBoolean(TelviVioPreferences.DO_NOT_SHOW_WHATS_NEW, true);
        // requireActivity throws if the sheet is not attached, and the cast needs the host to be a
        // BaseActivity.
        if (((BaseActivity) requireActivity()).getUserType() == TelviVioConstants.UserType.PARENT) {
            WhatsNewParentBottomSheetLayoutBinding binding = WhatsNewParentBottomSheetLayoutBinding.inflate(inflater, container, false);
            binding.ibClose.setOnClickListener(v -> dismiss());
            return binding.getRoot();
        }
        WhatsNewSchooluserBottomSheetLayoutBinding binding = WhatsNewSchooluserBottomSheetLayoutBinding.inflate(inflater, container, false);
        binding.ibClose.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
