package com.telvivio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.common.validator.CompositeValidator;
import com.telvivio.common.validator.Field;
import com.telvivio.common.validator.Form;
import com.telvivio.common.validator.RequiredValidator;
import com.telvivio.common.validator.Validator;
import com.telvivio.databinding.FragmentChangePasswordBinding;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.common.BaseResponse;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Changes the user's password: the old password, the new one and its confirmation are checked
 * here (none empty, confirmation equal to the new password) before the old and new password are
 * sent to the server. Opened from SettingsFragment, which it shows again on success and on back.
 * The toolbar's save-password label sends the form.
 */
public class ChangePasswordFragment extends BaseFragment {

    public static final String TAG = ChangePasswordFragment.class.getName();

    private TelviVioApplication telviVioApplication;
    private FragmentChangePasswordBinding binding;
    private Form changePasswordForm;

    /**
     * Fails when the confirmation differs from the new password as typed (no trimming, since
     * blanks are part of a password).
     */
    private final Validator passwordsMatchValidator = new Validator() {
        @Override
        public String validate(Field field) {
            if (binding != null && field.getText().equals(binding.newPassword.getText().toString())) {
                return null;
            }
            return field.getContext().getString(R.string.error_msg_confirm_password_required);
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            changePassword();
        }
    };

    private View.OnClickListener backButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goBackToSettings();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetToolBar();
        // The host activity must be a BaseActivity, or this cast throws.
        telviVioApplication = ((BaseActivity) getActivity()).getTelviVioApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentChangePasswordBinding.inflate(inflater, container, false);

        // Checked in this order, and the first failing field shows its error: each field must be
        // filled, then the confirmation must equal the new password.
        changePasswordForm = new Form();
        changePasswordForm.addField(new Field(binding.oldPassword,
                new RequiredValidator(getString(R.string.error_msg_old_password_required)), null));
        changePasswordForm.addField(new Field(binding.newPassword,
                new RequiredValidator(getString(R.string.error_msg_new_password_required)), null));
        changePasswordForm.addField(new Field(binding.confirmPassowrd,
                new CompositeValidator(new RequiredValidator(getString(R.string.error_msg_confirm_new_password_required)),
                        passwordsMatchValidator), null));

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle(R.string.title_change_password);
        // Settings opens this screen without adding itself to the back stack, so the toolbar's
        // back arrow brings Settings back here instead of popping the stack.
        setupCustomBackButtonHandling(backButtonClickListener);
        showSaveAction(true);
        // Paired with the unregister in onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        // The save label belongs to the shared toolbar and resetToolBar does not hide it, so it
        // is hidden whenever this screen leaves the front.
        showSaveAction(false);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onPopBackStack() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(final BackButtonEvent prmEvent) {
        goBackToSettings();
    }

    /**
     * Shows or hides the toolbar's save-password label and sets or clears its click listener.
     */
    private void showSaveAction(boolean show) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        int[] ids = {R.id.lbl_action_save_pass, R.id.ll_action_save_pass};
        for (int id : ids) {
            View view = activity.findViewById(id);
            if (view != null) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
                view.setOnClickListener(show ? saveClickListener : null);
                view.setEnabled(true);
            }
        }
    }

    private void setSaveActionEnabled(boolean enabled) {
        if (getActivity() != null && getActivity().findViewById(R.id.lbl_action_save_pass) != null) {
            getActivity().findViewById(R.id.lbl_action_save_pass).setEnabled(enabled);
        }
        if (getActivity() != null && getActivity().findViewById(R.id.ll_action_save_pass) != null) {
            getActivity().findViewById(R.id.ll_action_save_pass).setEnabled(enabled);
        }
    }

    /**
     * Nothing is sent unless every field passes. The save label stays disabled while the request
     * runs, so a second tap does not send it twice.
     */
    private void changePassword() {
        if (binding == null || !changePasswordForm.validate()) {
            return;
        }

        CommonFunction.hideKeyBoard((BaseActivity) getActivity());
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        setSaveActionEnabled(false);

        String password = binding.oldPassword.getText().toString();
        String newPassword = binding.newPassword.getText().toString();
        UserServiceHandler.getInstance(telviVioApplication).changePassword(getSessionId(), password, newPassword, changePasswordCallbackListener);
    }

    /**
     * Shows Settings again in place of this screen, with its title and the drawer button.
     */
    private void goBackToSettings() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        HomeActivity activity = (HomeActivity) getActivity();
        CommonFunction.hideKeyBoard(activity);
        activity.enableHomeButton();
        activity.switchFragmentTo("Settings");
        activity.setActivityTitle(R.string.lbl_settings);
    }

    ServerCallbackListener changePasswordCallbackListener = new ServerCallbackListener(this) {

        @Override
        public void onSuccess(JsonObject jsonResponse) {
            hideLoading();
            // The answer can arrive after the screen has gone.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            setSaveActionEnabled(true);

            BaseResponse baseResponse = CommonFunction.getObjectFromJSON(jsonResponse, BaseResponse.class);

            // A result of 1 counts as success: the message is shown on the activity, so it stays
            // while Settings comes back. Anything else shows the server's message and keeps the
            // form.
            if (baseResponse.getResult() == 1) {
                showMessageBar(getString(R.string.msg_change_password_success), SnackbarUtility.MessageType.INFO);
                goBackToSettings();
            } else {
                showMessageBar(baseResponse.getMessage(), SnackbarUtility.MessageType.ERROR);
            }
        }

        @Override
        public void onFailure(String errorMessage) {
            setSaveActionEnabled(true);
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };
}
