/*
 * Shows up to three emergency contacts and a safety note from an emergency record kept by
 * EmergencyHelper, and turns taps into a phone call or a prefilled SMS. onActivityCreated binds
 * the views and asks the helper to load its stored record. onDataLoaded then, when online, asks
 * RequestApi for a refresh keyed by the stored record's updated_on and paints whatever the helper
 * holds. onRequestCompleted repaints. The isLoading flag lets setUserVisibleHint send the refresh
 * again when the tab comes back into view.
 */
package com.app.twoway.fragments.emergency;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.activity.MainTabViewActivity;
import com.app.twoway.data.APP;
import com.app.twoway.database.emergency.EmergencyHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.fragments.BaseFragment;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.EmergencyJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;

public class EmergencyPagerFragment extends BaseFragment implements OnDataLoadListener, AppRequest, View.OnClickListener{

    private TextView mTextContactLabel1, mTextContactLabel2, mTextContactLabel3;
    private TextView mTextContactNumber1, mTextContactNumber2, mTextContactNumber3;
    private TextView mTextContactHelp1, mTextContactHelp2, mTextContactHelp3, mSafetyText, mTextSafetyTitle;
    /**
     * Shared helper from getInstance that holds the emergency record read by setDataOnViews,
     * onClick and sendSms; it is only assigned in onActivityCreated, so those methods rely on that
     * having run.
     */
    private EmergencyHelper mHelper;
    /**
     * Kept as a field because setDataOnViews shows or hides this whole block depending on
     * contact3_number.
     */
    private View mViewContactsDetail3;
    /**
     * Set to true once a request completes or fails, or when no request could be sent because
     * the device was offline. While it is true, the next time the tab
     * becomes visible it fetches again.
     */
    boolean isLoading = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        return inflater.inflate(R.layout.fragment_pager_emergency_v3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound before the load starts because its callback, onDataLoaded, writes into
        // these TextViews through setDataOnViews.
        initViews();
        mHelper = EmergencyHelper.getInstance(getActivity());
        // Passes this fragment as the OnDataLoadListener, so the network refresh is only started
        // from onDataLoaded once the stored record is available.
        mHelper.loadEmergencies(this);
    }

    private void initViews(){
        View viewContactDetail1 = findView(R.id.layout_contact_details1);
        View viewContactDetail2 = findView(R.id.layout_contact_details2);

        mTextSafetyTitle = (TextView) findView(R.id.textview_safety_title);
        mSafetyText = (TextView) findView(R.id.textview_safety_text);

        mViewContactsDetail3 = findView(R.id.layout_contact_details3);

        viewContactDetail1.setOnClickListener(this);
        viewContactDetail2.setOnClickListener(this);

        //Views for Contact Details 1
        mTextContactLabel1 = (TextView) viewContactDetail1.findViewById(R.id.textview_contact_label);
        mTextContactNumber1 = (TextView) viewContactDetail1.findViewById(R.id.textview_contact_number);
        mTextContactHelp1 = (TextView) viewContactDetail1.findViewById(R.id.textview_contact_help);

        //Views for Contact Details 2
        mTextContactLabel2 = (TextView) viewContactDetail2.findViewById(R.id.textview_contact_label);
        mTextContactNumber2 = (TextView) viewContactDetail2.findViewById(R.id.textview_contact_number);
        mTextContactHelp2 = (TextView) viewContactDetail2.findViewById(R.id.textview_contact_help);

        //Views for Contact Details 3
        mTextContactLabel3 = (TextView) mViewContactsDetail3.findViewById(R.id.textview_contact_label);
        mTextContactNumber3 = (TextView) mViewContactsDetail3.findViewById(R.id.textview_contact_number);
        mTextContactHelp3 = (TextView) mViewContactsDetail3.findViewById(R.id.textview_contact_help);

        mViewContactsDetail3.setOnClickListener(this);
        ImageView imageContact = (ImageView) mViewContactsDetail3.findViewById(R.id.imageview_contact);

        // The icon matches what onClick does for the third block: under IS_AIPA it dials,
        // otherwise it sends an SMS.
        if(FlavorConstant.CURRENT_APP == APP.IS_AIPA)
            imageContact.setImageResource(R.drawable.ic_emergency_phone_v3);
        else
            imageContact.setImageResource(R.drawable.ic_emergency_sms_v3);

    }

    /**
     * With no record, the whole scroll view is hidden and nothing else is touched; otherwise
     * contacts 1 and 2 are always filled, and contact 3 only when it has a number.
     */
    private void setDataOnViews(){
        if(mHelper.getEmergency() == null){
            findView(R.id.scroll_view).setVisibility(View.GONE);
            return;
        }else{
            findView(R.id.scroll_view).setVisibility(View.VISIBLE);
        }

        EmergencyJsonModel.Emergency emergency = mHelper.getEmergency();
        mTextContactLabel1.setText(emergency.contact1_title);
        mTextContactLabel2.setText(emergency.contact2_title);
        mTextContactNumber1.setText(emergency.contact1_number);
        mTextContactNumber2.setText(emergency.contact2_number);

        // For example, a null or "" contact3_number hides the block and leaves its label and
        // number untouched.
        if(TextUtils.isEmpty(emergency.contact3_number)){
            mViewContactsDetail3.setVisibility(View.GONE);
        }else{
            mTextContactLabel3.setText(emergency.contact3_title);
            mTextContactNumber3.setText(emergency.contact3_number);
            setTextOnView(mTextContactHelp3, emergency.contact3_prepopulated_text);
            mViewContactsDetail3.setVisibility(View.VISIBLE);
        }

        // The help line under contact 1 comes from help_text; passing null for contact 2 hides its
        // help line every time.
        setTextOnView(mTextContactHelp1, emergency.help_text);
        setTextOnView(mTextContactHelp2, null);
        setTextOnView(mTextSafetyTitle, emergency.help_description_title);
        // The description is set directly rather than through setTextOnView, so an empty
        // description leaves the view visible but blank.
        mSafetyText.setText(emergency.description);
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a record is loaded, and also do nothing when the tapped contact's
        // number is empty.
        if(mHelper.getEmergency() != null){
            switch (v.getId()) {
                case R.id.layout_contact_details1:
                    if(TextUtils.isEmpty(mHelper.getEmergency().contact1_number)) return;

                    ((MainTabViewActivity)getActivity()).makeCallFunc(mHelper.getEmergency().contact1_number);
                    break;
                case R.id.layout_contact_details2:
                    if(TextUtils.isEmpty(mHelper.getEmergency().contact2_number)) return;

                    ((MainTabViewActivity)getActivity()).makeCallFunc(mHelper.getEmergency().contact2_number);
                    break;
                case R.id.layout_contact_details3:
                    if(FlavorConstant.CURRENT_APP == APP.IS_AIPA){
                        if(TextUtils.isEmpty(mHelper.getEmergency().contact3_number)) return;

                        ((MainTabViewActivity)getActivity()).makeCallFunc(mHelper.getEmergency().contact3_number);
                    }else{
                        // No number check here: setDataOnViews hides this block when
                        // contact3_number is empty, so it cannot be tapped in that case.
                        sendSms();
                    }
                    break;
            }
        }
    }

    /**
     * Builds the SMS body from the stored user profile and sends it to contact3_number, so the
     * profile must exist because it is used without a null check.
     */
    private void sendSms(){

        JsonModels.UserProfile userProfile = UserDetailsHelper.getInstance(getActivity()).getUserData();

        StringBuilder builder = new StringBuilder();
        // For example, first_name "Ann" and last_name "Lee" give "Full Name: Ann Lee"; a null
        // field is appended as the text "null".
        builder.append("Full Name: ").append(userProfile.first_name).append(" ").append(userProfile.last_name).append("\n");
        builder.append("Mobile: ").append(userProfile.contact_mobile_private).append("\n");
        builder.append("Member: ").append(userProfile.username).append("\n");
        builder.append("Nature of incident: (please fill)").append("\n");

        String strMsg = builder.toString();

        // Under IS_BALPA the default body is thrown away and rebuilt with a fixed pin line and
        // relabelled fields.
        if(FlavorConstant.CURRENT_APP == APP.IS_BALPA) {
            builder = new StringBuilder();
            builder.append("Guild Emergency Pin: ").append("5806").append(" \n ");
            builder.append("Full Name: ").append(userProfile.first_name).append(" ").append(userProfile.last_name).append("\n");
            builder.append("Mobile No: ").append(userProfile.contact_mobile_private).append("\n");
            builder.append("Guild Member No: ").append(userProfile.username).append("\n");
            builder.append("Nature of incident: (please fill)").append("\n");
            strMsg = builder.toString();
        }

        UtilityFunctions.sendSms(getActivity(), mHelper.getEmergency().contact3_number, strMsg);

    }

    @Override
    public void updatedFragment(String s) {

    }

    /**
     * Runs after the helper's local load and checks that the fragment still has an activity and a
     * view, since the callback can arrive after the fragment has gone. The stored data is painted
     * whether or not a request is sent.
     */
    @Override
    public void onDataLoaded(String operationKey) {
        if(getActivity() != null && getView() != null){
            if (NetworkUtil.getConnectivity(getActivity(), false)) {
                // The since value is the stored updated_on as a string; for example, 1500 becomes
                // "1500", and "0" is used when nothing is stored yet.
                RequestApi.getInstance().getEmergency(this, getActivity(), mHelper.getEmergency() != null ?
                        String.valueOf(mHelper.getEmergency().updated_on) : "0");
            } else {
                // Offline, no request is sent, so the flag is set and the next
                // setUserVisibleHint(true) tries again.
                isLoading = true;
            }
            setDataOnViews();
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // The repaint is skipped when the fragment is detached, but the flag below is still set,
        // so the next visible switch fetches again.
        if(getActivity() != null && getView() != null){
            setDataOnViews();
        }
        isLoading = true;
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
            // A failure repaints nothing; the stored data stays on screen and only the retry flag
            // is set.
            isLoading = true;
    }

    /**
     * Hides the view for null or empty text so that no blank row takes up space; for example,
     * setTextOnView(v, "") sets v to GONE.
     */
    private void setTextOnView(TextView textView, String text){
        if(text == null || text.equalsIgnoreCase("")){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Only retries when the tab becomes visible, its view exists and isLoading is set. The flag is
     * cleared only when a request is actually sent, so while offline it stays set for the next
     * visit.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            if (isLoading) {
                if (NetworkUtil.getConnectivity(getActivity(), false)) {
                    RequestApi.getInstance().getEmergency(this, getActivity(), mHelper.getEmergency() != null ?
                            String.valueOf(mHelper.getEmergency().updated_on) : "0");
                    isLoading = false;
                }
            }
        }
    }}
