package com.telvivio.utilities.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvivio.databinding.CustomListDialogBinding;

import java.util.List;

/**
 * A dialog listing the given labels, one of which can be checked. Clear reports the checked
 * position (ListView.INVALID_POSITION when none is checked) and Cancel reports the cancel; both
 * close the dialog.
 */
public class ListDialog extends Dialog {

    public interface DialogListener {
        void ready(int n);

        void cancelled();
    }

    public ListDialog(Activity activity, List<String> items, DialogListener listener) {
        super(activity);
        CustomListDialogBinding binding = CustomListDialogBinding.inflate(activity.getLayoutInflater());
        setContentView(binding.getRoot());
        binding.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        binding.listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, items));
        binding.dialogClear.setOnClickListener(v -> {
            listener.ready(binding.listView.getCheckedItemPosition());
            dismiss();
        });
        binding.dialogCancel.setOnClickListener(v -> {
            listener.cancelled();
            dismiss();
        });
    }
}
