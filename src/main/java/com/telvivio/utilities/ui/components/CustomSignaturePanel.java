package com.telvivio.utilities.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telvivio.R;
import com.telvivio.databinding.CustomSignaturePanelBinding;

import java.io.ByteArrayOutputStream;

/**
 * Panel that asks for a signature confirming a pickup or a drop-off. Done hands the signature, as
 * Base64 PNG, to the OnSignatureReady listener together with the pickup and attendance ids the
 * caller set, and hides the panel. When an early pickup reason is requested, the reason picked in
 * the spinner is passed as well.
 */
public class CustomSignaturePanel extends FrameLayout {

    /**
     * What the signature confirms. Only a pickup can ask for an early pickup reason.
     */
    public enum SignatureType {
        PICKUP,
        ATTENDANCE
    }

    public interface OnSignatureReady {
        /**
         * The signature without an early pickup reason.
         */
        void onSignatureReady(View view, String signature, int pickupId, int dropoffId);

        /**
         * The signature of a pickup that asked for an early pickup reason.
         */
        void onSignatureReady(View view, String signature, int pickupId, int dropoffId, String reasonCode);
    }

    private CustomSignaturePanelBinding binding;
    private OnSignatureReady signatureReadyListener;
    private SignatureType signatureType = SignatureType.PICKUP;
    private int pickupId = 0;
    private int attendanceId = 0;
    private int requestEarlyPickupReason = 0;
    private int closeMessageResourseId = 0;

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setVisibility(View.GONE);
            // Past pickups and drop-offs tell the user they will be asked again later.
            if (closeMessageResourseId != 0) {
                Toast.makeText(getContext(), closeMessageResourseId, Toast.LENGTH_LONG).show();
            }
        }
    };

    private final View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            binding.signaturePad.clear();
        }
    };

    private final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (binding.signaturePad.isEmpty()) {
                Toast.makeText(getContext(), R.string.msg_signature_pad_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            boolean reasonRequested = signatureType == SignatureType.PICKUP && requestEarlyPickupReason == 1;
            // Position 0 of the spinner is the "select a reason" prompt.
            if (reasonRequested && binding.spinnerEarlyPickupReason.getSelectedItemPosition() <= 0) {
                Toast.makeText(getContext(), R.string.msg_early_pickup_reason_required, Toast.LENGTH_SHORT).show();
                return;
            }

            String signature = encodeSignature(binding.signaturePad.getSignatureBitmap());
            setVisibility(View.GONE);
            if (signatureReadyListener != null) {
                if (reasonRequested) {
                    String reason = binding.spinnerEarlyPickupReason.getSelectedItem().toString();
                    signatureReadyListener.onSignatureReady(CustomSignaturePanel.this, signature, pickupId, attendanceId, reason);
                } else {
                    signatureReadyListener.onSignatureReady(CustomSignaturePanel.this, signature, pickupId, attendanceId);
                }
            }
        }
    };

    public CustomSignaturePanel(Context context) {
        super(context);

        init(context);
    }

    public CustomSignaturePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomSignaturePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        binding = CustomSignaturePanelBinding.inflate(LayoutInflater.from(context), this, true);
        // The panel lies over the screen; touches must not reach the views under it.
        setClickable(true);

        ArrayAdapter<CharSequence> reasonsAdapter = ArrayAdapter.createFromResource(context,
                R.array.early_pickup_reasons, android.R.layout.simple_spinner_item);
        reasonsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerEarlyPickupReason.setAdapter(reasonsAdapter);
        binding.spinnerEarlyPickupReason.setVisibility(View.GONE);

        binding.btnCloseSignaturePanel.setOnClickListener(closeClickListener);
        binding.llCloseSignaturePanel.setOnClickListener(closeClickListener);
        binding.btnClearSignaturePanel.setOnClickListener(clearClickListener);
        binding.btnSignatureDone.setOnClickListener(doneClickListener);
    }

    public void setSignatureReadyListener(OnSignatureReady listener) {
        this.signatureReadyListener = listener;
    }

    /**
     * Wipes the signature and resets what the previous request set: the ids, the chosen reason
     * and the close message. Callers set them again after this.
     */
    public void clear() {
        binding.signaturePad.clear();
        binding.spinnerEarlyPickupReason.setSelection(0);
        pickupId = 0;
        attendanceId = 0;
        closeMessageResourseId = 0;
    }

    /**
     * 1 asks for the reason of an early pickup before Done is accepted; 0 does not.
     */
    public void setRequestEarlyPickupReason(int requestEarlyPickupReason) {
        this.requestEarlyPickupReason = requestEarlyPickupReason;
        updateReasonVisibility();
    }

    public void setLabelText(String text) {
        binding.labelText.setText(text);
    }

    public void setSignatureType(SignatureType signatureType) {
        this.signatureType = signatureType;
        updateReasonVisibility();
    }

    public void setPickupId(int pickupId) {
        this.pickupId = pickupId;
    }

    public void setAttendanceId(int attendanceId) {
        this.attendanceId = attendanceId;
    }

    /**
     * The message shown when the user closes the panel without signing; 0 shows none.
     */
    public void setCloseMessageResourseId(int closeMessageResourseId) {
        this.closeMessageResourseId = closeMessageResourseId;
    }

    private void updateReasonVisibility() {
        boolean reasonRequested = signatureType == SignatureType.PICKUP && requestEarlyPickupReason == 1;
        binding.spinnerEarlyPickupReason.setVisibility(reasonRequested ? View.VISIBLE : View.GONE);
    }

    private static String encodeSignature(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
