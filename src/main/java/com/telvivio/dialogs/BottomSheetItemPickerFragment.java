/*
 * Shows a list of items in a bottom sheet, one row per item, and reports the user's choice to a
 * listener. getInstance stores the items in the fragment arguments and sets the listener and
 * adapter on the instance itself. When the view is created, each item becomes a clickable row
 * built by the adapter. A tapped row calls onItemClick, the cancel button calls onCanceled, and
 * either then dismisses the sheet, which in turn calls onDismiss. setTitle only has an effect when
 * called before the view is created.
 */
package com.telvivio.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvivio.R;
import com.telvivio.databinding.DialogItemPickerBinding;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;
import java.util.List;

public class BottomSheetItemPickerFragment<T extends Serializable> extends BottomSheetDialogFragment {

    private static final String ITEMS_KEY = "ITEMS_KEY";

    private DialogItemPickerBinding binding;
    /**
     * Set only on this instance and never saved, unlike the items kept in the arguments.
     */
    private OnItemClickListener<T> listener;
    private Adapter<T> adapter;
    private String title;
    /**
     * Zero means no title resource; a string set through setTitle(String) wins over it.
     */
    private int titleRes;

    public static <T extends Serializable> BottomSheetItemPickerFragment<T> getInstance(List<T> items,
                                                                                        OnItemClickListener<T> listener,
                                                                                        Adapter<T> adapter) {
        Bundle bundle = new Bundle();
        // The list itself must be Serializable, as ArrayList is; any other list type fails this
        // cast with ClassCastException.
        bundle.putSerializable(ITEMS_KEY, (Serializable) items);

        BottomSheetItemPickerFragment<T> dialog = new BottomSheetItemPickerFragment<>();
        dialog.setOnItemClickListener(listener);
        dialog.setAdapter(adapter);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogItemPickerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates the picker (after a rotation, say) without its listener and
        // adapter, so a recreated picker closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (adapter == null) throw new IllegalArgumentException("Adapter is null, use setAdapter method!");

        // Reads the items back from the arguments set in getInstance; a picker built without
        // getInstance has no arguments and fails here.
        List<T> items = (List<T>) getArguments().getSerializable(ITEMS_KEY);
        for (int i = 0; i < items.size(); i++) {
            View itemView = adapter.getView(items.get(i));
            final TypedValue value = new TypedValue();
            // Looks up the theme's selectableItemBackground so each row shows the platform's touch
            // feedback; the resolved resource id is then used as the row background.
            requireContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            itemView.setBackgroundResource(value.resourceId);
            itemView.setClickable(true);
            itemView.setFocusable(true);
            // Copies the loop index into a final local so the click handler can capture it, so the
            // third row reports position 2.
            final int position = i;
            itemView.setOnClickListener(v -> {
                // The listener is not null-checked on this path, so it must be set before a row
                // can be tapped.
                listener.onItemClick(items.get(position), position);
                // Dismissing after the callback means onItemClick always runs before onDismiss.
                dismiss();
            });
            binding.dialogLayout.addView(itemView);
        }

        binding.cancelBtn.setOnClickListener(v -> {
            listener.onCanceled();
            dismiss();
        });

        // The title view becomes visible only when a string or a non-zero resource has been set.
        if (title != null) {
            binding.titleTv.setVisibility(View.VISIBLE);
            binding.titleTv.setText((CharSequence) title);
        } else if (titleRes != 0) {
            binding.titleTv.setVisibility(View.VISIBLE);
            binding.titleTv.setText(titleRes);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check is needed because a recreated picker is dismissed in onCreate, and at
        // that point it has no listener.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
        void onCanceled();
        void onDismiss();
    }

    public void setAdapter(Adapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    public static abstract class Adapter<T> {
        public abstract View getView(T item);
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }
}
