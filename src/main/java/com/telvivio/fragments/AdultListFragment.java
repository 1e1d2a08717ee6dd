/*
 * Shows the user's authorized-adult relationships in a sticky-header list and manages them through
 * AdultServiceHandler. getAdultList clears adultList and requests the list;
 * adultListCallbackListener parses the reply, sets hasChildren (which decides whether the toolbar
 * add action appears), updates a badge and builds a fresh AdultAdapter with dial, accept/reject,
 * resend and open-profile handlers. Adding an adult starts from a manual email dialog or the
 * contact picker; both fill the shared email, name and phoneNo fields, then searchAdult's callback
 * chooses between an invitation, a join request or an alert. Deletions arrive as ListEvent posts
 * on EventBus, and delete, send and accept successes all reload the list.
 */
package com.telvivio.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.ListEvent;
import com.telvivio.bus.PermissionsEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.common.validator.CompositeValidator;
import com.telvivio.common.validator.EmailValidator;
import com.telvivio.common.validator.Field;
import com.telvivio.common.validator.Form;
import com.telvivio.common.validator.RequiredValidator;
import com.telvivio.logic.BadgeController;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPermissions;
import com.telvivio.models.entity.adult.Adult;
import com.telvivio.models.entity.adult.DetailsItem;
import com.telvivio.models.entity.adult.RecordItem;
import com.telvivio.models.entity.request_model.UsersItem;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.AdultServiceHandler;
import com.telvivio.utilities.ui.adapters.AdultAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.common.SwipeDeleteCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * Helpers called unqualified here, such as showLoading, hideLoading, showMessageBar, getSessionId,
 * getUserId, resetToolBar and replaceToNewFragment, are inherited rather than defined in this
 * class.
 */
public class AdultListFragment extends BaseFragment {
    private static final String TAG = AdultListFragment.class.getCanonicalName();
    /**
     * Request code for the contact picker; onActivityResult handles a result only when it carries
     * this code.
     */
    public static final int PICK_CONTACT = 1991;
    static AdultListFragment mInstance;

    public static AdultListFragment getInstance() {
        return mInstance;
    }

    private View fragmentView = null;
    private RecyclerView recyclerView = null;
    private TelviVioApplication telviVioApplication = null;
    private Date selectedDate = new Date();
    private JsonArray notifications = null;
    /**
     * Backing list for each new AdultAdapter. getAdultList clears it before every request and the
     * success path appends that response's Details, so after a load it holds only the latest
     * server data.
     */
    private List<DetailsItem> adultList = new ArrayList<>();
    private AdultServiceHandler adultServiceHandler = null;
    /**
     * Taken from each list response. setupActionBar shows the add action only while this is true.
     */
    private boolean hasChildren = false;
    private AdultAdapter adultAdapter;
    /**
     * Shared between the add flows and the request calls: the manual dialog and contactPicked
     * write these, then searchAdult, sendJoinRequest and the search alerts read them. The resend
     * handler also overwrites phoneNo and email, and only contactPicked sets name.
     */
    String email = null;
    String name = null;
    String phoneNo = null;

    ItemTouchHelper.SimpleCallback itemTouchHelperCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {

        // Runs before the view is inflated. The reply arrives through adultListCallbackListener,
        // which checks recyclerView for null before attaching the adapter.
        getAdultList();
        fragmentView = inflater.inflate(R.layout.fragment_adult_list, container, false);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerView);

        // No drag directions and left swipes only; each swiped row goes to the adapter's
        // removeItem.
        itemTouchHelperCallback = new SwipeDeleteCallbackHandler(0, ItemTouchHelper.LEFT, getActivity());
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
        return fragmentView;
    }

    /**
     * Opens the picker at once when TelviVioPermissions reports the contacts permission as held.
     * Otherwise nothing opens here, and onContactsPermissionsGranted opens the picker once a
     * PermissionsEvent reports the grant.
     */
    public void getPermissionToReadUserContacts() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (null == activity) {
            return;
        }
        if (TelviVioPermissions.checkReadContactsPermission(activity)) {
            openContacts();
        }
    }

    private void openContacts() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // The chosen contact comes back through onActivityResult, matched by PICK_CONTACT.
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * Swipe-to-delete callback whose base class gets the lbl_delete string as its label. Section
     * headers are kept out of swiping.
     */
    private class SwipeDeleteCallbackHandler extends SwipeDeleteCallback{

        public SwipeDeleteCallbackHandler(int dragDirs, int swipeDirs, Context context) {
            super(dragDirs, swipeDirs, context, getString(R.string.lbl_delete));
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            adultAdapter.removeItem((AdultAdapter.ItemViewHolder)viewHolder);
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning 0 disables swiping for header rows, which keeps them out of onSwiped,
            // where the holder is cast to an item row.
            if(viewHolder instanceof AdultAdapter.HeaderViewHolder)
                return 0;
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public float getDencity() {
            // Supplies the display's scaled density to SwipeDeleteCallback.
            return getResources().getDisplayMetrics().scaledDensity;
        }


    }

    /**
     * The service handler and application are fetched here because onCreate runs before
     * onCreateView, whose getAdultList call needs the handler. The list response's success
     * handling hides the spinner shown here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetToolBar();
        ((HomeActivity) getActivity()).enableHomeButton();

        adultServiceHandler = AdultServiceHandler.getInstance(((BaseActivity) (getActivity())).getTelviVioApplication());
        telviVioApplication = (TelviVioApplication) getActivity().getApplication();
        showLoading(LoadingIndicator.IndicatorType.CENTER);
    }

    /**
     * Registering here and unregistering in onPause means back, list and permission events are
     * handled only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity)getActivity()).setActivityTitle(R.string.title_adult_profiles);
        if(getActivity() != null)
            setupActionBar();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(BackButtonEvent event) {
        // Back finishes the host activity instead of popping a fragment.
        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdultListEvent(ListEvent event) {
        // Other fragments can be resumed on the same bus, so the event is handled only when the
        // application's active-fragment tag matches this class's canonical name.
        if (!telviVioApplication.getActiveFragment().equalsIgnoreCase(TAG)) {
            return;
        }
        switch (event.actionType) {
            case DELETE: {
                showLoading(LoadingIndicator.IndicatorType.CENTER);
                // deleteType selects the endpoint. Every branch passes the user id and "0", and
                // shares deleteResponseHandler, which reloads the list on success.
                if(event.deleteType.equals("my_authorized_adult")){
                    adultServiceHandler.deleteMyAdult(getSessionId(), String.valueOf(event.userID), "0", deleteResponseHandler);
                }
                else if(event.deleteType.equals("i_am_adult_for")){
                    adultServiceHandler.deleteIamAdult(getSessionId(), String.valueOf(event.userID), "0", deleteResponseHandler);
                }
                else if(event.deleteType.equals("authorized_adult_request")){
                    adultServiceHandler.deleteAuthorizedAdult(getSessionId(), String.valueOf(event.userID), "0", deleteResponseHandler);
                }
                else if(event.deleteType.equals("authorized_adult_requests_sent")){
                    // A userID of "0" marks a record with no user id. Such a join request is
                    // deleted by its "email|mobile" instead of by id.
                    if("0".equals(event.userID))
                        adultServiceHandler.deleteMyJoinRequestAdult(getSessionId(), event.userMobile, "0", deleteResponseHandler);
                    else
                        adultServiceHandler.deleteMySentAdult(getSessionId(), String.valueOf(event.userID), "0", deleteResponseHandler);
                }


                break;
            }
            default:
                break;
        }
        // Runs for every action type, right after the delete request is started and before its
        // reply.
        adultAdapter.notifyAllSectionsDataSetChanged();
    }

    /**
     * Offers two choices: item 0 opens the manual email dialog and item 1 goes to the contact
     * picker.
     */
    View.OnClickListener plusIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.add_adult_title));
            builder.setItems(new CharSequence[]{getString(R.string.add_adult_manually), getString(R.string.add_adult_from_contacts)}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View view = li.inflate(R.layout.dialog_add_adult_layout, null);


                            final EditText emailEditText = (EditText) view.findViewById(R.id.email_edit_text);
                            // Each manual dialog gets a fresh Form, so validate() checks only this
                            // dialog's email field, combining a required check with
                            // EmailValidator.
                            adultForm = new Form();
                            adultForm.addField(new Field(view.findViewById(R.id.email_edit_text),
                                    new CompositeValidator(new RequiredValidator((TextView) view.findViewById(R.id.email_edit_text),
                                            getResources().getString(R.string.error_msg_email_required)),
                                            new EmailValidator()),
                                    null));
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setView(view);
                            builder.setPositiveButton(getString(R.string.add_adult_from_positive_btn_lbl),null);
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog dialogAdd = builder.create();

                            // Replaces the positive button's click handling so the dialog stays open when validation fails
                            dialogAdd.setOnShowListener(new DialogInterface.OnShowListener() {

                                @Override
                                public void onShow(DialogInterface dialogInterface) {

                                    // The dialog's buttons can be fetched only once it is shown,
                                    // which is why this setup waits for onShow.
                                    Button b = dialogAdd.getButton(AlertDialog.BUTTON_POSITIVE);
                                    b.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            if(adultForm.validate()){
                                                // Stored in the shared field because searchAdult
                                                // reads email rather than taking a parameter.
                                                email = emailEditText.getText().toString();
                                                searchAdult();
                                                dialogAdd.dismiss();
                                            }
                                        }
                                    });
                                }
                            });

                            dialogAdd.show();
                            break;
                        case 1:
                            getPermissionToReadUserContacts();
                            break;
                    }
                }
            });
            builder.show();


        }
    };

    /**
     * Views are looked up in the activity's layout, not the fragment's. With hasChildren the icon
     * and label forward clicks through bubbleToParentClickListener and the whole container opens
     * the add chooser; otherwise the icon and label are hidden.
     */
    void setupActionBar() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }

        RelativeLayout ll_action = activity.findViewById(R.id.ll_action_last);
        ImageView iconActionLast = activity.findViewById(R.id.icon_action_last);
        TextView lblActionLast = activity.findViewById(R.id.lbl_action_last);
        if (hasChildren) {
            iconActionLast.setBackgroundResource(R.drawable.icon_add);
            iconActionLast.setVisibility(View.VISIBLE);
            iconActionLast.setOnClickListener(bubbleToParentClickListener);
            lblActionLast.setText(getString(R.string.lbl_add));
            lblActionLast.setVisibility(View.VISIBLE);
            lblActionLast.setOnClickListener(bubbleToParentClickListener);
            ll_action.setOnClickListener(plusIconClickListener);
        } else {
            iconActionLast.setVisibility(View.GONE);
            lblActionLast.setVisibility(View.GONE);
        }
    }

    /**
     * Replaced by a new Form each time the manual add dialog opens.
     */
    private Form adultForm = new Form();

    /**
     * On success reloads the list while attached; the spinner from onAdultListEvent stays up until
     * that reload's response hides it. Failures show the server message as an info bar.
     */
    ServerCallbackListener deleteResponseHandler = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject object) {
              {
                if (isAdded() && (BaseActivity) getActivity() != null) {
                    getAdultList();
                }
            }
        }

        @Override
        public void onFailure(String message) {
            if (isAdded()) {
                showMessageBar(message, SnackbarUtility.MessageType.INFO);
            }

        }
    };




    /**
     * Branches on whether the response has a "Details" member: with it the list is rebuilt from
     * the data, without it an empty adapter is attached and the server's Message may be shown.
     */
    ServerCallbackListener adultListCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject object) {
            if(isAdded() && !isRemoving()) {
                if (object.get("Details") != null) {

                    // The whole response object is parsed into Adult, which carries hasChildren,
                    // the user's own info and the section details.
                    Adult adult = CommonFunction.getObjectFromJSON(object.getAsJsonObject(), Adult.class);
                    hasChildren = adult.getHasChildren();
                    setupActionBar();

                    // A HasInvitation of 1 sets the PROFILES_COUNTER badge to 1; any other value
                    // sets it to 0.
                    if(adult.getMyInfo().getHasInvitation()==1)
                        BadgeController.getInstance(getActivity()).setBadge("PROFILES_COUNTER", 1);
                    else
                        BadgeController.getInstance(getActivity()).setBadge("PROFILES_COUNTER", 0);

                    // Appends to the list that getAdultList cleared before the request, so rows
                    // from earlier loads are not repeated.
                    adultList.addAll(adult.getDetails());
                    BaseActivity activity = (BaseActivity) getActivity();
                    if (activity != null) {
                        // A new adapter is built on every load, so each listener below is attached
                        // afresh to it.
                        adultAdapter = new AdultAdapter(adultList, activity);
                        hideLoading();
                        if (recyclerView != null) {
                            recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
                            recyclerView.setAdapter(adultAdapter);
                            adultAdapter.setOnDialClickListener(new AdultAdapter.OnDialClickListener() {
                                @Override
                                public void onClick(int sectionIndex, int index, DetailsItem detailsItem) {
                                    // detailsItem is the tapped section and index is the row
                                    // within that section's records.
                                    RecordItem recordItem = detailsItem.getRecord().get(index);
                                    String mobileNo = recordItem.getUserMobile();
                                    if (mobileNo != null) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        String countryCode = recordItem.getCountryCode();
                                        // The country code is passed to formatUserMobile only when
                                        // the record has one.
                                        if (countryCode != null) {
                                            intent.setData(Uri.parse(CommonFunction.formatUserMobile(mobileNo, true, countryCode)));
                                        } else {
                                            intent.setData(Uri.parse(CommonFunction.formatUserMobile(mobileNo, true)));
                                        }
                                        // ACTION_DIAL opens a dialer without placing the call;
                                        // with no app to handle it an error bar is shown instead.
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            showMessageBar(getString(R.string.error_msg_unable_to_make_a_call), SnackbarUtility.MessageType.ERROR);
                                        }

                                    }
                                }
                            });
                            adultAdapter.setOnAcceptItemClickListener(new AdultAdapter.OnAcceptClickListener() {
                                @Override
                                public void onClick(int section, final int childId, final DetailsItem item) {

                                    // Accept sends mode "1" and reject sends mode "0" through
                                    // acceptRejectRequest, whose shared callback shows the server
                                    // message and reloads the list. Cancel only closes the dialog.
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(getString(R.string.dialog_title_join_pickup_team_request))
                                            .setMessage(getString(R.string.msg_choose_option))
                                                    // Specifying a listener allows you to take an action before dismissing the dialog.
                                                    // The dialog is automatically dismissed when a dialog button is clicked.
                                            .setPositiveButton(getString(R.string.lbl_accept), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    acceptRejectRequest(item.getRecord().get(childId).getUserID(),"1");
                                                }
                                            }).setNegativeButton(getString(R.string.lbl_reject), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which){
                                            acceptRejectRequest(item.getRecord().get(childId).getUserID(),"0");
                                        }
                                    }).setNeutralButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                                }


                            });

                            adultAdapter.setOnResendItemClickListener(new AdultAdapter.OnResendClickListener() {


                                @Override
                                public void onClick(int section, int i, DetailsItem item) {
                                    // Records with a real user id get a fresh invitation by id.
                                    // Records with user id "0" copy their mobile and email into
                                    // the shared fields and repeat the join request by contact
                                    // details.
                                    if(!"0".equals(item.getRecord().get(i).getUserID()))
                                        sendRequest(item.getRecord().get(i).getUserID());
                                    else
                                    {
                                        phoneNo = item.getRecord().get(i).getUserMobile();
                                        email = item.getRecord().get(i).getEmail();
                                        sendJoinRequest();
                                    }
                                }

                                @Override
                                public void onItemClick(int i, DetailsItem item) {
                                    AdultProfileFragment fragment = new AdultProfileFragment();
                                    Bundle bundle = new Bundle();
                                    // The tapped record is put into the bundle under the key
                                    // "ADULT" for AdultProfileFragment to read.
                                    bundle.putSerializable("ADULT", (Serializable) item.getRecord().get(i));
                                    fragment.setArguments(bundle);
                                    replaceToNewFragment(fragment, R.string.title_adult_profile);
                                }
                            });
                            recyclerView.invalidate();
                        }
                    }
                } else {

                    // No Details in the response: an empty adapter replaces any earlier rows, and
                    // the server's Message is shown only if hasChildren is set.
                    BaseActivity activity = (BaseActivity) getActivity();
                    if (activity != null) {
                        adultAdapter = new AdultAdapter(new ArrayList<DetailsItem>(), activity);

                        if (recyclerView != null) {
                            recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
                            recyclerView.setAdapter(adultAdapter);
                            recyclerView.invalidate();
                        }
                    } else {
                        // Returns before hideLoading when the fragment has no activity.
                        return;
                    }
                    Adult adult = CommonFunction.getObjectFromJSON(object.getAsJsonObject(), Adult.class);
                    hasChildren = adult.getHasChildren();
                    setupActionBar();
                    if (hasChildren)
                        showMessageBar(object.get("Message").getAsString(), SnackbarUtility.MessageType.INFO);
                    AdultListFragment.this.hideLoading();
                }
            }
        }

        @Override
        public void onFailure(String message) {
            showMessageBar(message, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Does nothing unless the fragment is attached and not being removed. Clearing first means the
     * next response fully replaces the list contents.
     */
    private void getAdultList() {
        if(!isAdded() || isRemoving())
            return;
        adultList.clear();
        adultServiceHandler.list(((BaseActivity) getActivity()).getTelviVioApplication().getUserSession(), adultListCallbackListener);
    }


	/**
	 * Shared by sendRequest, acceptRejectRequest and sendJoinRequest. On success it hides the
	 * spinner, shows the server's Message as info and reloads the list.
	 */
	ServerCallbackListener sendJoinRequestCallbackListener = new ServerCallbackListener(this) {
		@Override
		public void onSuccess(JsonObject object) {

            AdultListFragment.this.hideLoading();
            JsonElement messageElement = object.get("Message");
            showMessageBar(messageElement.getAsString(), SnackbarUtility.MessageType.INFO);
            getAdultList();

		}



		@Override
		public void onFailure(String message) {
			// Logs the failure text as well as showing it, with "" prefixed so a null message
			// prints as text.
			Log.d("message::::", ""+message);
			showMessageBar(message, SnackbarUtility.MessageType.ERROR);
		}
	};

    /**
     * Checks the results of the email search in this order: already on the team, school staff,
     * unverified account, another user, or the user's own account. Only the first entry of Users
     * is examined.
     */
    ServerCallbackListener searchCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject object) {
            List<UsersItem> usersItems = new ArrayList<>();
            if(isAdded() && !isRemoving()) {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null) {
                    return;
                }
                AdultListFragment.this.hideLoading();
                JsonArray jsonArray = object.getAsJsonArray("Users");
                // An "AlreadyInTeam" member ends the flow with an alert. The contact's name is
                // included only when one was stored, which only contactPicked does.
                if (object.get("AlreadyInTeam") != null) {
                    if(!CommonFunction.IsNullOrEmpty(name)){
                        AlertBoxUtility.showAlertBox(activity,String.format(getString(R.string.msg_named_user_is_in_team),name),null);
                    } else {
                        AlertBoxUtility.showAlertBox(activity, getString(R.string.msg_user_is_in_team), null);
                    }
                } else {
                    usersItems.addAll(CommonFunction.getAdultListFromJSONArray(jsonArray, UsersItem.class));
                    // School users cannot be added, and accounts whose mobile or email is not
                    // verified ("1") are offered a join request using the stored email and phoneNo
                    // instead of an invitation.
                    if(usersItems.get(0).isIsSchoolUser()){
                        showAlerDialog(getString(R.string.dialog_title_school_staff), getString(R.string.msg_add_school_staff_err));
                    } else if(!usersItems.get(0).getMobileVerified().equals("1") || !usersItems.get(0).getEmailVerified().equals("1")){
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.title_user_not_registered)
                                .setMessage(R.string.lbl_adult_is_not_registered)
                                .setPositiveButton(R.string.dialog_button_label_yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        sendJoinRequest();
                                    }
                                }).setNegativeButton(R.string.dialog_button_label_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                getAdultList();
                            }
                        }).show();
                    } else if(Integer.parseInt(usersItems.get(0).getUserID()) != getUserId()) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.lbl_send_invitation)
                                .setMessage(String.format(getString(R.string.msg_send_invitation), usersItems.get(0).getUsername()))
                            /*Specifying a listener allows you to take an action before dismissing the dialog.
								 The dialog is automatically dismissed when a dialog button is clicked.*/
                                .setPositiveButton(getString(R.string.dialog_button_label_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sends the invitation by the found user's id; the
                                        // usersItems list is captured by this listener.
                                        sendRequest(usersItems.get(0).getUserID());
                                    }
                                }).setNegativeButton(getString(R.string.dialog_button_label_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getAdultList();
                            }
                        }).show();
                    } else {
                        AlertBoxUtility.showAlertBox(activity, getString(R.string.lbl_own_account), null);
                    }

                }
            }
        }

        // The exact message "User registered in another school" gets its own alert; any other
        // failure is treated as an unregistered user and offers a join request, with "No"
        // reloading the list.
        @Override
        public void onFailure(String message) {
            AdultListFragment.this.hideLoading();
            if("User registered in another school".equals(message)){
                showAlerDialog(getString(R.string.title_user_registered_with_another_school), getString(R.string.label_users_registered_with_another_school));
            }else {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.title_user_not_registered)
                        .setMessage(R.string.lbl_adult_is_not_registered)
                        .setPositiveButton(R.string.dialog_button_label_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                sendJoinRequest();
                            }
                        }).setNegativeButton(R.string.dialog_button_label_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        getAdultList();
                    }
                }).show();
            }
        }
    };

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called on return to this fragment from the back stack. It repeats onCreate's setup and
     * reloads the list, because replaceToNewFragment moved the user away.
     */
    @Override
    public void onPopBackStack() {
        if(getActivity() != null) {
            setupActionBar();
            ((HomeActivity) getActivity()).enableHomeButton();
            adultServiceHandler = AdultServiceHandler.getInstance(((BaseActivity) (getActivity())).getTelviVioApplication());
            telviVioApplication = (TelviVioApplication) getActivity().getApplication();
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            getAdultList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored.
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            contactPicked(data);
        }
    }

    /**
     * Reads the picked contact's id and display name, then the first non-null email and phone for
     * that id, keeps only the digits of the phone, and searches by email only when it is present
     * and valid. An exception, such as one from an empty cursor, is printed and no alert is shown.
     */
    private void contactPicked(Intent data) {
        try {
            Uri uri = data.getData();
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            int column = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactID = cursor.getString(column);
            column = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            name = cursor.getString(column);
            cursor.close();


            Cursor emails = getActivity().getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactID}, null);
            // Reset before the query so a value from an earlier pick or from the manual dialog
            // does not carry over when the contact has none.
            email = null;
            while (emails.moveToNext()) {
                email = emails.getString(
                        emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                if (email != null) break;
            }
            emails.close();


            Cursor phones = getActivity().getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactID}, null);
            phoneNo = null;
            while (phones.moveToNext())
            {phoneNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (phoneNo != null) break;}
            phones.close();

            // For example "+1 (555) 010-2030" becomes "15550102030".
            if (phoneNo != null) {
                // Keep only the digits of the number
                phoneNo = phoneNo.replaceAll("[^0-9]", "");
            }

            // The search is done by email, so a contact without one or with a malformed one gets
            // an alert instead.
            if ("".equals(email) || email == null) {
                AlertBoxUtility.showAlertBox((BaseActivity)getActivity(), getString(R.string.error_msg_add_adult_without_email), null);
            } else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                AlertBoxUtility.showAlertBox((BaseActivity)getActivity(), getString(R.string.msg_invalid_email), null);
            } else {
                searchAdult();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the last 10 characters when the number is longer than 10, so "15550102030" (11 digits)
     * becomes "5550102030"; shorter numbers are only trimmed.
     */
    private String removeCountryCode(String phoneNo) {
        if (hasCountryCode(phoneNo)) {
            phoneNo = phoneNo.substring(phoneNo.length() - 10);
        }
        return phoneNo.trim();
    }

    /**
     * Treats any number longer than 10 characters as having a country prefix; null or shorter
     * gives false.
     */
    private boolean hasCountryCode(String phoneNo) {
        if (phoneNo != null && phoneNo.length() > 10) {
            return true;
        }
        return false;
    }

    /**
     * Requires email to be set, since it is trimmed before sending; the result goes to
     * searchCallbackListener.
     */
    void searchAdult(){
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        adultServiceHandler.searchForAdult(getSessionId(),email.trim(),searchCallbackListener);
    }

    void sendRequest(String userId){
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        adultServiceHandler.sendRequest(getSessionId(), userId, sendJoinRequestCallbackListener);
    }

    /**
     * mode is "1" to accept and "0" to reject, as sent by the accept dialog.
     */
    void acceptRejectRequest(String userId,String mode){
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        adultServiceHandler.acceptRejectRequest(getSessionId(), userId,mode,sendJoinRequestCallbackListener);
    }

    /**
     * Sends whatever phoneNo and email the most recent flow stored in the shared fields.
     */
    void sendJoinRequest(){
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        adultServiceHandler.sendJoinRequest(getSessionId(),phoneNo,email,sendJoinRequestCallbackListener);
    }

    /**
     * Plain alert with a single OK button that only dismisses it.
     */
    void showAlerDialog(String title, String message){
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                        /*Specifying a listener allows you to take an action before dismissing the dialog.
                             The dialog is automatically dismissed when a dialog button is clicked.*/
                .setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsPermissionsGranted(PermissionsEvent event) {
        // Only a PermissionsEvent with request code 2 and a granted result opens the contact
        // picker; denials are ignored.
        if (event.getPermissionsRequestCode() == 2) {
            if (event.getPermissionsResultCode() == PackageManager.PERMISSION_GRANTED) {
                openContacts();
            }
        }
    }

}
