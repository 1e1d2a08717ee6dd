/*
 * Shows the list given to newInstance in a RecyclerView and turns a tap on a row into a fragment
 * result on the parent manager. The list is held in a field set by newInstance, not in the
 * arguments, and when it is null the adapter shows no rows. The three public keys are what a
 * listener uses to read the choice. Close also posts an empty result under a private key.
 */
package com.telvivio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.databinding.PickupMethodListItemBinding;
import com.telvivio.databinding.SelectPickupMethodFragmentBinding;
import com.telvivio.models.entity.PickupMethod;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/**
 * Bottom sheet listing the pickup methods. The chosen one goes to the parent fragment manager as
 * the RESULT_SELECT_PICKUP_METHOD_DIALOG_KEY result (its id and name) and the sheet closes. Close
 * also asks the sheets below it to close; back closes this one only.
 */
public class SelectPickupMethodBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * The request key the caller listens on; the two keys below name the id and the name inside
     * the result bundle.
     */
    public static final String RESULT_SELECT_PICKUP_METHOD_DIALOG_KEY = "RESULT_SELECT_PICKUP_METHOD_DIALOG_KEY";
    public static final String RESULT_KEY_PICKUP_METHOD_ID = "RESULT_KEY_PICKUP_METHOD_ID";
    public static final String RESULT_KEY_PICKUP_METHOD_NAME = "RESULT_KEY_PICKUP_METHOD_NAME";
    /**
     * Private, so a listener has to use the same literal string to hear the close request.
     */
    private static final String CLOSE_ADD_SCHEDULE_EXCEPTION_DIALOG_KEY = "CLOSE_ADD_SCHEDULE_EXCEPTION_DIALOG_KEY";

    private List<PickupMethod> pickupMethods;

    public static SelectPickupMethodBottomSheetFragment newInstance(List<PickupMethod> pickupMethods) {
        SelectPickupMethodBottomSheetFragment fragment = new SelectPickupMethodBottomSheetFragment();
        // Kept only in this field; if it is null the list shows no rows.
        fragment.pickupMethods = pickupMethods;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        SelectPickupMethodFragmentBinding binding = SelectPickupMethodFragmentBinding.inflate(LayoutInflater.from(getContext()));
        bottomSheetDialog.setContentView(binding.getRoot());

        // Back dismisses without posting anything, so the caller hears nothing and the sheets
        // below stay open.
        binding.btnBack.setOnClickListener(v -> dismiss());
        binding.btnCloseDialog.setOnClickListener(v -> {
            // Posted with an empty bundle before the dismiss; only the key carries meaning.
            getParentFragmentManager().setFragmentResult(CLOSE_ADD_SCHEDULE_EXCEPTION_DIALOG_KEY, new Bundle());
            dismiss();
        });

        binding.rvPickupMethods.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // The adapter reads pickupMethods from this fragment each time it binds a row.
        binding.rvPickupMethods.setAdapter(new PickupMethodAdapter());
        return bottomSheetDialog;
    }

    private void onPickupMethodClick(PickupMethod pickupMethod) {
        Bundle result = new Bundle();
        result.putInt(RESULT_KEY_PICKUP_METHOD_ID, pickupMethod.getPickupMethodId());
        result.putString(RESULT_KEY_PICKUP_METHOD_NAME, pickupMethod.getName());
        // A new bundle is built for each tap; posting it and then dismissing means one choice
        // closes the sheet.
        getParentFragmentManager().setFragmentResult(RESULT_SELECT_PICKUP_METHOD_DIALOG_KEY, result);
        dismiss();
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    private class PickupMethodAdapter extends RecyclerView.Adapter<PickupMethodAdapter.PickupMethodViewHolder> {

        @Override
        public PickupMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PickupMethodViewHolder(PickupMethodListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(PickupMethodViewHolder holder, int position) {
            PickupMethod pickupMethod = pickupMethods.get(position);
            holder.binding.tvPickupMethodName.setText(pickupMethod.getName());
            // The listener captures the method bound at this moment; binding the holder again
            // replaces it.
            holder.itemView.setOnClickListener(v -> onPickupMethodClick(pickupMethod));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so binding never reaches get on it.
            return pickupMethods == null ? 0 : pickupMethods.size();
        }

        class PickupMethodViewHolder extends RecyclerView.ViewHolder {
            final PickupMethodListItemBinding binding;

            PickupMethodViewHolder(PickupMethodListItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
